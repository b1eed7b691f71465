/*
 * Concrete factory passing its MetaFactory straight to BioFormatFactoryBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class BioFormatFactory extends BioFormatFactoryBase {
    public BioFormatFactory(MetaFactory metaFactory) {
        super(metaFactory);
    }
}
