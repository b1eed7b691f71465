/*
 * Declares the accessors of a property value. It offers one typed getter each for date, decimal,
 * integer, string, enumerated value and referenced object id and type, plus a vector flag and
 * display text. It also exposes the object id and object type, the parameter, and lists of linked
 * default values and vector values.
 */
package com.quaretec.shr.metadata.objects.generated;

import com.quaretec.shr.metadata.framework.MetadataObject;
import com.quaretec.shr.util.GUID;

import java.util.Date;
import java.util.List;

public interface PropertyValueIfc extends MetadataObject
{
    public AppModuleIfc getAppModule();
    public Date getDateValue();
    public Double getDecimalValue();
    public String getDisplayText();
    public EnumeratedValueIfc getEnumeratedValue();
    public Integer getIntValue();
    public Boolean getIsVectorFlag();
    public GUID getObjectId();
    public ObjectTypeIfc getObjectType();
    public GUID getObjectValueId();
    public ObjectTypeIfc getObjectValueType();
    public ParameterIfc getParameter();
    public List getParameterDefaultValueByPropertyValueId();
    public GUID getPropertyValueId();
    public String getStringValue();
    public List getVectorValueByPropertyValueId();
    public List getVectorValueByVectorElementId();
}
