package com.quaretec.shr.cti.util;

/**
 * This class provides the setter for the CtiConfig
 * 
 */
public interface CtiSetConfig
{
    
    /**
     * Name and value are plain Objects; this interface sets no type on either.
     */
    public void setValue(Object propName, Object propValue);
}
