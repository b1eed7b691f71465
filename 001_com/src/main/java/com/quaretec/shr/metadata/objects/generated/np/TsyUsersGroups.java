/*
 * Row class that TsyUsersGroupsFactoryBase instantiates; all behaviour comes from
 * TsyUsersGroupsBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class TsyUsersGroups extends TsyUsersGroupsBase {
	
	
	
}//EOF
