/*
 * Concrete factory for label type lookups; it only passes the MetaFactory to
 * LabelTypeLookupFactoryBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class LabelTypeLookupFactory extends LabelTypeLookupFactoryBase
{
    public LabelTypeLookupFactory(MetaFactory metaFactory)
    {
        super(metaFactory);
    }
}
