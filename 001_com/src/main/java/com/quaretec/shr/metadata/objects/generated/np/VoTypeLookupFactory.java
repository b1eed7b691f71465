/*
 * Concrete factory for VoTypeLookup objects, delegating everything to VoTypeLookupFactoryBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class VoTypeLookupFactory extends VoTypeLookupFactoryBase
{

    public VoTypeLookupFactory(MetaFactory metaFactory)
    {
        super(metaFactory);
    }

}
