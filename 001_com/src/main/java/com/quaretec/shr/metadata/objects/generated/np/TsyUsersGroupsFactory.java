package com.quaretec.shr.metadata.objects.generated.np;

/**
 * Adds only the constructor; everything else comes from TsyUsersGroupsFactoryBase.
 */
public class TsyUsersGroupsFactory extends TsyUsersGroupsFactoryBase {
	
	public TsyUsersGroupsFactory(MetaFactory parent) {
		super(parent);
	}
	
}//EOF
