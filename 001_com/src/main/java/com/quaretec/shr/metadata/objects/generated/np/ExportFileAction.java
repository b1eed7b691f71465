/*
 * Concrete export_file_action object; all behaviour is inherited from ExportFileActionBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class ExportFileAction extends ExportFileActionBase {
  
}
