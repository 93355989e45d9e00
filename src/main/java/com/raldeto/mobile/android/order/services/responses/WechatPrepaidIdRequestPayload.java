/*
 * Request body for obtaining a prepaid payment id: a description, the client IP and the total fee,
 * all mutable after construction.
 */
package com.raldeto.mobile.android.order.services.responses;

public class WechatPrepaidIdRequestPayload
{
    private String body;

    private String ip;

    /**
     * Plain float passed through as given; no rounding or unit conversion happens in this class.
     */
    private float totalFee;

    public WechatPrepaidIdRequestPayload(String body, String ip, float totalFee)
    {
        this.body = body;
        this.ip = ip;
        this.totalFee = totalFee;
    }

    public void setBody(String body)
    {
        this.body = body;
    }

    public String getBody()
    {
        return body;
    }

    public void setIp(String ip)
    {
        this.ip = ip;
    }

    public String getIp()
    {
        return ip;
    }

    public void setTotalFee(float totalFee)
    {
        this.totalFee = totalFee;
    }

    public float getTotalFee()
    {
        return totalFee;
    }
}
