/*
 * Adds nothing to VRuleTypeLookupFactoryBase beyond a constructor that passes the MetaFactory
 * through.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class VRuleTypeLookupFactory extends VRuleTypeLookupFactoryBase
{
	public VRuleTypeLookupFactory(MetaFactory metaFactory)
	{
		super(metaFactory);
	}
}
