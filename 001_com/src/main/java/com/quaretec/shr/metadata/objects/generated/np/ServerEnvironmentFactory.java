/*
 * Concrete server environment factory; it only passes the MetaFactory to its base.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class ServerEnvironmentFactory extends ServerEnvironmentFactoryBase
{
	public ServerEnvironmentFactory(MetaFactory metaFactory)
	{
		super(metaFactory);
	}

}
