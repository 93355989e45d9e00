/*
 * Lists pickup locations, each with a name, a street line, and a second text made of city, state,
 * postal code and phone. A check mark is shown only on locations whose warehouse code equals the
 * adapter's current code, ignoring case. setWareHouseCode changes which location is checked when
 * rows are next bound.
 */
package com.raldeto.mobile.android.order.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldeto.mobile.android.order.R;
import com.raldeto.mobile.android.order.models.catalog.PickupLocation;

import java.util.List;

public class PickupFromDCAdapter extends ArrayAdapter<PickupLocation> {

	public static class ViewHolder {
		public TextView locationName;
		public TextView locationDesc;
		public TextView locationDesc2;
		public ImageView selectedCheckImage;
	}

	private Activity context;
	private List<PickupLocation> list;
	/**
	 * The code compared against each location. The constructor turns null into an empty string,
	 * while the setter stores its argument unchanged.
	 */
	private String wareHouseCode;

	public PickupFromDCAdapter(Activity context, List<PickupLocation> list,
			String warehouseCode) {
		super(context, R.layout.simple_list_item_with_check, list);

		this.context = context;
		this.list = list;
		this.wareHouseCode = warehouseCode != null ? warehouseCode : "";
	}

	public void setWareHouseCode(String warehouseCode) {
		this.wareHouseCode = warehouseCode;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;

		if (view == null) {
			LayoutInflater inflater = context.getLayoutInflater();
			view = inflater.inflate(R.layout.simple_list_item_with_check, null);

			final ViewHolder viewHolder = new ViewHolder();

			viewHolder.locationName = (TextView) view
					.findViewById(R.id.nameText);
			viewHolder.locationDesc = (TextView) view
					.findViewById(R.id.descText);
			viewHolder.locationDesc2 = (TextView) view
					.findViewById(R.id.desc2Text);
			viewHolder.selectedCheckImage = (ImageView) view
					.findViewById(R.id.selectedImageCheck);
			view.setTag(viewHolder);
		}

		ViewHolder holder = (ViewHolder) view.getTag();

		holder.locationName.setText(list.get(position).getTitle());
		holder.locationDesc.setText(list.get(position).getLine1());

		// Builds two lines, so "Austin", "TX", "78701" and a phone give "Austin, TX, 78701" with
		// the phone underneath. String concatenation prints a null part as "null".
		String desc2 = list.get(position).getCity() + ", "
				+ list.get(position).getStateProvince() + ", "
				+ list.get(position).getPostalCode() + "\n"
				+ list.get(position).getPhone();
		holder.locationDesc2.setText(desc2);

		// The check mark is set both visible and gone, because a recycled row may still show the
		// mark from another location.
		if (list.get(position).getWarehouseCode()
				.equalsIgnoreCase(wareHouseCode)) {
			holder.selectedCheckImage.setVisibility(View.VISIBLE);
		} else {
			holder.selectedCheckImage.setVisibility(View.GONE);
		}

		return view;
	}
}
