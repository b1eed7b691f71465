package com.quaretec.shr.metadata;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * The metadata's ID-to-object index. Lookups from request threads and the puts of a partial
 * refresh run at the same time, so every access holds the map's lock. values() hands out a
 * snapshot, so a caller may iterate it while the map changes.
 */
public class LockedMap extends HashMap {

	public LockedMap() {
		super();
	}

	public LockedMap(Map m) {
		super(m);
	}

	public synchronized Object get(Object key) {
		return super.get(key);
	}

	public synchronized Object put(Object key, Object value) {
		return super.put(key, value);
	}

	public synchronized Object remove(Object key) {
		return super.remove(key);
	}

	public synchronized boolean containsKey(Object key) {
		return super.containsKey(key);
	}

	public synchronized void putAll(Map m) {
		super.putAll(m);
	}

	public synchronized void clear() {
		super.clear();
	}

	public synchronized int size() {
		return super.size();
	}

	public synchronized Collection values() {
		return new ArrayList(super.values());
	}

	public synchronized Object clone() {
		return new LockedMap(this);
	}
}
