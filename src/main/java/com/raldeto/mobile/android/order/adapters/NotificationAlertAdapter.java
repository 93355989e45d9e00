/*
 * Shows one button per notification action, titled from that action. A click reports the row
 * position to the listener set through setCustomButtonListner, and does nothing while no listener
 * is set.
 */
package com.raldeto.mobile.android.order.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;

import com.raldeto.mobile.android.order.R;
import com.raldeto.mobile.android.order.models.notification.SystemNotificationAction;

import java.util.List;

public class NotificationAlertAdapter extends ArrayAdapter<SystemNotificationAction> {

	private Activity context;
	private List<SystemNotificationAction> action_items;

	/**
	 * May be null. It is read at click time, so a listener set after the rows are drawn still
	 * receives their clicks.
	 */
	CustomButtonListener customListner;

	public interface CustomButtonListener {
		void onButtonClickListner(int position);
	}

	public static class ViewHolder {

		public Button actionButton;
	}

	public NotificationAlertAdapter(Activity context, List<SystemNotificationAction> action_items) {
		super(context, R.layout.notification_action_button, action_items);
		this.context = context;
		this.action_items = action_items;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// A layout is inflated only when there is no recycled view. The holder is then stored in
		// the view's tag and read back on every bind.
		if (view == null) {
			LayoutInflater inflater = context.getLayoutInflater();
			view = inflater.inflate(R.layout.notification_action_button, null);

			final ViewHolder viewHolder = new ViewHolder();
			viewHolder.actionButton = (Button) view
					.findViewById(R.id.actionbutton);
			view.setTag(viewHolder);

		}

		ViewHolder holder = (ViewHolder) view.getTag();

		holder.actionButton.setText(action_items.get(position).getTitle());
		// A new listener is attached on every bind so that the captured position always matches
		// the action the recycled button now shows.
		holder.actionButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (customListner != null) {
					customListner.onButtonClickListner(position);
				}
			}
		});
		return view;

	}

	public void setCustomButtonListner(CustomButtonListener listener) {
		this.customListner = listener;
	}
}
