/*
 * Filters a list of CloudObject models for an ArrayAdapter by case-insensitive substring match on
 * each model's toString text. performFiltering builds the matching list from allList, or returns
 * allList itself for a null or empty query. publishResults then copies those results into
 * filteredList and refills the adapter from it. The adapter and both lists are references passed
 * in by the caller, so changes made here show up in the caller's lists.
 */
package com.raldeto.mobile.android.order.adapters.filter;

import android.widget.ArrayAdapter;
import android.widget.Filter;

import com.raldeto.mobile.android.order.models.CloudObject;

import java.util.ArrayList;
import java.util.List;

public class CustomFilter<MODEL extends CloudObject> extends Filter
{

    ArrayAdapter<MODEL> adapter;
    List<MODEL> allList;
    List<MODEL> filteredList;

    public CustomFilter(ArrayAdapter<MODEL> adapter, List<MODEL> allList, List<MODEL> filteredList)
    {

        this.adapter = adapter;
        this.allList = allList;
        this.filteredList = filteredList;
    }

    @Override
    protected Filter.FilterResults performFiltering(CharSequence constraint)
    {

        constraint = constraint == null ? null : constraint.toString().toLowerCase();
        Filter.FilterResults result = new Filter.FilterResults();
        // A null or empty query skips matching and returns every item of allList.
        if (constraint != null && constraint.toString().length() > 0)
        {
            List<MODEL> filteredItems = new ArrayList<MODEL>();
            int l = allList.size();
            for (int i = 0; i < l; i++)
            {
                MODEL model = allList.get(i);
                String compare = model.toString();

                // Both sides are upper-cased before comparing, so a query "sha" matches a model
                // whose toString is "Protein Shake".
                if (compare.toUpperCase().contains(constraint.toString().toUpperCase()))
                {
                    filteredItems.add(model);
                }
            }
            result.count = filteredItems.size();
            result.values = filteredItems;
        }
        else
        {
            synchronized (this)
            {
                result.values = allList;
                result.count = allList.size();
            }
        }
        return result;
    }

    @Override
    protected void publishResults(CharSequence constraint,
                                  FilterResults results)
    {

        filteredList.clear();
        filteredList.addAll((ArrayList<MODEL>) results.values);
        adapter.notifyDataSetChanged();
        // The adapter is emptied and refilled item by item from filteredList;
        // notifyDataSetInvalidated then tells attached views to redraw from the new contents.
        adapter.clear();
        int l = filteredList.size();
        for (int i = 0; i < l; i++)
        {
            adapter.add(filteredList.get(i));
        }
        adapter.notifyDataSetInvalidated();
    }

}
