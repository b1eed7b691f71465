/*
 * Input factory that keeps only the last value added and returns it unchanged from create,
 * ignoring name, ordinal and type.
 */
package com.quaretec.shr.mi.test.ecsservice;

import com.quaretec.shr.mi.MIInputObjectFactory;
import com.quaretec.shr.mi.exception.MIException;

public class FirstNameArrayElemFactory implements MIInputObjectFactory {

    public FirstNameArrayElemFactory() {
        
    }

    public Object create(String name) throws MIException {
        return _value;
    }
    
     
    public void addObject(String name, int ordinal, String type, Object value, boolean isStructure) throws MIException {
        
        // Each call overwrites the earlier value.
        _value = value;
        
    }
    
    private Object _value = null;
}
