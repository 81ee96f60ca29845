/*
 * Names the fill-up record store and gives it an ordering by record text.
 */
package unnamed;

import javax.microedition.rms.RecordComparator;

/**
 * The record store of the fill-ups. Two records are EQUIVALENT when their bytes are equal, so a
 * fill-up is found by its record text.
 */
public final class FillupStore extends RecordIdStore implements RecordComparator {

    public static final String RECORD_STORE_NAME = "FillUps";

    public FillupStore() {
        // The store compares its records with this class's compare.
        comparator = this;
    }

    public final int compare(byte[] rec1, byte[] rec2) {
        // Both byte arrays are decoded with the default charset and compared as Java strings,
        // character by character.
        int order = new String(rec1).compareTo(new String(rec2));
        if (order == 0) {
            return RecordComparator.EQUIVALENT;
        }
        return order < 0 ? RecordComparator.PRECEDES : RecordComparator.FOLLOWS;
    }
}
