package com.quaretec.shr.sf.util;

import java.util.HashSet;

/**
 *  Return an instance of a EpnyGenerator for a specific
 *  generator type.
 */

public class EpnyGeneratorFactory
{
    /**
     * Only this exact, case-sensitive value selects the stateful generator. Any other string gives
     * the stateless one, and a null type throws NullPointerException.
     */
    private static final String STATEFUL  = "stateful";
    private static final String STATELESS = "stateless";
    
    /**  Return an instance of an EpnyGenerator for the
     *   specified generator type.  Valid values for
     *   generatorType can come from the getStateTypes()
     *   method herein described.
     *   
     *  @param generatorType specify which generator to use:  stateful or stateless
     */
    public static EpnyGenerator getGenerator( String generatorType )
    {
        // default to Stateless
        if ( generatorType.equals(STATEFUL) )
        { return new EpnyStatefulGenerator(); }
        else
        { return new EpnyStatelessGenerator(); }
    }
    
    /**  Returns the current valid types that are supported
     *   by the factory for generating code.  The String 
     *   values specified in the returned HashSet can
     *   be used as in parameters to the getGenerator method
     *   
     *  @return HashSet the class types supported by the factory 
     */
    
    public static HashSet getStateTypes()
    {
        // A new set is built on each call, so callers may change it without affecting later
        // results.
        HashSet set = new HashSet();
        set.add(STATEFUL);
        set.add(STATELESS);
        return set;
    }
}
