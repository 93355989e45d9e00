/*
 * Resolves "this month" and "last month" against the current date from a replaceable DateProvider.
 * getMonth returns 1–12 and getYear steps back a year in January for LAST_MONTH. toString gives
 * the English three-letter abbreviation.
 */
package com.raldeto.mobile.android.order.models.order;

import java.util.Date;

public enum OrderMonth {
    THIS_MONTH, LAST_MONTH;

    private static final String[] sDefaultAbbreviations = new String[] {
            "Jan", "Feb", "Mar", "Apr", "May", "Jun",
            "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"
    };

    /**
     * Package-private hook so another date source can replace the system clock.
     */
    static interface DateProvider {
        Date getCurrentDate();
    }

    private static DateProvider sDateProvider = new DateProvider() {
        public final Date getCurrentDate() {
            return new Date();
        }
    };

    public final int getMonth() {
        Date now = sDateProvider.getCurrentDate();
        // java.util.Date months are zero-based and its years count from 1900, hence the +1 here
        // and the +1900 in getYear.
        int month = now.getMonth() + 1;
        // In January, LAST_MONTH goes from 1 to 0 and wraps to 12.
        if (this == LAST_MONTH) {
            month -= 1;
            if (month < 1) {
                month = 12;
            }
        }

        return month;
    }

    public final int getYear() {
        Date now = sDateProvider.getCurrentDate();
        int year = now.getYear() + 1900;
        int month = now.getMonth() + 1;
        if (this == LAST_MONTH && month == 1) {
            // In January, last month is December of last year
            year -= 1;
        }
        return year;
    }

    @Override
    public final String toString() {
        // Shifts the 1–12 month to the 0–11 index of the abbreviation array.
        int m = getMonth() - 1;
        String month = sDefaultAbbreviations[m];
        return month;
    }

    static void setDateProvider(DateProvider provider) {
        // A null provider is ignored, keeping the current one.
        if (provider != null)
            sDateProvider = provider;
    }
}
