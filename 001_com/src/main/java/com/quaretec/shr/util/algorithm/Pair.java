package com.quaretec.shr.util.algorithm;

import java.io.Serializable;

/**
 * Simple Pair class for holding two instances, a head and a tail.
 * Can be treated like a list.
 *
 **/
public class Pair implements Serializable {

    /** Head of the pair list reference value */
    public final Object head;
    /** Tail of the pair list reference value */
    public final Object tail;

    /** Simple constructor for a Pair.
     * Creates a Pair with the given head and tail.
     *
     * @param head Head of the pair list reference value.
     * @param tail Tail of the pair list reference value.
     */
    public Pair(Object head, Object tail) {
        // Serializing a Pair requires both values to be serializable.
        this.head = head;
        this.tail = tail;
    }

    /** @return head of pair*/
    public Object car() { return head; }

    /** @return tail of pair*/
    public Object cdr() { return tail; }

    /** get hashCode for this Pair */
    public int hashCode() {
        // XOR keeps equal pairs hashing equal. Pair(a, b) and Pair(b, a) share a hash, and Pair(a,
        // a) hashes to 0.
        int hhash = head == null ? 0 : head.hashCode();
        int thash = tail == null ? 0 : tail.hashCode();
        return hhash ^ thash;
    }

    /** tests equality as "deep" equality of contents */
    public boolean equals(final Object o) {
        if(o == null || !(o instanceof Pair)) {
            return false;
        }
        final Pair p = (Pair)o;

        // Each side is equal when both are null or equals agrees; any subclass of Pair can compare
        // equal.
        final boolean equalHeads = (head == p.head) ||
            (head != null && head.equals(p.head));
        final boolean equalTails = (tail == p.tail) ||
            (tail != null && tail.equals(p.tail));
        return equalHeads && equalTails;
    }

    /** debug version of toString */
    public String toString() {
        return "PAIR: Head = " + head + ", Tail = " + tail;
    }
}
