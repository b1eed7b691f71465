/*
 * Concrete factory for VoaDataTypeLookup objects, passing its MetaFactory straight to
 * VoaDataTypeLookupFactoryBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class VoaDataTypeLookupFactory extends VoaDataTypeLookupFactoryBase
{

    public VoaDataTypeLookupFactory(MetaFactory metaFactory)
    {
        super(metaFactory);
    }

}
