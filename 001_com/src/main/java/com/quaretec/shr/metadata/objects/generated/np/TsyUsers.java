package com.quaretec.shr.metadata.objects.generated.np;

/**
 * This is the concrete row type for tsy_users and adds nothing to TsyUsersBase.
 */
public class TsyUsers extends TsyUsersBase {
	public TsyUsers() {
		super();
	} // Of constructor
} // Of Class TsyUsers
