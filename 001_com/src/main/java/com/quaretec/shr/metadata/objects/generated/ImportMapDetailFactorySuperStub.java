package com.quaretec.shr.metadata.objects.generated;

/** This super stub object allows the metadata objects ImportMapDetailFactoryIfc and ImportMapDetailFactoryStub to */
/*  extend MetadataObjectFactoryStub. */


public abstract class ImportMapDetailFactorySuperStub extends com.quaretec.shr.metadata.framework.MetadataObjectFactoryStub implements ImportMapDetailFactoryIfc
{
	/** Constructor for ImportMapDetailFactory */
  public ImportMapDetailFactorySuperStub(com.quaretec.shr.metadata.framework.MetadataObjectFactoryImpl impl)
  {
    // Only forwards impl, because the factory interface adds no lookups and none are stubbed here.
    super(impl);
  }

}
