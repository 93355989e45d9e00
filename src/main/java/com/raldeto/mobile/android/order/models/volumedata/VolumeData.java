/*
 * Carries one volume response: an error model, the current volume, and a list of recent monthly
 * history entries.
 */
package com.raldeto.mobile.android.order.models.volumedata;

import com.raldeto.mobile.android.order.models.ErrorModel;

import java.util.List;

public class VolumeData {

    private ErrorModel error;

    /**
     * This is a primitive float, so it reads 0 when never set and cannot tell a missing value from
     * zero.
     */
    private float realTimeVolume;

    /**
     * Null until set, and no order is imposed here; VolumeRecentHistory.compareTo can sort it by
     * year and month.
     */
    private List<VolumeRecentHistory> recentHistory;

    public ErrorModel getError() {
        return error;
    }

    public void setError(ErrorModel error) {
        this.error = error;
    }

    public float getRealTimeVolume() {
        return realTimeVolume;
    }

    public void setRealTimeVolume(float realTimeVolume) {
        this.realTimeVolume = realTimeVolume;
    }

    public List<VolumeRecentHistory> getRecentHistory() {
        return recentHistory;
    }

    public void setRecentHistory(List<VolumeRecentHistory> recentHistory) {
        this.recentHistory = recentHistory;
    }
}
