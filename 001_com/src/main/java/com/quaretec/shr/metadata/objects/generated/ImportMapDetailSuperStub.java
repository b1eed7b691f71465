/*
 * Gives ImportMapDetailIfc an abstract base on MetadataObjectStub in which every data accessor,
 * including the bio class and bio attribute ones, throws MetadataException. Only getObjectTypeID
 * returns a value. The implements clause names BioClassCustom and BioAttributeCustom again, but
 * ImportMapDetailIfc already extends both, so repeating them changes nothing about the type.
 */
package com.quaretec.shr.metadata.objects.generated;

/** This super stub object allows the metadata objects ImportMapDetailIfc and ImportMapDetailStub to */
/*  extend MetadataObjectStub. */


public abstract class ImportMapDetailSuperStub extends com.quaretec.shr.metadata.framework.MetadataObjectStub implements ImportMapDetailIfc, com.quaretec.shr.metadata.objects.customshared.bioxform.BioClassCustom, com.quaretec.shr.metadata.objects.customshared.bioxform.BioAttributeCustom
{
/** Constructs the metadata stub that ultimately implments ImportMapDetailIfc. */

public ImportMapDetailSuperStub(com.quaretec.shr.metadata.framework.MetadataObjectImpl impl)
{
// The impl is forwarded as is, and no accessor here consults it.
super(impl);
}

public AppModuleIfc getAppModule() throws com.quaretec.shr.metadata.MetadataException
{
throw new com.quaretec.shr.metadata.MetadataException("Metadata method getAppModule not supported in this version");
}

/**
 * The GUID forms of the bio attribute and bio class throw, and so do the object forms further
 * down. Neither form can stand in for the other until a subclass overrides it.
 */
public com.quaretec.shr.util.GUID getBioAttributeId() throws com.quaretec.shr.metadata.MetadataException
{
throw new com.quaretec.shr.metadata.MetadataException("Metadata method getBioAttributeId not supported in this version");
}

public com.quaretec.shr.util.GUID getBioClassId() throws com.quaretec.shr.metadata.MetadataException
{
throw new com.quaretec.shr.metadata.MetadataException("Metadata method getBioClassId not supported in this version");
}

/**
 * This throws rather than return null. A caller that falls back to its own default on null gets an
 * exception instead.
 */
public java.lang.String getImportDefault() throws com.quaretec.shr.metadata.MetadataException
{
throw new com.quaretec.shr.metadata.MetadataException("Metadata method getImportDefault not supported in this version");
}

/**
 * The links to the parent ImportMapIfc and to the StreammapTagIfc throw as well, so a detail
 * cannot be navigated at this level.
 */
public ImportMapIfc getImportMap() throws com.quaretec.shr.metadata.MetadataException
{
throw new com.quaretec.shr.metadata.MetadataException("Metadata method getImportMap not supported in this version");
}

public com.quaretec.shr.util.GUID getImportMapDetailId() throws com.quaretec.shr.metadata.MetadataException
{
throw new com.quaretec.shr.metadata.MetadataException("Metadata method getImportMapDetailId not supported in this version");
}

public StreammapTagIfc getStreammapTag() throws com.quaretec.shr.metadata.MetadataException
{
throw new com.quaretec.shr.metadata.MetadataException("Metadata method getStreammapTag not supported in this version");
}

public com.quaretec.shr.metadata.objects.customshared.bioxform.BioClassIfc getBioClass() throws com.quaretec.shr.metadata.MetadataException
{
throw new com.quaretec.shr.metadata.MetadataException("Metadata method getBioClass not supported in this version");
}

public com.quaretec.shr.metadata.objects.customshared.bioxform.BioAttributeIfc getBioAttribute() throws com.quaretec.shr.metadata.MetadataException
{
throw new com.quaretec.shr.metadata.MetadataException("Metadata method getBioAttribute not supported in this version");
}


/** Get the object type ID */

public com.quaretec.shr.metadata.access.MetadataObjectType getObjectTypeID()
{
// This value is constant and does not depend on whether any accessor is overridden.
return com.quaretec.shr.metadata.access.MetadataObjectType.IMPORT_MAP_DETAIL;
}

}
