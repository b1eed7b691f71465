package com.quaretec.shr.metadata.objects.generated;

/** This super stub object allows the metadata objects ImportMapFactoryIfc and ImportMapFactoryStub to */
/*  extend MetadataObjectFactoryStub. */


public abstract class ImportMapFactorySuperStub extends com.quaretec.shr.metadata.framework.MetadataObjectFactoryStub implements ImportMapFactoryIfc
{
	/** Constructor for ImportMapFactory */
  public ImportMapFactorySuperStub(com.quaretec.shr.metadata.framework.MetadataObjectFactoryImpl impl)
  {
    // Passes impl up unchanged.
    super(impl);
  }

/**
   Get an ImportMap from its import map name.
      @roseparam import_map_name the name of the import map.
      @return ImportMapIfc
  */

public ImportMapIfc getByImportMapName(java.lang.String import_map_name) throws com.quaretec.shr.metadata.MetadataException
{
	// Name lookup always throws here. The parameter is named import_map_name while the interface
	// uses importMapName; Java ignores parameter names, so this still overrides.
	throw new com.quaretec.shr.metadata.MetadataException("Method getByImportMapName not supported in this version");
}
}
