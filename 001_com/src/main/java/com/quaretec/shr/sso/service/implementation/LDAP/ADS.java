/*
 * Runs a console walkthrough against a directory server. It builds one EpiADSServerInfo from fixed
 * settings and hands it to each LDAP implementation class in turn: role set, user set, role
 * membership, role attributes, user attributes and user authentication. Every result is printed
 * through displayMessage. Later steps reuse arrays filled by earlier ones, so the order matters:
 * the role list gates the group member query and the user list supplies the existing-user check.
 * All steps share one try block.
 */
package com.quaretec.shr.sso.service.implementation.LDAP;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class ADS {

    /**
     * Single output point for the walkthrough; every line goes to standard output, and an empty
     * string gives a blank separator line.
     */
    private static void displayMessage(String msg){
        System.out.println(msg);
    }


    public static void main (String [] args){
        String user = "cn=test, cn=users, dc=directory, dc=example";
        String pass = "changeme";
        String [] userObjectC = {"user"};
        String [] groupObjectC = {"group"};
        // A single empty entry leaves the server info's group attribute filter as the empty
        // string, so no extra group filter text is built.
        String [] groupAttributeFilters = {""};
        String host = "directory.example";
        displayMessage("Connecting to " + host);
        // Null type, port and authentication mode make the constructor fall back to port 389 and
        // simple authentication. The same DN serves as org, group and user base, user attributes
        // are null and nested group search is on.
        EpiLDAPServerInfo serv = new EpiADSServerInfo(null, host, null, null,
                                                      "dc=directory, dc=example", // Org Base DN
                                             "dc=directory, dc=example", //Group base DN
                                             "dc=directory, dc=example", //User Base DN
                                             "member", // Group membership attribute name
                                             "CN", // User id attribute name
                                             userObjectC,
                                             groupObjectC,
                                             groupAttributeFilters,
                                             user,
                                             pass, null, true);
        // Holds the role list from getAllRoles; its length later decides whether the group member
        // query runs, and it is reused for the second user's roles.
        String [] test = null;

        try {
            displayMessage("");
/////////////////////////////////// Role Set Implementation
            LDAPRoleSetImplementation rsi = new LDAPRoleSetImplementation(serv);
            displayMessage("Getting all roles, not including reflective roles");
            test = rsi.getAllRoles(false);
            for (int i = 0; i < test.length; i++) {
                displayMessage(test[i]);
            }

            displayMessage("");
            displayMessage("Testing if role XYS exists, should throw error");
            // Only the boolean answer is handled here; if the call throws instead, control jumps
            // to the catch block and every later section is skipped.
            if (rsi.doesRoleExist("XYS")){
                displayMessage("What do you know, the role XYS exists");
            } else {
                displayMessage("As expected, the role does not exist");
            }
            displayMessage("");
/////////////////////////////////// Role Set Implementation

/////////////////////////////////// User Set Implementation
            String [] users = null;
            LDAPUserSetImplementation usi = new LDAPUserSetImplementation(serv);
            displayMessage("Getting all users");
            users = usi.getAllUsers();
            for (int i = 0; i < users.length; i++) {
                displayMessage(users[i]);
            }
            displayMessage("");

            displayMessage("Testing if user XYZ exists.  Should fail");
            if (usi.doesUserExist("XYZ")){
                displayMessage("What do you know, XYZ exists");
            } else {
                displayMessage("Failed as expected, XYZ does not exist.");
            }
            
            // The guard keeps users[0] from being read when the directory returned no users.
            if (users.length > 0){
                displayMessage("");
                displayMessage("Testing if user " + users[0] + " exists.  Should return true");
                if (usi.doesUserExist(users[0])){
                    displayMessage("Worked as expected");
                } else {
                    displayMessage("Failed");
                }
            }
            displayMessage("");

/////////////////////////////////// User Set Implementation


//////////////////////////////// Role Membership Set Implementation
            LDAPRoleMembershipSetImplementation rmsi = new LDAPRoleMembershipSetImplementation(serv);
            // Starts as one empty string so the array is non-null even when the member query below
            // is skipped.
            String [] usersubset = {""};
            // The member query only runs when more than one role came back; with zero or one role
            // nothing is printed for this step.
            if (test.length > 1){
                displayMessage("Getting all users for role cn=groupa,cn=users,dc=directory,dc=example");
                usersubset = rmsi.getAllUsersForRoleName("cn=groupa,cn=users,dc=directory,dc=example");
                for (int i = 0; i < usersubset.length; i++) {
                    displayMessage(usersubset[i]);
                }
            }
            displayMessage("");

            displayMessage("Getting all child roles for role cn=groupa,cn=users,dc=directory,dc=example, not including reflective");
            // The same group is queried with false here and with true below, so the two printed
            // lists can be compared.
            usersubset = rmsi.getAllChildRoles("cn=groupa,cn=users,dc=directory,dc=example", false);
            for (int i = 0; i < usersubset.length; i++) {
                displayMessage(usersubset[i]);
            }
            displayMessage("");

            displayMessage("Getting all child roles for role cn=groupa,cn=users,dc=directory,dc=example, including reflective");
            usersubset = rmsi.getAllChildRoles("cn=groupa,cn=users,dc=directory,dc=example", true);
            for (int i = 0; i < usersubset.length; i++) {
                displayMessage(usersubset[i]);
            }
            displayMessage("");
            displayMessage("Getting all roles for userid cn=jane doe,cn=users,dc=directory,dc=example");
            usersubset = rmsi.getAllRolesForUserID("cn=jane doe,cn=users,dc=directory,dc=example");
            for (int i = 0; i < usersubset.length; i++) {
                displayMessage(usersubset[i]);
            }

//////////////////////////////// Role Membership Set Implementation
            displayMessage("");
            displayMessage("Getting all Roles for cn=bling");
            String _userName = "cn=bling,cn=users,dc=directory,dc=example";
            // Reuses test for this user's roles; the earlier role list is not read again after the
            // membership section.
            test = rmsi.getAllRolesForUserID(_userName);
            displayMessage("3");
            for (int i = 0; i < test.length; i++) {
                displayMessage(test[i]);
            }
/////////////////////////////////// Role Attributes Implementation
            LDAPRoleAttributesImplementation rai = new LDAPRoleAttributesImplementation(serv);
            displayMessage("");
            displayMessage("Getting all role attributes for cn=groupa,cn=users,dc=directory,dc=example Role");
            // Attribute values come back as either a String or a Vector of values; the loop prints
            // each form and silently skips any other type. Hashtable key order is unspecified, so
            // the print order can vary between runs.
            Hashtable h = rai.getAllRoleAttributes("cn=groupa,cn=users,dc=directory,dc=example");
            Enumeration e3 = h.keys();
            while (e3.hasMoreElements()) {
                String s = (String)e3.nextElement();
                Object o3 = h.get(s);
                if (o3 instanceof String) {
                    displayMessage(s + ": " + (String)o3);
                }
                if (o3 instanceof Vector) {
                    displayMessage(s + ": ");
                    for (int k = 0; k < ((Vector)o3).size(); k++){
                        displayMessage(((Vector)o3).elementAt(k).toString());
                    }
                }
            }
/////////////////////////////////// Role Attributes Implementation

/////////////////////////////////// User Attributes Implementation

            LDAPUserAttributesImplementation userseti = new LDAPUserAttributesImplementation(serv);
            displayMessage("");
            displayMessage("Getting all user attributes for cn=test,cn=users,dc=directory,dc=example");
            // h and e3 are reused for the user's attributes, which are printed the same way as the
            // role attributes above.
            h = userseti.getAllUserAttributes("cn=test,cn=users,dc=directory,dc=example");
            e3 = h.keys();
            while (e3.hasMoreElements()) {
                String s = (String)e3.nextElement();
                Object o3 = h.get(s);
                if (o3 instanceof String) {
                    displayMessage(s + ": " + (String)o3);
                }
                if (o3 instanceof Vector) {
                    displayMessage(s + ": ");
                    for (int k = 0; k < ((Vector)o3).size(); k++){
                        displayMessage(((Vector)o3).elementAt(k).toString());
                    }
                }
            }
/////////////////////////////////// User Attributes Implementation
            displayMessage("");


/////////////////////////////////// User Authentication Implementation
            displayMessage("Attempting to authenticate cn=test,cn=users,dc=directory,dc=example");
            LDAPUserAuthImplementation uai = new LDAPUserAuthImplementation(serv);
            // Authenticates once with the bind password and once with a different one, each with a
            // fresh empty Hashtable, expecting true and then false.
            boolean success = uai.authenticateUser("cn=test,cn=users,dc=directory,dc=example",
                                                   "changeme",
                                                   new Hashtable());
            if (success) {
                displayMessage("Login Success! as expected");
            } else {
                displayMessage("Something is wrong.");
            }
            success = uai.authenticateUser("cn=test,cn=users,dc=directory,dc=example",
                                           "foobar",
                                           new Hashtable());
            if (!success) {
                displayMessage("Login failure! as expected");
            } else {
                displayMessage("Something is wrong.");
            }
            
        } catch (Exception e){
            // Any exception from any step lands here and is printed through toString; the
            // remaining steps are skipped.
            displayMessage(e.toString());
        }
    }
}
