package com.quaretec.shr.metadata.objects.generated;

/** This interface defines the static methods provided by ExportModuleElementFactory */

public interface ExportModuleElementFactoryIfc extends com.quaretec.shr.metadata.framework.MetadataObjectFactory {
/**
Get ExportModuleElement. 
 @roseparam export_element_id the GUID of the export element.
 @return ExportModuleElementIfc.
 */

public ExportModuleElementIfc getByExportElementId(com.quaretec.shr.util.GUID export_element_id);
}
