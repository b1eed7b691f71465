/*
 * An empty class whose only content is the constants it inherits from both interfaces.
 */
package com.quaretec.shr.metadata.objects.permission;

import com.quaretec.shr.metadata.IMetadataConstants;

public class UserPermission implements IMetadataConstants, IPermissionConstants {
}
