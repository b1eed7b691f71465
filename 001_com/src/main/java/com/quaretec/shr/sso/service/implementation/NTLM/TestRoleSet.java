/*
 * Prints every role name of a domain, given as the first argument or the default. It lists three
 * variants: the plain list, the list with reflective roles from the same set, and the plain list
 * from a set whose constructor is given false. It ends by printing the size of each list so they
 * can be compared.
 */
package com.quaretec.shr.sso.service.implementation.NTLM;

/**
 * This class Tests the Roles for NTLM
 */

class TestRoleSet {

	private static void displayMessage(String msg) {
		System.out.println(msg);
	}

	public static void main(String[] args) {

		String domainName = "EXAMPLEDOMAIN";
		if (args.length > 0)
			domainName = args[0];

		NTLMRoleSetImplementation RoleSet =
			new NTLMRoleSetImplementation(domainName);
		String[] roles = RoleSet.getAllRoles(false);
		for (int i = 0; i < roles.length; i++)
			displayMessage(roles[i]);
		String[] roleswithReflectiveRoles = RoleSet.getAllRoles(true);
		for (int i = 0; i < roleswithReflectiveRoles.length; i++)
			displayMessage(roleswithReflectiveRoles[i]);
		// The second constructor argument here is the same false used for the no-local-group
		// membership set.
		RoleSet = new NTLMRoleSetImplementation(domainName, false);
		String[] roleswithNoLocalGroups = RoleSet.getAllRoles(false);
		for (int i = 0; i < roleswithNoLocalGroups.length; i++)
			displayMessage(roleswithNoLocalGroups[i]);
		displayMessage("Number of Roles = " + roles.length);
		displayMessage("Number of Roles without local groups = " + roleswithNoLocalGroups.length);
		displayMessage("Number of Roles with reflective roles = " + roleswithReflectiveRoles.length);

	}
}
