/*
 * Application event that carries a list of FreeItem values to show. The constructor stores the
 * given list reference, so later changes to that list by the sender show through getFreeItems.
 */
package com.raldeto.mobile.android.order.events;

import com.raldeto.mobile.android.events.ApplicationEvent;
import com.raldeto.mobile.android.order.models.order.FreeItem;

import java.util.List;

/**
 * Event carrying the free items to show
 */
public class ShowFreeItemsRequestFragmentEvent implements ApplicationEvent {

    List<FreeItem> freeItems;

    public ShowFreeItemsRequestFragmentEvent(List<FreeItem> freeItems) {
        this.freeItems = freeItems;
    }

    public List<FreeItem> getFreeItems() {
        return freeItems;
    }

    public void setFreeItems(List<FreeItem> freeItems) {
        this.freeItems = freeItems;
    }
}
