/*
 * Concrete factory for LookupDataTypeLookup rows; only passes the parent MetaFactory to its base.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class LookupDataTypeLookupFactory extends LookupDataTypeLookupFactoryBase
{
	public LookupDataTypeLookupFactory(MetaFactory myParent)
	{
		super(myParent);
	}
}// end class LookupDataTypeLookupFactory
