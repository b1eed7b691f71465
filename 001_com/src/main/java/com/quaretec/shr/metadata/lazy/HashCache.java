package com.quaretec.shr.metadata.lazy;

import java.util.HashMap;

/**
 * A cache that keeps every entry it is given until cleared (the non-lossy counterpart of
 * ClockCache).
 */
public class HashCache implements Cache {

  HashMap map = new HashMap();


  public synchronized Object get(Object key) {
    return map.get(key);
  }


  public synchronized void put(Object key, Object value) {
    map.put(key, value);
  }


  public synchronized void clear() {
    map = new HashMap();
  }


  public boolean isLossy() {
    return false;
  }
}
