/*
 * Build, client and network settings; the client name also names the preferences file.
 */
package com.raldeto.mobile.android.application;

public interface AppConfig {

    String getProtocolVersion();

    String getBuild();

    String getBuildId();

    String getClientName();

    String getClientVersion();

    boolean isStubMode();

    String getNetworkDateFormat();

}
