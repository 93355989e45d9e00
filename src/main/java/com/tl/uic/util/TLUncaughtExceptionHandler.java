/*
 * Logs and flushes any uncaught exception, then hands it to the default handler that was installed
 * when this object was built; setDefaultUncaughtExceptionHandler puts that captured handler back.
 */
package com.tl.uic.util;

import com.tl.uic.Tealeaf;

public class TLUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {
    private final Thread.UncaughtExceptionHandler defaultUEH;

    public TLUncaughtExceptionHandler() {
        this.defaultUEH = Thread.getDefaultUncaughtExceptionHandler();
    }

    public final void uncaughtException(Thread t, Throwable e) {
        Tealeaf.logException(e); // log it
        // Flushing comes before delegation because the delegated handler may end the process.
        Tealeaf.flush(); // flush it
        if (this.defaultUEH != null) {
            this.defaultUEH.uncaughtException(t, e); // hand the exception on to the previous default handler
        }
    }

    public final void setDefaultUncaughtExceptionHandler() {
        Thread.setDefaultUncaughtExceptionHandler(this.defaultUEH);
    }
}
