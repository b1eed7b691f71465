/*
 * Abstract base for stream map namespace objects. The impl goes to MetadataObjectStub. Each of the
 * four getters throws unchecked MetadataException whose message names the getter, so a subclass
 * must override any getter it needs; the type ID is the only answer given here.
 */
package com.quaretec.shr.metadata.objects.generated;

import com.quaretec.shr.metadata.MetadataException;
import com.quaretec.shr.metadata.access.MetadataObjectType;
import com.quaretec.shr.metadata.framework.MetadataObjectImpl;
import com.quaretec.shr.metadata.framework.MetadataObjectStub;
import com.quaretec.shr.util.GUID;

public abstract class StreammapXmlnsSuperStub extends MetadataObjectStub implements StreammapXmlnsIfc {
    public StreammapXmlnsSuperStub(MetadataObjectImpl impl) {
        super(impl);
    }

    public AppModuleIfc getAppModule()
         throws MetadataException {
        throw new MetadataException ("Metadata method getAppModule not supported in this version");
    }

    public StreammapTagIfc getStreammapTagByStreammapXmlnsId()
         throws MetadataException {
        // Returns one StreammapTagIfc, not a List, as the interface declares.
        throw new MetadataException ("Metadata method getStreammapTagByStreammapXmlnsId not supported in this version");
    }

    public GUID getStreammapXmlnsId()
         throws MetadataException {
        throw new MetadataException ("Metadata method getStreammapXmlnsId not supported in this version");
    }

    public String getXmlns()
         throws MetadataException {
        // An override must return the namespace as a String.
        throw new MetadataException ("Metadata method getXmlns not supported in this version");
    }

    public MetadataObjectType getObjectTypeID() {
        // This fixed constant needs no data from the impl.
        return MetadataObjectType.STREAMMAP_XMLNS;
    }
}
