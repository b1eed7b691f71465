/*
 * Gives ExportDefinitionIfc a base on top of MetadataObjectStub in which each data accessor throws
 * MetadataException and only getObjectTypeID returns a value. Because the class is abstract, it is
 * used only through a subclass, and an accessor returns data only where that subclass overrides
 * it.
 */
package com.quaretec.shr.metadata.objects.generated;

/** This super stub object allows the metadata objects ExportDefinitionIfc and ExportDefinitionStub to */
/*  extend MetadataObjectStub. */


public abstract class ExportDefinitionSuperStub extends com.quaretec.shr.metadata.framework.MetadataObjectStub implements ExportDefinitionIfc
{
/** Constructs the metadata stub that ultimately implments ExportDefinitionIfc. */

public ExportDefinitionSuperStub(com.quaretec.shr.metadata.framework.MetadataObjectImpl impl)
{
// The impl goes only to the MetadataObjectStub constructor, and no method in this class reads it.
super(impl);
}

public AppModuleIfc getAppModule() throws com.quaretec.shr.metadata.MetadataException
{
throw new com.quaretec.shr.metadata.MetadataException("Metadata method getAppModule not supported in this version");
}

/**
 * ExportDefinitionIfc declares no throws clause here. Java allows the added MetadataException only
 * if it is unchecked, so callers going through the interface are not made to catch it.
 */
public com.quaretec.shr.util.GUID getExportDefinitionId() throws com.quaretec.shr.metadata.MetadataException
{
throw new com.quaretec.shr.metadata.MetadataException("Metadata method getExportDefinitionId not supported in this version");
}

public java.util.List getExportElementByExportDefinitionId() throws com.quaretec.shr.metadata.MetadataException
{
throw new com.quaretec.shr.metadata.MetadataException("Metadata method getExportElementByExportDefinitionId not supported in this version");
}

public java.lang.String getName() throws com.quaretec.shr.metadata.MetadataException
{
throw new com.quaretec.shr.metadata.MetadataException("Metadata method getName not supported in this version");
}

public java.lang.String getServerSavePath() throws com.quaretec.shr.metadata.MetadataException
{
throw new com.quaretec.shr.metadata.MetadataException("Metadata method getServerSavePath not supported in this version");
}


/** Get the object type ID */

public com.quaretec.shr.metadata.access.MetadataObjectType getObjectTypeID()
{
// This method reads no data, so it answers even where every accessor throws.
return com.quaretec.shr.metadata.access.MetadataObjectType.EXPORT_DEFINITION;
}

}
