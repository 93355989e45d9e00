/*
 * Login request body exposing the member's id and password and the locale; the getters read the
 * member on each call, so a null member makes them throw.
 */
package com.raldeto.mobile.android.order.services.responses;

import com.raldeto.mobile.android.order.models.HlUser;

public class AuthRequestPayload
{
    private String locale;

    private HlUser member;

    public AuthRequestPayload(HlUser member, String locale)
    {
        this.locale = locale;
        this.member = member;
    }

    public String getMemberId()
    {
        return member.getId();
    }

    public String getPassword()
    {
        return member.getPassword();
    }

    public String getLocale()
    {
        return locale;
    }

}
