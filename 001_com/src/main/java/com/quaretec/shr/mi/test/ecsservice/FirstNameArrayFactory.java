/*
 * Collects indexed first-name strings into one Vector per parameter name through addObject. create
 * then turns the Vector stored under the first-name element key into a FirstName array. All values
 * must be added before create runs.
 */
package com.quaretec.shr.mi.test.ecsservice;

import com.quaretec.shr.mi.MIInputObjectFactory;
import com.quaretec.shr.mi.exception.MIException;

import java.util.HashMap;
import java.util.Vector;

public class FirstNameArrayFactory implements MIInputObjectFactory {

    public FirstNameArrayFactory() {
        
    }

 
    public Object create(String name) throws MIException {

        //The key carries the ".elem" suffix of the array element name
        Vector v = (Vector) _values.get("micustomer3.first_name.elem");
        
        // The array length is the count of collected values, and each String becomes one FirstName
        // in the same order, e.g. [Ann, Bo] gives two objects.
        FirstName [] firstNames = new FirstName [v.size()];
        for (int i=0; i<v.size(); i++) {
            firstNames[i] = new FirstName((String) v.get(i));
        }
        return firstNames;
    
    }

     
    public void addObject(String name, int ordinal, String type, Object value, boolean isStructure) throws MIException {
    
        // The first lookup runs without the lock. A second check under the lock keeps two callers
        // from each putting a new Vector for the same name.
        Vector valueList = (Vector) _values.get(name);
          
        if (valueList == null) {

            //if still doesn't exist, create it
            synchronized (this) {
        
                //test again to see if already created
                valueList = (Vector) _values.get(name);
                  
                if (valueList == null) {
                    valueList = new Vector();
                    _values.put(name, valueList);
                }
            }
        }
        
        // Vector.add at an index needs an ordinal no greater than the current size. Ordinals 0, 1,
        // 2 in turn append, while a smaller ordinal shifts later values right.
        valueList.add (ordinal, value);       
    }

    private static final String KEY = "micustomer3.first_name.elem";
    private HashMap _values = new HashMap();
}
