/*
 * Concrete export_file_element object; behaviour comes from ExportFileElementBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class ExportFileElement extends ExportFileElementBase {
  
}
