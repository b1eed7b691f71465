package com.quaretec.shr.cti.util;

import com.quaretec.shr.util.GUID;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

/**
 *
 * Conventional data structure which is used to pass various parameters from one
 * object to another in CTI environment. It is used by both Rule Engine and Channel
 * as big heterogeneous map.
 *
 */
public interface CtiGenericParams extends Serializable{
    /**
     * In CtiGenericParamsImpl, each typed getter returns null for an absent key and throws
     * ClassCastException when the stored value has another type. Values are never converted.
     */
    void setIntParameter(Object key, int value);
    String getStringParameter(Object key) throws ClassCastException;
    Integer getIntegerParameter(Object key) throws ClassCastException;
    GUID getGUIDParameter(Object key) throws ClassCastException;
    HashMap getHashMapParameter(Object key) throws ClassCastException;
    Locale getLocaleParameter(Object key) throws ClassCastException;
    Boolean getBooleanParameter(Object key) throws ClassCastException;
    Long getLongParameter(Object key) throws ClassCastException;
    /**
     * In CtiGenericParamsImpl, a null value removes the key.
     */
    void setParameter(Object key, Object value); // generic implementation
    /**
     * A null value leaves any existing entry unchanged.
     */
    void setParameterIfNotNull(Object key, Object value); // generic implementation
    Object getParameter(Object key);
    
    /**
     * Return whether such parameter exists in CtiGenericParams.
     * @param key The key to look into the CtiWorkItem or CtiGenericParams.
     * @return true if the key exists, false otherwise
     */
    boolean containsParameter(Object key);
    
    
    /**
     * Copies the values based on the paramKeys and stores it in the current 
     * object.
     * @param source The source work item containing the data
     * @param paramKeys The parameter keys needed to copy
     */
    public void copyParameters(CtiWorkItem source, Object[]paramKeys);

    /**
     * Gets the iterator of the CtiGenericParams object to access each parameter.
     */
    
    public Iterator getParametersIterator();
}
