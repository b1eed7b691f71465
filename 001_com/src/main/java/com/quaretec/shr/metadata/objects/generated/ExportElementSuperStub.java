/*
 * Gives ExportElementIfc an abstract base on MetadataObjectStub in which all seven data accessors
 * throw MetadataException and only getObjectTypeID returns. A subclass decides which accessors
 * work by overriding them, and any it leaves alone keep throwing. The accessor that goes back to
 * the parent ExportDefinitionIfc throws here too, so nothing can be navigated at this level.
 */
package com.quaretec.shr.metadata.objects.generated;

/** This super stub object allows the metadata objects ExportElementIfc and ExportElementStub to */
/*  extend MetadataObjectStub. */


public abstract class ExportElementSuperStub extends com.quaretec.shr.metadata.framework.MetadataObjectStub implements ExportElementIfc
{
/** Constructs the metadata stub that ultimately implments ExportElementIfc. */

public ExportElementSuperStub(com.quaretec.shr.metadata.framework.MetadataObjectImpl impl)
{
// The impl is passed through unchanged, and nothing in this class uses it directly.
super(impl);
}

public AppModuleIfc getAppModule() throws com.quaretec.shr.metadata.MetadataException
{
throw new com.quaretec.shr.metadata.MetadataException("Metadata method getAppModule not supported in this version");
}

/**
 * Both list accessors throw rather than return an empty List. A loop over the result therefore
 * fails before its first pass, instead of running zero times.
 */
public java.util.List getExportBioElementByExportElementId() throws com.quaretec.shr.metadata.MetadataException
{
throw new com.quaretec.shr.metadata.MetadataException("Metadata method getExportBioElementByExportElementId not supported in this version");
}

public ExportDefinitionIfc getExportDefinition() throws com.quaretec.shr.metadata.MetadataException
{
throw new com.quaretec.shr.metadata.MetadataException("Metadata method getExportDefinition not supported in this version");
}

public com.quaretec.shr.util.GUID getExportElementId() throws com.quaretec.shr.metadata.MetadataException
{
throw new com.quaretec.shr.metadata.MetadataException("Metadata method getExportElementId not supported in this version");
}

public java.util.List getExportModuleElementByExportElementId() throws com.quaretec.shr.metadata.MetadataException
{
throw new com.quaretec.shr.metadata.MetadataException("Metadata method getExportModuleElementByExportElementId not supported in this version");
}

/**
 * getListOrder and getMaskedAttrs throw rather than return null. Code that treats null as "no
 * value" gets a MetadataException instead.
 */
public java.lang.Integer getListOrder() throws com.quaretec.shr.metadata.MetadataException
{
throw new com.quaretec.shr.metadata.MetadataException("Metadata method getListOrder not supported in this version");
}

public java.lang.Integer getMaskedAttrs() throws com.quaretec.shr.metadata.MetadataException
{
throw new com.quaretec.shr.metadata.MetadataException("Metadata method getMaskedAttrs not supported in this version");
}


/** Get the object type ID */

public com.quaretec.shr.metadata.access.MetadataObjectType getObjectTypeID()
{
// This is the one value available without an override, so code that only needs the object's type
// can call it safely.
return com.quaretec.shr.metadata.access.MetadataObjectType.EXPORT_ELEMENT;
}

}
