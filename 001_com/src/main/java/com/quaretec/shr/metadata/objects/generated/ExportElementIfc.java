/*
 * Declares the read accessors of an export element: links to an app module and to an export
 * definition, two lists keyed by its id, and an order and a mask held as boxed Integer, so either
 * may be null.
 */
package com.quaretec.shr.metadata.objects.generated;

/** This interface defines the value objects (VOs) associated with ExportElement */

public interface ExportElementIfc extends com.quaretec.shr.metadata.framework.MetadataObject {
public AppModuleIfc getAppModule();

public java.util.List getExportBioElementByExportElementId();

public ExportDefinitionIfc getExportDefinition();

public com.quaretec.shr.util.GUID getExportElementId();

public java.util.List getExportModuleElementByExportElementId();

public java.lang.Integer getListOrder();

public java.lang.Integer getMaskedAttrs();

}
