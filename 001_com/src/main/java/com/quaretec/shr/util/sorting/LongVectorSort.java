/*
 * Orders the Vector by long value; every element must be a Long or the cast throws
 * ClassCastException, and a null element throws NullPointerException.
 */
package com.quaretec.shr.util.sorting;

import java.util.Vector;

public class LongVectorSort
    extends VectorSort
{

    public LongVectorSort( Vector vec )
    {
        super( vec );
    }

    public boolean lessThan( int  i1, int i2 )
    {
        Long n1 = ( (Long) _vector.elementAt( i1 ) );
        Long n2 = ( (Long) _vector.elementAt( i2 ) );
        return (n1.longValue() < n2.longValue());
    }

    public boolean greaterThan( int i1 , int i2 )
    {
        Long n1 = ( (Long) _vector.elementAt( i1 ) );
        Long n2 = ( (Long) _vector.elementAt( i2 ) );
        return (n1.longValue() > n2.longValue());
    }
}
