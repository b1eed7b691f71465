/*
 * Command-line check that prints the attributes of up to ten randomly chosen roles in a domain,
 * then confirms that a made-up role id is rejected with InvalidRoleName. The domain is a built-in
 * name unless given as the first argument.
 */
package com.quaretec.shr.sso.service.implementation.NTLM;

import com.quaretec.shr.sso.exception.InvalidRoleName;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Random;

class TestRoleAttributes {

    private static void displayMessage(String msg) {
        System.out.println(msg);
    }

    public static void main(String[] args) {
        Random rnd = new Random();
        String domainName = "EXAMPLECORP";
        if (args.length > 0) {
            domainName = args[0];
        }
        NTLMRoleAttributesImplementation roleAttrs = new NTLMRoleAttributesImplementation(domainName);
        String[] Names = roleAttrs.getRoleAttributeNames();
        NTLMRoleSetImplementation roleSet = new NTLMRoleSetImplementation(domainName);
        String[] roles = roleSet.getAllRoles(false);
        // The bound is min(roles.length, 10), so an empty role list runs no iterations and never
        // reaches the modulo by zero.
        for (int i = 0; i < Math.min(roles.length, 10); i++) {
            // The remainder lies between -(length-1) and length-1; negating a negative one gives a
            // valid index, e.g. -7 % 5 = -2 becomes 2. Roles can be picked more than once.
            int Index = rnd.nextInt() % roles.length;
            if (Index < 0) {
                Index *= -1;
            }
            String RoleID = roles[Index];
            Hashtable roleAttrHash = null;
            try {
                roleAttrHash = roleAttrs.getRoleAttributes(RoleID, Names);
            } catch (InvalidRoleName Ex) {
                displayMessage("Unexpected InvalidRoleName Exception for RoleID " + RoleID);
                // The first rejected role stops the sampling loop; the invalid-id probe below
                // still runs.
                break;
            }
            Enumeration e = roleAttrHash.keys();
            while (e.hasMoreElements()) {
                String Name = (String) e.nextElement();
                String Value = (String) roleAttrHash.get(Name);
                displayMessage("Attribute " + Name + " has value " + Value + " for role: " + RoleID);
            }
        }

        String InvalidRoleID = "AbCdEfGhIjKlMnOpQRStUvW";
        try {
            // Expected to throw InvalidRoleName; the next message prints only if it does not.
            roleAttrs.getRoleAttributes(InvalidRoleID, Names);
            displayMessage("What do you know? There seems to be a role ID for " + InvalidRoleID);
        } catch (com.quaretec.shr.sso.exception.InvalidRoleName Ex) {
            displayMessage("As expected, an InvalidRoleName exception was thrown for roleid: " + InvalidRoleID);
        }

    }
}
