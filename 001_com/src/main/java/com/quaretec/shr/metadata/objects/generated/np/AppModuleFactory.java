/*
 * Adds only a constructor, handing the MetaFactory to AppModuleFactoryBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class AppModuleFactory extends AppModuleFactoryBase
{
	public AppModuleFactory(MetaFactory mf)
	{ super(mf); }
}
