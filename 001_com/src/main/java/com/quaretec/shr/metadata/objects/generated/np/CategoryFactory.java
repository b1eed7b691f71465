/*
 * Concrete factory for category rows, passing the shared MetaFactory to CategoryFactoryBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class CategoryFactory extends CategoryFactoryBase {
    
    public CategoryFactory(MetaFactory metaFactory) {
        super(metaFactory);
    }
    
    
}
