package com.quaretec.shr.metadata.objects.generated.np;

/**
 * This is the manager class for the metadata table "service_bridge_protocol".  To add additional
 * functionality to this class, it is suggested that you modify this class.
 */
public class ServiceBridgeProtocolFactory extends ServiceBridgeProtocolFactoryBase
{
    /**
     * Hands the MetaFactory to the base, which reaches storage and other factories through it.
     */
    public ServiceBridgeProtocolFactory(MetaFactory metaFactory)
    {
        super(metaFactory);
    }
}
