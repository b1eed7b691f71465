/*
 * Key-value cache contract, implemented by ClockCache, whose isLossy returns true.
 */
package com.quaretec.shr.metadata.lazy;

public interface Cache {
  public Object get(Object key);

  public void put(Object key, Object value);

  public void clear();

  public boolean isLossy();
}
