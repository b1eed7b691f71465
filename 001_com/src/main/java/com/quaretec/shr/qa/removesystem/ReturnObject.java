/*
 * Carries the results of checkForExistence's scan to updateConfigFile: whether a println was
 * found, whether the ApplicationUtil import already exists, and the line before which to insert
 * it.
 */
package com.quaretec.shr.qa.removesystem;

public class ReturnObject 
{
    private boolean systemFound;
    private boolean applicationUtilFound;
    /**
     * One-based line number; 0, the default, means no insertion point was found and never matches
     * a line during the rewrite.
     */
    private int applicationUtilToBeInsertedAt;

    public ReturnObject()
    {
        this.systemFound = false;
        this.applicationUtilFound = false;
        this.applicationUtilToBeInsertedAt = 0;
    }
    public void setSystemFound(boolean systemFound)
    {
        this.systemFound = systemFound;
    }
    public void setApplicationUtilFound(boolean applicationUtilFound)
    {
        this.applicationUtilFound = applicationUtilFound;
    }
    public void setApplicationUtilToBeInsertedAt(int applicationUtilToBeInsertedAt)
    {
        this.applicationUtilToBeInsertedAt = applicationUtilToBeInsertedAt;
    }
    public boolean isSystemFound()
    {
        return systemFound;
    }
    public boolean isApplicationUtilFound()
    {
        return applicationUtilFound;
    }
    public int getApplicationUtilToBeInsertedAt()
    {
        return applicationUtilToBeInsertedAt;
    }
}
