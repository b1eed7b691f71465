/*
 * Declares getters for six SSO directory services: user authentication, user set, role set, role
 * membership, user attributes and role attributes. Each getter comes in a no-argument form and a
 * form taking a langCode string. Implementations supply the concrete classes. The interface fixes
 * only the return types, so how the two forms of a getter relate is left to each implementation.
 */
package com.quaretec.shr.sso.service;

import com.quaretec.shr.sso.RoleAttributes;
import com.quaretec.shr.sso.RoleMembershipSet;
import com.quaretec.shr.sso.RoleSet;
import com.quaretec.shr.sso.UserAttributes;
import com.quaretec.shr.sso.UserAuth;
import com.quaretec.shr.sso.UserSet;

/**
 * IDirectorySpec interface allows client code to initialize methods to obtain
 * instances of UserAuth, UserSet, RoleSet, RoleMemberSet, UserAttr and RoleAttr
 * implementation classes
 *  
 */
public interface IDirectorySpec {

    public UserAuth getUserAuthImplementation();
    public UserAuth getUserAuthImplementation(String langCode);
    
	public UserSet getUserSetImplementation();
    public UserSet getUserSetImplementation(String langCode);
    
	public RoleSet getRoleSetImplementation();
    public RoleSet getRoleSetImplementation(String langCode);
	
	public RoleMembershipSet getRoleMembershipSetImplementation();
    public RoleMembershipSet getRoleMembershipSetImplementation(String langCode);
	
	public UserAttributes getUserAttributeImplementation();
    public UserAttributes getUserAttributeImplementation(String langCode);
	
	public RoleAttributes getRoleAttributeImplementation();
    public RoleAttributes getRoleAttributeImplementation(String langCode);

}
