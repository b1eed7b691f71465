package com.quaretec.shr.metadata.lazy;

import java.util.HashMap;

/**
 * A very basic implementation of a Clock algorithm.
 */
public class ClockCache implements Cache {

  // the lookupMap maps each key to its CacheEntry, which holds the entry's
  // position in the cyclical buffer and the useFlags array.
  public HashMap lookupMap;

  CacheEntry[] cyclicalBuffer;

  boolean[] useFlags;

  int cursorPos = 0;

  int size;


  public ClockCache(int size) {
    this.size = size;
    clear();
  }


  public synchronized void clear() {
    lookupMap = new HashMap();
    cyclicalBuffer = new CacheEntry[size];
    useFlags = new boolean[size];
  }


  /**
   * A hit sets the entry's use flag, which spares it once when the cursor next sweeps past.
   */
  public synchronized Object get(Object key) {
    Object value = lookupMap.get(key);
    // A key stored with a null value also reads as null, just like a miss.
    if (value == null) {
      return null;
    }

    CacheEntry entry = (CacheEntry) value;
    useFlags[entry.pos] = true;

    return entry.value;
  }


  public synchronized void put(Object key, Object value) {
    // The size must be at least 1; with 0 the arrays are empty and indexing them throws.
    int replacePos = findReplacementSlot();

    CacheEntry entry = cyclicalBuffer[replacePos];
    if (entry != null) {
      // replacement occurs automatically - we just need to de-associate existing
      if (entry.key != null) {
        lookupMap.remove(entry.key);
      }
    }
    else {
      entry = new CacheEntry();
      entry.pos = replacePos;
      cyclicalBuffer[replacePos] = entry;
    }
    entry.key = key;
    entry.value = value;

    // Re-putting a cached key empties its old slot and clears that slot's flag, so the slot can be
    // reused on a later sweep.
    CacheEntry old = (CacheEntry) lookupMap.put(key, entry);
    if (old != null) {
      old.key = null; // to ensure we don't disassociate the new entry
      old.value = null;
      useFlags[old.pos] = false;
    }
    useFlags[replacePos] = true;

    // The cursor moves past the slot just filled, so the next put scans from the following slot.
    incCursor();

  }


  /**
   * Clears each set flag it passes until it reaches an unflagged slot. Because every flag passed
   * is cleared, this ends within one full turn.
   */
  private int findReplacementSlot() {
    while (useFlags[cursorPos]) {
      useFlags[cursorPos] = false;
      incCursor();
    }
    return cursorPos;
  }


  private void incCursor() {
    cursorPos = (cursorPos + 1) % cyclicalBuffer.length;
  }


  public boolean isLossy() {
    return true;
  }
}
