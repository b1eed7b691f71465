package com.quaretec.shr.cti.util;

// Interface used to carry various settings, like watchdogs, etc.
public interface CtiConfig { 
    /**
     * Returns the configuration object using key.
     * Type of the object depends upon specific CtiConfig implementation.
     * @param key the configuration key
     * @return generic object.
     * 
     * Keys classes and values:
     * ManagerPoolSize - Integer , 3 
     * WorkerThreadIdleTime - Integer , 2000 (milliseconds)
     * WorkerThreadLogLoopCount - Integer , 10
     */
    Object getValue(Object key);

    /**
     * Returns the long configuration value using key.
     * @param key the configuration key
     * @return long
     */    
    long getLongValue(Object key);

    /**
     * Return the int configuration value using key.
     * @param key the configuration key
     * @return int.
     */    
    int getIntValue(Object key);
    
    /**
     * Return the String value of the config object specified by the key.     
     * @param key
     * @return String value of the key, null if it does not exist.
     */
    String getStringValue(Object key);

    /**
     * Return whether a key exists in the CtiConfig.
     * @param key The key in the CtiConfig
     * @return true if the key exists, false otherwise.     
     */
    boolean containsKey(Object key);
}
