/*
 * Unwraps a CustomerList response into the list it holds, so each customer becomes one collection
 * element.
 */
package com.quaretec.shr.mi.test;

import com.quaretec.shr.mi.OutputCollectionConverter;

import java.io.Serializable;
import java.util.Collection;

public class CustomerListConverter implements OutputCollectionConverter {


    //return object is always a Collection
    public Collection convertToCollection(Serializable response) {
    
        // The cast needs a CustomerList; the holder's own list object is returned.
        CustomerList cList = (CustomerList) response;
        return cList.getCustomerList();
    
    }

}
