/*
 * Base ObjectType factory over MetadataObjectFactoryStub. Its name lookup always throws a
 * MetadataException, so the lookup works only where a subclass overrides it.
 */
package com.quaretec.shr.metadata.objects.generated;

import com.quaretec.shr.metadata.MetadataException;
import com.quaretec.shr.metadata.framework.MetadataObjectFactoryImpl;
import com.quaretec.shr.metadata.framework.MetadataObjectFactoryStub;

public abstract class ObjectTypeFactorySuperStub extends MetadataObjectFactoryStub implements ObjectTypeFactoryIfc {
   
   public ObjectTypeFactorySuperStub(MetadataObjectFactoryImpl impl) {
      super(impl);
   }

   /**
    * A null or unknown name fails the same way as any other.
    */
   public ObjectTypeIfc getByObjectTypeName(String object_type_name) throws MetadataException  {
      throw new MetadataException("Method getByObjectTypeName not supported in this version");
   }

   
}
