/*
 * Concrete row class built by M2mRelMappedBioFactoryBase.allocateEmpty; adds only a public
 * no-argument constructor.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class M2mRelMappedBio extends M2mRelMappedBioBase
{
	// ----------------------------------------------------------------------------
	// CONSTRUCTOR
	// ----------------------------------------------------------------------------
	public M2mRelMappedBio()
	{
	}

}// end class M2mRelMappedBio
