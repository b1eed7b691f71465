/*
 * Concrete factory passing its MetaFactory straight to BioFormatDetailFactoryBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class BioFormatDetailFactory extends BioFormatDetailFactoryBase {
    public BioFormatDetailFactory(MetaFactory metaFactory) {
        super(metaFactory);
    }
}
