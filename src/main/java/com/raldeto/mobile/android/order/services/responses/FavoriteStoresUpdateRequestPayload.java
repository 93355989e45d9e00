/*
 * Request body listing stores to add to and remove from a member's favorites, along with the
 * member id.
 */
package com.raldeto.mobile.android.order.services.responses;

import com.raldeto.mobile.android.order.models.order.StoreLocation;

import java.util.List;

public class FavoriteStoresUpdateRequestPayload
{
    List<StoreLocation> add;

    List<StoreLocation> remove;

    private String memberId;

    public FavoriteStoresUpdateRequestPayload(String memberId, List<StoreLocation> add, List<StoreLocation> remove)
    {
        this.memberId = memberId;
        // Lists are kept as passed, not copied, so later changes by the caller show through.
        this.add = add;
        this.remove = remove;
    }

    public String getMemberId()
    {
        return memberId;
    }

    public void setMemberId(String memberId)
    {
        this.memberId = memberId;
    }
}
