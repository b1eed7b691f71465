/*
 * Joins MetadataObjectFactoryStub to MiObjectParamMapFactoryIfc. That interface adds no methods,
 * so all behaviour comes from the stub base, which receives the impl passed to the constructor.
 */
package com.quaretec.shr.metadata.objects.generated;

import com.quaretec.shr.metadata.framework.MetadataObjectFactoryImpl;
import com.quaretec.shr.metadata.framework.MetadataObjectFactoryStub;

public abstract class MiObjectParamMapFactorySuperStub extends MetadataObjectFactoryStub implements MiObjectParamMapFactoryIfc {
   
   public MiObjectParamMapFactorySuperStub(MetadataObjectFactoryImpl impl) {
      super(impl);
   }
   
}
