package com.quaretec.shr.metadata.lazy.test;

import com.quaretec.shr.metadata.lazy.Cache;

//dummy cache that never caches anything, simple to test behavior without cache
public class NoopCache implements Cache {
    /**
     * Nothing is ever stored, so every query reaches the loader; testBasics relies on this.
     */
    public Object get (Object key) { return null; }
    public void put (Object key, Object value) {}
    public void clear () {}
    public boolean isLossy() { return true; }
}
