/*
 * Concrete export_file_type object; all behaviour comes from ExportFileTypeBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class ExportFileType extends ExportFileTypeBase {
}
