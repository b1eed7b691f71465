package com.quaretec.shr.replication.util;

/**
 * This class is used to remember the clock skew
 * between the two replication partners.
 */
public class ClockSkew
{
    /**
     * Zero until setClockSkew is called; no sign or range is enforced.
     */
    private long    _clockSkew  = 0;
    
    public void setClockSkew( long aClockSkew )
    {
        this._clockSkew = aClockSkew;
    }
    
    public long getClockSkew()
    {
        return this._clockSkew;
    }
}
