/*
 * Base for stores kept in one MIDP record store, where record 1 holds a decimal counter and later
 * records hold data strings. open rebuilds recordIds, the list of live data ids, by probing each
 * id from 2 up to the counter and skipping deleted ones. Data records are found by content:
 * removeRecord and updateRecord act on the first record that comparator calls EQUIVALENT to the
 * given string. The counter, the id list and the store must stay in step.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordComparator;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;

public abstract class RecordIdStore {

    public volatile RecordStore recordStore = null;
    public volatile Vector recordIds = null;
    /**
     * Last id handed out, mirroring the value kept in record 1.
     */
    public int recordCount = 1;
    /**
     * Must be set before removeRecord or updateRecord, since processRecord calls it for each
     * candidate.
     */
    public RecordComparator comparator = null;

    public final void open(String recordStoreName)
            throws RecordStoreNotFoundException, RecordStoreException,
            RecordStoreFullException {
        recordStore = RecordStore.openRecordStore(recordStoreName, true);
        recordIds = new Vector();
        try {
            // An empty store leaves recordIds empty and keeps the current recordCount.
            if (recordStore.getNumRecords() == 0) {
                return;
            }
            try {
                recordCount =
                        Integer.parseInt(new String(recordStore.getRecord(1)));
                // Record 1 is the counter, so the data records run from 2 to the stored count,
                // less those that were deleted.
                for (int i = 2; i <= recordCount; i++) {
                    try {
                        // Used only as a probe: a deleted id throws InvalidRecordIDException and
                        // is skipped.
                        recordStore.getRecordSize(i);
                        recordIds.addElement(new Integer(i));
                    } catch (InvalidRecordIDException e) {
                        // Deleted
                    }
                }
            } catch (InvalidRecordIDException e) {
                System.out.println("InvalidRecordID!");
                throw new RecordStoreException(e.getMessage());
            }
        } catch (RecordStoreNotOpenException e) {
            System.out.println("RecordStoreNotOpen: " + e.toString());
            throw new RecordStoreException(e.getMessage());
        }
    }

    public final void close()
            throws RecordStoreNotOpenException, RecordStoreException {
        // A store with no records is closed and then deleted, since deleteRecordStore needs the
        // store closed.
        if (recordStore.getNumRecords() == 0) {
            String recordStoreName = recordStore.getName();
            recordStore.closeRecordStore();
            RecordStore.deleteRecordStore(recordStoreName);
        } else {
            recordStore.closeRecordStore();
        }
    }

    public final void reset(String recordStoreName)
            throws RecordStoreNotFoundException, RecordStoreException {
        // Deletes the whole store and sets the counter back to 1, so the next add starts again at
        // id 2.
        RecordStore.deleteRecordStore(recordStoreName);
        recordCount = 1;
        open(recordStoreName);
    }

    /**
     * Adds a new record to the recordStore. Synchronized.
     */
    public final synchronized void addRecord(String record)
            throws RecordStoreNotOpenException, RecordStoreFullException,
                   RecordStoreException {
        // On an empty store the counter must take id 1: with recordCount at 1 it becomes 2, is
        // written as record 1, and the data follows as record 2.
        if (recordStore.getNumRecords() == 0) {
            recordIds.addElement(new Integer(++recordCount));
            recordStore.addRecord(String.valueOf(recordCount).getBytes(), 0,
                    String.valueOf(recordCount).length());
            try {
                recordStore.addRecord(record.getBytes(),
                        0, record.getBytes().length);
            } catch (RecordStoreException rse) {
                // If the data cannot be written, the id is withdrawn and record 1 gets the lowered
                // counter before the exception is rethrown.
                recordIds.removeElement(new Integer(recordCount--));
                recordStore.setRecord(1, 
                        String.valueOf(recordCount).getBytes(),
                        0,
                        String.valueOf(recordCount).length());
                throw rse;
            }
            return;
        }
        // Here the data is written first, and only then are the id list and record 1 advanced,
        // assuming the store gave it the id recordCount + 1.
        recordStore.addRecord(record.getBytes(),
                0, record.getBytes().length);
        recordIds.addElement(new Integer(++recordCount));
        recordStore.setRecord(1,
                String.valueOf(recordCount).getBytes(),
                0, 
                String.valueOf(recordCount).length());
    }

    public final synchronized void removeRecord(String record)
            throws RecordStoreNotOpenException, RecordStoreException {
        processRecord(record, null, 0);
    }

    public final synchronized void updateRecord(String record,
                                                byte[] newData)
            throws RecordStoreNotOpenException, RecordStoreFullException,
                   RecordStoreException {
        processRecord(record, newData, 2);
    }

    /**
     * Finds the first record that the comparator considers equal to the given
     * one and removes, retrieves or updates it, depending on the action type.
     */
    private synchronized Object processRecord(String record,
                                              byte[] newData,
                                              int actionType)
            throws RecordStoreNotOpenException, RecordStoreFullException,
                   RecordStoreException {
        // Remove and update throw on an empty id list, while retrieve (1) just returns null.
        if (actionType != 1 && recordIds.size() == 0) {
            throw new RecordStoreException();
        }

        Enumeration en = recordIds.elements();
        while(en.hasMoreElements()) {
            int recordId = ((Integer)en.nextElement()).intValue();
            try {
                // The stored bytes go first and the search string second; the first EQUIVALENT
                // match ends the search, leaving later duplicates untouched.
                if (comparator.compare(recordStore.getRecord(recordId),
                                       record.getBytes())
                        != RecordComparator.EQUIVALENT) {
                    continue;
                }
                switch (actionType) {
                    case 0: // Remove
                        recordStore.deleteRecord(recordId);
                        // Returning right after removeElement means the Enumeration is never used
                        // on the changed Vector.
                        recordIds.removeElement(new Integer(recordId));
                        return null;
                    case 1: // Retrieve info
                        return new String(recordStore.getRecord(recordId));
                    case 2: // Update
                        recordStore.setRecord(recordId,
                                newData, 0, newData.length);
                        return null;
                }
            } catch (InvalidRecordIDException e) {
               System.out.println("Action: Invalid Record ID Exception");
               throw new RecordStoreException(e.getMessage());
            }
        }
        
        // Record was not found
        return null;
    }

    public final int getRecordCount()
            throws RecordStoreNotOpenException {
        // Includes the counter record, so one data record gives 2.
        return recordStore.getNumRecords();
    }

}
