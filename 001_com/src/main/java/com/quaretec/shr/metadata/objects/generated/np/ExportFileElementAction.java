/*
 * Concrete export_file_element_action object; behaviour comes from ExportFileElementActionBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class ExportFileElementAction extends ExportFileElementActionBase {
  
}
