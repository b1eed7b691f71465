/*
 * Declares the read accessors of an import map detail and also takes on BioClassCustom and
 * BioAttributeCustom. It exposes the bio class and the bio attribute each twice, once as a GUID
 * and once as a full object. It also exposes its import map, its streammap tag and a String import
 * default.
 */
package com.quaretec.shr.metadata.objects.generated;

/** This interface defines the value objects (VOs) associated with ImportMapDetail */

public interface ImportMapDetailIfc extends com.quaretec.shr.metadata.framework.MetadataObject, com.quaretec.shr.metadata.objects.customshared.bioxform.BioClassCustom, com.quaretec.shr.metadata.objects.customshared.bioxform.BioAttributeCustom {
public AppModuleIfc getAppModule();

public com.quaretec.shr.util.GUID getBioAttributeId();

public com.quaretec.shr.util.GUID getBioClassId();

public java.lang.String getImportDefault();

public ImportMapIfc getImportMap();

public com.quaretec.shr.util.GUID getImportMapDetailId();

public StreammapTagIfc getStreammapTag();

public com.quaretec.shr.metadata.objects.customshared.bioxform.BioClassIfc getBioClass();

public com.quaretec.shr.metadata.objects.customshared.bioxform.BioAttributeIfc getBioAttribute();

}
