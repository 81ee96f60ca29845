/*
 * Runs the MIDlet inside MicroEmulator's Headless host and gives the tests a user's actions: press
 * a command by its label, send a game-action key, find a form item by its label and type into it.
 * display() is the sync point: every helper first waits until the queued events are handled, so it
 * sees the screen that the previous action set. The current MIDlet is kept in a static field, and
 * each start replaces it.
 */
package com.dravenor.carmanager;

import com.dravenor.carmanager.controller.CarManagerMIDlet;

import java.util.Enumeration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.TextField;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.ui.CommandUI;

/**
 * Starts the MIDlet in MicroEmulator's Headless host, with file-backed RMS and the JSR-75 file
 * system under user.home (target/home, set by the pom), and works its screens as a user does.
 */
final class Emulator {

    /**
     * The MIDlet started last; display() and the other helpers work on it.
     */
    static CarManagerMIDlet midlet;

    /** Starts the MIDlet, stopping the one that runs, and deletes the stored fill-ups. */
    static CarManagerMIDlet startEmpty() {
        // A running MIDlet is stopped with the same two calls the Exit command makes, so its store
        // is closed before the new start opens it.
        if (midlet != null && current() != null) {
            midlet.destroyApp(true);
            midlet.notifyDestroyed();
        }
        start();
        // Records persist in file-backed RMS between tests, so any left over are cleared with the
        // canvas's own Delete all.
        if (midlet.fillUps.size() > 0) {
            press("Delete all");
        }
        return midlet;
    }

    static CarManagerMIDlet start() {
        // With --rms file the records are kept in files and survive a restart; the FileSystem impl
        // provides the file connections that export uses.
        Headless.main(new String[] {"--rms", "file", "--appclassloader", "system",
                "--impl", "org.microemu.cldc.file.FileSystem", CarManagerMIDlet.class.getName()});
        midlet = (CarManagerMIDlet)MIDletBridge.getCurrentMIDlet();
        return midlet;
    }

    /** Exit on the main canvas, then a new start. */
    static CarManagerMIDlet restart() {
        press("Exit");
        return start();
    }

    /** Waits until the emulator has handled what is queued, such as a setCurrent. */
    static DisplayAccess display() {
        final CountDownLatch done = new CountDownLatch(1);
        // callSerially runs the Runnable after the events already queued, so the latch opens once
        // those are handled; after 10 seconds the wait gives up without failing.
        Display.getDisplay(midlet).callSerially(new Runnable() {
            public void run() {
                done.countDown();
            }
        });
        try {
            done.await(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        return MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
    }

    static Displayable current() {
        return display().getCurrent();
    }

    static void press(String label) {
        DisplayAccess display = display();
        // Commands are looked up on the current screen's UI, so a label that screen lacks fails
        // the test.
        for (Enumeration en = display.getCurrentUI().getCommandsUI().elements();
                en.hasMoreElements();) {
            CommandUI command = (CommandUI)en.nextElement();
            if (command.getCommand().getLabel().equals(label)) {
                // The command goes to commandAction the way it does when the user picks it on the
                // device.
                display.commandAction(command.getCommand(), display.getCurrent());
                return;
            }
        }
        throw new AssertionError("No command " + label + " on " + current());
    }

    /** A key press on the main canvas, such as Canvas.UP or Canvas.DOWN. */
    static void key(int gameAction) {
        // The game action is turned into the canvas's key code, which MainCanvas turns back with
        // getGameAction.
        display().keyPressed(((Canvas)current()).getKeyCode(gameAction));
    }

    static Item item(String label) {
        Form form = (Form)current();
        for (int i = 0; i < form.size(); i++) {
            if (label.equals(form.get(i).getLabel())) {
                return form.get(i);
            }
        }
        throw new AssertionError("No field " + label + " on " + form);
    }

    static void type(String label, String text) {
        ((TextField)item(label)).setString(text);
    }

    /** Add, the fields typed, Save; with entry type 0 (the volume asked for). */
    static void add(String volume, String totalPrice, String mileage, String comment) {
        press("Add");
        type("Fill-up in centilitres", volume);
        ((ChoiceGroup)item("Type")).setSelectedIndex(0, true);
        type("Total price (in cents)", totalPrice);
        type("Current mileage", mileage);
        type("Comment", comment);
        press("Save");
    }
}
