package com.quaretec.shr.installer.util;

/**
 * Performs the reference counting operations.
 *
 */
public class RefCounter
{
    /**
     * Constructor for RefCounter
     *
     */
    RefCounter()
    {
        // No-op
    }
    
    /**
     * Add a new reference counting file
     *
     * @param sFileName String
     *
     */
    public void addReferenceCount(String sFileName)
    {
        // No-op
    }
    
    /**
     * Remove reference counting file.
     *
     * @param sFileName String
     *
     */
    public void deleteReferenceCount(String sFileName)
    {
        // No-op
    }
    
    /**
     * Increase the reference count.
     *
     * @param sFileName String
     *
     */
    public void increaseReferenceCount(String sFileName)
    {
        // No-op
    }
    
    /**
     * Decrease the reference count.
     *
     * @param sFileName String
     *
     */
    public void decreaseReferenceCount(String sFileName)
    {
        // No-op
    }
    
    /**
     * Retrieve reference count
     *
     * @param sFileName String
     * @return int
     */
    public int getReferenceCount(String sFileName)
    {
        // Always zero, and the add, increase and decrease methods keep no state, so no count ever
        // changes.
        return 0;
    }
    
    /**
     * Check whether an entry exists in the reference counting file.
     *
     * @param sFileName String
     * @param sEntry String
     * @return boolean
     */
    public boolean isEntryExist(String sFileName, String sEntry)
    {
        // Always false, so every entry reads as absent.
        return false;
    }
}
