/*
 * Base ParameterDefaultValue factory over MetadataObjectFactoryStub whose lookup by parameter id
 * always throws a MetadataException.
 */
package com.quaretec.shr.metadata.objects.generated;

import com.quaretec.shr.metadata.MetadataException;
import com.quaretec.shr.metadata.framework.MetadataObjectFactoryImpl;
import com.quaretec.shr.metadata.framework.MetadataObjectFactoryStub;
import com.quaretec.shr.util.GUID;

public abstract class ParameterDefaultValueFactorySuperStub extends MetadataObjectFactoryStub implements ParameterDefaultValueFactoryIfc {
   
   public ParameterDefaultValueFactorySuperStub(MetadataObjectFactoryImpl impl) {
      super(impl);
   }

   /**
    * The id is never examined, so a null GUID fails with the same exception as any other value.
    */
   public ParameterDefaultValueIfc getByParameterId(GUID parameter_id) throws MetadataException  {
      throw new MetadataException("Method getByParameterId not supported in this version");
   }

   
}
