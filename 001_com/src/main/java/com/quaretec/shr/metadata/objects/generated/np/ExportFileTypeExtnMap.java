/*
 * Concrete export_file_type_extn_map object; all behaviour comes from ExportFileTypeExtnMapBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class ExportFileTypeExtnMap extends ExportFileTypeExtnMapBase {
}
