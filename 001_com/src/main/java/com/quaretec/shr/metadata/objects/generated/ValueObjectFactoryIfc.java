/*
 * Factory contract for value objects, adding two lookups: one by name, one by class and package
 * name.
 */
package com.quaretec.shr.metadata.objects.generated;

import com.quaretec.shr.metadata.framework.MetadataObjectFactory;

public interface ValueObjectFactoryIfc extends MetadataObjectFactory {

    public ValueObjectIfc getByValueObjectName(String value_object_name);

    /**
     * Two string keys are needed together; the interface does not define the result when nothing
     * matches.
     */
    public ValueObjectIfc getByClassNameAndPackageName(String class_name, String package_name);

}
