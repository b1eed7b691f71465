package com.quaretec.shr.metadata.objects.generated.np;

/**
 * This is the class that executes object queries for java class ApplicationFeature
 */
public class ApplicationFeatureFactory extends ApplicationFeatureFactoryBase
{
    /**
     * This adds nothing; queries and key tables come from ApplicationFeatureFactoryBase.
     */
    public ApplicationFeatureFactory(MetaFactory metaFactory)
    {
        super(metaFactory);
    }
}
