/*
 * Lets the user enter or edit one fill-up and hands it to the midlet as a pipe-separated record
 * together with the entry parsed from that record. With entryType 0 the user types the volume;
 * with any other type the user types the cost per litre, and the volume is derived from it and the
 * total price on Save. reset prepares the form for a new entry and populate loads an existing one;
 * the entryId that populate leaves behind makes Save update instead of add. Save and Cancel both
 * return to the main canvas.
 */
package com.dravenor.carmanager.view;

import com.dravenor.carmanager.controller.CarManagerMIDlet;
import com.dravenor.carmanager.model.FillupEntry;

import java.util.Calendar;
import java.util.Date;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import unnamed.FillupEntryParser;

public class EntryForm extends Form implements CommandListener {
    
    private final CarManagerMIDlet midlet;
    /**
     * Empty means a new entry; populate sets it and reset clears it, and Save picks update or add
     * from it.
     */
    private String entryId;
    
    private DateField dateField = new DateField("Date", DateField.DATE);
    private TextField volumeField =
            new TextField("Fill-up in centilitres", "", 10, TextField.NUMERIC);
    private TextField totalPriceField =
            new TextField("Total price (in cents)", "", 10, TextField.NUMERIC);
    private TextField costField =
            new TextField("Cost per liter (in 1/10th cents)", "", 10, TextField.NUMERIC);
    private TextField mileageField =
            new TextField("Current mileage", "", 10, TextField.NUMERIC);
    
    private TextField commentField =
            new TextField("Comment", "", 32, TextField.ANY);
    
    private String[] typeItems = {"Full fill-up"};
    /**
     * MULTIPLE with a single item works as one check box; index 0 becomes the fullFillUp flag.
     */
    public ChoiceGroup typeChoice = new ChoiceGroup("Type", Choice.MULTIPLE, typeItems, null);
    
    public Command saveCommand = new Command("Save", Command.SCREEN, 1);
    public Command cancelCommand = new Command("Cancel", Command.SCREEN, 2);
    
    /**
     * Fixed at construction: it decides which of the volume and cost fields is appended and which
     * one Save reads.
     */
    private int entryType = 0;
    
    public EntryForm(CarManagerMIDlet midlet, int entryType) {
        super(null);
        this.midlet = midlet;
        this.entryId = "";
        Calendar cal = Calendar.getInstance();
        dateField.setDate(cal.getTime());
        
        this.append(dateField);
        
        this.entryType = entryType;
        if (this.entryType == 0) {
            this.append(volumeField);
        } else {
            this.append(costField);
        }
        this.append(typeChoice);
        
        this.append(totalPriceField);
        
        this.append(mileageField);
        
        this.append(commentField);
        
        addCommand(saveCommand);
        addCommand(cancelCommand);
        setCommandListener(this);
    }
    
    /**
     * Resets form data
     */
    public final void reset(long mileage) {
        this.entryId = "";
       
        Calendar cal = Calendar.getInstance();
        dateField.setDate(cal.getTime());
       
        volumeField.setString("");
        costField.setString("");
        typeChoice.setSelectedIndex(0, false);

        totalPriceField.setString("");
        
        // The mileage is pre-filled with the given value instead of being cleared.
        mileageField.setString(Long.toString(mileage));

        commentField.setString("");
    }
    
    /**
     * Adds entry to edit
     * @param entry Entry to be edited
     */
    public final void populate(FillupEntry entry) {
        this.entryId = entry.id;
       
        String dateStr = entry.date;
	     // Rebuilds a Date from the eight-digit string by the same fixed positions as
	     // FillupEntry.getDate; the DateField shows only the date part.
	     Calendar cal = Calendar.getInstance();
	     cal.set(Calendar.YEAR, Integer.parseInt(dateStr.substring(0, 4)));
	     cal.set(Calendar.MONTH, Integer.parseInt(dateStr.substring(4, 6)) - 1);
	     cal.set(Calendar.DAY_OF_MONTH, Integer.parseInt(dateStr.substring(6, 8)));
	     dateField.setDate(cal.getTime());
           
        // Both fields are filled whatever the mode, but only the field appended in the constructor
        // is visible and read on Save.
        volumeField.setString(String.valueOf(entry.volume));
        costField.setString(String.valueOf(entry.costPerLiter));
       
       if (entry.fullFillUp != 0) {
           typeChoice.setSelectedIndex(0, true);
       } else {
           typeChoice.setSelectedIndex(0, false);
       }
       
       totalPriceField.setString(String.valueOf(entry.totalPrice));

       mileageField.setString(String.valueOf(entry.mileage));

       commentField.setString(entry.comment);
    }
    
