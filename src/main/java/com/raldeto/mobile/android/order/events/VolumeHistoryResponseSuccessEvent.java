/*
 * Carries a list of VolumeRecentHistory entries; add appends to the current list, while setData
 * replaces it, so later add calls write into the supplied list.
 */
package com.raldeto.mobile.android.order.events;

import com.raldeto.mobile.android.events.ApplicationEvent;
import com.raldeto.mobile.android.order.models.volumedata.VolumeRecentHistory;

import java.util.ArrayList;
import java.util.List;

public class VolumeHistoryResponseSuccessEvent implements ApplicationEvent{

    List<VolumeRecentHistory> data = new ArrayList<VolumeRecentHistory>();

    public List<VolumeRecentHistory> getData() {
        return data;
    }

    public void add(VolumeRecentHistory volumeRecentHistory){
        this.data.add(volumeRecentHistory);
    }

    public void setData(List<VolumeRecentHistory> data) {
        this.data = data;
    }
}
