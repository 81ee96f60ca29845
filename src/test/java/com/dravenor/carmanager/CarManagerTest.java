/*
 * Drives the running MIDlet through Emulator's helpers as a user would, and checks both the
 * in-memory list and what survives a restart, where a new MIDlet reads the file-backed records
 * again. Each test begins with startEmpty so that records left by an earlier test are cleared.
 * Fill-up ids are checked with endsWith because each record starts with a date field the tests do
 * not set.
 */
package com.dravenor.carmanager;

import static com.dravenor.carmanager.Emulator.add;
import static com.dravenor.carmanager.Emulator.current;
import static com.dravenor.carmanager.Emulator.item;
import static com.dravenor.carmanager.Emulator.key;
import static com.dravenor.carmanager.Emulator.press;
import static com.dravenor.carmanager.Emulator.restart;
import static com.dravenor.carmanager.Emulator.startEmpty;
import static com.dravenor.carmanager.Emulator.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dravenor.carmanager.controller.CarManagerMIDlet;
import com.dravenor.carmanager.model.FillupEntry;
import com.dravenor.carmanager.view.MainCanvas;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileReader;
import java.io.ByteArrayInputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotOpenException;

import org.junit.Test;

import unnamed.ExportForm;
import unnamed.FillupStore;

/** The MIDlet at work, through its running screens. */
public class CarManagerTest {

    /**
     * Reads a fill-up from the MIDlet's vector, which is in row order.
     */
    private static FillupEntry fillUp(CarManagerMIDlet midlet, int index) {
        return (FillupEntry)midlet.fillUps.elementAt(index);
    }

    @Test
    public void startListsTheStoredFillUpsAndExitClosesTheStore() throws Exception {
        CarManagerMIDlet midlet = startEmpty();
        // The comment holds a '|', which the parser keeps as part of the comment because it splits
        // off only five fields before it.
        add("4000", "5000", "12345", "Shell | A1");
        add("3000", "3600", "12800", "");
        FillupStore store = midlet.store;

        // The old store is kept to show that Exit closed it: a closed RMS store throws
        // RecordStoreNotOpenException from getRecordCount.
        CarManagerMIDlet restarted = restart();
        assertNotSame(midlet, restarted);
        try {
            store.getRecordCount();
            fail("the store is still open after Exit");
        } catch (RecordStoreNotOpenException e) {
            // Closed
        }
        assertTrue(current() instanceof MainCanvas);
        assertEquals(2, restarted.fillUps.size());
        FillupEntry entry = fillUp(restarted, 0);
        // add always picks choice 0 of Type, and the record shows 1 in the full-fill-up field.
        assertTrue(entry.id, entry.id.endsWith("|4000|1|5000|12345|Shell | A1"));
        assertEquals(4000, entry.volume);
        assertEquals(1, entry.fullFillUp);
        assertEquals(5000, entry.totalPrice);
        assertEquals(12345, entry.mileage);
        assertEquals("Shell | A1", entry.comment);
        assertEquals("", fillUp(restarted, 1).comment);

        // Add starts from the latest fill-up's mileage.
        press("Add");
        assertEquals("12800", ((TextField)item("Current mileage")).getString());
        press("Cancel");
        assertEquals(2, restarted.fillUps.size());
    }

    @Test
    public void addAndEditAreStored() {
        startEmpty();
        add("4000", "5000", "12345", "Shell");
        add("3000", "3600", "12800", "Esso");
        // The first add is row 0, so one DOWN highlights the Esso fill-up.
        key(Canvas.DOWN);
        press("Edit");
        assertEquals("Esso", ((TextField)item("Comment")).getString());
        type("Total price (in cents)", "3700");
        press("Save");
        // The edited fill-up can be edited again.
        press("Edit");
        type("Comment", "Esso, motorway");
        press("Save");

        CarManagerMIDlet midlet = restart();
        assertEquals(2, midlet.fillUps.size());
        assertTrue(fillUp(midlet, 0).id.endsWith("|4000|1|5000|12345|Shell"));
        assertTrue(fillUp(midlet, 1).id.endsWith("|3000|1|3700|12800|Esso, motorway"));
    }

    @Test
    public void emptyNumbersAreStoredAsZero() {
        CarManagerMIDlet midlet = startEmpty();
        add("4000", "", "", "");
        // This fill-up has no volume, and its cost per litre must come out as 0 instead of
        // failing.
        add("", "5000", "", "");
        // Empty number fields are saved as 0, and the empty comment leaves the record ending at
        // its fifth '|'.
        assertTrue(fillUp(midlet, 0).id.endsWith("|4000|1|0|0|"));
        assertEquals(0, fillUp(midlet, 1).costPerLiter);
        midlet = restart();
        assertTrue(fillUp(midlet, 0).id.endsWith("|4000|1|0|0|"));
        assertTrue(fillUp(midlet, 1).id.endsWith("|0|1|5000|0|"));
    }

