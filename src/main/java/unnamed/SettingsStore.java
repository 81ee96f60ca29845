/*
 * Holds name-value settings in a Hashtable backed by record 1 of the record store named "Store".
 * The single instance loads that record when it is created. Lookups fall back to the MIDlet's
 * application properties and cache any value found there. Changes only touch memory and mark the
 * store dirty until save writes the whole table back to record 1.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class SettingsStore {
    
    private static SettingsStore instance = null;

    private static final String RECORD_STORE_NAME = "Store";

    private MIDlet midlet;

    /**
     * Set by putString and cleared only by load; save does nothing while it is false unless
     * forced.
     */
    private boolean dirty = false;
    private Hashtable values;

    public static synchronized SettingsStore getInstance(MIDlet midlet)
            throws IOException, RecordStoreException {
        if(instance == null) {
            instance = new SettingsStore(midlet);
        }
        return instance;
    }
    
    private SettingsStore(MIDlet midlet)
            throws IOException, RecordStoreException {
        this.values = new Hashtable();
        this.midlet = midlet;
        load();
    }

    /**
     * Application properties found here are put into values, so a later save writes them to the
     * store as well.
     */
    private synchronized String getProperty(String name) {
        String value = (String)values.get(name);
        if(value == null) {
            if(this.midlet != null) {
                value = this.midlet.getAppProperty(name);
                if(value != null) {
                    values.put(name, value);
                }
            }
        }
        return value;
    }

    /**
     * Missing and non-numeric values both give defValue: "abc" with default 0 returns 0.
     */
    public final int getInt(String name, int defValue) {
        String str = getProperty(name);
        if(str != null) {
            try {
                return Integer.parseInt(str);
            } catch(NumberFormatException nfe) {
                return defValue;
            }
        }
        return defValue;
    }

    public final String getString(String name, String defValue) {
        String value = getProperty(name);
        if(value == null) {
            value = defValue;
        }
        return value;
    }

    private synchronized void load()
            throws IOException, RecordStoreException {
        DataInputStream din = null;
        RecordStore rs = null;
        dirty = false;
        values.clear();
        try {
            rs = RecordStore.openRecordStore(RECORD_STORE_NAME, true);
            if (rs.getNumRecords() == 0) {
                // A new store gets an empty record 1 so that save can overwrite it with setRecord.
                rs.addRecord(null, 0, 0);
            } else {
                final byte[] data = rs.getRecord(1);
                // getRecord returns null for a record with no data, which leaves the table empty.
                if (data != null) {
                    ByteArrayInputStream bin = new ByteArrayInputStream(data);
                    din = new DataInputStream(bin);
                    // Layout: an int count, then count pairs of UTF strings, name before value, as
                    // save writes them.
                    int count = din.readInt();
                    while (count-- > 0) {
                        String name = din.readUTF();
                        String value = din.readUTF();
                        values.put(name, value);
                    }
                }
            }
        } finally {
            if(din != null) {
                try {
                    din.close();
                } catch(Exception e) {
                    // Ignore
                }
            }
            if(rs != null) {
                try {
                    rs.closeRecordStore();
                } catch(Exception e) {
                    // Ignore
                }
            }
        }
    }

    public final synchronized void save(boolean force)
            throws IOException, RecordStoreException {
        // Without changes or force, the store is not opened at all.
        if(!dirty && !force) {
            return;
        }
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        DataOutputStream dout = new DataOutputStream(bout);
        RecordStore rs = null;
        try {
            int count = values.size();
            dout.writeInt(count);
            for (Enumeration en = values.keys(); en.hasMoreElements();) {
                String key = (String)en.nextElement();
                // Only Strings are put into values, so toString returns the stored text.
                String value = values.get(key).toString();
                dout.writeUTF(key);
                dout.writeUTF(value);
            }
            byte[] data = bout.toByteArray();
            // false requires the store to exist already; load creates it with record 1 when the
            // instance is built.
            rs = RecordStore.openRecordStore(RECORD_STORE_NAME, false);
            rs.setRecord(1, data, 0, data.length);
        } finally {
            try {
                dout.close();
            } catch(Exception e) {
                // Ignore
            }
            if(rs != null) {
                try {
                    rs.closeRecordStore();
                } catch(Exception e) {
                    // Ignore
                }
            }
        }
    }

    public final void putInt(String name, int value) {
        putString(name, Integer.toString(value));
    }

    private synchronized boolean putString(String name, String value) {
        if(name != null || value != null) {
            values.put(name, value);
            dirty = true;
            return true;
        }
        return false;
    }
    
}
