/*
 * Abstract base for stream map tag metadata objects. The constructor gives the MetadataObjectImpl
 * to MetadataObjectStub. Every getter from StreammapTagIfc throws MetadataException whose message
 * names that method, so a caller reaches real data only through a subclass that overrides the
 * getter. getObjectTypeID is the one method with a body that returns, and it yields a fixed
 * constant.
 */
package com.quaretec.shr.metadata.objects.generated;

import com.quaretec.shr.metadata.MetadataException;
import com.quaretec.shr.metadata.access.MetadataObjectType;
import com.quaretec.shr.metadata.framework.MetadataObjectImpl;
import com.quaretec.shr.metadata.framework.MetadataObjectStub;
import com.quaretec.shr.util.GUID;

import java.util.List;

public abstract class StreammapTagSuperStub extends MetadataObjectStub implements StreammapTagIfc {
    public StreammapTagSuperStub(MetadataObjectImpl impl) {
        super(impl);
    }

    /**
     * Each getter below throws MetadataException and declares it, while the interface declares
     * nothing; this compiles only because the exception is unchecked, so callers need no try
     * block.
     */
    public AppModuleIfc getAppModule()
         throws MetadataException {
        throw new MetadataException ("Metadata method getAppModule not supported in this version");
    }

    public ImportMapIfc getImportMapByRootStreammapTagId()
         throws MetadataException {
        throw new MetadataException ("Metadata method getImportMapByRootStreammapTagId not supported in this version");
    }

    /**
     * Raw List, matching the interface; an override chooses the element type.
     */
    public List getImportMapDetailByStreammapTagId()
         throws MetadataException {
        throw new MetadataException ("Metadata method getImportMapDetailByStreammapTagId not supported in this version");
    }

    /**
     * Boxed Boolean, so an override may return null as well as true or false.
     */
    public Boolean getIsAttributeFlag()
         throws MetadataException {
        throw new MetadataException ("Metadata method getIsAttributeFlag not supported in this version");
    }

    public StreammapTagIfc getParentTag()
         throws MetadataException {
        throw new MetadataException ("Metadata method getParentTag not supported in this version");
    }

    /**
     * An override must return StreammapTagIfc here, the same return type as getParentTag.
     */
    public StreammapTagIfc getStreammapTagByParentTagId()
         throws MetadataException {
        throw new MetadataException ("Metadata method getStreammapTagByParentTagId not supported in this version");
    }

    public GUID getStreammapTagId()
         throws MetadataException {
        throw new MetadataException ("Metadata method getStreammapTagId not supported in this version");
    }

    public StreammapXmlnsIfc getStreammapXmlns()
         throws MetadataException {
        throw new MetadataException ("Metadata method getStreammapXmlns not supported in this version");
    }

    public String getTagFieldName()
         throws MetadataException {
        throw new MetadataException ("Metadata method getTagFieldName not supported in this version");
    }

    public Integer getTagOrder()
         throws MetadataException {
        // An override must return a boxed Integer, so it may return null.
        throw new MetadataException ("Metadata method getTagOrder not supported in this version");
    }

    public MetadataObjectType getObjectTypeID() {
        // The constant is returned without touching the impl, so it works before any getter is
        // overridden.
        return MetadataObjectType.STREAMMAP_TAG;
    }
}
