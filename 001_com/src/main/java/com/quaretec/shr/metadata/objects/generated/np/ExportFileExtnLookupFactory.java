/*
 * Concrete factory for extension lookups; it passes the MetaFactory to its base.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class ExportFileExtnLookupFactory extends ExportFileExtnLookupFactoryBase
{
    public ExportFileExtnLookupFactory(MetaFactory metaFactory)
    {
        super(metaFactory);
    }
}
