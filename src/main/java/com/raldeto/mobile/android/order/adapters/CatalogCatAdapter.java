/*
 * Shows product categories in a list and reuses row views through a ViewHolder stored as the row's
 * tag. Each bound row's holder carries its category id, so the one shared click listener can read
 * which category was tapped from the clicked view's tag.
 */
package com.raldeto.mobile.android.order.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.raldeto.mobile.android.order.R;
import com.raldeto.mobile.android.order.models.catalog.ProductCategory;

import java.util.List;

/**
 * List adapter for category rows; a tapped row goes to the given listener with its ViewHolder,
 * which names the category, as the row's tag.
 */
public class CatalogCatAdapter extends ArrayAdapter<ProductCategory> {

    private final View.OnClickListener listener;

    public CatalogCatAdapter(Context context, List<ProductCategory> list, View.OnClickListener listener) {
        super(context, R.layout.c03a_catalog_cat_item_layout, list);
        this.listener = listener;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        View rowView = view;
        // Inflation, holder creation and the click listener happen only for new rows. Recycled
        // rows keep all three and are only rebound below.
        if (rowView == null) {
            rowView = LayoutInflater.from(getContext()).inflate(R.layout.c03a_catalog_cat_item_layout, parent, false);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.title = (TextView) rowView.findViewById(R.id.category_title_text);
            rowView.setTag(viewHolder);
            rowView.setOnClickListener(listener);
        }
        ProductCategory category = getItem(position);
        ViewHolder holder = (ViewHolder) rowView.getTag();
        // catId is overwritten on every bind, so a recycled row's tag always names the category it
        // now shows, not the one it showed before.
        holder.catId = category.getCategoryId();
        holder.title.setText(category.getTitle());
        return rowView;
    }

    static public class ViewHolder {
        public String catId;
        public TextView title;
    }
}
