/*
 * Builds list rows for announcements, each showing a title. Unread announcements get a bold title
 * and a visible alert image, and read ones get the default weight with the image hidden. An
 * inflated row keeps a ViewHolder in its tag so that a recycled row can be refilled without new
 * view lookups.
 */
package com.raldeto.mobile.android.order.adapters;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldeto.mobile.android.order.R;
import com.raldeto.mobile.android.order.models.Announcement;

import java.util.List;

/**
 * Announcement list adapter
 *
 */
public class AnnouncementAdapter extends ArrayAdapter<Announcement> {
    /**
     * View holder
     */
    public static class ViewHolder {
        /**
         * Announcement title
         */
        public TextView titleText;
        /**
         * Unread indicator.
         */
        public ImageView alertImage;
        /**
         * Announcement shown in the row.
         */
        public Announcement announcement;
    }

    /**
     * The same list is handed to ArrayAdapter; getView reads it directly by position.
     */
    private final List<Announcement> list;

    private Activity context;

    /**
     * Constructor
     *
     * @param context Activity context
     * @param list    List of items to be displayed.
     */
    public AnnouncementAdapter(Activity context, List<Announcement> list) {
        super(context, R.layout.i01_announcement_item_layout, list);
        this.context = context;
        this.list = list;

    }

    /**
     * {@inheritDoc}
     *
     * @see android.widget.ArrayAdapter#getView(int, View, android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int pos = position;
        View rowView = convertView;

        // reuse views
        if (rowView == null) {
            LayoutInflater inflater = context.getLayoutInflater();
            // Inflated with a null parent, so the layout's root layout parameters are not resolved
            // against the list.
            rowView = inflater.inflate(R.layout.i01_announcement_item_layout, null);

            ViewHolder viewHolder = new ViewHolder();
            viewHolder.titleText = (TextView) rowView.findViewById(R.id.announcementTitle);
            viewHolder.alertImage = (ImageView) rowView.findViewById(R.id.announcementImage);
            viewHolder.alertImage.setVisibility(View.GONE);
            // Assigned only when the row is first inflated; the announcement for the current
            // position is instead put on the alert image's tag on every call.
            viewHolder.announcement = list.get(pos);

            rowView.setTag(viewHolder);
        }

        // fill data
        ViewHolder holder = (ViewHolder) rowView.getTag();
        holder.alertImage.setTag(list.get(pos));
        holder.titleText.setText(list.get(pos).getTitle());
        // Both branches set the typeface and visibility, because a recycled row may still carry
        // the previous row's read state.
        if (!list.get(pos).isMarkedRead()) {
            holder.titleText.setTypeface(Typeface.DEFAULT_BOLD);
            holder.alertImage.setVisibility(View.VISIBLE);
        } else {
            holder.titleText.setTypeface(Typeface.DEFAULT);
            holder.alertImage.setVisibility(View.GONE);
        }
        return rowView;
    }
}
