/*
 * Empty subclass the factory instantiates; row access and cached parent lookups all come from its
 * base.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class PermissionProfileMapping extends PermissionProfileMappingBase
{
}
