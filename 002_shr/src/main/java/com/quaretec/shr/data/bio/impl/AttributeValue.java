package com.quaretec.shr.data.bio.impl;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

public class AttributeValue implements Serializable {
    /** The name of the attribute. */
    public String _attrName;

    /** The value contained in this Value. */
    public Object _value;

    /** Wether this is exclusion of the _value */
    public boolean _isExclusion = false;

    /** Wether open ending */
    public boolean _startsWith = false;

    /** Wether open ending */
    public boolean _endsWith = false;

    /** Wether it is Null or NotNull specific */
    public boolean _isNull = false;

    /** Wether it is in "@LIKE" specific */
    public boolean _isLike = false;

    /** Wether it is an implicit operator */
    public boolean _isImplicit = false;

    /** Wether the operator is part of the string token */
    public boolean _isOperPartOfToken = false;

    /** The operator */
    public int _operator = -1;

    /** The second operator */
    public int _secondOperator = -1;

    protected AttributeValue(String attrName) {
        this(attrName, null);
    }
    protected AttributeValue(String attrName, Object value) {
        _attrName = attrName;
        _value = value;
    }
    public String toString() {
        StringBuffer sb = new StringBuffer();
        // The operator is printed only when it is explicit and not already in the token. In that
        // case _operator must be a valid index, since -1 would throw.
        if (_isImplicit == false && _isOperPartOfToken != true) { 
            sb.append(HelperBioParserConstants.operators[_operator]).append(" ");
        }
        if (_secondOperator != -1) {
            sb.append(HelperBioParserConstants.operators[_secondOperator]);
            // Only @DATE and @DATERANGE get a space after them; other second operators run
            // straight into the value text.
            if (_secondOperator == HelperBioParserConstants.DATE ||
                _secondOperator == HelperBioParserConstants.DATERANGE) {     
                sb.append(" ");
            }
        }

        // A List value is joined with " @OR "; a single value is followed by a space.
        if (_value != null && _value instanceof List) {
            Iterator itr = ((List)_value).iterator();
            while (itr.hasNext()) {
                Object element = itr.next();
                sb.append(element);
                if (itr.hasNext()) {
                    sb.append(" @OR ");
                }
            }
        }
        else if (_value != null) {
            sb.append(_value).append(" ");
        }
        return sb.toString();
    }
}
