/*
 * Declares the accessors of a property value type: its id and name, a base value type and a
 * separate one for array elements, its object type, and lists of linked enumerated values and
 * parameters.
 */
package com.quaretec.shr.metadata.objects.generated;

import com.quaretec.shr.metadata.framework.MetadataObject;
import com.quaretec.shr.util.GUID;

import java.util.List;

public interface PropertyValueTypeIfc extends MetadataObject
{
    public AppModuleIfc getAppModule();
    public BaseValueTypeIfc getArrayElemBaseValueType();
    public BaseValueTypeIfc getBaseValueType();
    public List getEnumeratedValueByPropertyValueTypeId();
    public ObjectTypeIfc getObjectType();
    public List getParameterByPropertyValueTypeId();
    public GUID getPropertyValueTypeId();
    public String getPropertyValueTypeName();
}
