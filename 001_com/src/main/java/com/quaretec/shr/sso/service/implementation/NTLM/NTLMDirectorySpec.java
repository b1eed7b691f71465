/*
 * Bundles the NTLM directory services for one domain. The constructors store the domain and lookup
 * flags, then build the user, role, membership and attribute objects from those values. The
 * getters hand out those same objects. Each flag is passed into the objects as they are built, so
 * the fields must be assigned before the objects that depend on them are created.
 */
package com.quaretec.shr.sso.service.implementation.NTLM;

import com.quaretec.shr.sso.RoleAttributes;
import com.quaretec.shr.sso.RoleMembershipSet;
import com.quaretec.shr.sso.RoleSet;
import com.quaretec.shr.sso.UserAttributes;
import com.quaretec.shr.sso.UserAuth;
import com.quaretec.shr.sso.UserSet;
import com.quaretec.shr.sso.service.IDirectorySpec;

public class NTLMDirectorySpec implements IDirectorySpec {
    private String _domain;
    private boolean _includeLocalGroups;
    private boolean _checkOnlyInDefaultDomain;
    private boolean _checkRolesOnlyInUserDomain;
    /**
     * _theUserAuth, _theRoleSet and _theRoleMembershipSet are assigned only in the six-argument
     * constructor; the other three service fields are assigned in the four-argument one.
     */
    private UserAuth _theUserAuth;
    private UserSet _theUserSet;
    private RoleSet _theRoleSet;

    private RoleMembershipSet _theRoleMembershipSet;

    private UserAttributes _theUserAttributes;

    private RoleAttributes _theRoleAttributes;

    /// true by default
    public boolean _onlyAuthenticate = true;

    /// true by default
    public boolean _onlyAuthorize = true;

    /**
     * Chains to the six-argument constructor with roles not limited to the user's domain and with
     * authentication and authorization both on, so all six service objects get built.
     */
    public NTLMDirectorySpec(String a_Domain, boolean a_includeLocalGroups, boolean checkOnlyInDefaultDomain) {
        this(a_Domain, a_includeLocalGroups, checkOnlyInDefaultDomain, false, true, true);
    } /* End of NTLMDirectorySpec */
    /**
     * Sets the flags first and then builds only the user set and the user and role attribute
     * objects from the domain. When this constructor is called directly, the user auth, role set
     * and role membership set stay null, so their getters return null.
     */
    public NTLMDirectorySpec(String a_Domain, boolean a_includeLocalGroups, boolean checkOnlyInDefaultDomain, boolean checkRolesOnlyInUserDomain) {
        _domain = a_Domain;
        _includeLocalGroups = a_includeLocalGroups;
        _checkOnlyInDefaultDomain = checkOnlyInDefaultDomain;
        _checkRolesOnlyInUserDomain = checkRolesOnlyInUserDomain;

        _theUserSet = new NTLMUserSetImplementation(_domain);
        _theUserAttributes = new NTLMUserAttributesImplementation(_domain);
        _theRoleAttributes = new NTLMRoleAttributesImplementation(_domain);
    } /* End of NTLMDirectorySpec */
    public NTLMDirectorySpec(String a_Domain, boolean a_includeLocalGroups, boolean checkOnlyInDefaultDomain, boolean checkRolesOnlyInUserDomain, boolean onlyAuthenticate, boolean onlyAuthorize) {
        // Runs the four-argument constructor first, so the domain and flag fields already hold
        // their values when the remaining three objects are built from them below.
        this(a_Domain, a_includeLocalGroups, checkOnlyInDefaultDomain, checkRolesOnlyInUserDomain);
        _onlyAuthenticate = onlyAuthenticate;
        _onlyAuthorize = onlyAuthorize;
        _theUserAuth = new NTLMUserAuthImplementation(_domain,_checkOnlyInDefaultDomain);
        _theRoleMembershipSet = new NTLMRoleMembershipSetImplementation(_domain, _includeLocalGroups, _checkRolesOnlyInUserDomain);
        _theRoleSet = new NTLMRoleSetImplementation(_domain, _includeLocalGroups);
    } /* End of NTLMDirectorySpec */
    public UserAuth getUserAuthImplementation() {
        return _theUserAuth;
    } /* End of getUserAuthImplementation */

    public UserSet getUserSetImplementation() {
        return _theUserSet;
    } /* End of getUserSetImplementation */
    public RoleSet getRoleSetImplementation() {
        return _theRoleSet;
    } /* End of getRoleSetImplementation */

    public RoleMembershipSet getRoleMembershipSetImplementation() {
        return _theRoleMembershipSet;
    } /* End of getRoleMembershipSetImplementation */

    public UserAttributes getUserAttributeImplementation() {
        return _theUserAttributes;
    } /* End of getUserAttributeImplementation */

    public com.quaretec.shr.sso.RoleAttributes getRoleAttributeImplementation() {
        return _theRoleAttributes;
    }

    /**
     * Each search-order overload ignores its argument and returns the same instance as the
     * overload without it, so every search order sees identical objects.
     */
    public UserAuth getUserAuthImplementation(String searchOrder) {
        return _theUserAuth;
    } /* End of getUserAuthImplementation */
    public UserSet getUserSetImplementation(String searchOrder) {
        return _theUserSet;
    } /* End of getUserSetImplementation */
    public RoleSet getRoleSetImplementation(String searchOrder) {
        return _theRoleSet;
    } /* End of getRoleSetImplementation */
    public RoleMembershipSet getRoleMembershipSetImplementation(String searchOrder) {
        return _theRoleMembershipSet;
    } /* End of getRoleMembershipSetImplementation */
    public UserAttributes getUserAttributeImplementation(String searchOrder) {
        return _theUserAttributes;
    } /* End of getUserAttributeImplementation */
    public RoleAttributes getRoleAttributeImplementation(String searchOrder) {
        return _theRoleAttributes;
    } /* End of getRoleAttributeImplementation */
} /* End of class NTLMDirectorySpec */
