package com.quaretec.shr.metadata.objects.generated.np;

/**
 * This is the class that executes object queries for java class
 * ApplicationModule
 */
public class ApplicationModuleFactory extends ApplicationModuleFactoryBase
{
    /**
     * This adds nothing; queries and key tables come from ApplicationModuleFactoryBase.
     */
    public ApplicationModuleFactory(MetaFactory metaFactory)
    {
        super(metaFactory);
    }
}
