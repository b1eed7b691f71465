/*
 * Concrete factory for IndirectFieldMappedAttr; passes the MetaFactory to its base.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class IndirectFieldMappedAttrFactory extends IndirectFieldMappedAttrFactoryBase {

    public IndirectFieldMappedAttrFactory(MetaFactory metaFactory) { super(metaFactory); }

}
