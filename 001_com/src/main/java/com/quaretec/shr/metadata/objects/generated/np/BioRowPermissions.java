/*
 * Concrete row type that adds nothing to BioRowPermissionsBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class BioRowPermissions extends BioRowPermissionsBase {
}
