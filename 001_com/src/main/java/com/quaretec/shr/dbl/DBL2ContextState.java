package com.quaretec.shr.dbl;

import java.io.Serializable;

/**
 * Serializable state carried by a DBL2Context; see getContext's loadContextState flag.
 */
public interface DBL2ContextState extends Serializable {
    
    /**
     * Is this contextState empty?
     */
    public boolean isEmpty();

}
