/*
 * Abstract base for simple Java type lookup objects. The impl goes to MetadataObjectStub, and the
 * two data getters throw MetadataException naming the method, so a subclass must override them to
 * return data.
 */
package com.quaretec.shr.metadata.objects.generated;

import com.quaretec.shr.metadata.MetadataException;
import com.quaretec.shr.metadata.access.MetadataObjectType;
import com.quaretec.shr.metadata.framework.MetadataObjectImpl;
import com.quaretec.shr.metadata.framework.MetadataObjectStub;

public abstract class SimpleJavaTypeLookupSuperStub extends MetadataObjectStub implements SimpleJavaTypeLookupIfc {
    public SimpleJavaTypeLookupSuperStub(MetadataObjectImpl impl) {
        super(impl);
    }

    public AppModuleIfc getAppModule()
         throws MetadataException {
        throw new MetadataException ("Metadata method getAppModule not supported in this version");
    }

    public String getSimpleJavaType()
         throws MetadataException {
        // This unchecked exception reaches callers of the interface getter, which declares
        // nothing.
        throw new MetadataException ("Metadata method getSimpleJavaType not supported in this version");
    }

    public MetadataObjectType getObjectTypeID() {
        // Constant type tag, independent of the wrapped impl.
        return MetadataObjectType.SIMPLE_JAVA_TYPE_LOOKUP;
    }
}
