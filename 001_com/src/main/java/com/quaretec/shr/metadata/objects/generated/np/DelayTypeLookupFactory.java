/*
 * Concrete factory for delay type lookups; it only forwards metaFactory to its base.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class DelayTypeLookupFactory
    extends DelayTypeLookupFactoryBase
{
    public DelayTypeLookupFactory(MetaFactory metaFactory)
    {
        super(metaFactory);
    }
}
