package com.quaretec.shr.sso.service.implementation.NTLM;

import com.quaretec.shr.sso.RoleAttributes;
import com.quaretec.shr.sso.exception.InvalidRoleName;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Reads role attributes through a native library. Each role ID is split into a bare name and a
 * domain, and the configured domain is passed to getDomainFromId along with the ID.
 */
public class NTLMRoleAttributesImplementation implements RoleAttributes {
private String domain = null;
/**
 * getRoleAttributeNames returns this array itself, so a caller that modifies it changes what later
 * calls see.
 */
private String[] supportedNames = new String[] { "com.quaretec.Role.FullName", "com.quaretec.Role.Description"};
public NTLMRoleAttributesImplementation(String a_DomainName) {
    domain = a_DomainName;
} /* End of NTLMRoleAttributesImplementation */

public String[] getRoleAttributeNames() {
    return supportedNames;
} /* End of getRoleAttributeNames */

/**
  *Returns all of the attributes for the given role.
  *@param RoleID - NTLM Specific roleID (e.g. sample\Administrator), note 'sample' here is domain
  *@throws InvalidRoleName -- thrown when the role cannot be found
  */
public Hashtable getAllRoleAttributes(String RoleID) throws InvalidRoleName {
    // For example, "sample\Administrator" is split into the name and the domain part "sample".
    String roleid=NTLMUtils.getIDWithoutDomainName(RoleID);
    String roledomain=NTLMUtils.getDomainFromId(RoleID,domain);
    Hashtable Attrs = new Hashtable();
    nativeGetRoleAttributes(roleid,Attrs,roledomain);
    return Attrs;
} /* End of getAllRoleAttributes */

/**
 * Get the Roles attributes specified by Names
 */
public Hashtable getRoleAttributes(String RoleID,String[] Names) throws InvalidRoleName {
    String roleid=NTLMUtils.getIDWithoutDomainName(RoleID);
    String roledomain=NTLMUtils.getDomainFromId(RoleID,domain);

    Hashtable Attrs = new Hashtable();
    nativeGetRoleAttributes(roleid,Attrs,roledomain);

    Hashtable nameList = new Hashtable();
    for (int k = 0; k < Names.length; k++) {
       // Names must not be null, and a null entry makes put throw NullPointerException.
       nameList.put(Names[k],Names[k]);
    }

    //This table marks all the elements that need to be removed
    Vector removeElements = new Vector();
    // Keys to drop are collected first and removed only after this enumeration of Attrs has
    // finished.
    Enumeration e = Attrs.keys();
    while (e.hasMoreElements()) {
        String Key = (String) e.nextElement();
        // Hashtable.contains checks values, not keys. It works here because each name is stored as
        // both its own key and value.
        if (!nameList.contains(Key)) {
          removeElements.addElement(Key);
        }
    }

    //Remove all the elements marked for removal
    Enumeration e1 = removeElements.elements();
    while (e1.hasMoreElements()) {
       Attrs.remove(e1.nextElement());
    } /* End of while */
    return Attrs;
} /* End of getRoleAttributes */


/**
  * Loads the appropriate library for native support methods.
  */
  static {
    // Runs when the class loads. If the library cannot be found, loading the class fails with
    // UnsatisfiedLinkError.
    System.loadLibrary("SSO_NTLM_Implementation");
  }

/**
  * Fills attributes with the attributes of the role in the given domain.
  */
private native static void nativeGetRoleAttributes(String roleId, Hashtable attributes,String roleDomain)
     throws UnsatisfiedLinkError, InvalidRoleName;

/**
 * searchOrder is ignored in this and the following overloads.
 */
public String[] getRoleAttributeNames(String searchOrder) {
    return getRoleAttributeNames();
} /* End of getRoleAttributeNames */


public Hashtable getAllRoleAttributes(String RoleID, String searchOrder) throws InvalidRoleName {
    return getAllRoleAttributes(RoleID);
} /* End of getAllRoleAttributes */

public java.util.Hashtable getRoleAttributes(String RoleID,String [] Names,String searchOrder) throws InvalidRoleName {
    return getRoleAttributes(RoleID,Names);
} /* End of getRoleAttributes */

} /* End of class NTLMRoleAttributesImplementation */
