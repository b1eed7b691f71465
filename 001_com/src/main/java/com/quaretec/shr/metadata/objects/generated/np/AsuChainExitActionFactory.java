/*
 * Concrete exit-action factory that inherits all of its queries and conversions from its base.
 */
package com.quaretec.shr.metadata.objects.generated.np;

/**
 * Factory for AsuChainExitAction.
 *
 */
public class AsuChainExitActionFactory  extends AsuChainExitActionFactoryBase {

    /**
     * Class Constructor
     *
     */
    public AsuChainExitActionFactory(MetaFactory metaFactory) {

        // Queries in the base reach storage through getMetaFactory().
        super(metaFactory);

    }

}
