package com.quaretec.shr.sso.service.implementation.DB;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.QueryHelper;
import com.quaretec.shr.sf.util.EpnyServiceManagerServer;
import com.quaretec.shr.sf.util.EpnyUserContext;
import com.quaretec.shr.sso.RoleSet;
import com.quaretec.shr.sso.exception.NoServerAvailableException;
import com.quaretec.shr.sso.exception.SSORuntimeException;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.rmi.RemoteException;

/** This class represents an implementation of the RoleSet interface.
* Clients using this class to query for SSORoles defined in a database.
*/
public class DBRoleSetImplementation implements RoleSet {
	private static ILoggerCategory _log = LoggerFactory.getInstance(DBRoleSetImplementation.class);
    /**
	* This method is used to get all the Roles defined
	* in the system.
	*@param 	IncludeReflectiveRoles	boolean	to indicate whether or not
	*			to include reflective roles in the list of roles returned (not used by this implementation)
	*@return	String[]	List of roles defined in the system
	* @exception		NoServerAvailableException	if no servers are available to handle the
	*			call.  This may be because
	*			the server is down or because of network problems
	* @exception		RemoteException	to notify that a remote exception has occured while performing
	*			the remote call
	*/
    public String[] getAllRoles(boolean includeReflectiveRoles) throws NoServerAvailableException, RemoteException {
		BioService bs = null;
		String[] roles;
		EpnyUserContext currentContext = EpnyServiceManagerServer.getInstance().getUserContext();
		EpnyServiceManagerServer.getInstance().setSuperUserContext();
		try {
			bs = DBDirectorySpecHelper.getBioService();
			roles = DBDirectorySpecHelper.getBioDataStrings("sso_role", "sso_role_name", "", bs);
			EpnyServiceManagerServer.getInstance().setUserContext(currentContext);
			bs.cleanup();
			return roles;
		} catch (EpiException e) {
			if (bs != null)bs.cleanup();
			SSORuntimeException f = new SSORuntimeException(e);
			_log.error(f);
			throw f;
		} finally {
			EpnyServiceManagerServer.getInstance().setUserContext(currentContext);
		}
    }

    /**
	* This method is used to get all the Roles defined
	* in the system.
	@param 	IncludeReflectiveRoles	boolean	to indicate whether or not
	*			to include reflective roles in the list of roles returned (not used by this implementation)
	@param	searchOrder	the order in which the service providers should be searched
	@return	String[]	List of roles defined in the system
	* @exception		NoServerAvailableException	if no servers are available to handle the
	*			call.  This may be because
	*			the server is down or because of network problems
	* @exception		RemoteException	to notify that a remote exception has occured while performing
	*			the remote call
	*/
    public String[] getAllRoles(boolean includeReflectiveRoles, String searchOrder) throws NoServerAvailableException, RemoteException {
		return getAllRoles(includeReflectiveRoles);
	}

    /**
	* This method is used to verify that a given Role exists in the
	* system.
	@param	roleName	String	name of role to verify
	@return	boolean		true if role 'roleName' is defined in the system, false otherwise
	* @exception		NoServerAvailableException	if no servers are available to handle the
	*			call.  This may be because
	*			the server is down or because of network problems
	* @exception		RemoteException	to notify that a remote exception has occured while performing
	*			the remote call
	*/
	public boolean doesRoleExist(String roleName) throws NoServerAvailableException, RemoteException {
		if (roleName == null) return false;
		BioService bs = null;
		BioCollection bc;
        EpnyUserContext currentContext = EpnyServiceManagerServer.getInstance().getUserContext();
		EpnyServiceManagerServer.getInstance().setSuperUserContext();
		try {
			bs = DBDirectorySpecHelper.getBioService();
			bc = DBDirectorySpecHelper.getBioData("sso_role", "sso_role.sso_role_name='"+
												  QueryHelper.escape(roleName)+"'", bs);
			if (bc == null || bc.size() == 0) {
				bs.cleanup();
				EpnyServiceManagerServer.getInstance().setUserContext(currentContext);
				return false;
			}
			bs.cleanup();
			EpnyServiceManagerServer.getInstance().setUserContext(currentContext);
			return true;
		} catch (EpiException e) {
			if (bs != null)bs.cleanup();
			SSORuntimeException f = new SSORuntimeException(e);
			_log.error(f);
			throw f;
		} finally {
			EpnyServiceManagerServer.getInstance().setUserContext(currentContext);
		}
	}

	/**
	* This method is used to verify that a given Role exists in the
	* system.
	@param	roleName	String	name of role to verify
	@param	searchOrder	the order in which the service providers should be searched
	@return	boolean		true if role 'roleName' is defined in the system, false otherwise
	* @exception		NoServerAvailableException	if no servers are available to handle the
	*			call.  This may be because
	*			the server is down or because of network problems
	* @exception		RemoteException	to notify that a remote exception has occured while performing
	*			the remote call
	*/
	public boolean doesRoleExist(String roleName, String searchOrder) throws NoServerAvailableException, RemoteException {
		return doesRoleExist(roleName);
	}
}
