/*
 * Concrete factory extending BioAttributeDomainDefFactoryBase, handing the given MetaFactory
 * straight to its base constructor.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class BioAttributeDomainDefFactory extends BioAttributeDomainDefFactoryBase
{
    public BioAttributeDomainDefFactory(MetaFactory metaFactory)
    {
        super(metaFactory);
    }
}
