/*
 * Sorts a double array as the keys and carries a parallel Object or int array along: comparisons
 * read only ma_d, and each swap repeats on whichever companion is non-null.
 */
package com.quaretec.shr.util.sorting;

public class SortParallel implements ISortable {
	double[] ma_d;
	Object[] ma_obj;
	int[] ma_int;

	public SortParallel( double[] a_d , Object[] a_obj ){
		ma_d = a_d;
		ma_obj = a_obj;
		ma_int = null;
	}
	public SortParallel( double[] a_d , int[] a_int ){
		ma_d = a_d;
		ma_int = a_int;
		ma_obj = null;
	}
	public boolean lessThan( int i1 , int i2 ){
		return ma_d[i1] < ma_d[i2];
	}
	public boolean greaterThan( int i1 , int i2 ){
		return ma_d[i1] > ma_d[i2];
	}
	/**
	 * Companion arrays must be at least as long as ma_d, since getSize reports only ma_d's length.
	 */
	public void swap( int i1 , int i2 ) {
		double d;
		Object obj;
		int i;

		d = ma_d[i1];
		ma_d[i1] = ma_d[i2];
		ma_d[i2] = d;
		if( ma_obj != null ) {
			obj = ma_obj[i1];
			ma_obj[i1] = ma_obj[i2];
			ma_obj[i2] = obj;
		}
		if( ma_int != null ) {
			i = ma_int[i1];
			ma_int[i1] = ma_int[i2];
			ma_int[i2] = i;
		}
	}
	public int getSize() {
		return ma_d.length;
	}
}
