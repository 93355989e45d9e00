/*
 * Login request event carrying a user id, password and locale, all fixed at construction, plus two
 * optional settings, the dsInfo flag and the volumeInfo number.
 */
package com.raldeto.mobile.android.order.events;

import com.raldeto.mobile.android.events.ApplicationEvent;

public class AuthRequestEvent implements ApplicationEvent {

    private final String userId;
    private final String userPass;
	private final String locale;
    /**
     * No constructor sets these two, so they stay false and 0 unless setDsInfo or setVolumeInfo
     * runs before the event is handled.
     */
    private boolean dsInfo;
	private int volumeInfo;



    public AuthRequestEvent(String userId, String userPass, String locale) {
        this.userId = userId;
        this.userPass = userPass;
        this.locale = locale;
    }

    public String getUserPass() {
        return userPass;
    }

    public String getUserId() {
        return userId;
    }

	public String getLocale() {
		return locale;
	}

	public boolean isDsInfo() {
		return dsInfo;
	}

	public void setDsInfo(boolean dsInfo) {
		this.dsInfo = dsInfo;
	}

	public int getVolumeInfo() {
		return volumeInfo;
	}

	public void setVolumeInfo(int volumeInfo) {
		this.volumeInfo = volumeInfo;
	}
}
