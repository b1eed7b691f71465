package com.quaretec.shr.sso.service.ejb;

import com.quaretec.shr.sso.UserAuth;

import javax.ejb.EJBObject;

/**
 * The session EJB Interface that provides user authentication.
 *
 * @see com.quaretec.shr.sso.service.ejb.UserAuthEJBHome
 **/

public interface UserAuthEJB extends EJBObject, UserAuth {

}
