/*
 * Keeps the chosen fill-up entry type, read once from SettingsStore under "entry-type" with 0 as
 * default. The store and the single AppSettings object are both created on the first getInstance
 * call and shared afterwards.
 */
package unnamed;

import javax.microedition.midlet.MIDlet;

public final class AppSettings {
    
    private static SettingsStore settings;
    private static AppSettings instance;
    
    public int entryType;
    
    private AppSettings(String currency, int entryType) {
        this.entryType = entryType;
    }

    public static AppSettings getInstance(MIDlet midlet) {
        if (settings == null) {
            try {
                settings = SettingsStore.getInstance(midlet);
            } catch (Exception e) {
                System.err.println("Error occured while opening Settings: "+e.toString());
            }
        }
        if (instance == null) {
            String currency = settings.getString("currency", "\u20AC");
            int entryType = settings.getInt("entry-type", 0);
            instance = new AppSettings(currency, entryType);
        }
        return instance;
    }

    public final void setEntryType(int type) {
        this.entryType = type;
        settings.putInt("entry-type", this.entryType);
        try {
            // Saving is forced, so the record is rewritten on each call; a failure is only logged
            // and the in-memory value stays changed.
            settings.save(true);
        } catch (Exception e) {
            System.err.println("Error while saving settings: "+e.toString());
        }
    }
}
