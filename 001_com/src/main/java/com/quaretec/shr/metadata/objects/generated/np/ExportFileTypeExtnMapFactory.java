/*
 * Concrete factory for export_file_type_extn_map rows; all behaviour comes from its base class.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class ExportFileTypeExtnMapFactory extends ExportFileTypeExtnMapFactoryBase {

    public ExportFileTypeExtnMapFactory(MetaFactory myFactory) { super(myFactory); }

}
