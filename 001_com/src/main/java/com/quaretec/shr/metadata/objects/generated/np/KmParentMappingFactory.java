package com.quaretec.shr.metadata.objects.generated.np;

/**
 * Place to put methods for class KmParentMapping.
 */

public class KmParentMappingFactory extends KmParentMappingFactoryBase {
    
    /**
     * Default constructor passing factory we belong to.
     */
    public KmParentMappingFactory(MetaFactory metaFactory) {
        // The only constructor, so every instance must be given its owning MetaFactory.
        super(metaFactory);
    }
}
