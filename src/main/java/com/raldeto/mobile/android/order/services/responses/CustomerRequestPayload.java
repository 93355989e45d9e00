/*
 * Carries the member id and the date range for a customer lookup. All three values are fixed by
 * the constructor and have no setters, and nothing here checks the dates for null or order.
 */
package com.raldeto.mobile.android.order.services.responses;

import java.util.Date;

/**
 * Names the member whose customers are fetched, and the window of changes asked for.
 */
public class CustomerRequestPayload
{
    private String memberId;

    private Date dateFrom;

    private Date dateTo;

    public CustomerRequestPayload(String memberId, Date dateFrom, Date dateTo)
    {
        this.memberId = memberId;
        this.dateFrom = dateFrom;
        this.dateTo = dateTo;
    }

    public String getMemberId()
    {
        return memberId;
    }

    public Date getDateFrom()
    {
        return dateFrom;
    }

    public Date getDateTo()
    {
        return dateTo;
    }
}
