package com.quaretec.shr.ui.element;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A bucket for a map.
 */

public class HashMapBucket extends SimpleBucket {

  public HashMapBucket() {
    super(9);
  }

  public HashMapBucket(HashMap val) {
    super(9, val);
  }

  /**
   * Returns a map value.
   */
  public Object getValue(String attribute) {
    // A missing map and a missing key both return null.
    HashMap map = (HashMap)getObjectValue();
    if(map != null)
    	return map.get(attribute);
    else	
    	return null;
  }

  /**
   * Sets a map value, creating the map for the bucket if needed.
   */
  public void setValue(String attribute, Object value) {
    HashMap map = (HashMap)getObjectValue();
    // The map is created on first write and stored through setObjectValue, so later reads see it.
    if(map == null) {
        map = new HashMap();
        setObjectValue(map);
    }
    map.put(attribute, value);
  }

  /**
   * Clear the hashmap.
   */
  public void clear() {
    HashMap map = (HashMap)getObjectValue();
    // Empties the map but keeps it as the bucket's value. A bucket with no map stays without one.
    if(map != null)
    	map.clear();
  }
  
    /**
     * Converts the string to and object used for the typed bucket.  For a hashmap, just return the string
     */
    protected Object getObjectFromString(String str) {
	// Strings are stored unchanged.
	return str;
    }
    
    public void setStringValues(String key, ArrayList value) {
      // The list is stored under the key as an ordinary map value.
      setValue(key, value);
    }

}
