package com.quaretec.shr.installer.util;

import com.quaretec.shr.util.exceptions.EpiException;

/**
 * Performs the InstallerLogger-level logging operations.
 *
 */
public class Logger 
{
    /**
     * Constructor for Logger
     *
     */
    Logger()
    {
        // No-op
    }
    
    /**
     * All three overloads ignore their arguments, so logging through this class produces no
     * output.
     */
    public void log(String sTextKey, String sDefaultMessage) 
    {
        // dummy method
    }
    public void log(String sTextKey, String sDefaultMessage, Object[] args) 
    {
        // dummy method        
    }
    public void log(String sTextKey, String sDefaultMessage, EpiException exp) 
    {
        // dummy method        
    }
}
