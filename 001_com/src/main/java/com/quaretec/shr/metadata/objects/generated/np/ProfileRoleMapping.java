/*
 * Concrete row type the factory allocates; all behaviour comes from ProfileRoleMappingBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class ProfileRoleMapping  extends ProfileRoleMappingBase {

    public ProfileRoleMapping() {
        super();
    }
}
