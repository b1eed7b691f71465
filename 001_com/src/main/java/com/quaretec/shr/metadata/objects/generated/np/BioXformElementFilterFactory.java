/*
 * Concrete factory whose constructor only hands its MetaFactory to
 * BioXformElementFilterFactoryBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class BioXformElementFilterFactory extends BioXformElementFilterFactoryBase {
    public BioXformElementFilterFactory(MetaFactory metaFactory) {
        super(metaFactory);
    }
}
