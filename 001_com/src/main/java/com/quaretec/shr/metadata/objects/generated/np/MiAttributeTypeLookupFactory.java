package com.quaretec.shr.metadata.objects.generated.np;

/**
 * Please add your own methods and override any you want HERE.
 * 
 */
public class MiAttributeTypeLookupFactory extends MiAttributeTypeLookupFactoryBase {
    /**
     * Passes the MetaFactory up. All queries go through its storage manager.
     */
    public MiAttributeTypeLookupFactory(MetaFactory metaFactory) {
        super(metaFactory);
     }
}
