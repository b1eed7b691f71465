/*
 * Lets VectorSort order a Vector of MethodParam elements by the string form of each element's data
 * field id. lessThan and greaterThan run the same String.compareTo and differ only in the sign
 * they test.
 */
package com.quaretec.shr.metadata.sorting;

import com.quaretec.shr.metadata.objects.eai.MethodParam;
import com.quaretec.shr.util.sorting.VectorSort;

import java.util.Vector;

public class MethodParamVectorSort extends VectorSort {

	public MethodParamVectorSort(Vector vec) {
		super(vec);
	}

	@Override
	public boolean lessThan(int index1, int index2) {
		MethodParam m1 = (MethodParam) _vector.elementAt(index1);
		MethodParam m2 = (MethodParam) _vector.elementAt(index2);
		// The comparison is by characters, not by number, so "10" sorts before "9"; equal ids make
		// both methods return false.
		return (m1.getDataFieldId().toString()
				.compareTo(m2.getDataFieldId().toString()) < 0);
	}

	@Override
	public boolean greaterThan(int index1, int index2) {
		MethodParam m1 = (MethodParam) _vector.elementAt(index1);
		MethodParam m2 = (MethodParam) _vector.elementAt(index2);
		return (m1.getDataFieldId().toString()
				.compareTo(m2.getDataFieldId().toString()) > 0);
	}

}
