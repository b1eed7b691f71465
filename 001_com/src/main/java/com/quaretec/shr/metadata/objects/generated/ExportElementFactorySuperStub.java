package com.quaretec.shr.metadata.objects.generated;

/** This super stub object allows the metadata objects ExportElementFactoryIfc and ExportElementFactoryStub to */
/*  extend MetadataObjectFactoryStub. */


public abstract class ExportElementFactorySuperStub extends com.quaretec.shr.metadata.framework.MetadataObjectFactoryStub implements ExportElementFactoryIfc
{
	/** Constructor for ExportElementFactory */
  public ExportElementFactorySuperStub(com.quaretec.shr.metadata.framework.MetadataObjectFactoryImpl impl)
  {
    // Only passes the impl up, because the factory interface declares no lookup methods to stub.
    super(impl);
  }

}
