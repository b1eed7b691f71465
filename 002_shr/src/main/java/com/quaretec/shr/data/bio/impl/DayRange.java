/*
 * Holds the start and end of a day range. toString renders the two bounds around the "@TO"
 * operator.
 */
package com.quaretec.shr.data.bio.impl;

import com.quaretec.shr.qa.Assert;

import java.io.Serializable;

public class DayRange implements Serializable {

    protected Object _start;
    protected Object _end;
    protected boolean _includeStart;
    protected boolean _includeEnd;
    protected String _orgString;
    protected int operator = -1;
    protected boolean _exclude;

    public DayRange(Object start, Object end) {

        // At least one bound must be non-null. The inclusion flags, the operator and _exclude keep
        // their defaults.
        Assert.assertCondition(start != null || end != null);
        _start = start;
        _end = end;
    }
    public Object getStart()
    {
        return _start;
    }

    public Object getEnd()
    {
        return _end;
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        // Renders " start @TO end"; a null bound appears as "null".
        sb.append(" ").append(_start).append(" ").append(HelperBioParserConstants.operators[HelperBioParserConstants.TO]).append(" ").append(_end);
        return sb.toString();
    }
}
