package com.quaretec.shr.mi.test;

import com.quaretec.shr.mi.MIInputObjectFactory;
import com.quaretec.shr.mi.exception.MIException;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * Input object factory that combines the date of birth and the last
 * purchase date added by the MI into a single string.
 */
public class CustDOBFactory implements MIInputObjectFactory {
 
    /**
     * Keyed by parameter name; a second addObject with the same name replaces the earlier value.
     */
    private HashMap _values = new HashMap();
    
    public CustDOBFactory(){
        
    }
        
    /**
     * After all members of this object have been added by the MI, 
     * this method is invoked to return a java object built from the
     * date of birth and the last purchase date.
     */
    public Object create(String className) throws MIException { 
        // Both keys must have been added. The result is the two toString forms joined by "***",
        // e.g. "<Date.toString()>***<Calendar time toString()>".
        Date date = (Date) _values.get("micustomer.date_of_birth");
        Calendar calendar = (Calendar) _values.get("micustomer.last_purchase_date");
        StringBuffer sb = new StringBuffer();
        sb.append(date.toString()).append("***").append(calendar.getTime().toString());
        return sb.toString();
    }

    /**
     * This method adds objects to this factory that can be used by
     * the <code>create(String)</code> method to create and return
     * an object
     */
    public void addObject(String paramName, int paramOrdinal, 
        String objectType, Object obj, boolean isField) throws MIException {
        _values.put(paramName, obj);
    }

}
