/*
 * Holds the two bounds of a value range, with inclusion flags, an exclusion flag and an optional
 * original string. toString renders the bounds around "@AND", and repeats the operator before each
 * bound when one is set.
 */
package com.quaretec.shr.data.bio.impl;

import com.quaretec.shr.qa.Assert;

import java.io.Serializable;

public class Range implements Serializable {

    protected Object _start;
    protected Object _end;
    protected boolean _includeStart;
    protected boolean _includeEnd;
    protected String _orgString;
    protected int operator = -1;
    protected boolean _exclude;

    /**
     * At least one bound must be non-null; _exclude stays false.
     */
    public Range(Object start, Object end, boolean includeStart, boolean includeEnd) {

        Assert.assertCondition(start != null || end != null);
        _start = start;
        _end = end;
        _includeStart = includeStart;
        _includeEnd = includeEnd;
    }

    /**
     * Same as the four-argument constructor, but it also sets the exclusion flag read by
     * isExclude.
     */
    public Range(Object start, Object end, boolean includeStart, boolean includeEnd, boolean exclude) {

        Assert.assertCondition(start != null || end != null);
        _start = start;
        _end = end;
        _includeStart = includeStart;
        _includeEnd = includeEnd;
        _exclude = exclude;
    }

    public boolean isExclude()
    {
       return _exclude;
    }

    public Object getStart()
    {
        return _start;
    }

    public Object getEnd()
    {
        return _end;
    }

    public String getOriginalString()
    {
        return _orgString;
    }

    /**
     * The original string is null until this is called; the constructors never set it.
     */
    public void setOriginalString(String OrgString)
    {
        _orgString = OrgString;
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        // With operator -1, start 1 and end 5 render as " 1 @AND 5". With operator GT they render
        // as " > 1 @AND > 5".
        if (operator == -1) {
            sb.append(" ").append(_start).append(" ").append(HelperBioParserConstants.operators[HelperBioParserConstants.AND]).append(" ").append(_end);
        } else {
            sb.append(" ").append(HelperBioParserConstants.operators[operator]).append(" ").append(_start).append(" ").append(HelperBioParserConstants.operators[HelperBioParserConstants.AND]).append(" ").append(HelperBioParserConstants.operators[operator]).append(" ").append(_end);
        }
        return sb.toString();
    }
}
