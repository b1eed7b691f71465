/*
 * Concrete factory that only forwards the MetaFactory to LocalizedDataTypeLookupFactoryBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class LocalizedDataTypeLookupFactory extends LocalizedDataTypeLookupFactoryBase
{

    public LocalizedDataTypeLookupFactory(MetaFactory mf)
    {
        super(mf);
    } // LocalizedDataTypeLookupFactory

} // LocalizedDataTypeLookupFactory
