/*
 * Response wrapper whose payload holds a list of recent volume history entries, skipping unknown
 * JSON fields.
 */
package com.raldeto.mobile.android.order.services.responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.raldeto.mobile.android.order.models.volumedata.VolumeRecentHistory;
import com.raldeto.mobile.android.services.requests.RestResponseWrapper;

import java.util.List;

public class VolumeHistoryResponse extends RestResponseWrapper<VolumeHistoryResponse.VolumeHistoryResponsePayload>
{
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class VolumeHistoryResponsePayload
    {
        /**
         * Filled from the recentHistory JSON key via the setter; left null if the server omits it.
         */
        private List<VolumeRecentHistory> recentHistory;

        public List<VolumeRecentHistory> getRecentHistory()
        {
            return recentHistory;
        }

        public void setRecentHistory(List<VolumeRecentHistory> recentHistory)
        {
            this.recentHistory = recentHistory;
        }
    }
}
