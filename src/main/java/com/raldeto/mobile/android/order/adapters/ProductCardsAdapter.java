/*
 * Lays out product cards from a list: position 0 is a single large card, and each odd position is
 * a double card. A double card shows the product at that position on top and the next product at
 * the bottom. Even positions above 0 give an empty no_product_detail view, since their product
 * already appears at the bottom of the card before. Each card's image is requested by SKU from the
 * ImageService, and ProductImageService switches the card between a progress bar and the image.
 * Views are inflated fresh on every call and convertView is ignored.
 */
package com.raldeto.mobile.android.order.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.raldeto.mobile.android.order.R;
import com.raldeto.mobile.android.order.activities.HlSimpleActivity;
import com.raldeto.mobile.android.order.events.ImageLoadEvent;
import com.raldeto.mobile.android.order.models.catalog.Product;
import com.raldeto.mobile.android.order.services.ImageService;
import com.raldeto.mobile.android.order.tasks.listeners.ImageServiceListener;

import java.util.List;

/**
 * List of product views
 */
public class ProductCardsAdapter extends ArrayAdapter {

	/**
	 * Callback tied to one card's holder. setHolder must run first: it hides the image, shows the
	 * progress bar, and returns itself so it can be passed inline to getIconBySKU. Both outcomes
	 * hide the progress bar again. Success shows the bitmap, and failure shows the placeholder
	 * drawable as the image background.
	 */
	public class ProductImageService implements ImageServiceListener {
		private ViewHolder innerHolder;

		public ImageServiceListener setHolder(ViewHolder pHolder) {
			this.innerHolder = pHolder;
			innerHolder.image.setVisibility(View.INVISIBLE);
			innerHolder.pb.setVisibility(View.VISIBLE);
			return this;

		}

		@Override
		public void onSuccess(ImageLoadEvent event) {
			innerHolder.image.setVisibility(View.VISIBLE);
			innerHolder.pb.setVisibility(View.INVISIBLE);
			innerHolder.image
					.setImageBitmap(event.getBitmap());

		}

		@Override
		public void onFailure(ImageLoadEvent event) {
			innerHolder.image.setVisibility(View.VISIBLE);
			innerHolder.pb.setVisibility(View.INVISIBLE);
			innerHolder.image.setBackgroundDrawable(context.getResources()
					.getDrawable(R.drawable.placeholder));

		}

	}

	/**
	 * The View holder for the fields of a product card
	 */
	public static class ViewHolder {
		/**
		 * The card's product. Holders are stored in the tags of card views and submenu buttons, so
		 * code holding one of those views can reach the product through getTag.
		 */
		public Product product;
		public ImageView image;
		public ProgressBar pb;
		public ImageButton submenu;
		public TextView title;
	}

	private final HlSimpleActivity context;
	private List<Product> popularProducts;
	/**
	 * Taken from the application context in both constructors.
	 */
	private final ImageService imageService;

	public ProductCardsAdapter(HlSimpleActivity context) {
		super(context, R.layout.product_vert_detail_name_layout);

		this.context = context;

		this.imageService = context.getApplicationContext()
				.getImageServiceInstace();
	}

	public ProductCardsAdapter(HlSimpleActivity context,
			List<Product> popularProducts) {
		super(context, R.layout.product_vert_detail_name_layout, popularProducts);

		this.context = context;
		this.imageService = context.getApplicationContext()
				.getImageServiceInstace();
		this.popularProducts = popularProducts;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final Product product = popularProducts.get(position);
		LayoutInflater inflator = context.getLayoutInflater();

		View view;

		// For four products: position 0 is a large card for product 0, and position 1 a double
		// card for products 1 and 2. Position 2 is an empty view. Position 3 shows product 3 on
		// top with the bottom half hidden.
		if (position == 0) {
			view = inflator.inflate(R.layout.product_vert_detail_name_layout,
					parent, false);

			final ViewHolder holder = new ViewHolder();
			holder.image = (ImageView) view
					.findViewById(R.id.popularProductImage);
			view.setTag(holder);
			holder.pb = (ProgressBar) view
					.findViewById(R.id.popularProductProgress);
			holder.submenu = (ImageButton) view
					.findViewById(R.id.popularProductSubmenu);
			holder.submenu.setTag(holder);
			holder.title = (TextView) view
					.findViewById(R.id.popularProductTitle);
			holder.product = product;
			holder.title.setText(holder.product.getTitle());

			imageService.getIconBySKU(product.getSKU(),
					new ProductImageService().setHolder(holder));

		} else if (position % 2 != 0) {

			view = inflator.inflate(R.layout.product_double_detail, parent,
					false);

			// The same product as at this position, which fills the top half of the card.
			final Product product2 = popularProducts.get(position);

			ViewHolder holder = new ViewHolder();
			view.findViewById(R.id.topProduct).setTag(holder);
			holder.image = (ImageView) view
					.findViewById(R.id.popularProductImage);
			holder.pb = (ProgressBar) view
					.findViewById(R.id.popularProductProgress);
			holder.submenu = (ImageButton) view
					.findViewById(R.id.popularProductSubmenu);
			holder.submenu.setTag(holder);
			holder.title = (TextView) view
					.findViewById(R.id.popularProductTitle);
			holder.product = product2;
			holder.title.setText(holder.product.getTitle());

			imageService.getIconBySKU(product2.getSKU(),
					new ProductImageService().setHolder(holder));

			// The last position has no following product, so the bottom half is made invisible but
			// still takes up space.
			if (position >= popularProducts.size() - 1) {
				view.findViewById(R.id.bottomProduct).setVisibility(
						View.INVISIBLE);
			} else {
				final Product product3 = popularProducts.get(position + 1);

				ViewHolder holder2 = new ViewHolder();
				view.findViewById(R.id.bottomProduct).setTag(holder2);
				holder2.image = (ImageView) view
						.findViewById(R.id.popularProductImageBottom);
				holder2.image.setTag(holder2);
				holder2.pb = (ProgressBar) view
						.findViewById(R.id.popularProductProgressBottom);
				holder2.submenu = (ImageButton) view
						.findViewById(R.id.popularProductSubmenuBottom);
				holder2.submenu.setTag(holder2);
				holder2.title = (TextView) view
						.findViewById(R.id.popularProductTitleBottom);
				holder2.product = product3;
				holder2.title.setText(holder2.product.getTitle());

				imageService.getIconBySKU(product3.getSKU(),
						new ProductImageService().setHolder(holder2));
			}

		} else {
			// Even positions above 0 render an empty view, because their product was already drawn
			// as the bottom half of the previous double card.
			view = inflator.inflate(R.layout.no_product_detail, parent, false);
		}

		return view;
	}
}
