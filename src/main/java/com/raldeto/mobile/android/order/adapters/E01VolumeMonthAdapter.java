/*
 * Lists a user's monthly personal volume, newest month first, starting with the current year and
 * loading one earlier year at a time as the list is scrolled to its end. Results arrive through
 * add, which turns a year's sparse month records into one row per month, fills missing months with
 * zero and reverses the order. When the last row is bound and no load is pending, loadMore lowers
 * lastLoadedYear and posts a VolumeHistoryRequestEvent on the EventBus for that year; isLoading
 * stays true until the caller clears it with setIsLoading. Below year 2000 it shows a notice
 * dialog instead.
 */
package com.raldeto.mobile.android.order.adapters;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.raldeto.mobile.android.order.R;
import com.raldeto.mobile.android.order.activities.HlFragmentNavigationActivity;
import com.raldeto.mobile.android.order.events.VolumeHistoryRequestEvent;
import com.raldeto.mobile.android.order.managers.AppSystemNotificationDialog;
import com.raldeto.mobile.android.order.models.notification.SystemNotification;
import com.raldeto.mobile.android.order.models.notification.SystemNotificationAction;
import com.raldeto.mobile.android.order.models.volumedata.VolumeRecentHistory;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class E01VolumeMonthAdapter extends ArrayAdapter<VolumeRecentHistory> {

    public static final String TAG = E01VolumeMonthAdapter.class.getName();

    /**
     * Formats as the full month name and four-digit year, in the default locale.
     */
    public static final SimpleDateFormat monthYearDateFormatter = new SimpleDateFormat("MMMM yyyy");
    private Date currentDate = new Date();
    private int lastLoadedYear;
    private boolean isLoading = false;

    private HlFragmentNavigationActivity theContext;
    /**
     * A single Calendar is reused by getFormattedDate for every row.
     */
    private Calendar calendar;

    public E01VolumeMonthAdapter(HlFragmentNavigationActivity context, List<VolumeRecentHistory> volumes){
        super(context, R.layout.e01_volume_month_adapter, volumes);

        // Date.getYear counts from 1900, so adding 1900 gives the calendar year; loading therefore
        // starts from the current year.
        lastLoadedYear = currentDate.getYear() + 1900;
        this.theContext = context;
        this.calendar = Calendar.getInstance();

    }

    public static class ViewHolder {
        TextView volumeMonthTitle;
        TextView volumeValue;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        VolumeRecentHistory volumeRecentHistory  = getItem(position);

        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.e01_volume_month_adapter, null);

            viewHolder.volumeMonthTitle = (TextView) convertView.findViewById(R.id.volume_month_title);
            viewHolder.volumeValue = (TextView) convertView.findViewById(R.id.volume_value);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Date.getMonth is zero-based while the records use 1 to 12, hence the +1; only the row
        // for the current month and year gets the "current" prefix.
        if (volumeRecentHistory.getMonth().equals(currentDate.getMonth() + 1) && volumeRecentHistory.getYear().equals(currentDate.getYear() + 1900) ) {
            StringBuilder sb = new StringBuilder();
            sb.append(getContext().getString(R.string.E01_Current)).
            append(": ").
            append(this.getFormattedDate(volumeRecentHistory.getMonth(), volumeRecentHistory.getYear()));
            viewHolder.volumeMonthTitle.setText(sb.toString());
        } else {
            viewHolder.volumeMonthTitle.setText(this.getFormattedDate(volumeRecentHistory.getMonth(), volumeRecentHistory.getYear()));
        }

        Log.d(TAG, volumeRecentHistory.getMonth()+"/"+volumeRecentHistory.getYear());


        viewHolder.volumeValue.setText(volumeRecentHistory.getPpv().toString());

        // Binding the last row starts the next load once; isLoading blocks further loads until
        // setIsLoading(false) is called, which this class never does itself.
        if( reachBottom(position) && !isLoading ) {
            isLoading = true;
            this.loadMore();
        }

        return convertView;
    }

    private String getFormattedDate(int monthIn, int year) {

        // first day of the month, so a short month does not roll over into the next one
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.YEAR, year);
        // Calendar months are zero-based, so record month 3 becomes index 2, which is March.
        calendar.set(Calendar.MONTH, monthIn - 1);

        return monthYearDateFormatter.format(calendar.getTime());
    }

    /**
     * Adds one year's records after expanding them to a full run of months, newest first.
     */
    public void add(List<VolumeRecentHistory> volumeRecentHistory) {

        addAll(fillInDateGaps(volumeRecentHistory));
    }

    /**
     * Returns one record per month for a single year, newest first: up to the current month for
     * the current year, and all twelve months for any other year. The input list is sorted in
     * place.
     */
    private List<VolumeRecentHistory> fillInDateGaps(List<VolumeRecentHistory> volumeRecentHistory) {

        List<VolumeRecentHistory> listToDisplay = new ArrayList<VolumeRecentHistory>();
        if(volumeRecentHistory != null && volumeRecentHistory.size() > 0){


            VolumeRecentHistory volumeTemp;

            Calendar cal = Calendar.getInstance();
            cal.setTime( new Date() );
            int currentYear = cal.get( Calendar.YEAR);
            int currentMonth = cal.get(Calendar.MONTH);

            if(this.isEmpty()) {
                if (volumeRecentHistory.isEmpty()){
                    volumeTemp = new VolumeRecentHistory();
                    volumeTemp.setMonth(1);
                    volumeTemp.setYear(currentYear);
                    volumeTemp.setPpv(0.0F);
                    volumeRecentHistory.add(volumeTemp);
                }
            }

            // Calendar.MONTH is zero-based, so monthIndex is the last month index to fill; in
            // March it is 2, which gives three rows.
            int yearIndex = currentYear;
            int monthIndex = currentMonth;
            // the current year is filled up to the current month, any other year is filled in full

            if(volumeRecentHistory.get(0).getYear() != currentYear) {
                monthIndex = 11;  // December
                // The year is read from the first element as received, before the sort below.
                yearIndex = volumeRecentHistory.get(0).getYear();
            }

            // The merge below walks months from 1 upward and advances dataIdx only on a match, so
            // it expects this sort to put the records in ascending month order.
            Collections.sort( volumeRecentHistory );

            // Trace for March with records for January and March: yearIdx 0 takes January, yearIdx
            // 1 finds no February record and adds a zero row, and yearIdx 2 takes March; after the
            // reverse the list reads March, February, January.
            for(int yearIdx = 0, dataIdx = 0; yearIdx <= monthIndex; yearIdx++) {

                // yearIdx is an index based on data to display vs. dataIndex is index based on data to check (not to display)
                if(dataIdx < volumeRecentHistory.size() &&
                    volumeRecentHistory.get(dataIdx).getMonth().intValue() == (yearIdx+1)){
                    listToDisplay.add(volumeRecentHistory.get(dataIdx));
                    dataIdx++;
                } else {
                    volumeTemp = new VolumeRecentHistory();
                    volumeTemp.setMonth(yearIdx+1);
                    volumeTemp.setYear(yearIndex);
                    volumeTemp.setPpv(0.0F);
                    // only months that have a value are returned, so every missing month is filled with 0 points
                    listToDisplay.add(volumeTemp);
                }

            }


            // Reversed so the newest month comes first.
            Collections.reverse( listToDisplay );

        } else {   // case when API call returns entire year has no data will reach here


            Calendar cal = Calendar.getInstance();
            cal.setTime( new Date() );
            int currentYear = cal.get( Calendar.YEAR );
            int currentMonth;

            int yearIndex;
            int monthIndex;

            // check if it is still in the same year or over passed to the year
            if(lastLoadedYear == currentYear){
                currentMonth = cal.get( Calendar.MONTH );
                monthIndex = currentMonth;
                yearIndex = currentYear;
            }else {
                yearIndex = lastLoadedYear;
                monthIndex = 11;
            }


            List<VolumeRecentHistory> tempArr = new ArrayList<VolumeRecentHistory>();
            for(int j=0; j <= monthIndex; j++){
                VolumeRecentHistory vrh = new VolumeRecentHistory();
                vrh.setMonth( j + 1);
                vrh.setYear( yearIndex );
                vrh.setPpv(0.0F);
                tempArr.add(vrh);
            }

            // Reversed to newest first, as in the other branch.
            Collections.reverse( tempArr );

            for(VolumeRecentHistory volume: tempArr) {
                listToDisplay.add(volume);
            }

        }



        return listToDisplay;
    }


    private boolean reachBottom(int position) {

        // True only for the last row, going by ArrayAdapter's count.
        return position == getCount()-1;
    }

    private void loadMore() {

        // Years before 2000 are never requested; lastLoadedYear is lowered before the event is
        // posted, so the request is for the year just below the last one loaded.
        if((lastLoadedYear - 1) >= 2000) {

            lastLoadedYear--;
            String loggedUserId = theContext.getLoggedUser().getId();

            int year = (lastLoadedYear);

            EventBus.getDefault().post( new VolumeHistoryRequestEvent(loggedUserId, year, 12, false, false) );


        } else {

            // isLoading is left true here, so this dialog is not shown again on later scrolls
            // until setIsLoading(false) is called.
            ArrayList<SystemNotificationAction> actions = new ArrayList<SystemNotificationAction>();
            SystemNotificationAction action = new SystemNotificationAction("OK", "continue", null, true);
            actions.add(action);
            SystemNotification systemNotification = new SystemNotification( theContext.getString(R.string.E01_Title), "InfoAlertStyle", theContext.getString(R.string.E01_NoResults), actions );
            AppSystemNotificationDialog dialog = new AppSystemNotificationDialog(systemNotification, null, theContext );
            dialog.show();

        }

    }

    /**
     * Sets the year that loadMore counts down from; the next load requests the year below it.
     */
    public void setLastLoadedYear(int year) {
        lastLoadedYear = year;
    }

    public int getLastLoadedYear() {
        return lastLoadedYear;
    }

    public void setIsLoading(boolean isLoading) {
        this.isLoading = isLoading;
    }

    public boolean getIsLoading() {
        return isLoading;
    }

}
