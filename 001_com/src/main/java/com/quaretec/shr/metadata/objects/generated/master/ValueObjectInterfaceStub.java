/*
 * Read-only view handed out in place of a ValueObjectInterfaceImpl. Each getter forwards to the
 * wrapped impl at call time, so it shows whatever the impl holds then, including null
 * relationships before they are filled in.
 */
package com.quaretec.shr.metadata.objects.generated.master;

import com.quaretec.shr.metadata.framework.MetadataObjectImpl;
import com.quaretec.shr.metadata.objects.generated.AppModuleIfc;
import com.quaretec.shr.metadata.objects.generated.InterfaceIfc;
import com.quaretec.shr.metadata.objects.generated.ValueObjectIfc;
import com.quaretec.shr.metadata.objects.generated.ValueObjectInterfaceSuperStub;

/**
 * A ValueObjectInterface defines which APIs expose a ValueObject
 *
 * @see ValueObjectInterfaceIfc
 * @see ValueObjectInterfaceImpl
 * @see ValueObjectInterfaceFactory
 */

public class ValueObjectInterfaceStub extends ValueObjectInterfaceSuperStub
{
    public ValueObjectInterfaceStub(MetadataObjectImpl impl)
    {
        super(impl);
    }

    /**
     * The cast holds only when the stub was built around a ValueObjectInterfaceImpl, as that
     * class's createStub does. Any other impl throws ClassCastException here.
     */
    private ValueObjectInterfaceImpl getMyImpl()
    {
        return(((ValueObjectInterfaceImpl)super.getImpl()));
    }

// Relationships
    public AppModuleIfc getAppModule() { return(getMyImpl().getAppModule()); }
    
    public InterfaceIfc getInterface() { return(getMyImpl().getInterface()); }
    
    public ValueObjectIfc getValueObject() { return(getMyImpl().getValueObject()); }

// Properties
    public com.quaretec.shr.util.GUID getValueObjectInterfaceId() { return(getMyImpl().getValueObjectInterfaceId()); }
}
