/*
 * Binds a list of express tracking steps to RecyclerView rows, one row per step, in the order the
 * given collection iterates them. Each row shows the step's time string reformatted as a short
 * date and a clock time, plus the step's address and remark.
 */
package com.raldeto.mobile.android.order.fragments.orders;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raldeto.mobile.android.order.R;
import com.raldeto.mobile.android.order.models.tracking.ExpressTrackingStep;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

public class ExpressTrackingStepAdapter extends RecyclerView.Adapter<ExpressTrackingStepAdapter.ExpressTrackingViewHolder> {

    public static final SimpleDateFormat DATE_FORMATTER = new SimpleDateFormat("MMM dd");
    public static final SimpleDateFormat TIME_FORMATTER = new SimpleDateFormat("hh:mm a");
    /**
     * Step times must match this pattern. The parsed instant is then printed by the two formatters
     * above, and all three use the default time zone and locale, so the clock time is not shifted.
     * Example: a time part of 14:05:00 shows as 02:05 PM in an English locale.
     */
    public static final SimpleDateFormat DATE_PARSER = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");


    public class ExpressTrackingViewHolder extends RecyclerView.ViewHolder {

        public TextView eventTimeView, eventDateView, locationView, descriptionView;

        public ExpressTrackingViewHolder(View itemView) {
            super(itemView);
            eventTimeView = (TextView) itemView.findViewById(R.id.event_time_text);
            eventDateView = (TextView) itemView.findViewById(R.id.event_date_text);
            locationView = (TextView) itemView.findViewById(R.id.location_text);
            descriptionView = (TextView) itemView.findViewById(R.id.status_description_text);
        }
    }

    private List<ExpressTrackingStep> steps;

    public ExpressTrackingStepAdapter(Collection<ExpressTrackingStep> steps) {
        // Copies the steps into the adapter's own list, so later changes to the caller's
        // collection do not change the rows or the item count.
        this.steps = new ArrayList<>(steps);
    }

    @Override
    public ExpressTrackingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.tracking_order_item, parent, false);
        ExpressTrackingViewHolder vh = new ExpressTrackingViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(ExpressTrackingViewHolder holder, int position) {
        ExpressTrackingStep step = steps.get(position);

        // If the time string does not parse, the error is logged and the date and time views are
        // not set in this call. Location and remark are still set.
        try {
            Date d = DATE_PARSER.parse(step.getTime());
            holder.eventDateView.setText(DATE_FORMATTER.format(d));
            holder.eventTimeView.setText(TIME_FORMATTER.format(d));
        } catch (ParseException e) {
            Log.e(this.getClass().getName(), "error parsing date...", e);
        }

        holder.locationView.setText(step.getAddress());
        holder.descriptionView.setText(step.getRemark());
    }

    @Override
    public int getItemCount() {
        return steps.size();
    }
}
