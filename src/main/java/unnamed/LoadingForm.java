/*
 * A wait screen with a title and one line saying the database is opening; it adds no commands and
 * sets no listener.
 */
package unnamed;

import com.dravenor.carmanager.controller.CarManagerMIDlet;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

public final class LoadingForm extends Form implements CommandListener {

    public LoadingForm(CarManagerMIDlet midlet) {
        super(null);
        this.setTitle("Please wait");
        append("Opening database...");
    }
    
    public final void commandAction(Command cmd, Displayable disp) {
    }

}
