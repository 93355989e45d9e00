/*
 * Static holder that creates one AspectjCounter at class initialisation and hands that same
 * instance to every caller.
 */
package com.tl.uic.teacuts.util;

/**
 * Holds the one AspectjCounter all aspects share.
 */
public final class CounterSingletonHolder {

    private static final AspectjCounter INSTANCE = new AspectjCounter();

    private CounterSingletonHolder() {
    }

    public static AspectjCounter getInstance() {
        return INSTANCE;
    }
}
