/*
 * Keeps two ISortables in step: only the leader decides comparisons and size, while every swap is
 * applied to both, so the follower ends in the leader's order.
 */
package com.quaretec.shr.util.sorting;

public class GenericSortParallel implements ISortable
{
    ISortable m_leader;
    ISortable m_follower;

    public GenericSortParallel( ISortable leader , ISortable follower )
    {
        m_leader = leader;
        m_follower = follower;
    }

    public boolean lessThan( int i1 , int i2 )
    {
        return m_leader.lessThan( i1 , i2 );
    }

    public boolean greaterThan( int i1 , int i2 )
    {
        return m_leader.greaterThan( i1 , i2 );
    }

    public void swap( int i1 , int i2 )
    {
        m_leader.swap( i1 , i2 );
        // The follower receives the same indexes, so it must be at least as long as the leader.
        m_follower.swap( i1 , i2 );
    }

    /**
     * Get the size.
     *
     * @return The size.
     */
    public int getSize()
    {
        return m_leader.getSize();
    }
}
