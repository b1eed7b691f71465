/*
 * Concrete bucket relation factory; passes the MetaFactory up to XecBucketRelsFactoryBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class XecBucketRelsFactory extends XecBucketRelsFactoryBase {
    public XecBucketRelsFactory(MetaFactory metaFactory) {
        super(metaFactory);
    }
}
