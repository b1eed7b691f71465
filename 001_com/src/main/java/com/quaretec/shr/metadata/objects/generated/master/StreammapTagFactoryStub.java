package com.quaretec.shr.metadata.objects.generated.master;

import com.quaretec.shr.metadata.framework.MetadataObjectFactoryImpl;
import com.quaretec.shr.metadata.objects.generated.StreammapTagFactorySuperStub;
import com.quaretec.shr.metadata.objects.generated.StreammapTagIfc;
import com.quaretec.shr.util.GUID;

/**
 * This is a concrete generated class for the StreammapTagFactory object.
 */
public class StreammapTagFactoryStub
    extends StreammapTagFactorySuperStub {

    /**
     * Wraps the given factory implementation.
     */
    public StreammapTagFactoryStub(MetadataObjectFactoryImpl impl) {
        super(impl);
    }

    /**
     * Obtain the item by its internally generated unique id.
     * @param id the unique identifier of the object
     * @return The stub that represents the internal implementation object.
     */
    public StreammapTagIfc getByID(GUID id) {
        // A null from findByID passes the cast and is returned unchanged.
        return (StreammapTagIfc)getMyImpl().findByID(id);
    }

    /**
     * Assumes the wrapped factory is a StreammapTagFactoryImpl, as built by that class's
     * createStub; any other factory type fails here with ClassCastException.
     */
    private StreammapTagFactoryImpl getMyImpl() {
        return (StreammapTagFactoryImpl)super.getImpl();
    }
}
