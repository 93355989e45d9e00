/*
 * Builds a flat adapter list from a sorted set of values, putting a header row before the first
 * value of each section. addItems keeps the values in a TreeSet, wraps each one in a new holder of
 * the given class, and uses the holder's index string as its section key. The indexer map records
 * the list position of each section's header. getItemViewType reports header or regular rows so
 * that recycled views match their type. Removal is left to subclasses.
 */
package com.raldeto.mobile.android.order.widgets.SectionListView;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.ArrayAdapter;

import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Set;
import java.util.TreeSet;

public abstract class SectionListViewAdapter<T, V extends ISectionListItem> extends ArrayAdapter<V> {

    private static String TAG = SectionListViewAdapter.class.getName();
    protected static final int ITEM_VIEW_TYPE_HEADER = 0;
    protected static final int ITEM_VIEW_TYPE_REGULAR = 1;
    protected static final int ITEM_VIEW_TYPE_COUNT = 2;

    /**
     * Survives addItems calls, because clearOnAdd leaves it alone. Each call therefore rebuilds
     * rows from every value added since the last clear. The set's ordering decides row order and
     * drops values that the ordering treats as equal.
     */
    protected Set<T> objectItems;
    /**
     * Maps each section index to the adapter position of its header row.
     */
    protected HashMap<String,Integer> indexer;
    protected LayoutInflater inflater;

    public SectionListViewAdapter(Context context) {
        super(context,0);
        indexer = new HashMap<String,Integer>();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Without a comparator, T must be Comparable or addAll throws ClassCastException.
        objectItems = new TreeSet<T>();
    }

    public SectionListViewAdapter(Context context, Comparator<T> comparator) {

        this(context);
        objectItems = new TreeSet<T>(comparator);
    }

    /**
     * A null collection leaves the adapter unchanged. Otherwise all rows are rebuilt: a value gets
     * a header first when its index is new. Example: values a1, a2, b1 with indices A, A, B give
     * rows [hA, a1, a2, hB, b1] and indexer A→0, B→3.
     */
    public void addItems(Collection<T> objects, Class<V> listItemClazz) {
        if(objects != null) {
            clearOnAdd();
            this.objectItems.addAll(objects);
            V holder;
            String index;
            for(T object:objectItems) {
                holder = instantiateHolder(listItemClazz);
                if(holder != null) {
                    holder.setValue(object);
                    // The index is read after setValue, so the holder class must derive it from
                    // the value.
                    index = holder.getIndex();
                    if(!indexer.containsKey(index)) {
                        // add section list header item
                        V headerHolder = instantiateHolder(listItemClazz);
                        // getCount before the add is the position the header will take.
                        indexer.put(index,this.getCount());
                        headerHolder.setIndex(index);
                        headerHolder.setIsHeader(true);
                        super.add(headerHolder);
                    }

                    super.add(holder);

                } else {
                    // Rows added before the failure stay, and notifyDataSetChanged is not called.
                    Log.d(TAG,"unable to instantiate holder, aborting item add on section list");
                    return;
                }
            }
            this.notifyDataSetChanged();
        }
    }

    @Override
    public int getItemViewType(int position) {

       return ((ISectionListItem) this.getItem(position)).isHeader() ? ITEM_VIEW_TYPE_HEADER :
               ITEM_VIEW_TYPE_REGULAR;
    }

    @Override
    public int getViewTypeCount() {
        return ITEM_VIEW_TYPE_COUNT;
    }

    public abstract void removeItem(T item);

    @Override
    public void clear() {

        super.clear();
        // Unlike clearOnAdd, this also drops the stored values, so a later addItems starts from
        // empty.
        objectItems.clear();
        indexer.clear();
    }

    private void clearOnAdd() {

        super.clear();
        indexer.clear();
    }

    /**
     * Needs a public no-argument constructor; otherwise it logs and returns null.
     */
    private V instantiateHolder(Class<V> clazz) {

        try {
            return clazz.newInstance();
        } catch (InstantiationException ignored) {
            Log.e(TAG,"unable to instantiate holder");
        } catch (IllegalAccessException ignored) {
            Log.e(TAG,"unable to instantiate holder");
        }

        return null;
    }
}
