/*
 * Joins MetadataObjectFactoryStub to MiOutputDefaultDefFactoryIfc. The interface adds no methods,
 * so all behaviour comes from the stub base given the impl.
 */
package com.quaretec.shr.metadata.objects.generated;

import com.quaretec.shr.metadata.framework.MetadataObjectFactoryImpl;
import com.quaretec.shr.metadata.framework.MetadataObjectFactoryStub;

public abstract class MiOutputDefaultDefFactorySuperStub extends MetadataObjectFactoryStub implements MiOutputDefaultDefFactoryIfc {
   
   public MiOutputDefaultDefFactorySuperStub(MetadataObjectFactoryImpl impl) {
      super(impl);
   }
   
}
