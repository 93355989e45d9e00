package com.raldeto.mobile.android.order.managers;

import com.raldeto.mobile.android.order.models.environment.Environment;

/**
 * <p>Environment manager interface. This interface provides methods to get an environment for target market.</p>
 */
public interface HLEnvironmentManager {

    /**
     * Method to get Environment for a given market
     * @param locale Target market name.
     * @return Return null if environment not found.
     */
    public Environment getEnvironment(String locale);

}
