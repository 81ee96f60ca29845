/*
 * Checks that FillupEntry reads its date from the record's first field and that isOnOrBefore and
 * isOnOrAfter compare calendar days only, ignoring the time of day.
 */
package com.dravenor.carmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dravenor.carmanager.model.FillupEntry;

import java.util.Calendar;
import java.util.Date;

import org.junit.Test;

import unnamed.FillupEntryParser;

/** FillupEntry's date and its comparisons by calendar day. */
public class FillupEntryTest {

    /**
     * Calendar months count from 0, hence month - 1; the time is set to 23:59 so a comparison that
     * looked at the time of day would fail the same-day case.
     */
    private static Date date(int year, int month, int day) {
        Calendar cal = Calendar.getInstance();
        cal.set(year, month - 1, day, 23, 59);
        return cal.getTime();
    }

    @Test
    public void getDateReadsTheRecordDate() {
        // The asserts show the first field read as year, month and day.
        FillupEntry entry = FillupEntryParser.parse("20261201|4000|1|5000|12345|Shell");
        Calendar cal = Calendar.getInstance();
        cal.setTime(entry.getDate());
        assertEquals(2026, cal.get(Calendar.YEAR));
        assertEquals(Calendar.DECEMBER, cal.get(Calendar.MONTH));
        assertEquals(1, cal.get(Calendar.DAY_OF_MONTH));
    }

    @Test
    public void comparisonsGoByYearThenMonthThenDay() {
        // Each case below has one date field larger and a lower field smaller, so the comparison
        // must decide on the highest field that differs.
        FillupEntry entry = FillupEntryParser.parse("20261201|4000|1|5000|12345|Shell");
        // The same day, at another time, is both on or before and on or after.
        assertTrue(entry.isOnOrBefore(date(2026, 12, 1)));
        assertTrue(entry.isOnOrAfter(date(2026, 12, 1)));
        // A later year with an earlier month.
        assertTrue(entry.isOnOrBefore(date(2027, 1, 1)));
        assertFalse(entry.isOnOrAfter(date(2027, 1, 1)));
        // An earlier month with a later day.
        assertFalse(entry.isOnOrBefore(date(2026, 11, 30)));
        assertTrue(entry.isOnOrAfter(date(2026, 11, 30)));
        // A later day.
        assertTrue(entry.isOnOrBefore(date(2026, 12, 2)));
        assertFalse(entry.isOnOrAfter(date(2026, 12, 2)));
    }
}
