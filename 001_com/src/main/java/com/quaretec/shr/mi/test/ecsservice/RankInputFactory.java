/*
 * Input factory that keeps the last value passed to addObject and builds a new Rank from it on
 * each create call.
 */
package com.quaretec.shr.mi.test.ecsservice;

import com.quaretec.shr.mi.MIInputObjectFactory;
import com.quaretec.shr.mi.exception.MIException;

public class RankInputFactory implements MIInputObjectFactory {

    public RankInputFactory() {
        
    }

 
    public Object create(String name) throws MIException {
        // The stored value is cast to String, so it must be a String or null; null yields a Rank
        // whose rank is null.
        return new Rank ((String) _value);
    }

     
    public void addObject(String name, int ordinal, String type, Object value, boolean isStructure) throws MIException {
        _value = value;
    }
    
    private Object _value = null;
}
