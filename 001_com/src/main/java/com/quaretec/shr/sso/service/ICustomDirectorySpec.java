package com.quaretec.shr.sso.service;

import java.util.Hashtable;

/**
 * Interface that helps client code customize initailzation of all UserAuth,
 * UserSet, RoleSet, RoleMemberSet, UserAttr and RoleAttr
 * 
 *  
 */
public interface ICustomDirectorySpec extends IDirectorySpec{
    public void initialize(Hashtable params);
}
