/*
 * Base ISortable adapter over a Vector: it gives the size and an element swap, and leaves the
 * comparison methods to subclasses.
 */
package com.quaretec.shr.util.sorting;

import java.util.Vector;

public abstract class VectorSort implements ISortable {

	public Vector _vector = null;

	public VectorSort(Vector vector) {
		_vector = vector;
	}


    public void swap(int first, int second) {
        Object o = _vector.elementAt(first);
        _vector.setElementAt(_vector.elementAt(second), first);
        _vector.setElementAt(o, second);
    }

    public int getSize() {
        return _vector.size();
    }
}
