package com.quaretec.shr.metadata.objects.generated.np;

/**
 * Factory class for EcsConnectorInfo objects.
 * This class extends the generated EcsConnectorInfoFactoryBase class.
 * THIS CLASS IS AN EXTENSION POINT
 */
public class EcsConnectorInfoFactory extends EcsConnectorInfoFactoryBase
{


    /**
     * ecs_connector_info's factory
     */
    public EcsConnectorInfoFactory( MetaFactory metaFactory )
    {
        // Passes the MetaFactory straight to the generated base constructor.
        super( metaFactory);
    }

}
