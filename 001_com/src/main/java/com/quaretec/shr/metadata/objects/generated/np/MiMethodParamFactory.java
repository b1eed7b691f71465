package com.quaretec.shr.metadata.objects.generated.np;

/*
 * Metadata Factory class for table mi_method_param
 */
public class MiMethodParamFactory extends MiMethodParamFactoryBase {

    /**
     * Factory for mi_method_param rows. All behavior is inherited from MiMethodParamFactoryBase.
     */
    public MiMethodParamFactory(MetaFactory metaFactory) {
        super(metaFactory);
    }
	
}
