/*
 * Concrete factory that passes its MetaFactory to BioXformAttrMapFactoryBase and adds nothing
 * else.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class BioXformAttrMapFactory extends BioXformAttrMapFactoryBase {
    public BioXformAttrMapFactory(MetaFactory metaFactory) {
        super(metaFactory);
    }
}
