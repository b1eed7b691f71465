package com.quaretec.shr.ui.element;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Set;

/**
 * The data associated with a web page.
 *
 */

public class FormData implements Serializable {
    /**
     * Request-scoped buckets are kept apart so that clearRequestBuckets can drop them together.
     */
    private HashMap requestBuckets = null;
    private HashMap buckets = null;
    
    /**
     * Creates empty bucket maps.
     */
    public FormData() {
        buckets = new HashMap();
        requestBuckets = new HashMap();
    }
    
    /**
     * Set the value of a bucket.
     */
    public void setBucket(String name, Bucket value) {
        if(value != null) {
            if(value.getScope() == Bucket.REQUEST_TYPE)
                requestBuckets.put(name, value);
            else 
                buckets.put(name, value);
        } else {
                // A null value is written under the name in both maps, so the name resolves to
                // null from either map.
                buckets.put(name,value);
                requestBuckets.put(name,value);
        }
    }

   /**
    * Gets the value for a bucket.
    */
    public Bucket getBucket(String name) {
          // When a name exists in both maps, the non-request bucket wins.
          Bucket b = (Bucket) buckets.get(name);
	  if(b == null)
		b = (Bucket)requestBuckets.get(name);
          return b;
    }

    public void clearRequestBuckets() {
        requestBuckets.clear();
    }


  /**
   * Returns a set of the non-request bucket entries.
   */
  public Set getBucketSet() {
    // Returns the map's own entry view, so changes to the map show through. Request buckets are
    // not included.
    return buckets.entrySet();
  }


}
