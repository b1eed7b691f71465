package com.quaretec.shr.util.sorting;

public class IntegerSortParallel implements ISortable
{
    int[] ma_d;
    Object[] ma_obj;
    int[] ma_int;

    public IntegerSortParallel( int[] a_d , Object[] a_obj ) {
        this.ma_d = a_d;
        this.ma_obj = a_obj;
        this.ma_int = null;
    }

    public IntegerSortParallel( int[] a_d , int[] a_int ) {
        this.ma_d = a_d;
        this.ma_int = a_int;
        this.ma_obj = null;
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
        return ma_d[i1] < ma_d[i2];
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
        return ma_d[i1] > ma_d[i2];
    }

    /**
     * Swap 2 objects.
     *
     * @param i1 1st object.
     * @param i2 2nd object.
     */
    public void swap( int i1 , int i2 ) {
        int d;
        Object obj;
        int i;

        d = ma_d[i1];
        ma_d[i1] = ma_d[i2];
        ma_d[i2] = d;
        if(ma_obj != null) {
            obj = ma_obj[i1];
            ma_obj[i1] = ma_obj[i2];
            ma_obj[i2] = obj;
        }
        if(ma_int != null) {
            i = ma_int[i1];
            ma_int[i1] = ma_int[i2];
            ma_int[i2] = i;
        }
    }

    /**
     * Get the size.
     *
     * @return The size.
     */
    public int getSize() {
        return ma_d.length;
    }

}
