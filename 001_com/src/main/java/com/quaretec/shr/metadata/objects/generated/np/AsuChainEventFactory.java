/*
 * Concrete factory for event records that hands the meta factory to its Base class.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class AsuChainEventFactory extends AsuChainEventFactoryBase {

    public AsuChainEventFactory(MetaFactory f) {
        super(f);
    }
}
