/*
 * Orders elements by String.compareTo on their toString() values, so ASCII uppercase sorts before
 * lowercase and a null element throws.
 */
package com.quaretec.shr.util.sorting;

import java.util.Vector;

public class StringVectorSort extends VectorSort{

	public StringVectorSort(Vector vec){
		super(vec);
	}

	public boolean lessThan(int i1,int i2){
		return ( _vector.elementAt(i1).toString().compareTo(_vector.elementAt(i2).toString()) < 0);
	}
	public boolean greaterThan(int i1,int i2){
		return ( _vector.elementAt(i1).toString().compareTo(_vector.elementAt(i2).toString()) > 0);
	}

}
