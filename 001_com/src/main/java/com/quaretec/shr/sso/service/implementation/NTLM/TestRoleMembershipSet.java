/*
 * Exercises the NTLM role-membership lookups against a domain and prints what they return. With no
 * arguments the default domain is used, with one argument that argument is the domain, and with
 * more the single-user check in testIndividualUserRoleMembership runs instead. Otherwise up to ten
 * randomly chosen users are listed with their roles, and one made-up user ID is checked. Up to ten
 * randomly chosen roles are then passed to getAllChildRoles and getAllUsersForRoleName. Each call
 * is made on two membership sets: one built with the domain alone, and one whose constructor is
 * given false, which the headings describe as leaving out local groups.
 */
package com.quaretec.shr.sso.service.implementation.NTLM;

import com.quaretec.shr.sso.exception.InvalidRoleName;
import com.quaretec.shr.sso.exception.InvalidUser;

import java.util.Hashtable;
import java.util.Random;

/**
 *
 * This class tests the RoleMembershipSet for NTLM
 */

class TestRoleMembershipSet {

	private static void displayMessage(String msg) {
		System.out.println(msg);
	}

	public static void main(String[] args) {

		String domainName = "EXAMPLEDOMAIN";
		// Exactly one argument only replaces the domain; two or more skip the random tests below.
		if (args.length > 0)
			domainName = args[0];
		if (args.length > 1) {
			// That method needs exactly three arguments and prints its usage otherwise.
			testIndividualUserRoleMembership(args);
			return;
		}
		Random rnd = new Random();

		NTLMUserSetImplementation userSet =
			new NTLMUserSetImplementation(domainName);
		String[] users = userSet.getAllUsers();

		NTLMRoleSetImplementation RoleSet =
			new NTLMRoleSetImplementation(domainName);
		String[] roles = RoleSet.getAllRoles(false);
		// The role list from this second set is used only later, to decide whether an
		// InvalidRoleName from the set without local groups was expected.
		RoleSet = new NTLMRoleSetImplementation(domainName, false);
		String[] roleswithNoLocalGroups = RoleSet.getAllRoles(false);

		NTLMRoleMembershipSetImplementation RoleMemSet = new NTLMRoleMembershipSetImplementation(domainName);
		NTLMRoleMembershipSetImplementation RoleMemSetNoLocalGroups =
			new NTLMRoleMembershipSetImplementation(domainName, false);

		// Picks are random with repeats allowed, so a user can be printed twice. When there are no
		// users, min gives zero and the loop never touches users.
		for (int i = 0; i < Math.min(users.length, 10); i++) {
			// The remainder of nextInt has the sign of nextInt, so a negative result is flipped.
			// For example, -23 % 10 is -3, which becomes index 3.
			int Index = rnd.nextInt() % users.length;
			if (Index < 0)
				Index *= -1;

			String[] groups = null;
			try {
				groups = RoleMemSet.getAllRolesForUserID(users[Index]);
				System.out.print(users[Index] + " belongs to ");
				for (int j = 0; j < groups.length; j++) {
					System.out.print(groups[j] + " ");
				}
				displayMessage(".");
			} catch (InvalidUser Ex) {
				displayMessage("Unexpected InvalidUser Exception for UserID " + users[Index]);
				// The first unexpected exception ends the user loop, but the later sections still
				// run.
				break;
			}
		}

		// The user ID is meant to be absent from the domain, so an InvalidUser is the success case
		// here.
		String InvalidUserID = "AbCdEfGhIjKlMnOpQRStUvW";
		try {
			RoleMemSet.getAllRolesForUserID(InvalidUserID);
			displayMessage("What do you know? There seems to be a user ID for " + InvalidUserID);
		} catch (InvalidUser Ex) {
			displayMessage("As expected, an InvalidUser exception was thrown for userid: " + InvalidUserID);
		}

		// The same sampled roles are reused by all five sections below, so their results can be
		// compared. If the role list is empty, rSz is zero and every section prints only its
		// heading.
		int rSz = Math.min(roles.length, 10);
		String[] TestRoles = new String[rSz];
		for (int i = 0; i < rSz; i++) {
			// The sign is handled the same way as for user indexes, and duplicate picks are
			// possible here too.
			int Index = rnd.nextInt() % roles.length;
			if (Index < 0)
				Index *= -1;
			TestRoles[i] = roles[Index];
		} // for

		String[] childRoles = null;
		displayMessage("--------------------------------------------------------------------------------------");
		displayMessage("Testing ChildRoles - No Reflective Roles but with local groups");
		// First test with includeLocalGroups as true;
		for (int i = 0; i < rSz; i++) {
			try {
				// False as the second argument matches the heading "No Reflective Roles", and true
				// in the next section matches "With Reflective Roles".
				childRoles = RoleMemSet.getAllChildRoles(TestRoles[i], false);
				System.out.print(TestRoles[i] + " has childroles ");
				for (int j = 0; j < childRoles.length; j++) {
					System.out.print(childRoles[j] + " ");
				}
				displayMessage(".");
			} catch (InvalidRoleName Ex) {
				displayMessage("Unexpected InvalidRole Exception for RoleName " + TestRoles[i]);
				// Here an exception counts as unexpected, because the role was listed by a set
				// that includes local groups.
				break;
			}
		}

		displayMessage("--------------------------------------------------------------------------------------");
		displayMessage("Testing ChildRoles - With Reflective Roles and local groups");
		for (int i = 0; i < rSz; i++) {
			try {
				childRoles = RoleMemSet.getAllChildRoles(TestRoles[i], true);
				System.out.print(TestRoles[i] + " has childroles ");
				for (int j = 0; j < childRoles.length; j++) {
					System.out.print(childRoles[j] + " ");
				}
				displayMessage(".");
			} catch (InvalidRoleName Ex) {
				displayMessage("Unexpected InvalidRole Exception for RoleName " + TestRoles[i]);
				break;
			}
		}

		displayMessage("--------------------------------------------------------------------------------------");
		displayMessage("Testing ChildRoles - No Reflective Roles or local groups");
		for (int i = 0; i < rSz; i++) {
			try {
				childRoles = RoleMemSetNoLocalGroups.getAllChildRoles(TestRoles[i], false);
				System.out.print(TestRoles[i] + " has childroles ");
				for (int j = 0; j < childRoles.length; j++) {
					System.out.print(childRoles[j] + " ");
				}
				displayMessage(".");
			} catch (InvalidRoleName Ex) {
				// The table maps each role name to itself, so contains, which checks values, is a
				// plain membership test on the names. A role missing from the set without local
				// groups is reported as expected, and one present there is flagged with an arrow.
				// This catch does not break, so the remaining roles are still tested.
				Hashtable dummyHash = new Hashtable();
				for (int k = 0; k < roleswithNoLocalGroups.length; k++) {
					dummyHash.put(roleswithNoLocalGroups[k], roleswithNoLocalGroups[k]);
				}
				if (dummyHash.contains(TestRoles[i])) {
					displayMessage("====>Unexpected InvalidRole Exception for RoleName " + TestRoles[i]);
				} else {
					displayMessage("Expected InvalidRole Exception for RoleName " + TestRoles[i]);
				}
			}
		}

		displayMessage("--------------------------------------------------------------------------------------");
		displayMessage("Testing ChildRoles - With Reflective Roles but no local groups");
		for (int i = 0; i < rSz; i++) {
			try {
				childRoles = RoleMemSetNoLocalGroups.getAllChildRoles(TestRoles[i], true);
				System.out.print(TestRoles[i] + " has childroles ");
				for (int j = 0; j < childRoles.length; j++) {
					System.out.print(childRoles[j] + " ");
				}
				displayMessage(".");
			} catch (InvalidRoleName Ex) {
				Hashtable dummyHash = new Hashtable();
				for (int k = 0; k < roleswithNoLocalGroups.length; k++) {
					dummyHash.put(roleswithNoLocalGroups[k], roleswithNoLocalGroups[k]);
				}
				if (dummyHash.contains(TestRoles[i])) {
					displayMessage("====>Unexpected InvalidRole Exception for RoleName " + TestRoles[i]);
				} else {
					displayMessage("Expected InvalidRole Exception for RoleName " + TestRoles[i]);
				}
			}
		}

		String[] usersInRole = null;
		displayMessage("--------------------------------------------------------------------------------------");
		displayMessage("Testing Users in a role - Local groups are also expanded");
		for (int i = 0; i < rSz; i++) {
			try {
				// These are the users of each sampled role as seen by the set that includes local
				// groups. An exception here stops the section.
				usersInRole = RoleMemSet.getAllUsersForRoleName(TestRoles[i]);
				System.out.print(TestRoles[i] + " has users ");
				for (int j = 0; j < usersInRole.length; j++) {
					System.out.print(usersInRole[j] + " ");
				}
				displayMessage(".");
			} catch (InvalidRoleName Ex) {
				displayMessage("Unexpected InvalidRole Exception for RoleName " + TestRoles[i]);
				break;
			}
		}
		displayMessage("--------------------------------------------------------------------------------------");
		displayMessage("Testing Users in a role - No Local groups");
		for (int i = 0; i < rSz; i++) {
			try {
				usersInRole = RoleMemSetNoLocalGroups.getAllUsersForRoleName(TestRoles[i]);
				System.out.print(TestRoles[i] + " has users ");
				for (int j = 0; j < usersInRole.length; j++) {
					System.out.print(usersInRole[j] + " ");
				}
				displayMessage(".");
			} catch (InvalidRoleName Ex) {
				// The expected-or-unexpected test is the same as in the child-role sections
				// without local groups.
				Hashtable dummyHash = new Hashtable();
				for (int k = 0; k < roleswithNoLocalGroups.length; k++) {
					dummyHash.put(roleswithNoLocalGroups[k], roleswithNoLocalGroups[k]);
				}
				if (dummyHash.contains(TestRoles[i])) {
					displayMessage("====>Unexpected InvalidRole Exception for RoleName " + TestRoles[i]);
				} else {
					displayMessage("Expected InvalidRole Exception for RoleName " + TestRoles[i]);
				}
			}
		} // for
	}

	public static void testIndividualUserRoleMembership(String[] args) {

		// The domain, the user ID and the local-group flag are all required.
		if (args.length != 3) {
			displayMessage("Usage: cljava com.quaretec.shr.sso.service.implementation.NTLM.TestRoleMembershipSet Domain UserID IncludeLocalGroups");
			return;
		}

		String domainName = args[0];
		String userid = args[1];
		// Any value other than "true", compared ignoring case, gives false.
		boolean includeLocalGroups = args[2].equalsIgnoreCase("true");

		NTLMRoleMembershipSetImplementation rms = new NTLMRoleMembershipSetImplementation(domainName, includeLocalGroups);
		try {
			String[] groups = rms.getAllRolesForUserID(userid);
			displayMessage(userid + " belongs to ");
			for (int j = 0; j < groups.length; j++) {
				displayMessage("   => " + groups[j]);
			}
			displayMessage("");
			displayMessage("");
			displayMessage("");
		} catch (InvalidUser Ex) {
			displayMessage("Unexpected InvalidUser Exception for UserID " + userid);
		}
	}
}
