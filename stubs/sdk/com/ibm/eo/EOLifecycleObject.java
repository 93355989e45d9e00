// Stand-in for the IBM Tealeaf EO core SDK, which no registry serves: the interface of a module registered with EOCore.
package com.ibm.eo;

import java.net.HttpURLConnection;
import java.util.HashMap;

public interface EOLifecycleObject {

    String name();

    boolean disable();

    boolean enable();

    boolean isEnabled();

    HashMap<String, String> httpHeaders(String sessionId, String json);

    String cookies(String sessionId);

    boolean postResponse(HttpURLConnection httpClient, String url);

    void displayUpdate();

    void applicationInBackground();
}
