/*
 * Adds only a constructor, handing the MetaFactory to AppObjectPermissionFactoryBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class AppObjectPermissionFactory extends AppObjectPermissionFactoryBase
{
	public AppObjectPermissionFactory(MetaFactory mf)
	{ super(mf); }
}