    /**
     * Cancel only changes screens. Save turns the form contents into a record string, parses it
     * back into an entry and passes both to the midlet.
     */
    public void commandAction(Command cmd, Displayable disp) {
        if(cmd ==cancelCommand) {
            midlet.showMainCanvas();
        } else if(cmd ==saveCommand) {
            Date date = dateField.getDate();
            
            Calendar cal = Calendar.getInstance();
	         // Any exception from setTime is only logged, and cal keeps the current time.
	         try {
	             cal.setTime(date);
	         } catch(Exception e) {
	             System.err.println("setTime: "+e.toString());
	         }
	         
	         // Calendar months count from 0, so 1 is added and a single digit gets a leading zero:
	         // index 2 gives 3 and then "03".
	         String month = String.valueOf(cal.get(Calendar.MONTH)+1);
	         if (month.length() < 2) { month = "0"+month; }
		     String day = String.valueOf(cal.get(Calendar.DATE));
             if (day.length() < 2) { day = "0"+day; }
	         String year = String.valueOf(cal.get(Calendar.YEAR));
             // Only one zero is prepended, so a three-digit year such as 999 becomes 0999.
             if (year.length() < 4) { year = "0"+year; }

            int fullFillUp = 0;
            if (typeChoice.isSelected(0)) {
                fullFillUp = 1;
            }
            
            // An empty field counts as 0. The record uses this string; the parsed totalPrice is
            // needed only to derive the volume in cost mode.
            String totalPriceStr = totalPriceField.getString();
            if (totalPriceStr.length() == 0) {
                totalPriceStr = "0";
            }
            int totalPrice = 0;
            try {
                totalPrice = Integer.parseInt(totalPriceStr);
            } catch (Exception e) {
                // Wrong total price
                totalPrice = 0;
            }

            String volumeStr;
            // Both branches set volumeStr, so the record holds a volume in either mode.
            if (this.entryType == 0) {
                volumeStr = volumeField.getString();
                if(volumeStr.length() == 0) { volumeStr = "0"; }
            } else {
                String costStr = costField.getString();
                if(costStr.length() == 0) { costStr = "0"; }
                int costPerLiter = 0;
                try {
                    costPerLiter = Integer.parseInt(costStr);
                } catch (Exception e) {
                    // Parsing failed
                }
                // Example: 5000 cents at 1250 tenths of a cent per litre gives 5000 * 1000 / 1250
                // = 4000 centilitres. A cost of 0 gives a volume of 0.
                int volume = costPerLiter == 0 ? 0 : totalPrice * 1000 / costPerLiter;
                volumeStr = String.valueOf(volume);
            }
            
            String mileageStr = mileageField.getString();
            if(mileageStr.length() == 0) { mileageStr = "0"; }
                    
            // Format of data sent to FillupEntryParser
            // date | volume | fullfillup | totalprice | mileage | comment
            String record = year+month+day;
            record += "|"+volumeStr;
            record += "|"+fullFillUp;
            record += "|"+totalPriceStr;
            record += "|"+mileageStr;
            record += "|"+commentField.getString();
            System.out.println("Data: "+record);
            // Parsing the record gives the midlet the entry object alongside the exact string it
            // should store.
            FillupEntry entry = FillupEntryParser.parse(record);
            
            if (this.entryId.length() > 0) {
                // Update
                midlet.updateFillUp(entry, record, this.entryId);
            } else {
                // Add
                midlet.addFillUp(entry, record);
            }
            
            midlet.showMainCanvas();
        }
   }
}
