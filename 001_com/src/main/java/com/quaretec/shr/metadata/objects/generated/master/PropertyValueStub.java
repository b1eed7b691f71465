/*
 * Read-only facade over a PropertyValueImpl. Each getter fetches the impl through getMyImpl and
 * returns its value unchanged, so the stub holds no copy and sees references that relation loading
 * sets later. It has no add methods, so relations and child lists can only be wired on the impl.
 * The three list getters hand back the impl's own lists.
 */
package com.quaretec.shr.metadata.objects.generated.master;

import com.quaretec.shr.metadata.framework.MetadataObjectImpl;
import com.quaretec.shr.metadata.objects.generated.AppModuleIfc;
import com.quaretec.shr.metadata.objects.generated.EnumeratedValueIfc;
import com.quaretec.shr.metadata.objects.generated.ObjectTypeIfc;
import com.quaretec.shr.metadata.objects.generated.ParameterIfc;
import com.quaretec.shr.metadata.objects.generated.PropertyValueSuperStub;
import com.quaretec.shr.util.GUID;

import java.util.Date;
import java.util.List;

public class PropertyValueStub extends PropertyValueSuperStub
{
    public PropertyValueStub(MetadataObjectImpl impl)
    {
        super(impl);
    }

    
    /**
     * Throws ClassCastException if the superclass holds an impl of another type.
     */
    private PropertyValueImpl getMyImpl()
    {
        return (PropertyValueImpl)super.getImpl();
    }
        
    /**
     * Returns null until the impl's addAppModule has run during relation loading. The same holds
     * for the other single-reference getters.
     */
    public AppModuleIfc getAppModule()
    {
        return getMyImpl().getAppModule();
    }

    public Date getDateValue()
    {
        return getMyImpl().getDateValue();
    }

    public Double getDecimalValue()
    {
        return getMyImpl().getDecimalValue();
    }

    public String getDisplayText()
    {
        return getMyImpl().getDisplayText();
    }

    public EnumeratedValueIfc getEnumeratedValue()
    {
        return getMyImpl().getEnumeratedValue();
    }

    public Integer getIntValue()
    {
        return getMyImpl().getIntValue();
    }

    public Boolean getIsVectorFlag()
    {
        return getMyImpl().getIsVectorFlag();
    }

    public GUID getObjectId()
    {
        return getMyImpl().getObjectId();
    }

    public ObjectTypeIfc getObjectType()
    {
        return getMyImpl().getObjectType();
    }

    public GUID getObjectValueId()
    {
        return getMyImpl().getObjectValueId();
    }

    public ObjectTypeIfc getObjectValueType()
    {
        return getMyImpl().getObjectValueType();
    }

    public ParameterIfc getParameter()
    {
        return getMyImpl().getParameter();
    }

    /**
     * Gives the impl's live list, so adding to it changes the impl's children.
     */
    public List getParameterDefaultValueByPropertyValueId()
    {
        return getMyImpl().getParameterDefaultValueByPropertyValueId();
    }

    public GUID getPropertyValueId()
    {
        return getMyImpl().getPropertyValueId();
    }

    public String getStringValue()
    {
        return getMyImpl().getStringValue();
    }

    public List getVectorValueByPropertyValueId()
    {
        return getMyImpl().getVectorValueByPropertyValueId();
    }

    public List getVectorValueByVectorElementId()
    {
        return getMyImpl().getVectorValueByVectorElementId();
    }

}
