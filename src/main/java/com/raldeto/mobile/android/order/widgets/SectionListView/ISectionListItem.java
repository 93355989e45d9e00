/*
 * Row contract for a sectioned list: a header flag, a wrapped value and a section index key.
 */
package com.raldeto.mobile.android.order.widgets.SectionListView;

public interface ISectionListItem<T> {
    boolean isHeader();
    void setIsHeader(boolean header);
    T getValue();
    void setValue(T value);
    String getIndex();
    void setIndex(String ix);
}
