package com.quaretec.shr.sso.service.ejb;

import com.quaretec.shr.sso.UserAuthSessionHelper;

import javax.ejb.EJBObject;

/**
 * This is the Enterprise Java Bean Interface class for UserAuthSessionHelperEJB.
 * Refer UserAuthSessionHelper for API documentation.
 * <code>com.quaretec.shr.sso.service.ejb.UserAuthSessionHelperEJB<code> is
 * the EJB Remote Interface that is exposed to clients.
 * <code>com.quaretec.shr.sso.service.ejb.UserAuthSessionHelperEJBHome</code> is the EJB Home 
 * interface used by client to access to the EJB object.
 * <code>com.quaretec.shr.sso.service.ejb.UserAuthSessionHelperBean<code> is the EJB Implementation object
 * that is called by the client on the server side.
 * <code>com.quaretec.shr.sso.UserAuthSessionHelper</code> is the interface class that is exposed by
 * the UserAuthSessionHelper interface
 *
 *@see com.quaretec.shr.sso.service.ejb.UserAuthSessionHelperEJBHome 
 *@see com.quaretec.shr.sso.service.ejb.UserAuthSessionHelperBean 
 *@see com.quaretec.shr.sso.UserAuthSessionHelper
 */
public interface UserAuthSessionHelperEJB extends EJBObject,UserAuthSessionHelper  {			
	
}
