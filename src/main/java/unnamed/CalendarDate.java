/*
 * Wraps a Date and compares two dates by calendar day, ignoring the time of day. Each getter
 * builds a fresh Calendar from date, so the fields follow the default time zone. Both comparisons
 * check year, then month, then day, and both return true for the same day.
 */
package unnamed;

import java.util.Calendar;
import java.util.Date;

public final class CalendarDate {

    public Date date;
	            
	    public CalendarDate(Date date) {
	        this.date = date;
	    }

        public final int getYear() {
            Calendar cal = Calendar.getInstance();
	     cal.setTime(date);
	     return cal.get(Calendar.YEAR);
        }

        public final int getMonth() {
            Calendar cal = Calendar.getInstance();
	     cal.setTime(date);
	     return cal.get(Calendar.MONTH)+1;
        }

        public final int getDay() {
            Calendar cal = Calendar.getInstance();
	     cal.setTime(date);
	     return cal.get(Calendar.DATE);
        }

        /**
         * Replaces date with a new Date that keeps the month, day and time but has the given year.
         */
        public final void setYear(int year) {
            Calendar cal = Calendar.getInstance();
	     cal.setTime(date);
            cal.set(Calendar.YEAR, year);
            date = cal.getTime();
        }

        /**
         * Example: a date in December of one year against January of the next returns true at the
         * year step, before the months are compared.
         */
        public final boolean isOnOrBefore(CalendarDate calendarDate) {
            if(getYear() < calendarDate.getYear()) {
                return true;
            } else if(getYear() > calendarDate.getYear()) {
                return false;
            }
            if(getMonth() < calendarDate.getMonth()) {
                return true;
            } else if(getMonth() > calendarDate.getMonth()) {
                return false;
            }
            if(getDay() < calendarDate.getDay()) {
                return true;
            } else if(getDay() > calendarDate.getDay()) {
                return false;
            }
            return true;
        }

        /**
         * Mirrors isOnOrBefore with the outcomes of each step swapped; the same day still gives
         * true.
         */
        public final boolean isOnOrAfter(CalendarDate calendarDate) {
            if(getYear() < calendarDate.getYear()) {
                return false;
            } else if(getYear() > calendarDate.getYear()) {
                return true;
            }
            if(getMonth() < calendarDate.getMonth()) {
                return false;
            } else if(getMonth() > calendarDate.getMonth()) {
                return true;
            }
            if(getDay() < calendarDate.getDay()) {
                return false;
            } else if(getDay() > calendarDate.getDay()) {
                return true;
            }
            return true;
        }
    
}
