/*
 * Concrete factory for dbl_action_type_lookup rows; the table metadata and queries come from
 * DblActionTypeLookupFactoryBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class DblActionTypeLookupFactory extends DblActionTypeLookupFactoryBase {

    public DblActionTypeLookupFactory(MetaFactory metaFactory) {
        super(metaFactory);
    }

}
