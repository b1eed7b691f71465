package com.quaretec.shr.metadata.objects.generated.np;

/**
 * This is the manager class for the metadata table "service_config".  To add additional
 * functionality to this class, it is suggested that you modify this class.
 */
public class ServiceConfigFactory extends ServiceConfigFactoryBase
{
    /**
     * Hands the MetaFactory to the base, so lookups go through its storage manager.
     */
    public ServiceConfigFactory(MetaFactory metaFactory)
    {
        super(metaFactory);
    }
}
