/*
 * Types the login reply. The payload gives the token, the member data under "memberShip" and
 * system notifications, and it also has a user slot. Jackson fills only the JSON-backed fields,
 * while the user is set by code after parsing and is never read from or written to JSON.
 */
package com.raldeto.mobile.android.order.services.responses;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.raldeto.mobile.android.order.models.HlUser;
import com.raldeto.mobile.android.order.models.membership.MemberShip;
import com.raldeto.mobile.android.order.models.notification.SystemNotification;
import com.raldeto.mobile.android.services.requests.RestResponseWrapper;

import java.util.List;

public class AuthResponse extends RestResponseWrapper<AuthResponse.AuthResponsePayload>
{
    /**
     * The user is built by AuthRequestListener from the membership; it is not part of the JSON.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class AuthResponsePayload
    {
        private String token;

        /**
         * The JSON key has a capital S, so this maps it onto the field named membership.
         */
        @JsonProperty("memberShip")
        private MemberShip membership;

        private List<SystemNotification> notifications;

        /**
         * Ignored on the field and on both accessors, so no JSON key can set it and serializing
         * the payload leaves it out.
         */
        @JsonIgnore
        private HlUser user;

        public String getToken()
        {
            return token;
        }

        public void setToken(String token)
        {
            this.token = token;
        }

        /**
         * The same key is repeated on the getter and setter so that reading and writing use
         * "memberShip" just as the field does.
         */
        @JsonProperty("memberShip")
        public MemberShip getMembership()
        {
            return membership;
        }

        @JsonProperty("memberShip")
        public void setMembership(MemberShip membership)
        {
            this.membership = membership;
        }

        public List<SystemNotification> getNotifications()
        {
            return notifications;
        }

        public void setNotifications(List<SystemNotification> notifications)
        {
            this.notifications = notifications;
        }

        @JsonIgnore
        public HlUser getUser()
        {
            return user;
        }

        @JsonIgnore
        public void setUser(HlUser user)
        {
            this.user = user;
        }
    }
}
