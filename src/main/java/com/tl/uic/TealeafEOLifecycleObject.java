package com.tl.uic;

import android.app.Application;

import com.ibm.eo.EOCore;
import com.ibm.eo.EOLifecycleObject;
import com.ibm.eo.util.HTTPUtil;
import com.ibm.eo.util.LogInternal;
import com.tl.uic.model.ClientState;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class TealeafEOLifecycleObject implements EOLifecycleObject {
    //Private instance variable
    private volatile static TealeafEOLifecycleObject _myInstance = null;

    private TealeafEOLifecycleObject(){
    }

    /**
     * Static API that provides access to singelton TealeafEOLifecycleObject Object.
     *
     * @return The TealeafEOLifecycleObject instance
     */
    public synchronized static TealeafEOLifecycleObject getInstance()
    {
        if(_myInstance == null)
        {
            _myInstance = new TealeafEOLifecycleObject();
        }
        return _myInstance;
    }

    /**
     * Initialize the EOLifecycle object by enabling EOCore
     * and registering this module with it.
     *
     * @param app Application application object
     */
    public void init(Application app) {
        // EOCore is enabled before the module registers with it.
        EOCore.enable(app);
        //Enable the singelton module.
        EOCore.addModule(this.getInstance().name(), this.getInstance());
    }

    /**
     * Return the lifecycle object name so it can be retrieved.
     *
     * @return - lifecycle object module name
     */
    @Override
    public String name() { return "Tealeaf"; }

    /**
     * Shutdown the Tealeaf EOlifecycle object
     *
     * @return boolean - True if success, false if it fails
     */
    @Override
    public boolean disable() { return Tealeaf.terminate(); }

    /**
     * Enables the Tealeaf EO Module
     *
     * @return
     */
    @Override
    public boolean enable() { return true; }

    /**
     * Return Enabled status of Module
     *
     * @return boolean - True of enabled, false if not enabled
     */
    @Override
    public boolean isEnabled() { return Tealeaf.isEnabled(); }

    /**
     * Add Http Headers for library, message types and app key
     *
     * @return A hashmap with headers
     */
    @Override
    public HashMap<String, String> httpHeaders(String sessionId, String json) {
        // The headers are added into the map from getAdditionalHeaders when it is non-null, so the
        // same keys are overwritten on every post.
        HashMap<String,String> map = Tealeaf.getAdditionalHeaders();
        if(map == null){
            map = new HashMap<String,String>();
        }
        map.put("X-Tealeaf","device (Android) Lib/" + Tealeaf.getLibraryVersion());
        map.put("X-Tealeaf-Property",Tealeaf.getHttpXTealeafProperty());
        //Add hasUicData header
        if(TLFCache.testHasUICData(json)){
            map.put("X-TEALEAF_HASUICDATA","true");
        }
        else{
            map.put("X-TEALEAF_HASUICDATA","false");
        }
        //Add message type header
        if ( EOCore.getConfigItemBoolean("AddMessageTypeHeader",this.getInstance()) ){
            if(TLFCache.testMessageType(json,true)){
                map.put(EOCore.getConfigItemString("MessageTypeHeader",this.getInstance()),"true");
            }
            else{
                map.put(EOCore.getConfigItemString("MessageTypeHeader",this.getInstance()),"false");
            }
        }
        //Add X-Tealeaf-MessageTypes
        String messageTypes = TLFCache.getMessageTypes(json);
        if ( messageTypes != null ){
            map.put("X-Tealeaf-MessageTypes",messageTypes);
        }
        String appKey = EOCore.getConfigItemString("AppKey", this.getInstance());
        // The session id header is only sent alongside a non-empty app key.
        if (appKey != null && !"".equals(appKey)) {
        	map.put("X-Tealeaf-SaaS-AppKey", appKey);
        	map.put("X-Tealeaf-SaaS-TLTSID", sessionId);
        }
        return map;
    }

    /**
     * Returns the Tealeaf cookie string
     *
     * @return The cookie string
     */
    @Override
    public String cookies(String sessionId) {
        String cookies = Tealeaf.getTLCookie(sessionId);
        return cookies;
    }

    /**
     * Post a response method which will return a boolean for
     * success or failure.
     *
     * @return boolean which is the result of posting
     */
    @Override
    public boolean postResponse(HttpURLConnection httpClient, String url) {
        //Get cookies from header
        Map<String, List<String>> headers = httpClient.getHeaderFields();
        List<String> cookies = null;
        // Only the last Set-Cookie entry found is used, with the header name matched without
        // regard to case.
        for(Map.Entry<String, List<String>> entry: headers.entrySet()) {
            if("Set-Cookie".equalsIgnoreCase(entry.getKey())) {
                cookies = entry.getValue();
            }
        }
        if (cookies != null && !cookies.isEmpty()) {
            //Set Cookies
            String cookieParam = EOCore.getConfigItemString("CookieParam", this.getInstance()).toLowerCase();
            for (String cookie : cookies) {

                HTTPUtil.getCookieManagerInstance().setCookie(url, HTTPUtil.validateData(cookie));
                //Sets Session Id
                if (cookie.toLowerCase().contains(cookieParam)) {
                    // A new session only starts when the cookie carries a session value different
                    // from the current one. The value is the text after the first '=' of the
                    // matching segment.
                    if(!cookie.contains(Tealeaf.getCurrentSessionId())) {
                        String[] cookieTemp = cookie.split(";");
                        for(String str: cookieTemp) {
                            if(str.contains(EOCore.getConfigItemString("CookieParam", this.getInstance()))) {
                                Tealeaf.startSession(str.split("=")[1]);
                            }
                        }
                    }
                }
            }
            //Sync all cookies
            HTTPUtil.syncCookieSyncManagerInstance();
            // True is returned whether or not any cookies were present.
            return true;
        }
        return true;
    }

    @Override
    public void displayUpdate() {
        // Only a changed client state is posted, and it goes through the normal queueing in
        // TLFCache.
        ClientState clientState = TLFCache.hasClientStateChanged();
        if(clientState != null){
            LogInternal.log("ClientState:" + clientState.getJSON().toString());
            TLFCache.addMessage(clientState);
        }
    }

    @Override
    public void applicationInBackground() {
        Tealeaf.onPauseNoActivityInForeground();
    }
}
