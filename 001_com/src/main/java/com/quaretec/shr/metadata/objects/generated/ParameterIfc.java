/*
 * Declares the read accessors of a parameter metadata object. These cover its own id, name, list
 * order and required flag, and the object and sub-object types it is tied to. They also cover its
 * property value type and raw lists of linked default values and property values.
 */
package com.quaretec.shr.metadata.objects.generated;

import com.quaretec.shr.metadata.framework.MetadataObject;
import com.quaretec.shr.util.GUID;

import java.util.List;

public interface ParameterIfc extends MetadataObject
{
    public AppModuleIfc getAppModule();
    public GUID getCategoryId();
    public Boolean getIsRequiredFlag();
    public Integer getMaskedAttributes();
    public GUID getObjectId();
    public ObjectTypeIfc getObjectType();
    public List getParameterDefaultValueByParameterId();
    public GUID getParameterId();
    public Integer getParameterListorder();
    public String getParameterName();
    public List getPropertyValueByParameterId();
    public PropertyValueTypeIfc getPropertyValueType();
    public ObjectTypeIfc getSubObjectType();
}
