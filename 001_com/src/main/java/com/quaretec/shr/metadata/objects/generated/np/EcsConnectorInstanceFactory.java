package com.quaretec.shr.metadata.objects.generated.np;

/**
 * Factory class for EcsConnectorInstance objects.
 * This class extends the generated EcsConnectorInstanceFactoryBase class.
 * THIS CLASS IS AN EXTENSION POINT
 */
public class EcsConnectorInstanceFactory extends EcsConnectorInstanceFactoryBase
{


    /**
     * ecs_connector_instance's factory
     */
    public EcsConnectorInstanceFactory( MetaFactory metaFactory )
    {
        // Passes the MetaFactory straight to the generated EcsConnectorInstanceFactoryBase
        // constructor.
        super( metaFactory);
    }

}
