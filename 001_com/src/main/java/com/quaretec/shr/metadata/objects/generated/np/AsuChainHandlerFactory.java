/*
 * Concrete handler factory that adds only a constructor over AsuChainHandlerFactoryBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

/**
 * Factory for AsuChainHandler.
 *
 */
public class AsuChainHandlerFactory  extends AsuChainHandlerFactoryBase {

    /**
     * Class Constructor
     *
     */
    public AsuChainHandlerFactory(MetaFactory metaFactory) {

        // Passes the MetaFactory to the base constructor unchanged.
        super(metaFactory);

    }

}
