/*
 * ClockCache slot holding a key, a value and the entry's index into the buffer and the use flags.
 */
package com.quaretec.shr.metadata.lazy;

class CacheEntry {
  Object key;

  Object value;

  int pos;
}
