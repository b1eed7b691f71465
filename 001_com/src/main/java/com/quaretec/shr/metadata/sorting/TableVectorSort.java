/*
 * Lets VectorSort order a Vector of Table elements by the string form of each table's ID, using a
 * character-by-character String.compareTo.
 */
package com.quaretec.shr.metadata.sorting;

import com.quaretec.shr.metadata.objects.Table;
import com.quaretec.shr.util.sorting.VectorSort;

import java.util.Vector;

public class TableVectorSort extends VectorSort {

	public TableVectorSort(Vector vec) {
		super(vec);
	}

	public boolean lessThan(int index1, int index2) {
		Table t1 = (Table) _vector.elementAt(index1);
		Table t2 = (Table) _vector.elementAt(index2);
		// Equal ID strings make both lessThan and greaterThan return false.
		return (t1.getID().toString().compareTo(t2.getID().toString()) < 0);
	}

	public boolean greaterThan(int index1, int index2) {
		Table t1 = (Table) _vector.elementAt(index1);
		Table t2 = (Table) _vector.elementAt(index2);
		return (t1.getID().toString().compareTo(t2.getID().toString()) > 0);
	}

}
