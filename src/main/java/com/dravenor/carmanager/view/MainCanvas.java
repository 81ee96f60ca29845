/*
 * Draws midlet.fillUps as a scrolling list with one highlighted row and turns the canvas commands
 * into calls on the MIDlet or into the entry, entry-type and export screens. selectedIndex and
 * firstRow survive between paints: key presses move selectedIndex within the list, and paint
 * clamps it after deletions and then moves firstRow just far enough to keep it visible. Every
 * change goes through the MIDlet, which updates its vector, and the canvas then repaints to show
 * it.
 */
package com.dravenor.carmanager.view;

import com.dravenor.carmanager.controller.CarManagerMIDlet;
import com.dravenor.carmanager.model.FillupEntry;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

import unnamed.AppSettings;
import unnamed.EntryTypeForm;
import unnamed.ExportForm;

/**
 * Lists the fill-ups one per row: date, volume, total price, mileage and "F" for a full fill-up.
 * UP and DOWN move the highlighted row, which Edit and Delete act on.
 */
public class MainCanvas extends Canvas implements CommandListener {

    private final CarManagerMIDlet midlet;

    /**
     * Index into midlet.fillUps of the highlighted row; after a deletion it can point past the end
     * until the next paint clamps it.
     */
    private int selectedIndex = 0;
    /**
     * Index of the fill-up drawn in the top row.
     */
    private int firstRow = 0;

    /**
     * The priorities set the order in which the device lists these commands; Exit is typed EXIT so
     * the device may put it on its own key.
     */
    public Command addCommand = new Command("Add", Command.SCREEN, 1);
    public Command editCommand = new Command("Edit", Command.SCREEN, 2);
    public Command deleteCommand = new Command("Delete", Command.SCREEN, 3);
    public Command deleteAllCommand = new Command("Delete all", Command.SCREEN, 4);
    public Command entryTypeCommand = new Command("Entry type", Command.SCREEN, 5);
    public Command exportCommand = new Command("Export", Command.SCREEN, 6);
    public Command exitCommand = new Command("Exit", Command.EXIT, 7);

    private EntryTypeForm entryTypeForm;
    private ExportForm exportForm;

    public MainCanvas(CarManagerMIDlet midlet) {
        this.midlet = midlet;
        // Both forms are kept, so ExportForm's status line is there on the next visit.
        entryTypeForm = new EntryTypeForm(midlet);
        exportForm = new ExportForm(midlet);

        addCommand(addCommand);
        addCommand(editCommand);
        addCommand(deleteCommand);
        addCommand(deleteAllCommand);
        addCommand(entryTypeCommand);
        addCommand(exportCommand);
        addCommand(exitCommand);
        setCommandListener(this);
    }

    protected void paint(Graphics g) {
        Vector fillUps = midlet.fillUps;
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setColor(0x000000);
        if (fillUps.size() == 0) {
            g.drawString("No fill-ups", 0, 0, Graphics.TOP | Graphics.LEFT);
            return;
        }
        // A deleted last row moves the highlight up to the new last row.
        if (selectedIndex >= fillUps.size()) {
            selectedIndex = fillUps.size() - 1;
        }
        int rowHeight = g.getFont().getHeight();
        // Example: a 100-pixel canvas with a 16-pixel font shows 6 rows; moving the highlight to
        // index 6 while firstRow is 0 sets firstRow to 6 - 6 + 1 = 1, so rows 1 to 6 are drawn.
        int visibleRows = getHeight() / rowHeight;
        // Scrolls just enough to keep the highlighted row on screen.
        if (selectedIndex < firstRow) {
            firstRow = selectedIndex;
        } else if (selectedIndex >= firstRow + visibleRows) {
            firstRow = selectedIndex - visibleRows + 1;
        }
        // The loop stops at whichever comes first, the end of the list or the last whole row that
        // fits.
        for (int i = firstRow; i < fillUps.size() && i < firstRow + visibleRows; i++) {
            FillupEntry entry = (FillupEntry)fillUps.elementAt(i);
            int y = (i - firstRow) * rowHeight;
            // The highlighted row is a navy bar with white text, and every other row sets black
            // again.
            if (i == selectedIndex) {
                g.setColor(0x000080);
                g.fillRect(0, y, getWidth(), rowHeight);
                g.setColor(0xFFFFFF);
            } else {
                g.setColor(0x000000);
            }
            String row = entry.date + " " + entry.volume + " " + entry.totalPrice + " "
                    + entry.mileage + (entry.fullFillUp != 0 ? " F" : "");
            g.drawString(row, 0, y, Graphics.TOP | Graphics.LEFT);
        }
    }

    protected void keyPressed(int keyCode) {
        int action = getGameAction(keyCode);
        if (action == UP && selectedIndex > 0) {
            selectedIndex--;
        } else if (action == DOWN && selectedIndex < midlet.fillUps.size() - 1) {
            selectedIndex++;
        }
        // Repaints even when the key moved nothing.
        repaint();
    }

    public void commandAction(Command cmd, Displayable disp) {
        Vector fillUps = midlet.fillUps;
        if (cmd == addCommand) {
            // The latest fill-up's mileage is the starting point for the next one.
            long mileage = 0;
            if (fillUps.size() > 0) {
                mileage = ((FillupEntry)fillUps.lastElement()).mileage;
            }
            // A new form is built on every Add, so it uses the entry type in force at that moment.
            EntryForm entryForm =
                    new EntryForm(midlet, AppSettings.getInstance(midlet).entryType);
            entryForm.reset(mileage);
            Display.getDisplay(midlet).setCurrent(entryForm);
        } else if (cmd == entryTypeCommand) {
            entryTypeForm.setSelectedType(AppSettings.getInstance(midlet).entryType);
            Display.getDisplay(midlet).setCurrent(entryTypeForm);
        } else if (cmd == exportCommand) {
            Display.getDisplay(midlet).setCurrent(exportForm);
        } else if (cmd == exitCommand) {
            // notifyDestroyed does not call destroyApp, so the store is closed here first.
            midlet.destroyApp(true);
            midlet.notifyDestroyed();
        } else if (fillUps.size() == 0) {
            // Edit, Delete and Delete all do nothing without fill-ups.
            return;
        } else if (cmd == editCommand) {
            EntryForm entryForm =
                    new EntryForm(midlet, AppSettings.getInstance(midlet).entryType);
            // The highlighted entry goes to the form; its id is the record text that updateFillUp
            // looks for.
            entryForm.populate((FillupEntry)fillUps.elementAt(selectedIndex));
            Display.getDisplay(midlet).setCurrent(entryForm);
        } else if (cmd == deleteCommand) {
            // The highlight stays at the same index, which now shows the next fill-up, or the
            // repaint clamps it to the new last row.
            midlet.removeFillUp((FillupEntry)fillUps.elementAt(selectedIndex));
            repaint();
        } else if (cmd == deleteAllCommand) {
            // selectedIndex and firstRow are left as they are; paint shows No fill-ups, and its
            // clamp brings them back in range once rows return.
            midlet.removeAllFillUps();
            repaint();
        }
    }
}
