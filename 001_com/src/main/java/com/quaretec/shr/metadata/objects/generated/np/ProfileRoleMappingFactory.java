/*
 * Concrete factory type that only forwards its MetaFactory to ProfileRoleMappingFactoryBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class ProfileRoleMappingFactory  extends ProfileRoleMappingFactoryBase {

    public ProfileRoleMappingFactory(MetaFactory metaFactory) {
        super(metaFactory);
    }
}
