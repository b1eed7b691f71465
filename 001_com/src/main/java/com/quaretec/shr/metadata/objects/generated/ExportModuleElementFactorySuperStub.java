package com.quaretec.shr.metadata.objects.generated;

/** This super stub object allows the metadata objects ExportModuleElementFactoryIfc and ExportModuleElementFactoryStub to */
/*  extend MetadataObjectFactoryStub. */


public abstract class ExportModuleElementFactorySuperStub extends com.quaretec.shr.metadata.framework.MetadataObjectFactoryStub implements ExportModuleElementFactoryIfc
{
	/** Constructor for ExportModuleElementFactory */
  public ExportModuleElementFactorySuperStub(com.quaretec.shr.metadata.framework.MetadataObjectFactoryImpl impl)
  {
    // Passes impl up unchanged.
    super(impl);
  }

/**
   Get ExportModuleElement.
      @roseparam export_element_id the GUID of the export element.
      @return ExportModuleElementIfc.
  */

public ExportModuleElementIfc getByExportElementId(com.quaretec.shr.util.GUID export_element_id) throws com.quaretec.shr.metadata.MetadataException
{
	// Lookup by export element GUID always throws here, so a subclass must override it. Its
	// parameter name differs from the interface's, which Java ignores when overriding.
	throw new com.quaretec.shr.metadata.MetadataException("Method getByExportElementId not supported in this version");
}
}
