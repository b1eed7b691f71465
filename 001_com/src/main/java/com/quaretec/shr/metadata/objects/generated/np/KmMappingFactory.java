package com.quaretec.shr.metadata.objects.generated.np;

/**
 * Place to put methods for class KmMapping.
 */

public class KmMappingFactory extends KmMappingFactoryBase {
    
    /**
     * Default constructor passing factory we belong to.
     */
    public KmMappingFactory(MetaFactory metaFactory) {
        // The only constructor; inherited lookups all query storage through getMetaFactory().
        super(metaFactory);
    }
}
