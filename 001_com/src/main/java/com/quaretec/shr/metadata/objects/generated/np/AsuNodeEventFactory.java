/*
 * Concrete factory for AsuNodeEvent that adds nothing beyond its base class.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class AsuNodeEventFactory extends AsuNodeEventFactoryBase
{
    public AsuNodeEventFactory(MetaFactory metaFactory)
    {
        super(metaFactory);
    }
}