    @Test
    public void recordsAfterADeletedOneStillChangeAfterARestart() {
        startEmpty();
        add("1000", "1000", "100", "first");
        add("2000", "2000", "200", "second");
        add("3000", "3000", "300", "third");
        // Deleting the middle record before a restart checks that the ids read back afterwards
        // still find the remaining records for Edit and Delete.
        key(Canvas.DOWN);
        press("Delete");

        CarManagerMIDlet midlet = restart();
        key(Canvas.DOWN);
        press("Edit");
        type("Comment", "third, edited");
        press("Save");
        // UP moves back to the first fill-up, which is deleted, leaving only the edited one.
        key(Canvas.UP);
        press("Delete");

        midlet = restart();
        assertEquals(1, midlet.fillUps.size());
        assertEquals("third, edited", fillUp(midlet, 0).comment);
    }

    @Test
    public void deleteKeepsTheOtherFillUp() {
        CarManagerMIDlet midlet = startEmpty();
        add("1000", "1000", "100", "first");
        add("2000", "2000", "200", "second");
        // The highlight starts on row 0, so Delete removes the first fill-up.
        press("Delete");
        assertEquals(1, midlet.fillUps.size());
        assertEquals("second", fillUp(midlet, 0).comment);

        midlet = restart();
        assertEquals(1, midlet.fillUps.size());
        assertEquals("second", fillUp(midlet, 0).comment);
    }

    @Test
    public void deleteAllLeavesAnEmptyStoreThatTakesANewFillUp() throws Exception {
        CarManagerMIDlet midlet = startEmpty();
        add("1000", "1000", "100", "first");
        add("2000", "2000", "200", "second");
        press("Delete all");
        assertEquals(0, midlet.fillUps.size());
        // The store itself is empty, not just the vector.
        assertEquals(0, midlet.store.getRecordCount());
        // Edit and Delete do nothing without fill-ups.
        press("Edit");
        press("Delete");
        assertTrue(current() instanceof MainCanvas);

        // The reset store must take a new record that survives a restart.
        add("3000", "3000", "300", "third");
        midlet = restart();
        assertEquals(1, midlet.fillUps.size());
        assertEquals("third", fillUp(midlet, 0).comment);
    }

    @Test
    public void pricePerLitreDerivesTheVolumeAndIsKept() throws Exception {
        CarManagerMIDlet midlet = startEmpty();
        press("Entry type");
        ((ChoiceGroup)item("Entry type:")).setSelectedIndex(1, true);
        press("OK");
        try {
            press("Add");
            type("Cost per liter (in 1/10th cents)", "1250");
            type("Total price (in cents)", "5000");
            press("Save");
            // 5000 cents at 1250 tenths of a cent per litre is 50000 / 1250 = 40 litres, that is
            // 4000 centilitres.
            assertEquals(4000, fillUp(midlet, 0).volume);
            // A blank cost per litre gives no volume.
            press("Add");
            type("Total price (in cents)", "5000");
            press("Save");
            assertEquals(0, fillUp(midlet, 1).volume);

            // Reads the settings straight from the Store record store: record 1 holds an int count
            // followed by that many UTF name and value pairs, and entry-type must be 1.
            RecordStore settings = RecordStore.openRecordStore("Store", false);
            DataInputStream in =
                    new DataInputStream(new ByteArrayInputStream(settings.getRecord(1)));
            settings.closeRecordStore();
            String entryType = null;
            for (int count = in.readInt(); count > 0; count--) {
                String name = in.readUTF();
                String value = in.readUTF();
                if (name.equals("entry-type")) {
                    entryType = value;
                }
            }
            assertEquals("1", entryType);
        } finally {
            // The choice is set back to 0 even when an assertion fails, because the settings
            // persist and the other tests' add expects the volume field.
            press("Entry type");
            assertEquals(1, ((ChoiceGroup)item("Entry type:")).getSelectedIndex());
            ((ChoiceGroup)item("Entry type:")).setSelectedIndex(0, true);
            press("OK");
        }
    }

    @Test
    public void exportWritesTheFillUpsAsCsv() throws Exception {
        startEmpty();
        add("4000", "5000", "12345", "Shell");
        add("3000", "3600", "12800", "Esso");
        // The emulator keeps its JSR-75 file system in this folder under user.home; any earlier
        // file is deleted so the content checked comes from this run.
        File file = new File(System.getProperty("user.home"),
                ".microemulator/filesystem/E:/CarManager.csv");
        file.getParentFile().mkdirs();
        file.delete();

        // The first Export opens the export form, and the second starts the export with the path
        // the form offers.
        press("Export");
        press("Export");
        assertTrue(current() instanceof MainCanvas);
        BufferedReader in = new BufferedReader(new FileReader(file));
        assertEquals("date,volume,fullfillup,totalprice,mileage,comment", in.readLine());
        assertTrue(in.readLine().endsWith(",4000,1,5000,12345,Shell"));
        assertTrue(in.readLine().endsWith(",3000,1,3600,12800,Esso"));
        assertEquals(null, in.readLine());
        in.close();

        press("Export");
        // A path under a root the emulator lacks makes the export fail; the form then stays shown
        // with its status message.
        type("Path (including filename)", "X:/a.csv");
        press("Export");
        assertTrue(current() instanceof ExportForm);
        assertEquals("Unable to export data. Try another location.",
                ((StringItem)item("Status:")).getText());
        press("Cancel");
    }
}
