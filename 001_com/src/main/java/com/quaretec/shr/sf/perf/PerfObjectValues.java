package com.quaretec.shr.sf.perf;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * This is a performance object value including
 * its ID and value list collected.
 * 
 *
 */
public class PerfObjectValues implements Serializable
{
    
    public ArrayList valueList;
    
    /**
     * The ID for the performance object.
     */
    public int perfObjectId;

    /**
     * Keeps the caller's list itself, so later changes through that list show up here.
     */
    public PerfObjectValues(int perfObjectId, ArrayList valueList) {
        this.valueList = valueList;
        this.perfObjectId = perfObjectId;
    }
    
    /**
     * Starts with an empty list so values can be added without a null check.
     */
    public PerfObjectValues(int perfObjectId) {
        this.valueList = new ArrayList();
        this.perfObjectId = perfObjectId;
    }
}
