package com.raldeto.mobile.android.order.services.requests.listeners;

import android.content.Context;
import android.util.Log;

import com.raldeto.mobile.android.order.events.OrderHistoryRequestFailedEvent;
import com.raldeto.mobile.android.order.events.VolumeHistoryResponseSuccessEvent;
import com.raldeto.mobile.android.order.managers.VolumeManager;
import com.raldeto.mobile.android.order.models.volumedata.VolumeRecentHistory;
import com.raldeto.mobile.android.order.services.responses.VolumeHistoryResponse;
import com.raldeto.mobile.android.services.requests.listeners.RestServiceRequestListener;
import com.raldeto.mobile.android.services.responses.ErrorResponse;

import java.util.Date;
import java.util.List;

//
// Listener class for VolumeHistory API Requests.
//
public class VolumeHistoryRequestListener extends RestServiceRequestListener<VolumeHistoryResponse> {

    private static final String TAG = VolumeHistoryRequestListener.class.getName();

    /*
     * Volume Manager handles volume persistence to database
     */
    private VolumeManager manager;

    private Context context;

    public VolumeHistoryRequestListener(Context context, VolumeManager manager) {
        this.context = context;
        this.manager = manager;
    }

    @Override
    public void onRequestFailure(ErrorResponse errorResponse) {
        // The failure is posted as an order-history failure event, so subscribers to that event
        // also see volume-history failures.
        Log.e(TAG, errorResponse.getMessage());
        getEventBus().post(new OrderHistoryRequestFailedEvent(errorResponse));

    }

    @Override
    public void onRequestSuccess(VolumeHistoryResponse volumeHistoryResponse) {

        // The local size value is not used after this block.
        List<VolumeRecentHistory> recentHistoryList = volumeHistoryResponse.getPayload().getRecentHistory();
        if (recentHistoryList != null) {
            int modifiedItems = recentHistoryList.size();
        }

        // Save List of volume histories.
        saveVolumeHistory(recentHistoryList);

        VolumeHistoryResponseSuccessEvent volumeHistoryResponseSuccessEvent = new VolumeHistoryResponseSuccessEvent();
        // The event carries the same list objects that were saved, now with ids and modification
        // dates set.
        volumeHistoryResponseSuccessEvent.setData(volumeHistoryResponse.getPayload().getRecentHistory());

        getEventBus().post(volumeHistoryResponseSuccessEvent);

    }

    /**
     * Leaves a null list untouched; each item gets an id if it has none and the current time as
     * its modification date, then is saved.
     */
    private void saveVolumeHistory(List<VolumeRecentHistory> recentHistoryList) {
        // For each received item: assign an id if missing, stamp the
        // modification date and save it.
        if (recentHistoryList != null) {
            for (VolumeRecentHistory v : recentHistoryList) {
                // Model is new if it has no id yet
                if (v.getId() == null) {
                    v.generateId();
                }
                v.setModifiedDate(new Date());

                // Save the raw model object with a new/updated model key
                manager.saveVolume(v);
            }
        }
    }
}
