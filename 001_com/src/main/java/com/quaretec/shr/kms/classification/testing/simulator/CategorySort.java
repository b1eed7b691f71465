/*
 * Sorts a copy of a probability array with QSort, which drives the sort through the ISortable
 * callbacks here. An index array is swapped in step with the values. After the sort,
 * getSortedIndex tells which original position each sorted value came from. The input array itself
 * is never changed.
 */
package com.quaretec.shr.kms.classification.testing.simulator;

import com.quaretec.shr.util.sorting.ISortable;
import com.quaretec.shr.util.sorting.QSort;

/**
 * CategorySort utility class for sorting a parallel
 * pair of category probabilities
 * and the corresponding category index into the category
 * name array.
 */
public class CategorySort implements ISortable 
{
    protected double[] _p;
    /**
     * Starts as 0..n-1; _i[k] is always the original position of the value now at _p[k].
     */
    protected int[] _i;
    
    public CategorySort( double[] p ) 
    {
         int size = p.length;
       _p = new double[size];
       _i = new int[size];
       
       for ( int i = 0; i < size; i++ ) 
       {
            _p[i] = p[i];
            _i[i] = i;
       }
      
       QSort sort = new QSort( this );
       sort.sort();
    }
    
    /**
     * Swaps both arrays together to keep the value-to-index pairing intact.
     */
    public void swap( int i1, int i2 ) 
    {
        double tempD = _p[i2];
        _p[i2] = _p[i1];
        _p[i1] = tempD;
        
        int tempI = _i[i2];  
        _i[i2] = _i[i1];
        _i[i1] = tempI;   
    }
    
    public boolean lessThan( int i1, int i2 ) 
    {
        return _p[i1] < _p[i2];
    }
    
    public boolean greaterThan( int i1, int i2 ) 
    {
        return _p[i1] > _p[i2];
    }
    
    public int getSize() 
    {
        return _p.length;
    }
    
    /**
     * Returns the internal array itself, so changes made by callers show up here.
     */
    public int[] getSortedIndex()
    {
         return _i;
    }
}
