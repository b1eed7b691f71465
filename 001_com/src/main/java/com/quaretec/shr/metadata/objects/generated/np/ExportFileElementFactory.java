/*
 * Concrete factory for export_file_element objects; it passes the MetaFactory to its base.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class ExportFileElementFactory extends ExportFileElementFactoryBase
{
    public ExportFileElementFactory(MetaFactory metaFactory)
    {
        super(metaFactory);
    }
}
