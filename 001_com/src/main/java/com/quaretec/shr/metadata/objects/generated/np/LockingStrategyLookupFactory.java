/*
 * Concrete factory that just hands the MetaFactory to LockingStrategyLookupFactoryBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class LockingStrategyLookupFactory extends LockingStrategyLookupFactoryBase
{

    public LockingStrategyLookupFactory(MetaFactory mf)
    {
        super(mf);
    } // LockingStrategyLookupFactory

} // LockingStrategyLookupFactory
