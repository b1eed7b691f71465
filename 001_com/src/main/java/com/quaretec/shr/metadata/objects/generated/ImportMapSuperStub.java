/*
 * Gives ImportMapIfc an abstract base on MetadataObjectStub in which each of the ten data
 * accessors throws MetadataException. Only getObjectTypeID returns, and the impl is passed
 * straight to MetadataObjectStub. ImportMapFactorySuperStub.getByImportMapName also throws, so at
 * this level a map can be neither looked up by name nor read.
 */
package com.quaretec.shr.metadata.objects.generated;

/** This super stub object allows the metadata objects ImportMapIfc and ImportMapStub to */
/*  extend MetadataObjectStub. */


public abstract class ImportMapSuperStub extends com.quaretec.shr.metadata.framework.MetadataObjectStub implements ImportMapIfc
{
/** Constructs the metadata stub that ultimately implments ImportMapIfc. */

public ImportMapSuperStub(com.quaretec.shr.metadata.framework.MetadataObjectImpl impl)
{
// The impl is passed through, and nothing in this class reads it.
super(impl);
}

public AppModuleIfc getAppModule() throws com.quaretec.shr.metadata.MetadataException
{
throw new com.quaretec.shr.metadata.MetadataException("Metadata method getAppModule not supported in this version");
}

public BioXformMapIfc getBioXformMap() throws com.quaretec.shr.metadata.MetadataException
{
throw new com.quaretec.shr.metadata.MetadataException("Metadata method getBioXformMap not supported in this version");
}

/**
 * None of the three CSV getters supplies a default delimiter, qualifier or record separator; each
 * one throws. Parsing code that needs these must rely on a subclass that overrides them.
 */
public java.lang.String getCsvColumnDelimiter() throws com.quaretec.shr.metadata.MetadataException
{
throw new com.quaretec.shr.metadata.MetadataException("Metadata method getCsvColumnDelimiter not supported in this version");
}

public java.lang.String getCsvFieldQualifier() throws com.quaretec.shr.metadata.MetadataException
{
throw new com.quaretec.shr.metadata.MetadataException("Metadata method getCsvFieldQualifier not supported in this version");
}

public java.lang.String getCsvNextRecordDelimiter() throws com.quaretec.shr.metadata.MetadataException
{
throw new com.quaretec.shr.metadata.MetadataException("Metadata method getCsvNextRecordDelimiter not supported in this version");
}

/**
 * This throws rather than return an empty List, so iterating over the details fails immediately.
 */
public java.util.List getImportMapDetailByImportMapId() throws com.quaretec.shr.metadata.MetadataException
{
throw new com.quaretec.shr.metadata.MetadataException("Metadata method getImportMapDetailByImportMapId not supported in this version");
}

public com.quaretec.shr.util.GUID getImportMapId() throws com.quaretec.shr.metadata.MetadataException
{
throw new com.quaretec.shr.metadata.MetadataException("Metadata method getImportMapId not supported in this version");
}

/**
 * The name is not readable here, even though the factory interface looks maps up by that same
 * name.
 */
public java.lang.String getImportMapName() throws com.quaretec.shr.metadata.MetadataException
{
throw new com.quaretec.shr.metadata.MetadataException("Metadata method getImportMapName not supported in this version");
}

public java.lang.String getImportType() throws com.quaretec.shr.metadata.MetadataException
{
throw new com.quaretec.shr.metadata.MetadataException("Metadata method getImportType not supported in this version");
}

/**
 * The root tag accessor throws just like getStreammapTag on each detail, so no part of the tag
 * structure can be reached.
 */
public StreammapTagIfc getRootStreammapTag() throws com.quaretec.shr.metadata.MetadataException
{
throw new com.quaretec.shr.metadata.MetadataException("Metadata method getRootStreammapTag not supported in this version");
}


/** Get the object type ID */

public com.quaretec.shr.metadata.access.MetadataObjectType getObjectTypeID()
{
// This constant is the only result the class produces on its own.
return com.quaretec.shr.metadata.access.MetadataObjectType.IMPORT_MAP;
}

}
