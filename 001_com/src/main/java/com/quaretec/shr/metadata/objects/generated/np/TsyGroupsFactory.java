package com.quaretec.shr.metadata.objects.generated.np;

/**
* Security groups which objects can be assigned to.
*/

public class TsyGroupsFactory extends TsyGroupsFactoryBase {

	public TsyGroupsFactory(MetaFactory metaFactory) {
		// Hands the shared MetaFactory up; every lookup reaches storage through it.
		super(metaFactory);
	}

}
