package com.quaretec.shr.kms.classification;

import com.quaretec.shr.util.sorting.ISortable;
import com.quaretec.shr.util.sorting.QSort;

/**
 *
 * This class allows you to reorder a set of objects and their associated
 * double values relative to the double value.  The class more or less makes sense
 * only for arrays of objects whose associated double value is a score 
 * indicating how close to some abstract description the objects may be.  
 * <p/>
 *
 */

public class ObjectSort implements ISortable {

	protected double[] _p;

	protected Object[] _o;

	/**
	 *  Copies the arrays and sorts the _o array on the basis of the _p values.
	 */

	public ObjectSort(double[] p, Object[] o) {
		// Both arrays are copied, so the caller's arrays keep their order. o must be at least as
		// long as p; extra entries in o are dropped.
		int size = p.length;
		_p = new double[size];
	_o = new Object[size];
		for (int i = 0; i < size; i++) {
			_p[i] = p[i];
			_o[i] = o[i];
		}

		QSort sort = new QSort(this);
		sort.sort();
	}

	// ISortable
	public void swap(int i1, int i2) {
		// Swaps both arrays together so each object stays paired with its score.
		double tempD = _p[i2];
		_p[i2] = _p[i1];
		_p[i1] = tempD;

		Object tempO = _o[i2];
		_o[i2] = _o[i1];
		_o[i1] = tempO;
	}

	public boolean lessThan(int i1, int i2) {
		return _p[i1] < _p[i2];
	}

	public boolean greaterThan(int i1, int i2) {
		return _p[i1] > _p[i2];
	}

	public int getSize() {
		return _p.length;
	}

	/**
	 * Returns the internal array, not a copy.
	 */
	public Object[] getSortedObjects() {
		return _o;
	}

}
