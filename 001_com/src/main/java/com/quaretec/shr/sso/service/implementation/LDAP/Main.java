/*
 * Runs a manual check of the LDAP implementation classes against one directory server and prints
 * what each lookup returns to standard output. A single EpiLDAPServerInfo is built first and
 * passed to the role membership, role attribute, user attribute, role set, user set and
 * authentication objects, so all of them query the same server with the same settings. The steps
 * run one after another in a single try block. The first exception ends the run, and the steps
 * after it are skipped.
 */
package com.quaretec.shr.sso.service.implementation.LDAP;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class Main {

public Main() {
}

/**
 * All output goes through this method to standard output, so changing where results appear means
 * changing only this line.
 */
private static void displayMessage(String msg) {
        System.out.println(msg);
}

    public static void main(String args[]) {

        // These object class arrays and the attribute filter array are passed straight into the
        // server info below. Any change to them affects the settings used by every lookup in this
        // run.
        String[] userObjectC = {"inetorgperson","organizationalPerson"};
        String[] groupObjectC = {"groupofuniquenames"};
	    String[] groupAttributeFilters = {""};
		// This one server info instance is shared by every implementation object created below. A
		// change to a constructor argument here therefore changes the results of all later steps,
		// not just one.
		EpiLDAPServerInfo serv = new EpiLDAPServerInfo(null,"ldap.corp.example",
			                                         null,
                                                     null,
                                                     "o=corp.example",
                                                     "o=corp.example",
			                                         "o=corp.example",
		                                             "uniquemember",
		                                             "uid",
		                                             userObjectC,
		                                             groupObjectC,
		                                             groupAttributeFilters,
		                                             null,
		                                             null,
		                                             null,
		                                             true);

        LDAPRoleMembershipSetImplementation rmsi = new LDAPRoleMembershipSetImplementation(serv);

        String [] retval = null;
        try{

           // The user is given as a full distinguished name here, and also in the attribute lookup
           // and both authentication calls further down.
           String _userName  =  "uid=cluster,ou=people,o=corp.example";
           retval = rmsi.getAllRolesForUserID(_userName);
           displayMessage ("Getting all users for HR Managers Role");
           String[] test = rmsi.getAllUsersForRoleName("cn=HR Managers,ou=Groups,o=corp.example");
           for(int i = 0; i < test.length; i++){
              displayMessage(test[i]);
           }

	       displayMessage("");
	       displayMessage("Getting all child roles for HR Managers Role, including reflective");
	       // The boolean argument chooses whether reflective roles are included, as the message
	       // before it says. This call and the next one ask about the same role so the two results
	       // can be compared.
	       test = rmsi.getAllChildRoles("cn=HR Managers,ou=Groups,o=corp.example", true);
           for(int i = 0; i < test.length; i++){
			displayMessage(test[i]);
           }

	       displayMessage("");
	       displayMessage("Getting all child roles for HR Managers Role, not including reflective");
	       test = rmsi.getAllChildRoles("cn=HR Managers,ou=Groups,o=corp.example", false);
		   for(int i = 0; i < test.length; i++){
		   		displayMessage(test[i]);
           }


	       displayMessage("");
	       displayMessage("Getting all users for PD Managers Role");
	       test = rmsi.getAllUsersForRoleName("cn=PD Managers,ou=Groups,o=corp.example");
	       for(int i = 0; i < test.length; i++){
			  displayMessage(test[i]);
	       }

	       displayMessage("");
	       displayMessage("Getting all child roles for PD Managers Role, including reflective");
	       test = rmsi.getAllChildRoles("cn=PD Managers,ou=Groups,o=corp.example", true);
	       for(int i = 0; i < test.length; i++){
	          displayMessage(test[i]);
	       }

	       displayMessage("");
	       displayMessage("Getting all child roles for PD Managers Role, not including reflective");
	       test = rmsi.getAllChildRoles("cn=PD Managers,ou=Groups,o=corp.example", false);
	       for(int i = 0; i < test.length; i++){
	          displayMessage(test[i]);
	       }

	       LDAPRoleAttributesImplementation rai = new LDAPRoleAttributesImplementation(serv);
	       displayMessage("");
	       displayMessage("Getting all role attributes for PD Managers Role");
           // Each value in the returned table is printed according to its type. A String is
           // printed as key and value on one line. A Vector is printed as the key followed by one
           // line per element. Values of any other type produce no output.
           Hashtable h = rai.getAllRoleAttributes("cn=PD Managers,ou=Groups,o=corp.example");

     	   Enumeration keys = h.keys();
     	   while (keys.hasMoreElements())
     	   {
     	   	   String s = (String)keys.nextElement();

     	   	   Object value = h.get(s);
     	   	   if (value instanceof String)
                    displayMessage(s + ": " +(String)value);
     	   	   if(value instanceof Vector) {   // multiple attributes
     	   	   	   displayMessage(s + ": ");
     	   	   	   for(int k =0; k<((Vector)value).size(); k++)
     	   	   	      displayMessage(((Vector)value).elementAt(k).toString());
     	   	   }
     	   }

	       displayMessage("");
	       displayMessage("Getting all role attributes for HR Managers Role");
	       h = rai.getAllRoleAttributes("cn=HR Managers,ou=Groups,o=corp.example");

	       keys = h.keys();
	       while (keys.hasMoreElements())
	       {
	       	   String s = (String)keys.nextElement();

	       	   Object value = h.get(s);
	       	   if (value instanceof String)
	       	   	displayMessage(s + ": " +(String)value);
	       	   if(value instanceof Vector) {
	       	   	displayMessage (s + ": ");
	       	   	for(int k =0; k<((Vector)value).size(); k++)
	       	   	   displayMessage(((Vector)value).elementAt(k).toString());
	       	   }
	       }


           LDAPUserAttributesImplementation userseti = new LDAPUserAttributesImplementation(serv);
           displayMessage("");
	       displayMessage("Getting all user attributes for cluster");
           // The user attributes are printed with the same String-or-Vector handling used above
           // for role attributes.
           h = userseti.getAllUserAttributes("uid=cluster,ou=people,o=corp.example");

     	   keys = h.keys();
     	   while (keys.hasMoreElements())
     	   {
     	   	   String s = (String)keys.nextElement();

     	   	   Object value = h.get(s);
     	   	   if (value instanceof String)
                    displayMessage(s + ": " +(String)value);
     	   	   if(value instanceof Vector) {   // multiple attributes
     	   	   	   displayMessage (s + ": ");
     	   	   	   for(int k =0; k<((Vector)value).size(); k++)
     	   	   	      displayMessage(((Vector)value).elementAt(k).toString());
     	   	   }
     	   }

	       displayMessage("");

	       LDAPRoleSetImplementation rsi = new LDAPRoleSetImplementation(serv);
	       displayMessage("Getting all roles, not including reflective roles");
	       // getAllRoles takes the same reflective flag as getAllChildRoles. It is called with
	       // false and then with true so both listings appear.
	       test = rsi.getAllRoles(false);
	       for(int i = 0; i < test.length; i++){
	          displayMessage(test[i]);
	       }

	       displayMessage("");
	       displayMessage("Getting all roles, including reflective roles");
	       test = rsi.getAllRoles(true);
	       for(int i = 0; i < test.length; i++){
		      displayMessage(test[i]);
	       }

	       LDAPUserSetImplementation usi = new LDAPUserSetImplementation(serv);
	       // getAllUsers picks its search path from the OldStyleSearch system property and the
	       // server's implementation type. It uses the adapter search, a JNDI subtree search, or a
	       // direct netscape connection, so this listing depends on how the JVM is started and how
	       // the server is configured.
	       test = usi.getAllUsers();
	       displayMessage("Getting all users");
	       for(int i = 0; i<test.length; i++){
	          displayMessage(test[i]);
	       }

	       LDAPUserAuthImplementation uai = new LDAPUserAuthImplementation(serv);
	       // The two logins are checked against expected outcomes. The first should succeed and
	       // the second, with a different password, should fail. "Something is wrong." is printed
	       // when a result differs from what was expected.
	       boolean success = uai.authenticateUser("uid=cluster,ou=people,o=corp.example","<password>", new Hashtable() );
	       if(success){
	          displayMessage("Login Success! as expected");
	       }else{
	          displayMessage ("Something is wrong.");
	       }

	       success = uai.authenticateUser("uid=cluster,ou=people,o=corp.example","foobar", new Hashtable() );
	       if(!success){
	          displayMessage("Login failure! as expected");
	       }else{
	          displayMessage ("Something is wrong.");
	       }

	     }catch (Exception e){
	           // Only the exception's toString is printed, with no stack trace. Any step that
	           // fails therefore also hides the results of every step after it.
	           displayMessage ( e.toString());
	     }
    }   // main
}
