/*
 * Shows a BaseValueTypeImpl through BaseValueTypeSuperStub by forwarding each getter to the
 * wrapped impl, with no state or logic of its own.
 */
package com.quaretec.shr.metadata.objects.generated.master;

import com.quaretec.shr.metadata.framework.MetadataObjectImpl;
import com.quaretec.shr.metadata.objects.generated.AppModuleIfc;
import com.quaretec.shr.metadata.objects.generated.BaseValueTypeSuperStub;

import java.util.List;

public class BaseValueTypeStub extends BaseValueTypeSuperStub
{
    public BaseValueTypeStub(MetadataObjectImpl impl)
    {
        super(impl);
    }

    /**
     * Throws ClassCastException if the stub wraps an impl of another type;
     * BaseValueTypeImpl.createStub passes itself.
     */
    private BaseValueTypeImpl getMyImpl()
    {
        return (BaseValueTypeImpl)super.getImpl();
    }

        public AppModuleIfc getAppModule()
        {
            return getMyImpl().getAppModule();
        }

       public com.quaretec.shr.util.GUID getBaseValueTypeId()
        {
            return getMyImpl().getBaseValueTypeId();
        }

       public String getBaseValueTypeName()
        {
            return getMyImpl().getBaseValueTypeName();
        }

        

       /**
        * Returns the impl's own list, not a copy, so changes made through it reach the impl.
        */
       public List getPropertyValueTypeByArrayElemBaseValueTypeId()
       {
           return getMyImpl().getPropertyValueTypeByArrayElemBaseValueTypeId();
       }

       public List getPropertyValueTypeByBaseValueTypeId()
       {
           return getMyImpl().getPropertyValueTypeByBaseValueTypeId();
       }

 
}
