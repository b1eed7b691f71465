package com.quaretec.shr.metadata.objects.generated.master;

import com.quaretec.shr.metadata.framework.MetadataObjectImpl;
import com.quaretec.shr.metadata.objects.generated.AppModuleIfc;
import com.quaretec.shr.metadata.objects.generated.PropertyValueIfc;
import com.quaretec.shr.metadata.objects.generated.VectorValueSuperStub;

/**
 * A VectorValue holds all the elements of a property object that is of type VECTOR
 *
 * @see VectorValueIfc
 * @see VectorValueImpl
 * @see VectorValueFactory
 */

public class VectorValueStub extends VectorValueSuperStub
{
    /**
     * The stub keeps no state, and each getter forwards to the impl at call time.
     */
    public VectorValueStub(MetadataObjectImpl impl)
    {
        super(impl);
    }

    /**
     * The constructor accepts any MetadataObjectImpl, so a wrong type surfaces here as
     * ClassCastException.
     */
    private VectorValueImpl getMyImpl()
    {
        return(((VectorValueImpl)super.getImpl()));
    }

// Relationships
    public AppModuleIfc getAppModule() { return(getMyImpl().getAppModule()); }
    
    /**
     * This is the owning property, which is a different reference from getVectorElement.
     */
    public PropertyValueIfc getPropertyValue() { return(getMyImpl().getPropertyValue()); }
    
    public PropertyValueIfc getVectorElement() { return(getMyImpl().getVectorElement()); }

// Properties
    public com.quaretec.shr.util.GUID getVectorValueId() { return(getMyImpl().getVectorValueId()); }
    public Integer getVectorValueListorder() { return(getMyImpl().getVectorValueListorder()); }
}
