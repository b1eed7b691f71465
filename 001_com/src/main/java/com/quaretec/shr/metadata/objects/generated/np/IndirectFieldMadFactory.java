/*
 * Concrete factory for IndirectFieldMad; passes the MetaFactory to its base.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class IndirectFieldMadFactory extends IndirectFieldMadFactoryBase {

    public IndirectFieldMadFactory(MetaFactory metaFactory) { super(metaFactory); }

}
