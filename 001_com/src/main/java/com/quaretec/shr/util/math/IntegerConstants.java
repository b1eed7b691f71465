package com.quaretec.shr.util.math;

/**
 * This class is used to return an Integer object for a given int.  This is useful to boost performance,
 * since it eliminates instantiating a new Integer for numbers that commonly appear, by keeping a static
 * array of Integer objects.
 *
 */
public class IntegerConstants {
    
    /**
     * Values 0 through 9999 are cached. Anything outside that range gets a new Integer on each
     * call, so two results are only reliably equal by equals, not by ==.
     */
    protected static final int m_nMax = 10000;
    protected static final Integer []a_ints = new Integer [m_nMax];
    
    public static final Integer ZERO;
    
    static {
        for (int n = 0; n < m_nMax; n++) {
            a_ints[n] = new Integer(n);
        }
        ZERO = a_ints[0];
    }
    
    /**
     * @param n - The integer to create a wrapper for.
     * @return A Integer object (static) that contains our value.  If the value is negative or not below our
     * maximum (m_nMax), we instantiate a new Integer object that is eligible for GC.
     */
    public static Integer getInteger(int n) {
        // Negative numbers and numbers of m_nMax or more bypass the cache.
        if (n < 0 || n >= m_nMax) {
            return new Integer(n);
        }
        
        
        return a_ints[n];
    }

}
