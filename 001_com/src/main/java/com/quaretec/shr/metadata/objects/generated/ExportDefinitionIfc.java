package com.quaretec.shr.metadata.objects.generated;

/** This interface defines the value objects (VOs) associated with ExportDefinition */

public interface ExportDefinitionIfc extends com.quaretec.shr.metadata.framework.MetadataObject {
/**
 * Declared without a throws clause, so implementations may only throw unchecked exceptions from
 * these getters.
 */
public AppModuleIfc getAppModule();

public com.quaretec.shr.util.GUID getExportDefinitionId();

public java.util.List getExportElementByExportDefinitionId();

public java.lang.String getName();

public java.lang.String getServerSavePath();

}
