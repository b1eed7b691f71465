package com.quaretec.shr.sf.perf.impl;

import java.util.HashMap;
import java.util.Set;

/*
 * The map of the performance tables that are filled once and then mostly read. Each call is
 * synchronized on the map; unlike SafePerfHashMap it takes no read/write lock, so reads never
 * wait behind a queue of writers and no call throws EpiException. Callers that check for a key
 * and then put it synchronize around the pair themselves.
 */
public class PerfHashMap {
    private final HashMap map = new HashMap();

    public PerfHashMap() {
    }

    /**
     * Returns null both for a missing key and for a key mapped to null.
     */
    public synchronized Object get(Object key) {
        return map.get(key);
    }

    /**
     * Replaces any value already stored under the key, and returns that value.
     */
    public synchronized Object put(Object key, Object value) {
        return map.put(key, value);
    }

    public synchronized int size() {
        return map.size();
    }

    public synchronized boolean containsKey(Object key) {
        return map.containsKey(key);
    }

    /**
     * A copy of the keys, so it can be iterated while the map changes.
     */
    public synchronized Set keySet() {
        return new java.util.HashSet(map.keySet());
    }

    public synchronized Object remove(Object key) {
        return map.remove(key);
    }
}
