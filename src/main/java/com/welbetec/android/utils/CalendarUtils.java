/*
 * Date arithmetic on java.util.Calendar: the add helpers change the given calendar in place, and
 * the between helpers count whole units from start to end, giving 0 when start is after end.
 * Years, months and days are counted by stepping a copy forward one unit at a time; hours, minutes
 * and seconds by dividing elapsed milliseconds. breakDown chains both kinds into a remainder
 * breakdown.
 */
package com.welbetec.android.utils;

import java.util.Calendar;

public final
class CalendarUtils {

    public static void addDays(Calendar cal, int days) {
        cal.add(Calendar.DATE, days);
    }

    public static void addHours(Calendar cal, int hours) {
        cal.add(Calendar.HOUR, hours);
    }


    public static void addMinutes(Calendar cal, int minutes) {
        cal.add(Calendar.MINUTE, minutes);
    }


    public static void addMonths(Calendar cal, int months) {
        cal.add(Calendar.MONTH, months);
    }


    public static void addYears(Calendar cal, int years) {
        cal.add(Calendar.YEAR, years);
    }


    public static int secondsBetween(Calendar startDate, Calendar endDate) {
        return (int) diffDivided(startDate, endDate, 1000);
    }


    /**
     * Each unit is counted and then added to the copy before the next one, so later slots hold
     * remainders: 10:00 on 1 Jan to 12:30:15 on 3 Mar of the same year gives [0, 2, 2, 2, 30, 15].
     */
    public static int[] breakDown(Calendar startDate, Calendar endDate) {
        int[] breakDowns = new int[6];

        Calendar tmp = (Calendar) startDate.clone();

        breakDowns[0] = yearsBetween(tmp, endDate);
        addYears(tmp, breakDowns[0]);

        breakDowns[1] = monthsBetween(tmp, endDate);
        addMonths(tmp, breakDowns[1]);

        breakDowns[2] = daysBetween(tmp, endDate);
        addDays(tmp, breakDowns[2]);

        breakDowns[3] = hoursBetween(tmp, endDate);
        addHours(tmp, breakDowns[3]);

        breakDowns[4] = minutesBetween(tmp, endDate);
        addMinutes(tmp, breakDowns[4]);

        breakDowns[5] = secondsBetween(tmp, endDate);

        return breakDowns;
    }


    public static int yearsBetween(Calendar startDate, Calendar endDate) {
        return countUnits(startDate, endDate, Calendar.YEAR);
    }


    /**
     * Counts how many single-unit steps fit before the copy passes end, and equal dates give 0.
     * Each step builds on the one before, so 31 Jan to 1 Mar counts 1 month: the first step clamps
     * to the end of February and the next lands on the 28th or 29th of March, which is past the
     * end.
     */
    private static int countUnits(Calendar startDate, Calendar endDate, int field) {
        if (isStartAfterEnd(startDate, endDate)) {
            return 0;
        } else {
            Calendar tmpCal = (Calendar) startDate.clone();
            int count = -1;
            do {
                tmpCal.add(field, 1);
                count++;
            } while (!tmpCal.after(endDate));

            return count;
        }
    }

    public static int daysBetween(Calendar startDate, Calendar endDate) {
        return countUnits(startDate, endDate, Calendar.DATE);
    }


    public static int hoursBetween(Calendar startDate, Calendar endDate) {
        return (int) diffDivided(startDate, endDate, 1000 * 60 * 60);
    }


    public static int minutesBetween(Calendar startDate, Calendar endDate) {
        return (int) diffDivided(startDate, endDate, 1000 * 60);
    }


    public static int monthsBetween(Calendar startDate, Calendar endDate) {
        return countUnits(startDate, endDate, Calendar.MONTH);
    }


    @SuppressWarnings("boxing")
    private static long diffDivided(Calendar startDate, Calendar endDate, int division) {
        if (isStartAfterEnd(startDate, endDate)) {
            return 0;
        } else if (division < 1) {
            throw new IllegalArgumentException("Division factor '" + division + "' should not be "
                + "less than 1.");
        }

        // Whole units only, because the integer division drops any remainder: 5999 ms divided by
        // 1000 gives 5 seconds.
        return (endDate.getTimeInMillis() - startDate.getTimeInMillis()) / division;
    }

    private static boolean isStartAfterEnd(Calendar startDate, Calendar endDate) {
        if (startDate.after(endDate)) {
            return true;
        }
        return false;
    }
}
