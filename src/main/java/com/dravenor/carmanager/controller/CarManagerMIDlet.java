/*
 * Loads every stored fill-up record into the fillUps vector on first start, keeps that vector and
 * the record store in step as the screens add, replace, delete or clear fill-ups, and writes the
 * vector out as a CSV file. Each change goes to the store first and reaches the vector only when
 * the store call returns without a RecordStoreException, so the list never shows a change that was
 * not written. The store stays open from startApp until destroyApp, and mainCanvas doubles as the
 * flag that loading is done.
 */
package com.dravenor.carmanager.controller;

import com.dravenor.carmanager.model.FillupEntry;
import com.dravenor.carmanager.view.MainCanvas;

import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStoreException;

import unnamed.FillupEntryParser;
import unnamed.FillupStore;
import unnamed.LoadingForm;

/**
 * Opens the fill-up store, keeps the fill-ups in store order and shows the main canvas, which
 * lists them.
 */
public class CarManagerMIDlet extends MIDlet {

    /**
     * The screens and the tests use this same instance; it is opened in startApp and closed in
     * destroyApp, and removeAllFillUps closes and resets it.
     */
    public FillupStore store = new FillupStore();
    /**
     * Holds the fill-ups in the order of the store's record ids; MainCanvas paints and indexes
     * this vector directly, so its order is the row order.
     */
    public Vector fillUps = new Vector();

    private MainCanvas mainCanvas;

    protected void startApp() {
        // startApp is called again when the MIDlet resumes from pause, and the fill-ups are loaded
        // only once.
        if (mainCanvas != null) {
            showMainCanvas();
            return;
        }
        Display.getDisplay(this).setCurrent(new LoadingForm(this));
        try {
            store.open(FillupStore.RECORD_STORE_NAME);
            Enumeration en = store.recordIds.elements();
            while (en.hasMoreElements()) {
                // Each record's text is parsed into an entry whose id is that same text, and later
                // updates and deletions use that id to find the record.
                int recordId = ((Integer)en.nextElement()).intValue();
                fillUps.addElement(FillupEntryParser.parse(
                        new String(store.recordStore.getRecord(recordId))));
            }
        } catch (RecordStoreException e) {
            // On a store error the entries read so far stay in the vector, and the main canvas is
            // still shown.
            System.err.println("Error while opening the fill-ups: "+e.toString());
        }
        mainCanvas = new MainCanvas(this);
        showMainCanvas();
    }

    protected void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
        try {
            store.close();
        } catch (RecordStoreException e) {
            System.err.println("Error while closing the fill-ups: "+e.toString());
        }
    }

    public final void showMainCanvas() {
        Display.getDisplay(this).setCurrent(mainCanvas);
        mainCanvas.repaint();
    }

    public final void addFillUp(FillupEntry entry, String record) {
        try {
            // The caller builds both the entry and its record text; only the record is stored, and
            // the entry is what the list shows until the next start parses the record again.
            store.addRecord(record);
            fillUps.addElement(entry);
        } catch (RecordStoreException e) {
            System.err.println("Error while adding a fill-up: "+e.toString());
        }
    }

    /**
     * Replaces the record whose text is id, and the fill-up whose id it is. The new entry's id is
     * the new record text, so it can be edited again.
     */
    public final void updateFillUp(FillupEntry entry, String record, String id) {
        try {
            store.updateRecord(id, record.getBytes());
            for (int i = 0; i < fillUps.size(); i++) {
                // Entries are matched by their record text and the loop stops at the first match,
                // so of two fill-ups with identical text only the earlier one is replaced in the
                // vector.
                if (((FillupEntry)fillUps.elementAt(i)).id.equals(id)) {
                    fillUps.setElementAt(entry, i);
                    break;
                }
            }
        } catch (RecordStoreException e) {
            System.err.println("Error while updating a fill-up: "+e.toString());
        }
    }

    public final void removeFillUp(FillupEntry entry) {
        try {
            store.removeRecord(entry.id);
            // Vector.removeElement drops only the first element equal to entry, and does nothing
            // if there is none.
            fillUps.removeElement(entry);
        } catch (RecordStoreException e) {
            System.err.println("Error while deleting a fill-up: "+e.toString());
        }
    }

    /**
     * Deletes the record store and opens it again, empty. It is closed first, because RMS refuses
     * to delete an open record store.
     */
    public final void removeAllFillUps() {
        try {
            store.close();
            store.reset(FillupStore.RECORD_STORE_NAME);
            fillUps.removeAllElements();
        } catch (RecordStoreException e) {
            System.err.println("Error while deleting the fill-ups: "+e.toString());
        }
    }

    /**
     * Writes the fill-ups as CSV to "file:///" + path, a header row first. Returns false on any
     * failure.
     */
    public final boolean exportFillUps(String path) {
        FileConnection file = null;
        try {
            file = (FileConnection)Connector.open("file:///" + path);
            if (file.exists()) {
                // Truncating an existing file keeps the tail of a longer earlier export from
                // trailing after the new rows.
                file.truncate(0);
            } else {
                file.create();
            }
            StringBuffer csv =
                    new StringBuffer("date,volume,fullfillup,totalprice,mileage,comment\n");
            // Each row follows the header's column order; a fill-up of 4000, full, 5000, 12345 and
            // comment Shell becomes its date followed by ,4000,1,5000,12345,Shell.
            for (Enumeration en = fillUps.elements(); en.hasMoreElements();) {
                FillupEntry entry = (FillupEntry)en.nextElement();
                csv.append(entry.date).append(',').append(entry.volume).append(',')
                        .append(entry.fullFillUp).append(',').append(entry.totalPrice)
                        .append(',').append(entry.mileage).append(',').append(entry.comment)
                        .append('\n');
            }
            OutputStream out = file.openOutputStream();
            // getBytes uses the platform's default encoding; the stream is closed before returning
            // true, and the connection itself is closed in finally on every path.
            out.write(csv.toString().getBytes());
            out.close();
            return true;
        } catch (Exception e) {
            System.err.println("Error while exporting: "+e.toString());
            return false;
        } finally {
            if (file != null) {
                try {
                    file.close();
                } catch (Exception e) {
                    // Ignore
                }
            }
        }
    }
}
