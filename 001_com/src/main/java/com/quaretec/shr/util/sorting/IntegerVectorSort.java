package com.quaretec.shr.util.sorting;

import java.util.Vector;

public class IntegerVectorSort extends VectorSort
{

    public IntegerVectorSort( Vector vec )
    {
        super( vec );
    }

    /**
     * Is objects 1 less than objects 2.
     *
     * @param i1 1st object.
     * @param i2 2nd object.
     * @return Is 1 less than 2.
     */
    public boolean lessThan( int i1 , int i2 )
    {
        return ((Integer)_vector.elementAt( i1 )).intValue() < ((Integer)_vector.elementAt( i2 )).intValue();
    }

    /**
     * Is objects 1 greater than objects 2.
     *
     * @param i1 1st object.
     * @param i2 2nd object.
     * @return Is 1 greater than 2.
     */
    public boolean greaterThan( int i1 , int i2 )
    {
        return ((Integer)_vector.elementAt( i1 )).intValue() > ((Integer)_vector.elementAt( i2 )).intValue();
    }
}
