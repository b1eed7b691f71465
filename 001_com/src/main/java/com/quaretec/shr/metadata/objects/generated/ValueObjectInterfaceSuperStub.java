/*
 * Abstract base for value object interface links. The impl goes to MetadataObjectStub. All four
 * getters throw unchecked MetadataException naming the getter, so a subclass must override each
 * getter it needs; only getObjectTypeID returns a value here.
 */
package com.quaretec.shr.metadata.objects.generated;

import com.quaretec.shr.metadata.MetadataException;
import com.quaretec.shr.metadata.access.MetadataObjectType;
import com.quaretec.shr.metadata.framework.MetadataObjectImpl;
import com.quaretec.shr.metadata.framework.MetadataObjectStub;
import com.quaretec.shr.util.GUID;

public abstract class ValueObjectInterfaceSuperStub extends MetadataObjectStub implements ValueObjectInterfaceIfc {
    public ValueObjectInterfaceSuperStub(MetadataObjectImpl impl) {
        super(impl);
    }

    public AppModuleIfc getAppModule()
         throws MetadataException {
        throw new MetadataException ("Metadata method getAppModule not supported in this version");
    }

    public InterfaceIfc getInterface()
         throws MetadataException {
        // InterfaceIfc is returned as a single object, one side of the link.
        throw new MetadataException ("Metadata method getInterface not supported in this version");
    }

    public ValueObjectIfc getValueObject()
         throws MetadataException {
        // The other side of the link; an override must return a ValueObjectIfc.
        throw new MetadataException ("Metadata method getValueObject not supported in this version");
    }

    public GUID getValueObjectInterfaceId()
         throws MetadataException {
        throw new MetadataException ("Metadata method getValueObjectInterfaceId not supported in this version");
    }

    public MetadataObjectType getObjectTypeID() {
        // Fixed constant; the impl is never consulted.
        return MetadataObjectType.VALUE_OBJECT_INTERFACE;
    }
}
