/*
 * Concrete factory for rel_mapped_ifc rows; its behaviour comes from RelMappedIfcFactoryBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class RelMappedIfcFactory extends RelMappedIfcFactoryBase {
    public RelMappedIfcFactory(MetaFactory metaFactory) {
        super(metaFactory);
    }
}
