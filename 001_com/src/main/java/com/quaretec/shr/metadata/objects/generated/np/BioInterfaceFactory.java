/*
 * Concrete factory passing its MetaFactory straight to BioInterfaceFactoryBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class BioInterfaceFactory extends BioInterfaceFactoryBase {
    public BioInterfaceFactory(MetaFactory metaFactory) {
        super(metaFactory);
    }
}
