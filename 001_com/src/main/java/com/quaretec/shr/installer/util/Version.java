package com.quaretec.shr.installer.util;

/**
 * The object can set and get the current version of about files. 
 *
 */
public class Version 
{
    
    /**
     * Constructor for Version
     *
     */
    Version()
    {
        // No-op
    }
    
    /**
     * Sets the version.
     * @param sVersion String
     *
     */
    public void setVersion(String sVersion)
    {
        // No-op
    }
    
    /**
     * Returns the version.
     * @return String
     *
     */
    public String getVersion()
    {
        // Always empty, because setVersion stores nothing. checkVersion accepts any value and has
        // no effect.
        return "";
    }
    
    /**
     * Checks the given version.
     * @param sVersion String
     *
     */
    public void checkVersion(String sVersion)
    {
        // No-op
    }
}
