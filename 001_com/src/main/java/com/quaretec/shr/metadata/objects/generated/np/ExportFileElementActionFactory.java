/*
 * Concrete factory for export_file_element_action objects; it only passes the MetaFactory to its
 * base.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class ExportFileElementActionFactory extends ExportFileElementActionFactoryBase
{
    public ExportFileElementActionFactory(MetaFactory metaFactory)
    {
        super(metaFactory);
    }
}
