/*
 * Thread-safe per-key call counter: increment creates a key's count at one on first use,
 * atomically raises it on later calls, and returns the new total.
 */
package com.tl.uic.teacuts.util;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Counts how often each advice ran, keyed by the object and the method it ran for.
 */
public class AspectjCounter {

    private final ConcurrentHashMap<String,AtomicInteger> counts = new ConcurrentHashMap<String,AtomicInteger>();

    /**
     * putIfAbsent returns null only to the caller that inserted the fresh counter, which already
     * holds 1; every other caller increments the existing counter, so two racing first calls on
     * the same key return 1 and 2 in some order.
     */
    public final int increment(String key) {
        AtomicInteger count = counts.putIfAbsent(key, new AtomicInteger(1));
        return (count == null) ? 1 : count.incrementAndGet();
    }
}
