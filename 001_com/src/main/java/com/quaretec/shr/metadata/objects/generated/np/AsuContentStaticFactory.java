/*
 * Concrete factory that only passes the MetaFactory to AsuContentStaticFactoryBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class AsuContentStaticFactory extends AsuContentStaticFactoryBase
{
    public AsuContentStaticFactory(MetaFactory metaFactory)
    {
        super(metaFactory);
    }
}
