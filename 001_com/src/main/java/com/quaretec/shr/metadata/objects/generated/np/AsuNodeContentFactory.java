/*
 * Concrete factory for AsuNodeContent that adds nothing beyond its base class.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class AsuNodeContentFactory extends AsuNodeContentFactoryBase
{
    public AsuNodeContentFactory(MetaFactory metaFactory)
    {
        super(metaFactory);
    }
}
