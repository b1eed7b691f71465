/*
 * Concrete row class that LookupDataTypeLookupFactoryBase.allocateEmpty creates; it adds only a
 * public no-argument constructor to its base.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class LookupDataTypeLookup extends LookupDataTypeLookupBase
{
	// ----------------------------------------------------------------------------
	// CONSTRUCTOR
	// ----------------------------------------------------------------------------
	public LookupDataTypeLookup()
	{
	}

}// end class LookupDataTypeLookup
