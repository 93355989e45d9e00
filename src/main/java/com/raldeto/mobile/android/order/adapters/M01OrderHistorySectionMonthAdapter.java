/*
 * Renders a sectioned order list in which header rows show a month title and column captions, and
 * item rows show one order each. The base SectionListViewAdapter receives an OrderComparator,
 * which sorts orders by month and then by order number. getView treats view type 0 as a header and
 * builds every other type as an order row. The isCustomer flag is fixed at construction and
 * switches both the header captions and the item columns between two layouts. removeItem edits the
 * saved order list objectItems and then rebuilds every row from what remains.
 */
package com.raldeto.mobile.android.order.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raldeto.mobile.android.models.User;
import com.raldeto.mobile.android.order.R;
import com.raldeto.mobile.android.order.application.HlMainApplication;
import com.raldeto.mobile.android.order.models.membership.Customer;
import com.raldeto.mobile.android.order.models.order.Order;
import com.raldeto.mobile.android.order.widgets.SectionListView.SectionListViewAdapter;

import java.util.Iterator;

public class M01OrderHistorySectionMonthAdapter extends
		SectionListViewAdapter<Order, M01OrderSectionListItem> {

	/**
	 * Caches an item row's child views in the row's tag so rebinding skips findViewById.
	 * parentView is the row itself, whose background is tinted by order status.
	 */
	private static class ItemViewHolder {
		View parentView;
		TextView item1TextView;
		TextView item2TextView;
		TextView item3TextView;

	}

	/**
	 * Caches a header row's child views in the row's tag, the same way as for item rows.
	 */
	private static class HeaderViewHolder {
		TextView orderMonthTitle;
		TextView column1TextView;
		TextView column2TextView;
		TextView column3TextView;
	}

	/**
	 * When true, headers read number, blank, amount and rows show order number, nothing, amount
	 * due. When false, headers read name, number, volume and rows show customer name, order
	 * number, volume points.
	 */
	private boolean isCustomer = false;

    public M01OrderHistorySectionMonthAdapter(Context context,
			boolean isCustomer) {
		// Install comparator to sort the list by month and order number
		super(context, new OrderComparator());
		this.isCustomer = isCustomer;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		M01OrderSectionListItem item = getItem(position);
		View view;
		// View type 0 is a section header
		if (getItemViewType(position) == 0) {
			view = generateHeaderView(convertView, item);
		} else {
			view = generateItemView(convertView, item);
		}
		return view;
	}

	/**
	 * Add additional support to remove all items of a given Order
	 * 
	 * @param targetOrder
	 *            order to remove
	 */
	@Override
	public void removeItem(Order targetOrder) {
		// Remove items from temporal item save location
		Iterator<Order> orders = objectItems.iterator();
		// Iterator.remove lets the walk drop every saved order carrying the target id, including
		// duplicates, without a ConcurrentModificationException.
		while (orders.hasNext()) {
			Order order = orders.next();
			// Orders match by order id rather than by identity, so a separate Order object with
			// the same id still removes the saved entry.
			if (order.getOrderId().equals(targetOrder.getOrderId())) {
				orders.remove();

			}
		}

		// Remove all mixed items (sections, items) and then add list from saved
		// items
		clear();
		// Only the orders still saved are added back, so the rebuilt list no longer contains the
		// removed order.
		addItems(objectItems, M01OrderSectionListItem.class);
	}

	private View generateHeaderView(View convertView,
			M01OrderSectionListItem item) {
		View view = convertView;
		HeaderViewHolder holder;

		// A null convertView means there is no recycled row, so the layout is inflated and its
		// views are cached in a new holder. Otherwise the holder is read back from the tag.
		if (convertView == null) {
			view = inflater.inflate(R.layout.m01_list_group, null);
			holder = new HeaderViewHolder();
			holder.orderMonthTitle = (TextView) view
					.findViewById(R.id.monthYearTextView);
			holder.column1TextView = (TextView) view
					.findViewById(R.id.column1TextView);
			holder.column2TextView = (TextView) view
					.findViewById(R.id.column2TextView);
			holder.column3TextView = (TextView) view
					.findViewById(R.id.column3TextView);
			view.setTag(holder);
		} else {
			holder = (HeaderViewHolder) view.getTag();
		}

		// The index "mmYY" hides the month title. Any other index is shown as the title, and the
		// title is made visible again because a recycled header may have been hidden earlier.
		if ("mmYY".equals(item.getIndex())) {
			holder.orderMonthTitle.setVisibility(View.GONE);
	
		}else {
			holder.orderMonthTitle.setText(item.getIndex());
			holder.orderMonthTitle.setVisibility(View.VISIBLE);
		}

		// The customer layout leaves the second caption empty, matching the blank second column of
		// customer item rows.
		if (this.isCustomer) {
			holder.column1TextView.setText(getContext().getString(
					R.string.M01_OrderNumber));

			holder.column2TextView.setText("");

			holder.column3TextView.setText(getContext().getString(
					R.string.M01_Amount));
		} else {
			holder.column1TextView.setText(getContext().getString(
					R.string.M01_Name));

			holder.column2TextView.setText(getContext().getString(
					R.string.M01_OrderNumber));

			holder.column3TextView.setText(getContext().getString(
					R.string.M01_Volume));
		}

		return view;
	}

	@SuppressWarnings("unchecked")
	private View generateItemView(View convertView,
			M01OrderSectionListItem item) {
		// Simply set text into list
		Order order = item.getValue();
		View view = convertView;
		ItemViewHolder holder;

		if (convertView == null) {
			view = inflater.inflate(R.layout.m01_list_item, null);
			holder = new ItemViewHolder();
			holder.item1TextView = (TextView) view
					.findViewById(R.id.item1TextView);
			holder.item2TextView = (TextView) view
					.findViewById(R.id.item2TextView);
			holder.item3TextView = (TextView) view
					.findViewById(R.id.item3TextView);
			holder.parentView = view;
			view.setTag(holder);
		} else
			holder = (ItemViewHolder) view.getTag();

		String amount;
		String volume;

		if (this.isCustomer) {

			// With no quote the amount shows "0.0". Otherwise the amount due float is formatted,
			// so 12.5f shows as "12.5".
			amount = order.getQuote() == null ? "0.0" : Float.toString(order
					.getQuote().getAmountDue());
			holder.item1TextView.setText(order.getOrderNumber());

			holder.item2TextView.setText("");

			holder.item3TextView.setText(amount);
		} else {

			// The logged user's full name is the fallback name for rows whose customer is not
			// found. It stays empty when no user is logged in.
			User loggedUser = ((HlMainApplication) getContext()
					.getApplicationContext()).getCurrentActivity()
					.getLoggedUser();
			String loggedUserName = "";
			if (loggedUser != null) {
				loggedUserName = loggedUser.getFirstName() + " "
						+ loggedUser.getLastName();
			}

			volume = order.getQuote() == null ? "0.0" : Float.toString(order
					.getQuote().getVolumePoints());

			// The member id is used when the customer id is null. If both are null, the lookup is
			// skipped and the fallback name is shown.
			String customerId = order.getCustomerId() != null ? order
					.getCustomerId() : order.getMemberId();
			String customerName = loggedUserName;

			if (customerId != null) {

				Customer customer = ((HlMainApplication) getContext()
						.getApplicationContext()).getCustomerManager()
						.getCustomer(customerId);

				if (customer != null) {
					customerName = customer.getName();
				}
			}

			holder.item1TextView.setText(customerName);

			holder.item2TextView.setText(order.getOrderNumber());

			holder.item3TextView.setText(volume);
		}

		// OPEN and PENDING get a yellow background with light gray text, FAILED gets red with
		// black, and COMPLETED gets white with light gray. Only columns 2 and 3 are recoloured.
		// Any other status leaves the colours the row already had.
		switch (order.getOrderStatus()) {
		case OPEN:
		case PENDING:
			holder.parentView.setBackgroundColor(getContext().getResources()
					.getColor(R.color.common_yellow_header));
			holder.item2TextView.setTextColor(getContext().getResources()
					.getColor(R.color.common_light_gray));
			holder.item3TextView.setTextColor(getContext().getResources()
					.getColor(R.color.common_light_gray));
			break;
		case FAILED:
			holder.parentView.setBackgroundColor(getContext().getResources()
					.getColor(R.color.common_red_header));
			holder.item2TextView.setTextColor(getContext().getResources()
					.getColor(R.color.common_black));
			holder.item3TextView.setTextColor(getContext().getResources()
					.getColor(R.color.common_black));
			break;
		case COMPLETED:
			holder.parentView
					.setBackgroundColor(getContext().getResources().getColor(
							android.R.color.white));
			holder.item2TextView.setTextColor(getContext().getResources()
					.getColor(R.color.common_light_gray));
			holder.item3TextView.setTextColor(getContext().getResources()
					.getColor(R.color.common_light_gray));
			break;
		default:
			break;

		}

		return view;
	}
}
