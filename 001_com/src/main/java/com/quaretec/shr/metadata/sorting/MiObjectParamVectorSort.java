/*
 * Lets VectorSort order a Vector of MiObjectParamIfc elements by the data field id of each
 * element's first parameter mapping. Both comparison methods look up that id through
 * getDataFieldId and compare its string form.
 */
package com.quaretec.shr.metadata.sorting;

import com.quaretec.shr.metadata.objects.generated.MiObjectParamIfc;
import com.quaretec.shr.metadata.objects.generated.MiObjectParamMapIfc;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.sorting.VectorSort;

import java.util.List;
import java.util.Vector;

public class MiObjectParamVectorSort extends VectorSort {

	public MiObjectParamVectorSort(Vector vec) {
		super(vec);
	}

	@Override
	public boolean lessThan(int index1, int index2) {
		MiObjectParamIfc m1 = (MiObjectParamIfc) _vector.elementAt(index1);
		MiObjectParamIfc m2 = (MiObjectParamIfc) _vector.elementAt(index2);
        // The order is character by character on the id text, and two params with equal ids are
        // neither less nor greater.
        return (getDataFieldId(m1).toString()
				.compareTo(getDataFieldId(m2).toString()) < 0);
	}

	@Override
	public boolean greaterThan(int index1, int index2) {
		MiObjectParamIfc m1 = (MiObjectParamIfc) _vector.elementAt(index1);
		MiObjectParamIfc m2 = (MiObjectParamIfc) _vector.elementAt(index2);
		return (getDataFieldId(m1).toString()
				.compareTo(getDataFieldId(m2).toString()) > 0);
	}

    /**
     * Only the first entry of the mapping list counts and any later mappings are ignored; with an
     * empty list the result is null.
     */
    private GUID getDataFieldId(MiObjectParamIfc objectParam)
    {
        GUID result = null;
        List mappings = objectParam.getMiObjectParamMapByMiObjectParamId();
        if (mappings.size() > 0) {
            MiObjectParamMapIfc mapping = (MiObjectParamMapIfc) mappings.get(0);
            result = mapping.getDataFieldId();
        }
        return result;
    }
}
