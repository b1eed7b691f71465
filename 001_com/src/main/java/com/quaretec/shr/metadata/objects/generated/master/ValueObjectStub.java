/*
 * Read-only view over a ValueObjectImpl, declaring no fields of its own. Every getter forwards to
 * the wrapped impl when it is called, so property values and relationships are read from the impl
 * at that moment rather than copied into the stub.
 */
package com.quaretec.shr.metadata.objects.generated.master;

import com.quaretec.shr.metadata.framework.MetadataObjectImpl;
import com.quaretec.shr.metadata.objects.generated.AppModuleIfc;
import com.quaretec.shr.metadata.objects.generated.ValueObjectSuperStub;

import java.util.List;

/**
 * A ValueObject stub
 *
 * @see ValueObjectIfc
 * @see ValueObjectImpl
 * @see ValueObjectFactory
 */
public class ValueObjectStub extends ValueObjectSuperStub
{
    public ValueObjectStub(MetadataObjectImpl impl)
    {
        super(impl);
    }

    /**
     * Casts the object held by the super class, and throws ClassCastException if the stub was
     * built around any other impl type.
     */
    private ValueObjectImpl getMyImpl()
    {
        return(((ValueObjectImpl)super.getImpl()));
    }

// Relationships
    public AppModuleIfc getAppModule() { return(getMyImpl().getAppModule()); }

    /**
     * Both list getters pass on whatever List the impl returns, typed as a raw List, so callers
     * get no element type and must cast each element they read.
     */
    public List getValueObjectAttributeByValueObjectId() { return(getMyImpl().getValueObjectAttributeByValueObjectId()); }

    public List getValueObjectInterfaceByValueObjectId() { return(getMyImpl().getValueObjectInterfaceByValueObjectId()); }

// Properties
    public com.quaretec.shr.util.GUID getBioClassId() { return(getMyImpl().getBioClassId()); }
    public String getClassName() { return(getMyImpl().getClassName()); }
    public Boolean getLockedFlag() { return(getMyImpl().getLockedFlag()); }
    public Integer getMaskedAttribute() { return(getMyImpl().getMaskedAttribute()); }
    public String getPackageName() { return(getMyImpl().getPackageName()); }
    public com.quaretec.shr.util.GUID getValueObjectId() { return(getMyImpl().getValueObjectId()); }
    public String getValueObjectName() { return(getMyImpl().getValueObjectName()); }
    public String getVoType() { return(getMyImpl().getVoType()); }
}
