/*
 * Abstract factory base for value objects. The impl goes to MetadataObjectFactoryStub, and both
 * lookups throw unchecked MetadataException whose message begins "Method" rather than "Metadata
 * method".
 */
package com.quaretec.shr.metadata.objects.generated;

import com.quaretec.shr.metadata.MetadataException;
import com.quaretec.shr.metadata.framework.MetadataObjectFactoryImpl;
import com.quaretec.shr.metadata.framework.MetadataObjectFactoryStub;

public abstract class ValueObjectFactorySuperStub extends MetadataObjectFactoryStub implements ValueObjectFactoryIfc {
    public ValueObjectFactorySuperStub(MetadataObjectFactoryImpl impl) {
        super(impl);
    }

    /**
     * The argument is unused; every call throws, whatever name is passed.
     */
    public ValueObjectIfc getByValueObjectName(String value_object_name)
         throws MetadataException {
        throw new MetadataException ("Method getByValueObjectName not supported in this version");
    }

    /**
     * Both strings are ignored, and the exception comes before any lookup, so null input behaves
     * the same way.
     */
    public ValueObjectIfc getByClassNameAndPackageName(String class_name, String package_name)
         throws MetadataException {
        throw new MetadataException ("Method getByClassNameAndPackageName not supported in this version");
    }
}
