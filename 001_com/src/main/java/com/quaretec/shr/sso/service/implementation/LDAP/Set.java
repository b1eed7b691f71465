package com.quaretec.shr.sso.service.implementation.LDAP;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Each element is stored as both key and value of the Hashtable, so duplicates collapse to one
 * entry and null is never stored, because a Hashtable rejects null keys.
 */
public class Set implements Cloneable, Serializable {
    protected Hashtable h;
    /**
     * intersection returns this same shared instance whenever it is given null, not a new Set.
     */
    public static Set EMPTY = new Set();
    /** Creates an empty set */
    public Set() {
        h = new Hashtable();
    }
    /** Creates an empty Set sized for about expectedNum elements */
    public Set(int expectedNum) {
        if (expectedNum < 0) {
            expectedNum = 0;
        }

        // Capacity is twice the expected count plus one, e.g. 10 gives 21. A negative count is
        // clamped to 0 above, which gives a capacity of 1.
        h = new Hashtable((expectedNum << 1) + 1);
    }
    /** Creates a Set based on the specified hashtable.. */
    public Set(Hashtable hash) {
        if (hash != null) {
            h = (Hashtable) hash.clone();
        } else {
            h = new Hashtable();
        }
    }

    /** Creates a Set the contains the elements of the specified
     *  vector.
     */
    public Set(Vector v) {
        h = new Hashtable();
        for (int i = 0; i < v.size(); i++) {
            h.put(v.elementAt(i),v.elementAt(i));
        }
    }

    /** Creates a Set the contains the elements of the specified
     *  enumeration
     */
    public Set(Enumeration e) {
        h = new Hashtable();
        while (e.hasMoreElements()) {
            Object o = e.nextElement();
            h.put(o, o);
        }
    }

    public Set(Set s) {
        if (s == null) {
            h = new Hashtable();
        } else {
            h = (Hashtable) s.h.clone();
        }
    }

    /** Returns an Enumeration of Set's elements
     */
    public Enumeration elements() {
        return h.keys();
    }

    /** Adds an element to the Set.  */
    public void addElement(Object o) {
        if (o == null) {return;}
        h.put(o, o);
    }
    public void addElements(Vector v) {
        if (v == null) {return;}

        for (int i = 0; i < v.size(); i++) {
            h.put(v.elementAt(i),v.elementAt(i));
        }
    }

    /** Removes element from the Set
     */
    public void removeElement(Object o) {
        if (o == null) {return;}
        h.remove(o);
    }

    /** Returns the number of elements in the Set */
    public int size() {
        return h.size();
    }

    /**
     * Returns true when every element of s is in this Set. A null s counts as the empty set. An s
     * with more elements than this Set can never fit, so the scan is skipped.
     */
    public boolean isSubset(Set s) {
        if (s == null) {
            return true;
        }
        if (s.size() > h.size()) {
            return false;
        }

        Enumeration e = s.h.keys();
        while (e.hasMoreElements()) {
            if (!h.containsKey(e.nextElement())) {
                return false;
            }
        }
        return true;
    }

    /** Returns true if the Set contains element o
     *
     */
    public boolean contains(Object o) {
        if (o == null) {return false;}
        return h.containsKey(o);
    }

    /** Returns true if the Set contains no elements */
    public boolean isEmpty() {
        return h.size() == 0;
    }

    /** Returns a copy of the Set */
    public Object clone() {
        Set s = new Set(this);
        return s;
    }

    public Set intersection(Set s) {
        if (s == null) { return EMPTY; } /* No intersection with nothing */

        Set inter = new Set();

        Hashtable s1;
        Hashtable s2;

        // Enumerate the smaller table and probe the larger one, so the cost follows the size of
        // the smaller set.
        if (h.size() > s.size()) {
            s1 = s.h;
            s2 = this.h;
        } else {
            s1 = this.h;
            s2 = s.h;
        }

        Enumeration e = s1.keys();
        while (e.hasMoreElements()) {
            Object o = e.nextElement();
            if(s2.containsKey(o)) {
                inter.addElement(o);
            }
        } /* End of while */
        return inter;
    }

    public Set union(Set s) {
        if (s == null) {return (Set) this.clone();}

        Hashtable s1;
        Set u;

        // Copy the larger set and add the smaller one's elements, which keeps the number of puts
        // down to the smaller size.
        if (h.size() > s.size()) {
            s1 = s.h;
            u = new Set(this);
        } else {
            s1 = this.h;
            u = new Set(s);
        }

        Enumeration e = s1.keys();
        while (e.hasMoreElements()) {
            Object o = e.nextElement();
            u.addElement(o);
        }
        return u;
    }
    /** Returns the difference of this Set and s (i.e. (this - s))
     */
    public Set minus(Set s) {
        if (s == null) {return (Set) this.clone();}

        Set diff = new Set();
        Enumeration e = this.elements();
        while (e.hasMoreElements()) {
            Object o = e.nextElement();
            if (!s.contains(o)) {
                diff.addElement(o);
            }
        }
        return diff;
    }
    /** Returns a human readable version of the Set, useful for
     *  debug purposes.
     */
    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("SET:\n");

        Enumeration e = this.elements();
        while (e.hasMoreElements()) {
            buf.append("\t").append(e.nextElement());
        }

        return buf.toString();
    }
    public String[] getStringArrayFromSet() {
        // Every element must be a String, or the cast throws ClassCastException.
        String[] ret = new String[this.size()];
        Enumeration e = this.elements();
        for (int i =0; i < this.size(); i++) {
            ret[i] = (String) e.nextElement();
        }
        return ret;
    }
    public boolean equals(Object o) {
        if (o == this) {return true;}
        if (o == null) {return false;}
        // Classes must match exactly, so an instance of a subclass never equals a plain Set.
        if (!o.getClass().equals(this.getClass())) {return false;}

        return Algorithms.hashtableEquals(this.h, ((Set) o).h);
    } /* End of equals */
    @Override
    public int hashCode() {
        int code = 0;
        Enumeration e = h.keys();
        while (e.hasMoreElements()) {
            // XOR of the element hashes does not depend on enumeration order, which agrees with
            // equals ignoring order. An empty set hashes to 0.
            code = code ^ e.nextElement().hashCode();
        }
        return code;
    }
}
