/*
 * Holds the list of environments parsed by Jackson from a JSON string and finds one by name.
 * getInstance creates the single instance on first use, and every non-null string passed to it is
 * parsed again, replacing the stored environments. getEnvironment scans that list for an exact,
 * case-sensitive name match and returns the first one, or null when nothing matches or nothing has
 * been parsed.
 */
package com.raldeto.mobile.android.order.managers;

import android.content.Context;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.raldeto.mobile.android.order.models.environment.Environment;
import com.raldeto.mobile.android.order.models.environment.Environments;

import java.io.IOException;
import java.util.List;

/**
 * <p>Singleton HLEnvironmentManager implementation for the life of the application.</p>
 */
public class HLEnvironmentManagerImpl implements HLEnvironmentManager {

    private static final String LOG_TAG = HLEnvironmentManagerImpl.class.getName();

    private Context context;
    private static HLEnvironmentManagerImpl instance = null;
    /**
     * Null until a parse succeeds; a failed parse is only printed and leaves the previous value in
     * place.
     */
    Environments enviroments;

    private HLEnvironmentManagerImpl(Context context) {
        this.context = context;
    }

    /**
     * @param context
     * @param environmentArr JSON with the environments, parsed when not null
     * @return a single instance of
     * HLEnvironmentManagerImpl
     */
    public static HLEnvironmentManagerImpl getInstance(Context context, String environmentArr) {
        // The context is taken only from the first call.
        if (null == instance) {
            instance = new HLEnvironmentManagerImpl(context);
        }
        if (environmentArr != null){
           instance.init(environmentArr);
        }
        return instance;
    }

    public void init(String environmentArr) {
        ObjectMapper objectMapper = new ObjectMapper();
        try {
            enviroments = objectMapper.readValue(environmentArr,
                    Environments.class);
        } catch (JsonGenerationException e) {
            e.printStackTrace();
        } catch (JsonMappingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public Environment getEnvironment(String name) {
        if (enviroments != null && enviroments.getEnvironments() != null) {
            List<Environment> enviromentList = enviroments.getEnvironments();
            for (Environment env : enviromentList) {
                if (env.getName().equals(name)) {
                    return env;
                }
            }
        }

        return null;
    }
}
