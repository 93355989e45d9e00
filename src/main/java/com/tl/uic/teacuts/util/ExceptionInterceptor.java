/*
 * Singleton after-throwing advice: aspectOf returns the one instance, and its handler logs the
 * throwable together with the join point it came from, then forwards it to Tealeaf.logException.
 */
package com.tl.uic.teacuts.util;

import com.tl.uic.Tealeaf;
import com.tl.uic.util.LogInternal;

import org.aspectj.lang.JoinPoint;

/**
 * Receives the exceptions thrown inside the aspects' advice: logs them and reports them to
 * Tealeaf. The aspects rethrow them afterwards.
 */
public class ExceptionInterceptor {

    private static final ExceptionInterceptor INSTANCE = new ExceptionInterceptor();

    public static ExceptionInterceptor aspectOf() {
        return INSTANCE;
    }

    /**
     * Receives the throwable and the static join point describing where it was thrown; the join
     * point's string form goes into the log message, and the throwable is passed on unchanged.
     */
    public void ajc$afterThrowing$com_tl_uic_teacuts_util_ExceptionInterceptor$1$5dffd7b(Throwable e, JoinPoint.StaticPart staticPart) {
        LogInternal.logException(e, "Exception in " + staticPart);
        Tealeaf.logException(e);
    }
}
