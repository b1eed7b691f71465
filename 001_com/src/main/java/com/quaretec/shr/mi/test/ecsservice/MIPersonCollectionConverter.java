/*
 * Unwraps an MIPersonResult into an ArrayList of its persons, in array order.
 */
package com.quaretec.shr.mi.test.ecsservice;

import com.quaretec.shr.mi.MIOutputCollectionConverter;

import java.util.ArrayList;
import java.util.Collection;

public class MIPersonCollectionConverter implements MIOutputCollectionConverter {

    public Collection convertToCollection(Object obj) {
        MIPersonResult result = (MIPersonResult) obj;
        ArrayList list = new ArrayList();
        // Adds one element per array slot, so null slots become null entries.
        for (int i=0; i<result.getPersons().length; i++) {
            list.add(result.getPersons()[i]);
        }
        return list;
    }

}
