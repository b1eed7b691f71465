/*
 * Declares the read accessors of an import map: its name, its import type, three CSV delimiter
 * strings, a root streammap tag, a BioXformMap, an app module, and the list of its details keyed
 * by its id.
 */
package com.quaretec.shr.metadata.objects.generated;

/** This interface defines the value objects (VOs) associated with ImportMap */

public interface ImportMapIfc extends com.quaretec.shr.metadata.framework.MetadataObject {
public AppModuleIfc getAppModule();

public BioXformMapIfc getBioXformMap();

public java.lang.String getCsvColumnDelimiter();

public java.lang.String getCsvFieldQualifier();

public java.lang.String getCsvNextRecordDelimiter();

public java.util.List getImportMapDetailByImportMapId();

public com.quaretec.shr.util.GUID getImportMapId();

public java.lang.String getImportMapName();

public java.lang.String getImportType();

public StreammapTagIfc getRootStreammapTag();

}
