/*
 * Gives ExportModuleElementIfc an abstract base on MetadataObjectStub. Each of its four accessors
 * throws MetadataException, and getObjectTypeID returns a fixed constant. The impl is handed
 * unchanged to MetadataObjectStub.
 */
package com.quaretec.shr.metadata.objects.generated;

/** This super stub object allows the metadata objects ExportModuleElementIfc and ExportModuleElementStub to */
/*  extend MetadataObjectStub. */


public abstract class ExportModuleElementSuperStub extends com.quaretec.shr.metadata.framework.MetadataObjectStub implements ExportModuleElementIfc
{
/** Constructs the metadata stub that ultimately implments ExportModuleElementIfc. */

public ExportModuleElementSuperStub(com.quaretec.shr.metadata.framework.MetadataObjectImpl impl)
{
super(impl);
}

public AppModuleIfc getAppModule() throws com.quaretec.shr.metadata.MetadataException
{
throw new com.quaretec.shr.metadata.MetadataException("Metadata method getAppModule not supported in this version");
}

public ExportElementIfc getExportElement() throws com.quaretec.shr.metadata.MetadataException
{
throw new com.quaretec.shr.metadata.MetadataException("Metadata method getExportElement not supported in this version");
}

/**
 * This method returns AppModuleIfc just as getAppModule does, but it is a separate method.
 * Overriding one leaves the other throwing.
 */
public AppModuleIfc getExportModule() throws com.quaretec.shr.metadata.MetadataException
{
throw new com.quaretec.shr.metadata.MetadataException("Metadata method getExportModule not supported in this version");
}

public com.quaretec.shr.util.GUID getExportModuleElementId() throws com.quaretec.shr.metadata.MetadataException
{
throw new com.quaretec.shr.metadata.MetadataException("Metadata method getExportModuleElementId not supported in this version");
}


/** Get the object type ID */

public com.quaretec.shr.metadata.access.MetadataObjectType getObjectTypeID()
{
// Fixed, and independent of the impl passed to the constructor.
return com.quaretec.shr.metadata.access.MetadataObjectType.EXPORT_MODULE_ELEMENT;
}

}
