/*
 * Concrete user_permission factory, adding nothing to its base class.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class UserPermissionFactory extends UserPermissionFactoryBase {

    public UserPermissionFactory (MetaFactory metaFactory) {
        super (metaFactory);
    }
}
