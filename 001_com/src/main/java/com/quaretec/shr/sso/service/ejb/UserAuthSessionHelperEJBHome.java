package com.quaretec.shr.sso.service.ejb;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * This is the Enterprise Java Bean Home interface class for UserAuthSessionHelperBean.
 * <code>com.quaretec.shr.sso.service.ejb.UserAuthSessionHelperBean<code> is
 * the EJB Implementation object that is called by the client on the server side.
 * <code>com.quaretec.shr.sso.service.ejb.UserAuthSessionHelperEJBHome</code> is the EJB Home 
 * interface used by client to access to the EJB object.
 * <code>com.quaretec.shr.sso.service.ejb.UserAuthSessionHelperEJB<code> is the EJB Remote interface.
 *
 *@see com.quaretec.shr.sso.service.ejb.UserAuthSessionHelperBean
 *@see com.quaretec.shr.sso.service.ejb.UserAuthSessionHelperEJB
 */
public interface UserAuthSessionHelperEJBHome extends EJBHome 
{

	/**
	 *  This is used to create the actual EJB client object on the server.
	 *  The return type is UserAuthSessionHelperEJB
	 *
	 */
	public UserAuthSessionHelperEJB create()throws CreateException,RemoteException;

}
