/*
 * Concrete factory for caching_type_lookup rows, passing the shared MetaFactory to its base.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class CachingTypeLookupFactory extends CachingTypeLookupFactoryBase {
    
    public CachingTypeLookupFactory(MetaFactory metaFactory) {
        super(metaFactory);
    }
    
    
}
