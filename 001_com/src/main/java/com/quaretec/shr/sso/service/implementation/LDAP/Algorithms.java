package com.quaretec.shr.sso.service.implementation.LDAP;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * A toolbox of standard algorithms for general reuse.
 */
public class Algorithms {

    /**
     * Not instantiable.
     */
    private Algorithms() {
        super();
    }
    
    /**
     * Returns true when two hashtables are equal on the basis of all keys and values in one hashtable being matched by a key and
     * value in the other.
     * 
     * @param h1 the first hashtable to compare
     * @param h2 the second hashtable to compare
     * @return boolean, <code>true</code> when both hashtables have exactly the same set of keys and values, <code>false</code>
     *         otherwise.
     */
    public static boolean hashtableEquals(Hashtable h1, Hashtable h2) {
        if ((null == h1) && (null == h2)) {
            // if both are null then they are the same
            return true;
        } else if ((null == h1) || (null == h2)) {
            // unless both are null, then if one is null they're necessarily different
            return false;
        }
        if (h1.size() != h2.size()) {
            // if they're different sizes, they must be different
            return false;
        } else {
            // Sizes are already equal, so every key of h1 matching an equal value in h2 means h2
            // holds no other keys.
            for (Enumeration e = h1.keys(); e.hasMoreElements(); ) {
                Object key = e.nextElement();
                Object value = h1.get(key);
                // A key missing from h2 gives null here, which never equals a value; value itself
                // cannot be null because Hashtable rejects null values.
                if (!value.equals(h2.get(key))) {
                    // if the associated value is different, then they're different
                    return false;
                }
            }
        }
        // at this point we know they're the same size with matching keys and values
        return true;
    }
}
