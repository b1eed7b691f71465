package com.quaretec.shr.metadata.objects.generated.np;

/**
* Security restrictions applying to a specific Group.
*/

public class TsyGroupRestrictionsFactory extends TsyGroupRestrictionsFactoryBase {

	public TsyGroupRestrictionsFactory(MetaFactory metaFactory) {
		// Hands the shared MetaFactory up; every lookup reaches storage through it.
		super(metaFactory);
	}

}
