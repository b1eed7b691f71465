/*
 * Sorts an ISortable in place by adjacent swaps, stopping early once a full pass swaps nothing.
 */
package com.quaretec.shr.util.sorting;

public class BubbleSort
{
    ISortable m_is;

    public BubbleSort( ISortable is )
    {
        m_is = is;
    }

    public void sort()
    {
        int i = m_is.getSize();
        while( --i >= 0 )
        {
            boolean swapped = false;
            // Because j++ runs before the second argument is read, each step compares j and j+1,
            // then swaps that pair.
            for( int j = 0; j < i; )
                if( m_is.greaterThan( j++ , j ) )
                {
                    m_is.swap( j - 1 , j );
                    swapped = true;
                }
            if( !swapped )
                return;
        }
    }
}
