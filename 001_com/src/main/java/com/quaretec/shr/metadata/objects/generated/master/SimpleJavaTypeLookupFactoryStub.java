package com.quaretec.shr.metadata.objects.generated.master;

import com.quaretec.shr.metadata.framework.MetadataObjectFactoryImpl;
import com.quaretec.shr.metadata.objects.generated.SimpleJavaTypeLookupFactorySuperStub;
import com.quaretec.shr.metadata.objects.generated.SimpleJavaTypeLookupIfc;
import com.quaretec.shr.util.GUID;

/**
 * This is a concrete generated class for the SimpleJavaTypeLookupFactory object.
 */
public class SimpleJavaTypeLookupFactoryStub
    extends SimpleJavaTypeLookupFactorySuperStub {

    /**
     * Wraps the given factory implementation.
     */
    public SimpleJavaTypeLookupFactoryStub(MetadataObjectFactoryImpl impl) {
        super(impl);
    }

    /**
     * Obtain the item by its internally generated unique id.
     * @param id the unique identifier of the object
     * @return The stub that represents the internal implementation object.
     */
    public SimpleJavaTypeLookupIfc getByID(GUID id) {
        // If findByID yields null, the cast lets it through and null is returned.
        return (SimpleJavaTypeLookupIfc)getMyImpl().findByID(id);
    }

    /**
     * Assumes the factory given to the constructor is a SimpleJavaTypeLookupFactoryImpl; any other
     * factory type fails here with ClassCastException on first use.
     */
    private SimpleJavaTypeLookupFactoryImpl getMyImpl() {
        return (SimpleJavaTypeLookupFactoryImpl)super.getImpl();
    }
}
