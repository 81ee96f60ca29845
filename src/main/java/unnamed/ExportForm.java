/*
 * Asks for a destination path and has the midlet export the fill-ups there. A failed export keeps
 * the form open with a message so the user can change the path and retry; a successful one clears
 * the status and returns to the main canvas, as Cancel does.
 */
package unnamed;

import com.dravenor.carmanager.controller.CarManagerMIDlet;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

public final class ExportForm extends Form implements CommandListener {

    private CarManagerMIDlet midlet;

    private Command exportCommand = new Command("Export", Command.SCREEN, 1);
    private Command cancelCommand =  new Command("Cancel", Command.SCREEN, 2);
    
    private TextField pathField;

    private StringItem statusItem;
    
    public ExportForm(CarManagerMIDlet midlet) {
        super("Export");
        this.midlet = midlet;

        // The default path is editable, with up to 64 characters of any kind.
        pathField =
                new TextField("Path (including filename)", "E:/CarManager.csv",
                64, TextField.ANY);
        append(pathField);

        statusItem = new StringItem("Status:", "");
        append(statusItem);
        
        addCommand(exportCommand);
        addCommand(cancelCommand);

        setCommandListener(this);
    }
    
    public final void commandAction(Command cmd, Displayable disp) {
        if(cmd == exportCommand) {
            String path = pathField.getString();
            // The path is passed as typed; this form uses only the boolean result.
            boolean success = midlet.exportFillUps(path);
            
            if(!success) {
                statusItem.setText("Unable to export data. Try another location.");
            } else {
                statusItem.setText("");
                midlet.showMainCanvas();
            }
        } else if(cmd == cancelCommand) {
            midlet.showMainCanvas();
        }
    }
}
