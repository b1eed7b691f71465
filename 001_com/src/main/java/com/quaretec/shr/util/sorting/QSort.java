/*
 * Quicksort over any ISortable, using only its index-based compare and swap, in ascending order by
 * default or descending after sort(true).
 */
package com.quaretec.shr.util.sorting;

public class QSort
{
    ISortable m_is;
    /**
     * Set only by sort(boolean) and never reset, so a later plain sort() on the same instance
     * keeps the last direction.
     */
    boolean m_sortInReverse;

    public QSort( ISortable is )
    {
        m_is = is;
        m_sortInReverse = false;
    }

    public void sort()
    {
        // An empty ISortable gives the range 0..-1, which QuickSort leaves untouched.
        sort( 0 , m_is.getSize() - 1 );
    }

    public void sort( boolean sortInReverse)
    {
        m_sortInReverse = sortInReverse;
        sort( 0 , m_is.getSize() - 1 );
    }

    /**
     * Sorts the inclusive range iStart..iEnd, and any exception is rethrown wrapped in a
     * RuntimeException.
     */
    public void sort( int iStart , int iEnd )
    {
        try {
            QuickSort (iStart,iEnd);
        }
        catch( Exception e)
        {
            // failures during sorting are passed on to the caller
            throw new RuntimeException( e );
        }
    }
    private void QuickSort(int lo0, int hi0)
        {
            int lo = lo0;
            int hi = hi0;
            if(hi0>lo0){
                // The pivot is tracked by index because ISortable exposes no values; when a swap
                // moves it, iMid follows it to its new slot.
                int iMid = (lo0+hi0)/2;
                while(lo<=hi){
                    if(!m_sortInReverse )
                    {
                        while((lo<hi0) && m_is.lessThan(lo,iMid))
                            ++lo;//find 1st big
                        while((hi>lo0) && m_is.greaterThan(hi,iMid))
                            --hi;//find 1st small or equal
                    }
                    else
                    {
                        while((lo<hi0) && m_is.greaterThan(lo,iMid))
                            ++lo;
                        while((hi>lo0) && m_is.lessThan(hi,iMid))
                            --hi;
                    }
                    if(lo<=hi){
                        m_is.swap(lo,hi);//swap and advance
                        if(lo==iMid){
                            iMid=hi;
                        }else if(hi==iMid){
                            iMid=lo;
                        }
                        ++lo; --hi;//advance
                    }
                }
                // The left part lo0..hi and the right part lo..hi0 each recurse only when they
                // span two or more elements.
                if(lo0<hi) QuickSort(lo0,hi);
                if(lo<hi0) QuickSort(lo,hi0);
            }
        }

}
