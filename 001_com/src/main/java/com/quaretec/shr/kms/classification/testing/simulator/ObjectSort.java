/*
 * Sorts copies of a score array and a parallel object array together, keyed on the scores, during
 * construction. QSort drives the sort through the ISortable callbacks swap, lessThan, greaterThan
 * and getSize. o needs at least as many entries as p, and the caller's arrays are left in their
 * original order.
 */
package com.quaretec.shr.kms.classification.testing.simulator;

import com.quaretec.shr.util.sorting.ISortable;
import com.quaretec.shr.util.sorting.QSort;

public class ObjectSort
 implements ISortable
{
	protected double[]				_p;
	protected Object[]				_o;
	
	public ObjectSort(double[] p, Object[] o)
	{
		int				size;
		
		size = p.length;
		_p = new double[size];
		_o = new Object[size];
		for(int i=0; i<size; i++)
		{
			_p[i] = p[i];
			_o[i] = o[i];
		}
		
		QSort qSort = new QSort(this);
		qSort.sort();
	}
	
    /**
     * Both arrays are swapped at the same indexes so each object stays paired with its score.
     */
    public void swap(int i1, int i2)
    {
    	double tempD;
    	Object tempO;
    	
    	tempD = _p[i2];
    	_p[i2] = _p[i1];
    	_p[i1] = tempD;
    	
    	tempO = _o[i2];
    	_o[i2] = _o[i1];
    	_o[i1] = tempO;
    }
    
    public boolean lessThan(int i1, int i2)
    {
    	return (_p[i1] < _p[i2]);
    }

    public boolean greaterThan(int i1, int i2)
    {
    	return (_p[i1] > _p[i2]);
    }
    
    public int getSize()
    {
    	return _p.length;
    }
    
    public Object[] getSortedObjects()
    {
    	// Returns the internal array, so changes made by a caller show up in this object.
    	return _o;
    }
}
