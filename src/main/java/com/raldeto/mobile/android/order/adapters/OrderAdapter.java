/*
 * Binds each order to a FieldValuePicker row, showing the order number as the field name and the
 * creation date as the value. Rows are recycled, with a holder kept in the view tag. Clicks on a
 * picker are forwarded to an optional listener that setOrderClickListener installs.
 */
package com.raldeto.mobile.android.order.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.raldeto.mobile.android.order.R;
import com.raldeto.mobile.android.order.activities.HlFragmentNavigationActivity;
import com.raldeto.mobile.android.order.activities.HlSimpleActivity;
import com.raldeto.mobile.android.order.models.order.Order;
import com.raldeto.mobile.android.order.widgets.FieldValuePicker;

import java.util.List;

public class OrderAdapter extends ArrayAdapter<Order> {

	public static final String TAG = OrderAdapter.class.getName();
	/**
	 * Typed as HlSimpleActivity so getLayoutInflater is available. The constructor's
	 * HlFragmentNavigationActivity argument is assignable to this type.
	 */
	private final HlSimpleActivity context;
	private final List<Order> list;
	ViewGroup.LayoutParams layoutParams;
	private int mSelectedPosition = -1;

	private OnClickListener orderClickListener;

    public OrderAdapter(HlFragmentNavigationActivity context, List<Order> list) {
        super(context, R.layout.order_list_layout, list);

        this.context = context;
		this.list = list;
        this.layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Reads the order from the list passed to the constructor, so the position must be within
		// that list.
		final Order order = list.get(position);

		View view = convertView;

		if (view == null) {
			LayoutInflater inflater = context.getLayoutInflater();
			view = inflater.inflate(R.layout.order_list_layout, null);

			final ViewHolder viewHolder = new ViewHolder();
			viewHolder.picker = (FieldValuePicker) view
					.findViewById(R.id.orderPicker);

			view.setTag(viewHolder);
		}

		ViewHolder holder = (ViewHolder) view.getTag();

		holder.picker.setFieldNameText(order.getOrderNumber());

		holder.picker.setFieldValueText(order.getCreatedDate());
		// A picker gets a listener only if one is set when it is bound. Pickers bound earlier keep
		// whatever listener they had before.
		if (orderClickListener != null) {
			holder.picker.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (orderClickListener != null) {
						// The receiver gets the picker view, not the order or its position.
						orderClickListener.onClick(v);
					}
				}

			});
		}

		return view;
	}

	/**
	 * Affects rows bound from now on.
	 */
	public void setOrderClickListener(OnClickListener clickListener) {
		orderClickListener = clickListener;

	}

	/**
	 * View holder pattern help classes.
	 */
	public static class ViewHolder {
		protected FieldValuePicker picker;
	}
}
