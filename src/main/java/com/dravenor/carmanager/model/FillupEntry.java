/*
 * Holds one fuel fill-up as plain fields, with the date kept as a year-month-day string that is
 * turned into a Date on demand for day-level comparisons through CalendarDate. The cost per litre
 * is derived once in the constructor from the total price and the volume.
 */
package com.dravenor.carmanager.model;

import java.util.Calendar;
import java.util.Date;

import unnamed.CalendarDate;

public class FillupEntry {

        public String id;

        public int volume;
        /**
         * Non-zero marks a full tank; EntryForm writes 1 or 0.
         */
        public int fullFillUp;
        public long mileage;
        /**
         * Eight digits: four for the year, then two each for month and day, read by fixed
         * positions in getDate.
         */
        public String date;
        public int costPerLiter;
        public int totalPrice;
        public String comment;

        public FillupEntry(String date,
                           int volume,
                           int fullFillUp,
                           int totalPrice,
                           int mileage,
                           String comment,
                           String id) {
            this.date = date;
            this.volume = volume;
            this.fullFillUp = fullFillUp;
            this.totalPrice = totalPrice;
            this.mileage = mileage;
            this.comment = comment;
            // Example: 5000 cents for 4000 centilitres gives 5000 * 1000 / 4000 = 1250 tenths of a
            // cent per litre. A volume of 0 gives 0.
            this.costPerLiter = this.volume == 0 ? 0 : (this.totalPrice * 1000) / this.volume;
            this.id = id;
        }

        /**
         * Starts from the current time and overwrites only the year, month and day, so the time of
         * day in the result is that of the call.
         */
        public final Date getDate() {
            Calendar cal = Calendar.getInstance();
	        cal.set(Calendar.YEAR, Integer.parseInt(date.substring(0, 4)));
	            
	        cal.set(Calendar.MONTH, Integer.parseInt(date.substring(4, 6)) - 1);	//On celular, janeiro tem valor 0
	            
	        cal.set(Calendar.DAY_OF_MONTH, Integer.parseInt(date.substring(6, 8)));

	        return cal.getTime();
        }

        /**
         * Compares whole days, so an entry on the same day as date counts as both on or before and
         * on or after it.
         */
        public final boolean isOnOrBefore(Date date) {
            return new CalendarDate(getDate()).isOnOrBefore(new CalendarDate(date));
        }

        public final boolean isOnOrAfter(Date date) {
            return new CalendarDate(getDate()).isOnOrAfter(new CalendarDate(date));
        }
	}
