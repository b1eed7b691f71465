/*
 * Concrete factory that only passes its meta factory to BioAttributeFactoryBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class BioAttributeFactory extends BioAttributeFactoryBase

{

    public BioAttributeFactory (MetaFactory metaFactory)
    {
        super(metaFactory);
    }
}
