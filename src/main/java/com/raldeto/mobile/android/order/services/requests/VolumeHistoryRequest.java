/*
 * Describes a GET request for a member's volume history. Callers set member id, year, month, size
 * and the current-year flag through setters before the path and cache key are read. The path fills
 * a URL template with the member id, year, month and size. The cache key and duration depend on
 * the current-year flag, while whether caching happens at all comes from the constructor argument.
 */
package com.raldeto.mobile.android.order.services.requests;

import android.util.Log;

import com.raldeto.mobile.android.order.R;
import com.raldeto.mobile.android.order.services.responses.VolumeHistoryResponse;

import org.springframework.http.HttpMethod;

public class VolumeHistoryRequest extends AbstractRestServiceRequest<Void, VolumeHistoryResponse> {

    private static final String TAG = VolumeHistoryRequest.class.getName();

    String memberId;
    int year;
    int month;
    int size;
    boolean currentYear;

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setCurrentYear (boolean currentYear) {
        this.currentYear = currentYear;
    }

    public boolean isCurrentYear() {
        return currentYear;
    }

    public VolumeHistoryRequest(Class<VolumeHistoryResponse> responseClass, boolean cache) {
        super(responseClass);
        method = HttpMethod.GET;
        // This flag only turns caching on or off. The key, and for the current year the duration,
        // come from getCacheKeySeed.
        this.cachable = cache;
    }

    @Override
    public String getResourcePath() {

        // The setters must run before this call, because unset int fields format as 0 and an unset
        // member id formats as null.
        String url = String.format(resourceLocator.getUrlResource(R.string.volume_history_url), memberId, year, month, size);

        Log.i(TAG, url);

        return  url;
    }

    @Override
    public Void getPayload() {
        // GET requests have no payload
        return null;
    }

    @Override
    public String getCacheKeySeed() {
        String key ="";
        // For the current year the key leaves out year, month and size, so all such requests share
        // one entry, and the duration is set each time the key is computed. Other requests get a
        // key with every parameter. For example, year 5, month 3 and size 12 end in
        // ':year:5:month:3:size:12'.
        if (currentYear) {
            // cache current year data for one hour
            setDuration(3600000L);
            key = VolumeHistoryRequest.class.getName() + ":" + memberId + ":year:" + "currentYear";
        }else {
            key = VolumeHistoryRequest.class.getName() + ":" + memberId + ":year:" + year + ":month:" + month + ":size:" + size;
        }
        return key;
    }
}
