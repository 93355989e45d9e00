/*
 * Lists link models in the platform's single-line text row, showing each item's title.
 */
package com.raldeto.mobile.android.order.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.raldeto.mobile.android.order.models.HerbalifeLink;

import java.util.List;

/**
 * One row per link, showing the link's title.
 */
public class K01HerbalifeLinksAdapter extends ArrayAdapter<HerbalifeLink> {

    public K01HerbalifeLinksAdapter(Activity context, List<HerbalifeLink> list) {
        super(context, android.R.layout.simple_list_item_1, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The superclass inflates or reuses the simple_list_item_1 TextView and fills it with the
        // item's toString text, which is then replaced by the title.
        TextView rowView = (TextView) super.getView(position, convertView, parent);
        rowView.setText(getItem(position).getTitle());
        return rowView;
    }
}
