/*
 * Holds only the member id, set once by the constructor with no setter, for building the request.
 */
package com.raldeto.mobile.android.order.services.responses;

/**
 * Names the member whose favorite stores are fetched; the id goes into the request path.
 */
public class FavoriteStoresRequestPayload
{
    private String memberId;

    public FavoriteStoresRequestPayload(String memberId)
    {
        this.memberId = memberId;
    }

    public String getMemberId()
    {
        return memberId;
    }
}
