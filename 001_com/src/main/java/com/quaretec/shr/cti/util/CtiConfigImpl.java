package com.quaretec.shr.cti.util;

import com.quaretec.shr.util.algorithm.IntegerConstants;

import org.apache.commons.collections.FastHashMap;

/**
 * FastHashMap starts in its default slow mode, where every access is synchronized. The three
 * defaults are stored as Integer.
 */
public class CtiConfigImpl implements CtiConfig, CtiSetConfig { 
    // Implementation MUST make sure it is thread-safe.                     
    private FastHashMap _myMap = new FastHashMap();
     
    public CtiConfigImpl() {
        setToDefaults();        
    }
    
    private void setToDefaults() {               
        _myMap.put("ManagerPoolSize", IntegerConstants.getInteger(3));
        _myMap.put("WorkerThreadIdleTime", IntegerConstants.getInteger(2000)); // msecs
        _myMap.put("WorkerThreadLogLoopCount", IntegerConstants.getInteger(10));        
    }    
 
    /** 
     * Retrieve configuration value object using key.
     * @param key the configuration key
     * @return config value type depends upon specific key
     */
    public Object getValue(Object key) {
        return _myMap.get(key);
    }

    /**
     * Return the long configuration value.
     * @param key
     * @return long
     */
    public long getLongValue(Object key){
        // The value must be a Long. The defaults are Integer, so this throws ClassCastException
        // for them, and NullPointerException for a missing key.
        Long longVal = (Long)getValue(key);
        return longVal.longValue();
    }

    /**
     * Return the int configuration value.
     * @param key
     * @return int value.
     */
    public int getIntValue(Object key){
        // A missing key gives NullPointerException. A value that is not an Integer gives
        // ClassCastException.
        Integer intVal = (Integer)getValue(key);
        return intVal.intValue();
    }

    /**
     * Return the String value of the config object specified by the key.
     * @param key
     * @return String value of the key, null if it does not exist.
     */
    public String getStringValue(Object key){
        Object objVal = getValue(key);
        if ( objVal == null ){
            return null;
        }
        return objVal.toString();
    }
    
    /**
     * This replaces any default, with no check of the value's type.
     */
    public void setValue(Object key, Object value) {
        _myMap.put(key, value);
    }
    
    /**
     * Return whether a key exists in the CtiConfig.
     * @param key The key in the CtiConfig
     * @return true if the key exists, false otherwise.     
     */
    public boolean containsKey(Object key) {
        return _myMap.containsKey(key);
    }
    
}
