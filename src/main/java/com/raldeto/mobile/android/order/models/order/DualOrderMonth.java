/*
 * Turns a previous order month number and an ISO end date string into month names, a month number
 * and a two-digit year. setContext must run before either name method, because it loads the month
 * names array they index; Jackson skips the context and that array.
 */
package com.raldeto.mobile.android.order.models.order;

import android.content.Context;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.raldeto.mobile.android.order.R;
import com.raldeto.mobile.android.util.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DualOrderMonth {
    private static final String LOG_TAG = "DualOrderMonth";
    private static final String PREVIOUS_ORDER_MONTH_END = "calendar";
    int previousOrderMonth;
    String previousOrderMonthEndDate;
    @JsonIgnore
    private String[] calendarMonths;
    @JsonIgnore
    Context context;
    /**
     * Until this runs, calendarMonths is null and getCurrentMonthName or getPreviousMonthName
     * throws.
     */
    public void setContext(Context con) {
        context = con;
        calendarMonths = context.getResources().getStringArray(R.array.GBL_Months_Name);
    }

    public int getPreviousOrderMonth() {
        return previousOrderMonth;
    }

    public void setPreviousOrderMonth(int previousOrderMonth) {
        this.previousOrderMonth = previousOrderMonth;
    }

    public void setPreviousOrderMonthEndDate(String previousOrderMonthEndDate) {
        this.previousOrderMonthEndDate = previousOrderMonthEndDate;
    }

    public String getPreviousOrderMonthEndDate() {
        return previousOrderMonthEndDate;
    }

    // An end date of "calendar" means there is no dual order month
    public boolean isValidDualOrderMonth() {
        // The comparison ignores case, so "Calendar" also means no dual month; a null end date
        // throws here.
        return previousOrderMonthEndDate.compareToIgnoreCase(PREVIOUS_ORDER_MONTH_END) != 0;
    }

    public String getCurrentYear() {
        Date date = DateUtils.parseISODate(this.previousOrderMonthEndDate);
        // Pattern "yy" keeps the last two digits only, so an end date in 2015 yields "15".
        SimpleDateFormat sm = new SimpleDateFormat("yy");
        return sm.format(date);
    }

    public String getCurrentMonthName() {
        SimpleDateFormat sdf = new SimpleDateFormat("MM");
        Date date = DateUtils.parseISODate(this.previousOrderMonthEndDate);
        // "MM" yields a zero-padded month such as "03", which parses to 3 and selects index 2,
        // since the array starts at zero.
        int nMonth = Integer.valueOf(sdf.format(date));
        return calendarMonths[nMonth - 1].toString();
    }

    public String getPreviousMonthName() {
        // previousOrderMonth must be from 1 up to the array length; 0 or anything larger throws
        // ArrayIndexOutOfBoundsException.
        return calendarMonths[previousOrderMonth - 1].toString();
    }

    public int getCurrentMonth() {
        SimpleDateFormat sdf = new SimpleDateFormat("MM");
        Date date = DateUtils.parseISODate(this.previousOrderMonthEndDate);
        return Integer.valueOf(sdf.format(date));
    }
}
