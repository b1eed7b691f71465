/*
 * Contract for objects with an ID and an ordered set of named parameters, each with a value type,
 * a default value and a required flag. REQUIRED and NOT_REQUIRED name the boolean passed to
 * setParameter.
 */
package com.quaretec.shr.metadata.objects;

import com.quaretec.shr.util.GUID;

import java.util.Iterator;

public interface Parameterized {
    public static final boolean NOT_REQUIRED = false;
    public static final boolean REQUIRED = true;

    public GUID getID();
    public Iterator iterateParameterNames();
    public PropertyValueType getParameterDataType(String parameterName);
    public Object getDefaultValue(String parameterName);
    public boolean isParameterRequired(String parameterName);
    public void setParameter(String parameterName, PropertyValueType propertyValueType, Object defaultValue, boolean required);

}
