/*
 * Lists store locations, showing each one's description, its phone and information on two lines,
 * and its name. Stores flagged as selected show a check image. Tapping the remove icon deletes the
 * store shown in that row from the adapter and then forwards the click to the adapter's listener.
 * In search-result mode the remove icon is hidden.
 */
package com.raldeto.mobile.android.order.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldeto.mobile.android.order.R;
import com.raldeto.mobile.android.order.models.order.StoreLocation;

import java.util.List;

public class PickupStoreFavAdapter extends ArrayAdapter<StoreLocation> {

	/**
	 * View holder static class class
	 */
	public static class ViewHolder {
		public TextView storeText;
		public TextView addressLine1Text;
		public TextView addressLine2Text;

		public ImageView removeImage;
		public ImageView selectedImage;
		/**
		 * Set only when the row is first inflated, so after recycling it may not be the store the
		 * row now shows.
		 */
		public StoreLocation storeLocation;

	}

	private Activity context;
	private final List<StoreLocation> list;
	private View.OnClickListener onClickListener;
	/**
	 * True hides the remove icon on each newly inflated row.
	 */
	private boolean issearchResult = false;

	public PickupStoreFavAdapter(Activity context, List<StoreLocation> list,
			OnClickListener onClickListener) {
		super(context, R.layout.pickup_store_fav_layout, list);

		this.context = context;
		this.list = list;
		this.onClickListener = onClickListener;

	}

	public PickupStoreFavAdapter(Activity context, List<StoreLocation> list,
			OnClickListener onClickListener, boolean isSearchResult) {
		super(context, R.layout.pickup_store_fav_layout, list);

		this.context = context;
		this.list = list;
		this.onClickListener = onClickListener;
		this.issearchResult = isSearchResult;

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;

		if (convertView == null) {
			LayoutInflater inflater = context.getLayoutInflater();
			view = inflater.inflate(R.layout.pickup_store_fav_layout, null);

			final ViewHolder viewHolder = new ViewHolder();

			viewHolder.storeText = (TextView) view.findViewById(R.id.storeText);
			viewHolder.addressLine1Text = (TextView) view
					.findViewById(R.id.addressLine1Text);
			viewHolder.addressLine2Text = (TextView) view
					.findViewById(R.id.addressLine2Text);
			viewHolder.removeImage = (ImageView) view
					.findViewById(R.id.removeImage);
			viewHolder.selectedImage = (ImageView) view
					.findViewById(R.id.selectedImage);

			if (this.issearchResult) {
				viewHolder.removeImage.setVisibility(View.GONE);
			} else {
				viewHolder.removeImage.setOnClickListener(this.onClickListener);
			}
			// Removes the store held in the icon's tag through ArrayAdapter.remove and refreshes
			// the list. It then forwards the icon view, whose tag is the removed store, to the
			// current listener. The onClickListener field is read at click time.
			viewHolder.removeImage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// The tag holds the store currently bound to this row
					PickupStoreFavAdapter.this.remove((StoreLocation) v.getTag());
					notifyDataSetChanged();
					if (onClickListener != null) {
						onClickListener.onClick(v);
					}
				}
			});
			viewHolder.storeLocation = list.get(position);
			// This tag is replaced by the store itself at every bind below.
			viewHolder.removeImage.setTag(viewHolder);
			view.setTag(viewHolder);
		}

		ViewHolder holder = (ViewHolder) view.getTag();
		// The check image is set both visible and gone, since recycled rows may still carry it
		// from another store.
		if (list.get(position).isSelected()) {
			holder.selectedImage.setVisibility(View.VISIBLE);
		} else {
			holder.selectedImage.setVisibility(View.GONE);
		}

		// Refreshed on every bind so that the remove handler acts on the store now shown, not the
		// one the row was created for.
		holder.removeImage.setTag(list.get(position));
		holder.storeText.setText(list.get(position).getDescription());
		// Puts the phone and the information on two lines, so "555" and "Open daily" render as two
		// separate lines.
		holder.addressLine1Text.setText(String.format("%s\n%s", list.get(
				position).getPhone(), list.get(position).getInformation()));
		holder.addressLine2Text.setText(list.get(position).getName());
		return view;
	}

	/**
	 * Replaces the listener that the remove handler forwards to. Because the handler reads the
	 * field at click time, existing rows use the new listener too.
	 */
	public void setCustomerClickListener(OnClickListener clickListener) {
		this.onClickListener = clickListener;
	}

}
