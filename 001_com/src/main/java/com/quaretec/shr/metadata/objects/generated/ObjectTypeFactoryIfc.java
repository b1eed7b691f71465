/*
 * Factory contract for ObjectType metadata objects; it adds lookup by object type name to
 * MetadataObjectFactory.
 */
package com.quaretec.shr.metadata.objects.generated;

import com.quaretec.shr.metadata.framework.MetadataObjectFactory;

public abstract interface ObjectTypeFactoryIfc extends MetadataObjectFactory {

   public abstract ObjectTypeIfc getByObjectTypeName(String object_type_name);
}
