/*
 * Concrete chain factory; its lookups, key maps and column conversions are all inherited from
 * AsuChainFactoryBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

/**
 * Factory for AsuChain.
 *
 */
public class AsuChainFactory  extends AsuChainFactoryBase {

    /**
     * Class Constructor
     *
     */
    public AsuChainFactory(MetaFactory metaFactory) {

        super(metaFactory);

    }

}
