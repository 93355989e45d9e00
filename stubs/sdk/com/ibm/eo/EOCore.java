// Stand-in for the IBM Tealeaf EO core SDK, which no registry serves: keeps what it is posted.
package com.ibm.eo;

import android.app.Application;

import com.ibm.eo.util.LogInternal;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Instead of sending posts to a log server, keeps each one in memory (getPosts()) with the headers
 * and cookies its module gives for it. Config items come from NAMEBasicConfig.properties on the
 * class path, NAME being the module's name() (EOCore's own items: EOCoreBasicConfig.properties).
 */
public final class EOCore {

    private static final String CORE_NAME = "EOCore";

    private static Application application;
    private static EnvironmentalDataService environmentalDataService;
    private static final Map<String, EOLifecycleObject> modules = new ConcurrentHashMap<String, EOLifecycleObject>();
    private static final Map<String, Properties> configs = new ConcurrentHashMap<String, Properties>();
    private static final List<Post> posts = new CopyOnWriteArrayList<Post>();

    /**
     * One post: a message or a PNG image, as the module handed it over.
     */
    public static final class Post {
        public final String moduleName;
        public final String sessionId;
        public final Object message;
        public final byte[] image;
        public final HashMap<String, String> headers;
        public final String cookies;

        Post(String moduleName, String sessionId, Object message, byte[] image, HashMap<String, String> headers, String cookies) {
            this.moduleName = moduleName;
            this.sessionId = sessionId;
            this.message = message;
            this.image = image;
            this.headers = headers;
            this.cookies = cookies;
        }
    }

    private EOCore() {
    }

    public static synchronized Boolean enable(Application app) {
        if (application != app) {
            application = app;
            environmentalDataService = new EnvironmentalDataService(app);
        }
        return true;
    }

    public static Boolean addModule(String name, EOLifecycleObject module) {
        modules.put(name, module);
        LogInternal.log("Module added: " + name);
        return module.enable();
    }

    public static Boolean postMessage(EOLifecycleObject module, Object message, String sessionId) {
        String json = String.valueOf(message);
        posts.add(new Post(module.name(), sessionId, message, null, new HashMap<String, String>(module.httpHeaders(sessionId, json)), module.cookies(sessionId)));
        return true;
    }

    public static Boolean postImage(EOLifecycleObject module, byte[] image, String sessionId) {
        posts.add(new Post(module.name(), sessionId, null, image, new HashMap<String, String>(module.httpHeaders(sessionId, null)), module.cookies(sessionId)));
        return true;
    }

    /**
     * Everything posted so far, oldest first.
     */
    public static List<Post> getPosts() {
        return new ArrayList<Post>(posts);
    }

    public static void clearPosts() {
        posts.clear();
    }

    public static EnvironmentalDataService getEnvironmentalDataService() {
        return environmentalDataService;
    }

    public static String getConfigItemString(String key, EOLifecycleObject module) {
        return getConfig(module.name()).getProperty(key);
    }

    public static Boolean getConfigItemBoolean(String key, EOLifecycleObject module) {
        return Boolean.parseBoolean(getConfigItemString(key, module));
    }

    public static int getDefaultLogLevel() {
        return Integer.parseInt(getConfig(CORE_NAME).getProperty("DefaultLogLevel", "0"));
    }

    private static Properties getConfig(String name) {
        Properties properties = configs.get(name);
        if (properties == null) {
            properties = new Properties();
            try (InputStream in = EOCore.class.getClassLoader().getResourceAsStream(name + "BasicConfig.properties")) {
                if (in != null) {
                    properties.load(in);
                }
            } catch (Exception e) {
                LogInternal.log("Cannot read " + name + "BasicConfig.properties: " + e);
            }
            configs.put(name, properties);
        }
        return properties;
    }
}
