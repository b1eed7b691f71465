package com.quaretec.shr.cm.test.ui.util;

/**
 * Function object for functional programming
 */
public interface Function
{
    /**
     * Maps one object to another. Some callers drop null results.
     */
    public Object map( Object obj );
};
