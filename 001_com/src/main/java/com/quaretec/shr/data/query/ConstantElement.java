/*
 * A query leaf that wraps a fixed Java value. Compiling only marks the element in the context,
 * evaluation returns the value as is, and its data type code is worked out from the value's
 * runtime class. The static appendString renders any value in query text syntax. Clones keep the
 * constant and the original value, while equality and hashing use only the constant.
 */
package com.quaretec.shr.data.query;

import com.quaretec.shr.data.bio.BioAttributeTypes;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.QueryHelper;
import com.quaretec.shr.data.dp.query.DPConstantElement;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.data.query.transform.QueryTransform;
import com.quaretec.shr.data.query.transform.TransformableQueryElement;
import com.quaretec.shr.util.GUID;

import java.math.BigDecimal;
import java.util.Calendar;

public class ConstantElement extends QueryElement implements DPConstantElement, TransformableQueryElement
{
    /**
     * The value this element yields on every evaluation, whatever the context.
     */
    protected Object _constant;
    /**
     * Set through setOriginalValue and copied by clone; not used by equals or hashCode.
     */
    protected Object _originalValue = null;

    public ConstantElement(Object constant, ParseDetail parseDetail)
    {
        super(parseDetail);
        _constant = constant;
    }

    public ConstantElement(Object constant)
    {
        this(constant, null);
    }

    public Object getConstant()
    {
        return _constant;
    }

    /**
     * A constant has no children, so both branches return this; the check only avoids recording it
     * twice.
     */
    protected QueryElement compile(CompilationContext ctxt) throws EpiDataException
    {
        if (ctxt.wasNodeCompiled(this))
        {
            return this;
        }
        ctxt.setNodeCompiled(this);

        return this;
    }


    // Maps the constant's Java class to its data type code
    private static int getDataTypeFromObjectClass(Object obj)
    {
        // Checks run in order; null, Long, Float and any other class fall through to UNKNOWN_TYPE.
        if (obj instanceof String)
            return BioAttributeTypes.STRING_TYPE;

        if (obj instanceof Integer)
            return BioAttributeTypes.INT_TYPE;

        if (obj instanceof Double)
            return BioAttributeTypes.FLOAT_TYPE;

        if (obj instanceof BigDecimal)
            return BioAttributeTypes.DECIMAL_TYPE;

        if (obj instanceof Boolean)
            return BioAttributeTypes.BOOLEAN_TYPE;

        if (obj instanceof Calendar)
            return BioAttributeTypes.DATE_TYPE;

        if (obj instanceof BioRef)
            return BioAttributeTypes.BIOREF_TYPE;

        if (obj instanceof GUID)
            return BioAttributeTypes.GUID_TYPE;

        return BioAttributeTypes.UNKNOWN_TYPE;
    }

    public Object getValue(EvaluationContext ctxt)
    {
        return _constant;
    }

    /**
     * Derived from the value each call, e.g. Integer 5 gives INT_TYPE and BigDecimal 5.0 gives
     * DECIMAL_TYPE.
     */
    public int getType()
    {
        return getDataTypeFromObjectClass(_constant);
    }

    public void appendString(StringBuffer sb)
    {
        appendString(sb, _constant);
    }

    public static void appendString(StringBuffer sb, Object value)
    {
        if (value instanceof BioRef)
        {
            sb.append("@BIOREF['");
            sb.append(((BioRef)value).getBioRefString());
            sb.append("']");
        }
        else if (value instanceof Calendar)
        {
            sb.append(QueryHelper.getDateString((Calendar)value));
        }
        else if (value instanceof String || value instanceof GUID)
        {
            sb.append("'");
            sb.append(QueryHelper.escape(value.toString()));
            sb.append("'");
        }
        else
        {
            sb.append(value);
        }
    }

    /**
     * With no children, preTransform and postTransform run back to back, and the element returned
     * by transform(this) may replace this one.
     */
    public QueryElement transform(QueryTransform queryTransform) throws EpiDataException
    {
        queryTransform.preTransform(this);
        queryTransform.postTransform(this);
        return queryTransform.transform(this);
    }

    /**
     * Stores the value this constant stood for before it was rewritten; clone carries it over.
     */
    protected void setOriginalValue(Object originalValue)
    {
        _originalValue = originalValue;
    }

    public Object getOriginalValue()
    {
        return _originalValue;
    }

    /**
     * The copy shares the same constant object and parse detail.
     */
    public Object clone()
    {
        ConstantElement newConstantElement = new ConstantElement(_constant, getParseDetail());
        if (_originalValue != null)
        {
            newConstantElement._originalValue = _originalValue;
        }
        return newConstantElement;
    }

    /**
     * Consistent with equals: only _constant counts, so parse detail and original value are
     * ignored.
     */
    public int hashCode()
    {
        return (_constant != null) ? _constant.hashCode() : 0;
    }

    /**
     * Requires the exact same class, so a subclass instance with an equal constant is not equal.
     */
    public boolean equals(Object o)
    {
        //short circuit evaluation if classes are different
        //or either is null
        if (o == null || !(getClass().equals(o.getClass())))
        {
            return false;
        }

        //same class so rest of comparison can continue cast safely
        if (o == this) return true;
        ConstantElement ce = (ConstantElement)o;
        boolean result = _constant == null ? ce._constant == null : _constant.equals(ce._constant);

        return result;
    }

}
