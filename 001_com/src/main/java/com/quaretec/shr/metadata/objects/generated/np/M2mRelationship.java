/*
 * Concrete row class for M2mRelationship; adds only a public no-argument constructor to
 * M2mRelationshipBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class M2mRelationship extends M2mRelationshipBase
{
	// ----------------------------------------------------------------------------
	// CONSTRUCTOR
	// ----------------------------------------------------------------------------
	public M2mRelationship()
	{
	}

}// end class M2mRelationship
