package com.quaretec.shr.metadata.objects.generated.master;

import com.quaretec.shr.metadata.access.AccessConsistencyInfo;
import com.quaretec.shr.metadata.access.MetadataObjectType;
import com.quaretec.shr.metadata.framework.MetadataObjectFactoryImpl;
import com.quaretec.shr.metadata.framework.MetadataObjectFactoryStub;
import com.quaretec.shr.metadata.framework.MetadataObjectImpl;
import com.quaretec.shr.metadata.objects.generated.StreammapXmlnsIfc;
import com.quaretec.shr.util.GUID;

import java.util.ArrayList;

/**
 * This is a concrete generated class for the StreammapXmlnsFactory object.
 */
public class StreammapXmlnsFactoryImpl
    extends MetadataObjectFactoryImpl {

    public StreammapXmlnsFactoryImpl(AccessConsistencyInfo accessInfo) {
        super(accessInfo);
    }

    /**
     * Look through the collection of stub objects for an object that has
     * the passed in internally generated GUID identifier.
     * @param id the unique identifier for this object type
     * @return The object with the matching unique identifier.
     */
    public StreammapXmlnsIfc getByID(GUID id) {
        // A null from findByID passes the cast and is returned unchanged.
        return (StreammapXmlnsIfc)super.findByID(id);
    }

    protected MetadataObjectFactoryStub createStub(MetadataObjectFactoryImpl impl) {
        return new StreammapXmlnsFactoryStub(this);
    }

    /**
     * Each row becomes one StreammapXmlnsImpl; its app module GUID goes into loadLater rather than
     * being resolved during this call.
     */
    public MetadataObjectImpl createMetadataObject(AccessConsistencyInfo accessInfo, ArrayList row, ArrayList loadLater) {
        StreammapXmlnsImpl impl = new StreammapXmlnsImpl(accessInfo, row, loadLater);

        return impl;
    }

    /**
     * Used to identify this class
     * @return An identifier that is unique for this class.
     */
    public MetadataObjectType getObjectTypeID() {
        return MetadataObjectType.STREAMMAP_XMLNS;
    }

}
