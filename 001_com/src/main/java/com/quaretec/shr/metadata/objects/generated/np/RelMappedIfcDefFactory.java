/*
 * Concrete factory for rel_mapped_ifc_def rows; all logic comes from RelMappedIfcDefFactoryBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class RelMappedIfcDefFactory extends RelMappedIfcDefFactoryBase {
    public RelMappedIfcDefFactory(MetaFactory metaFactory) {
        super(metaFactory);
    }
}
