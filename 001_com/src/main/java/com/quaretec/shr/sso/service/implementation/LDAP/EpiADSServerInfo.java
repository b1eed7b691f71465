/*
 * Marks a directory server configuration as Active Directory. It forwards every constructor
 * argument unchanged to EpiLDAPServerInfo, so defaults and query strings are built there, and
 * overrides only isADS.
 */
package com.quaretec.shr.sso.service.implementation.LDAP;

import java.util.Hashtable;

public class EpiADSServerInfo extends EpiLDAPServerInfo {


    public EpiADSServerInfo(String type,
                            String serverName,
                            Integer portNumber,
                            Integer authenticationMode,
                            String orgBaseDN,
                            String groupBaseDN,
                            String userBaseDN,
                            String groupMembershipAttrName,
                            String userIDAttrName,
                            String[] userObjectClasses,
                            String[] groupObjectClasses,
                            String[] groupAttributeFilters,
                            String username,
                            String password,
                            Hashtable userAttributes,
                            boolean nestedGroupSearch) {
        super(type, serverName, portNumber, authenticationMode,
              orgBaseDN, groupBaseDN, userBaseDN, groupMembershipAttrName,
              userIDAttrName, userObjectClasses, groupObjectClasses,
              groupAttributeFilters,
              username, password, userAttributes, nestedGroupSearch);
    }

    /**
     * Returns true where the base class returns false, so callers holding an EpiLDAPServerInfo can
     * tell an Active Directory setup apart.
     */
    public boolean isADS(){
        return true;
    }

}
