/*
 * Abstract factory base for element filters that only forwards a MetadataObjectFactoryImpl to
 * MetadataObjectFactoryStub, as its interface adds no methods needing a stub.
 */
package com.quaretec.shr.metadata.objects.generated;

import com.quaretec.shr.metadata.framework.MetadataObjectFactoryImpl;
import com.quaretec.shr.metadata.framework.MetadataObjectFactoryStub;

public abstract class BioXformElementFilterFactorySuperStub extends MetadataObjectFactoryStub
  implements BioXformElementFilterFactoryIfc
{
  public BioXformElementFilterFactorySuperStub( MetadataObjectFactoryImpl impl )
  {
    super( impl );
  }
}
