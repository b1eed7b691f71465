/*
 * Concrete factory for export_file_type rows; all behaviour comes from ExportFileTypeFactoryBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class ExportFileTypeFactory extends ExportFileTypeFactoryBase {

    public ExportFileTypeFactory(MetaFactory myFactory) { super(myFactory); }

}
