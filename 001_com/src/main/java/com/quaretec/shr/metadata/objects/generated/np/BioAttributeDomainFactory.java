/*
 * Concrete factory that only passes its meta factory to BioAttributeDomainFactoryBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class BioAttributeDomainFactory extends BioAttributeDomainFactoryBase

{

    public BioAttributeDomainFactory (MetaFactory metaFactory)
    {
        super(metaFactory);
    }
}
