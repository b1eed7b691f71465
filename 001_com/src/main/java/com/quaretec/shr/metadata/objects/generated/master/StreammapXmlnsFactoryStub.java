package com.quaretec.shr.metadata.objects.generated.master;

import com.quaretec.shr.metadata.framework.MetadataObjectFactoryImpl;
import com.quaretec.shr.metadata.objects.generated.StreammapXmlnsFactorySuperStub;
import com.quaretec.shr.metadata.objects.generated.StreammapXmlnsIfc;
import com.quaretec.shr.util.GUID;

/**
 * This is a concrete generated class for the StreammapXmlnsFactory object.
 */
public class StreammapXmlnsFactoryStub
    extends StreammapXmlnsFactorySuperStub {

    /**
     * Wraps the given factory implementation.
     */
    public StreammapXmlnsFactoryStub(MetadataObjectFactoryImpl impl) {
        super(impl);
    }

    /**
     * Obtain the item by its internally generated unique id.
     * @param id the unique identifier of the object
     * @return The stub that represents the internal implementation object.
     */
    public StreammapXmlnsIfc getByID(GUID id) {
        return (StreammapXmlnsIfc)getMyImpl().findByID(id);
    }

    /**
     * Assumes the wrapped factory is a StreammapXmlnsFactoryImpl, as built by that class's
     * createStub; any other factory type fails here with ClassCastException.
     */
    private StreammapXmlnsFactoryImpl getMyImpl() {
        return (StreammapXmlnsFactoryImpl)super.getImpl();
    }
}
