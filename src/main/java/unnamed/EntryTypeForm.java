/*
 * Lets the user choose how fill-ups are entered: index 0 for typing the volume and index 1 for a
 * price per litre. OK stores the selected index through AppSettings, which writes it to the
 * settings store; Cancel drops the choice. Both commands return to the main canvas.
 */
package unnamed;

import com.dravenor.carmanager.controller.CarManagerMIDlet;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

public final class EntryTypeForm extends Form implements CommandListener {
    
    private CarManagerMIDlet midlet;
    
    private Command okCommand = new Command("OK", Command.OK, 1);
    private Command cancelCommand = new Command("Cancel", Command.CANCEL, 2);
    
    private ChoiceGroup typeChoice;
    
    public EntryTypeForm(CarManagerMIDlet midlet) {
        super(null);
        this.midlet = midlet;

        String[] typeItems = {"Total fill-up", "Price per litre"};
        typeChoice = new ChoiceGroup("Entry type:", Choice.EXCLUSIVE, typeItems, null);
        append(typeChoice);
        
        addCommand(okCommand);
        addCommand(cancelCommand);
        setCommandListener(this);
    }
    
    /**
     * type must be 0 or 1, an index into typeItems; selecting one item of an EXCLUSIVE group
     * deselects the other.
     */
    public final void setSelectedType(int type) {
        typeChoice.setSelectedIndex(type, true);
    }
    
    public final void commandAction(Command cmd, Displayable disp) {
        if(cmd == okCommand) {
            int selectedType = typeChoice.getSelectedIndex();
            AppSettings settings = AppSettings.getInstance(midlet);
            settings.setEntryType(selectedType);
            midlet.showMainCanvas();
        } else if(cmd == cancelCommand) {
            midlet.showMainCanvas();
        }
    }
}
