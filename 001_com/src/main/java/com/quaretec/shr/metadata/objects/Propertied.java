/*
 * Declares the property contract: named values that can be set and read, with lookup of each
 * property's parameter details and value type.
 */
package com.quaretec.shr.metadata.objects;

import com.quaretec.shr.metadata.framework.Customization;
import com.quaretec.shr.metadata.objects.generated.np.Parameter;
import com.quaretec.shr.util.GUID;

import java.util.HashMap;
import java.util.Iterator;

public interface Propertied extends Customization {
    public void setProperty(String PropertyName, Object properties);

    public Object getProperty(String PropertyName);

    /**
     * Covers only names set explicitly, while iterateAllProperties also includes names that come
     * from defaults.
     */
    public Iterator iterateDefinedProperties();

    public Iterator iterateAllProperties();

    public Parameterized getParameterInfo(String propertyName);

    public GUID getID();

    public String getName();

    public HashMap getProperties();

    public HashMap getAllProperties();

    public PropertyValueType getPropertyValueType(String paramName);

    public Parameter getParameter(String paramName);
}
