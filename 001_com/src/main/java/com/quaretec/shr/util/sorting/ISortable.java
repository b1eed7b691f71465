/*
 * Index-based contract through which the sorters compare, swap and count elements.
 */
package com.quaretec.shr.util.sorting;

public interface ISortable
{
    public void swap( int i1 , int i2 );
    public boolean lessThan( int i1 , int i2 );
    public boolean greaterThan( int i1 , int i2 );
    public int getSize();
}
