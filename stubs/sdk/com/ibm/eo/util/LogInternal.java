// Stand-in for the IBM Tealeaf EO core SDK, which no registry serves: writes the core's log lines to logcat.
package com.ibm.eo.util;

import android.util.Log;

public final class LogInternal {

    private static final String TAG = "EOCore";

    private LogInternal() {
    }

    public static void log(String message) {
        Log.d(TAG, message);
    }
}
