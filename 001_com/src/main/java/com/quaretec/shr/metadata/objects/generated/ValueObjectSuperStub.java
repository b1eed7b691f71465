/*
 * Abstract base for value object metadata objects. The constructor hands the MetadataObjectImpl to
 * MetadataObjectStub. Every getter from ValueObjectIfc throws MetadataException whose message
 * names it, so a caller gets data only from a subclass that overrides the getter. The exception is
 * unchecked, because the interface declares no throws, so a call that is not overridden fails only
 * at run time. getObjectTypeID alone returns a value, a fixed constant.
 */
package com.quaretec.shr.metadata.objects.generated;

import com.quaretec.shr.metadata.MetadataException;
import com.quaretec.shr.metadata.access.MetadataObjectType;
import com.quaretec.shr.metadata.framework.MetadataObjectImpl;
import com.quaretec.shr.metadata.framework.MetadataObjectStub;
import com.quaretec.shr.util.GUID;

import java.util.List;

public abstract class ValueObjectSuperStub extends MetadataObjectStub implements ValueObjectIfc {
    public ValueObjectSuperStub(MetadataObjectImpl impl) {
        super(impl);
    }

    /**
     * Each getter below throws at once, with no field read before the throw.
     */
    public AppModuleIfc getAppModule()
         throws MetadataException {
        throw new MetadataException ("Metadata method getAppModule not supported in this version");
    }

    public GUID getBioClassId()
         throws MetadataException {
        throw new MetadataException ("Metadata method getBioClassId not supported in this version");
    }

    public String getClassName()
         throws MetadataException {
        throw new MetadataException ("Metadata method getClassName not supported in this version");
    }

    /**
     * Boxed Boolean, so an override may return null.
     */
    public Boolean getLockedFlag()
         throws MetadataException {
        throw new MetadataException ("Metadata method getLockedFlag not supported in this version");
    }

    /**
     * An override must return a boxed Integer, so it may also return null.
     */
    public Integer getMaskedAttribute()
         throws MetadataException {
        throw new MetadataException ("Metadata method getMaskedAttribute not supported in this version");
    }

    public String getPackageName()
         throws MetadataException {
        throw new MetadataException ("Metadata method getPackageName not supported in this version");
    }

    /**
     * Raw List; an override picks the element type.
     */
    public List getValueObjectAttributeByValueObjectId()
         throws MetadataException {
        throw new MetadataException ("Metadata method getValueObjectAttributeByValueObjectId not supported in this version");
    }

    public GUID getValueObjectId()
         throws MetadataException {
        throw new MetadataException ("Metadata method getValueObjectId not supported in this version");
    }

    /**
     * Also a raw List, for the linked interface rows.
     */
    public List getValueObjectInterfaceByValueObjectId()
         throws MetadataException {
        throw new MetadataException ("Metadata method getValueObjectInterfaceByValueObjectId not supported in this version");
    }

    public String getValueObjectName()
         throws MetadataException {
        throw new MetadataException ("Metadata method getValueObjectName not supported in this version");
    }

    public String getVoType()
         throws MetadataException {
        throw new MetadataException ("Metadata method getVoType not supported in this version");
    }

    public MetadataObjectType getObjectTypeID() {
        // Returned without touching the impl, so it works even when no getter is overridden.
        return MetadataObjectType.VALUE_OBJECT;
    }
}
