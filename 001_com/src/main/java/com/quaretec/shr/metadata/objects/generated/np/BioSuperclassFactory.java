/*
 * Concrete factory for BioSuperclass objects that only forwards its MetaFactory to
 * BioSuperclassFactoryBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class BioSuperclassFactory extends BioSuperclassFactoryBase {
    public BioSuperclassFactory(MetaFactory metaFactory) {
        super(metaFactory);
    }
}
