package com.quaretec.shr.util.cache;

import java.util.HashMap;
import java.util.Random;

public class SimpleCacheImpl implements SimpleCache {
  private HashMap _map;
  private static final Random s_random;

  {
    _map = new HashMap();
  }

  public SimpleCacheImpl() {
  }

  static {
    s_random = new Random();
  }


  public Object put(final Object pObj) {
    Object key = generateNewKey();
    _map.put(key, pObj);

    return key;
  }


  public Object get(final Object pObj) {
    return _map.get(pObj);
  }


  public Object remove (Object key) {
    return _map.remove(key);
  }


  /**
   * Generate a new key for the cache object
   */
  protected Object generateNewKey() {
    // Random keys are checked against the map, so put never replaces an earlier entry.
    Object key;
    do {
      key = new Integer(s_random.nextInt());
    } while (_map.containsKey(key));
    return key;
  }

}
