/*
 * Concrete factory that only forwards the MetaFactory to AsuContentScriptFactoryBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class AsuContentScriptFactory extends AsuContentScriptFactoryBase
{
    public AsuContentScriptFactory(MetaFactory metaFactory)
    {
        super(metaFactory);
    }
}
