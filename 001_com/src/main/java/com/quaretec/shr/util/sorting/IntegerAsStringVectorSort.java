/*
 * Orders a Vector of numeric strings by integer value rather than text, so "9" sorts before "10".
 */
package com.quaretec.shr.util.sorting;

import java.util.Vector;

public class IntegerAsStringVectorSort extends VectorSort
{
    public IntegerAsStringVectorSort( Vector vec )
    {
        super( vec );
    }

    public boolean lessThan( int i1 , int i2 )
    {
        int iType1 = getValue( i1 );
        int iType2 = getValue( i2 );
        return iType1 < iType2;
    }

    public boolean greaterThan( int i1 , int i2 )
    {
        return getValue( i1 ) > getValue( i2 );
    }

    /**
     * Parses the element as a decimal int; non-numeric, null or out-of-range text yields 0, and a
     * non-String element throws ClassCastException.
     */
    private int getValue( int i )
    {
        int ans = 0;
        try
        {
            ans = Integer.parseInt( (String)_vector.elementAt( i ) );
        }
        catch( NumberFormatException ex )
        {
            // non-numeric values count as 0
        }
        return ans;
    }
}
