/*
 * Splits one stored record into a FillupEntry, reading five '|'-separated fields in turn, parsing
 * the last four of them as ints and keeping whatever follows as the comment.
 */
package unnamed;

import com.dravenor.carmanager.model.FillupEntry;

/**
 * Reads a record in the layout that EntryForm builds:
 * date | volume | fullfillup | totalprice | mileage | comment
 * The comment is all that follows the fifth '|'. The record text itself becomes the entry's id.
 */
public final class FillupEntryParser {

    public static FillupEntry parse(String record) {
        String[] fields = new String[5];
        int start = 0;
        for (int i = 0; i < fields.length; i++) {
            // A record with fewer than five '|' gives -1 here, and substring then throws
            // StringIndexOutOfBoundsException.
            int end = record.indexOf('|', start);
            fields[i] = record.substring(start, end);
            start = end + 1;
        }
        // Example: d|4000|1|5000|12345|Shell | A1 gives volume 4000, fullFillUp 1, totalPrice
        // 5000, mileage 12345 and comment Shell | A1.
        return new FillupEntry(fields[0],
                               Integer.parseInt(fields[1]),
                               Integer.parseInt(fields[2]),
                               Integer.parseInt(fields[3]),
                               Integer.parseInt(fields[4]),
                               record.substring(start),
                               record);
    }
}
