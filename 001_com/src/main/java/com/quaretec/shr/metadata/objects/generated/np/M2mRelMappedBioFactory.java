/*
 * Concrete factory for M2mRelMappedBio; only forwards the parent MetaFactory to its base.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class M2mRelMappedBioFactory extends M2mRelMappedBioFactoryBase
{
	public M2mRelMappedBioFactory(MetaFactory myParent)
	{
		super(myParent);
	}
}// end class M2mRelMappedBioFactory
