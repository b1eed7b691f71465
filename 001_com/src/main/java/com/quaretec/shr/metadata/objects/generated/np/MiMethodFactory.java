package com.quaretec.shr.metadata.objects.generated.np;

/*
 * Metadata Factory class for table mi_method
 */
public class MiMethodFactory extends MiMethodFactoryBase {

    /**
     * Factory for mi_method rows. All behavior comes from MiMethodFactoryBase.
     */
    public MiMethodFactory(MetaFactory metaFactory) {
        super(metaFactory);
    }
    
}
