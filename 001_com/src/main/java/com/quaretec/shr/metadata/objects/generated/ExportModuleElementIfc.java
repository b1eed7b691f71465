package com.quaretec.shr.metadata.objects.generated;

/** This interface defines the value objects (VOs) associated with ExportModuleElement */

public interface ExportModuleElementIfc extends com.quaretec.shr.metadata.framework.MetadataObject {
public AppModuleIfc getAppModule();

public ExportElementIfc getExportElement();

/**
 * Returns AppModuleIfc like getAppModule but is a separate reference, so the two are not
 * interchangeable.
 */
public AppModuleIfc getExportModule();

public com.quaretec.shr.util.GUID getExportModuleElementId();

}
