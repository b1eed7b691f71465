package com.quaretec.shr.sso.service.implementation.DB;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.QueryHelper;
import com.quaretec.shr.sf.util.EpnyServiceManagerServer;
import com.quaretec.shr.sf.util.EpnyUserContext;
import com.quaretec.shr.sso.RoleMembershipSet;
import com.quaretec.shr.sso.exception.InvalidRoleName;
import com.quaretec.shr.sso.exception.InvalidUser;
import com.quaretec.shr.sso.exception.NoServerAvailableException;
import com.quaretec.shr.sso.exception.SSORuntimeException;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.util.ArrayList;

/**
 * Answers role membership and role hierarchy queries from the SSO database. Every query runs under
 * the super-user context, and the caller's context is restored afterwards.
 */
public class DBRoleMembershipSetImplementation implements RoleMembershipSet {

	private static ILoggerCategory _log = LoggerFactory.getInstance(DBRoleMembershipSetImplementation.class);
/*
* Get a list of all roles that the UserId belongs to
*
* @param UserID  String representing the CommonName or ID of the User
* @returns a list of role names that the User ID belongs to
*
* @throws InvalidUser - User ID is not a valid CommonName or ID
*/
public java.lang.String[] getAllRolesForUserID(String UserID)
			throws InvalidUser,
			NoServerAvailableException,
			java.rmi.RemoteException
{
	// A null UserID returns null without touching the database or the user context.
	if(UserID==null)
		return null;
	BioService service = null;
	EpnyUserContext context=EpnyServiceManagerServer.getInstance().getUserContext();
	EpnyServiceManagerServer.getInstance().setSuperUserContext();	
	try {
		service = DBDirectorySpecHelper.getBioService();
		// The ID is first matched as sso_user_name. The fully_qualified_id match runs only when
		// that finds nothing, so a user-name hit takes precedence.
		String[] roles = DBDirectorySpecHelper.getBioDataStrings("sso_role", "sso_role_name", "EXISTS sso_user in sso_role.users : (sso_user.sso_user_name='" +QueryHelper.escape(UserID)+"')", service);
		// Nothing found by user name, try the fully qualified id
		if (roles==null || roles.length==0)
		   roles = DBDirectorySpecHelper.getBioDataStrings("sso_role", "sso_role_name", "EXISTS sso_user in sso_role.users : (sso_user.fully_qualified_id='" +QueryHelper.escape(UserID)+"')", service);

		// Clean up service
		service.cleanup();
		// The context is restored before the InvalidUser below is thrown. The finally block
		// restores it again on every path.
		EpnyServiceManagerServer.getInstance().setUserContext(context);
		// InvalidUser is raised only when the lookup yields null. An empty array is returned to
		// the caller as it is.
		if(roles==null)
		   throw new InvalidUser("EXP_NO_ROLES_FOR_USER_DBRMSI1", "No roles found for user {0}", new Object[] {UserID});
		return roles;
	} catch (EpiException e) {
		if (service!=null)
			 service.cleanup();
		// InvalidUser from the check above passes through unwrapped. Other EpiExceptions become
		// SSORuntimeException.
		if(e instanceof InvalidUser){
			throw (InvalidUser)e;
		}
		SSORuntimeException exp = new SSORuntimeException(e);
		_log.error(exp);
		throw exp;
	}
	finally{
		EpnyServiceManagerServer.getInstance().setUserContext(context);
	}
}
/*
* Find out if a given user is a member of a role
*
* @param UserID  String representing the CommonName or ID of the User
* @param RoleName name of the role
* @return boolean that indicates if the Principal is a member of the role
*
* @throws InvalidUser - User ID is not a valid CommonName or ID
* @throws InvalidRoleName - Role Name is not a valid Name
*/
public boolean doesUserBelongtoRole(String UserID,String RoleName)
			throws InvalidUser,
			InvalidRoleName,
			NoServerAvailableException,
			java.rmi.RemoteException
{
	BioService service = null;
	EpnyUserContext context=EpnyServiceManagerServer.getInstance().getUserContext();
	// RoleName is checked before UserID, so when both are null the caller gets InvalidRoleName.
	if(RoleName==null){
		throw new InvalidRoleName("EXP_ROLENAME_NULL_DBRMSI2","RoleName supplied to SSO DB Implementation to check whether user {0} belongs to role is null.",new Object[] {UserID});
	} 
	if(UserID==null){
		throw new InvalidUser("EXP_USERID_NULL_DBRMSI3","UserID supplied to SSO DB Implementation to check whether user belongs to role {0} is null.",new Object[] {RoleName});
		}
	EpnyServiceManagerServer.getInstance().setSuperUserContext();
	try {
		service = DBDirectorySpecHelper.getBioService();
		
		// Both names are escaped because they are placed between single quotes. The role name is
		// part of the EXISTS condition, so a hit means this user holds this exact role.
		BioCollection bcoll = DBDirectorySpecHelper.getBioData("sso_role", "EXISTS sso_user in sso_role.users : ( sso_user.sso_user_name='"+QueryHelper.escape(UserID)+"' AND sso_role.sso_role_name='"+QueryHelper.escape(RoleName)+"')",service);			
		
		// Nothing found by user name, try the fully qualified id
		if (bcoll==null|| bcoll.size()==0)
		      bcoll = DBDirectorySpecHelper.getBioData("sso_role", "EXISTS sso_user in sso_role.users : ( sso_user.fully_qualified_id='"+QueryHelper.escape(UserID)+"' AND sso_role.sso_role_name='"+QueryHelper.escape(RoleName)+"')",service);			

		// An unknown user or unknown role gives false here rather than an exception.
		if(bcoll==null||bcoll.size()==0){
			service.cleanup();
			EpnyServiceManagerServer.getInstance().setUserContext(context);
			return false;
		}
		// Clean up service
		service.cleanup();
		EpnyServiceManagerServer.getInstance().setUserContext(context);
		return true;
	} catch (EpiException e) {
		if (service!=null)
			 service.cleanup();
		SSORuntimeException exp = new SSORuntimeException(e);
		_log.error(exp);
		throw exp;
	}
	finally {
		EpnyServiceManagerServer.getInstance().setUserContext(context);
	}
}
/**
* Find out if a given user is member of a role
*
* @param UserID  String representing the CommonName or ID of the User
* @param RoleNames names of the role
* @return boolean that indicates if the Principal is a member of the role corresponding to the rolename
*
* @throws InvalidUser - User ID is not a valid CommonName or ID
*/
public boolean[] doesUserBelongtoRoles(String UserID,String[] RoleNames)
			throws InvalidUser,
			NoServerAvailableException,
			java.rmi.RemoteException
{
	BioService service = null;
	EpnyUserContext context=EpnyServiceManagerServer.getInstance().getUserContext();
	// A null or empty RoleNames array raises the unchecked SSORuntimeException, not InvalidUser,
	// and it is checked before UserID.
	if((RoleNames==null)||(RoleNames.length==0)){
		throw new SSORuntimeException("EXP_ROLENAME_IS_NULL_DBRMSI5","RoleName supplied to SSO DB Implementation to check whether user {0} belongs to roles is null.",new Object[] {UserID});
		}
	if((UserID==null)){
		throw new InvalidUser("EXP_USERID_NULL_DBRMSI6","UserID supplied to SSO DB Implementation to check whether user belongs to roles is null.");
		}
	EpnyServiceManagerServer.getInstance().setSuperUserContext();	
	try {
		service = DBDirectorySpecHelper.getBioService();
		// booleanValues[j] answers for RoleNames[j]. Each role costs one or two queries, so 3
		// roles take between 3 and 6 queries.
		boolean booleanValues[] = new boolean[RoleNames.length];
		BioCollection bcoll = null;
		for (int j=0;j<RoleNames.length;j++)
		{
			bcoll = DBDirectorySpecHelper.getBioData("sso_role", "EXISTS sso_user in sso_role.users : (sso_user.sso_user_name='"+QueryHelper.escape(UserID)+"' AND sso_role.sso_role_name='"+QueryHelper.escape(RoleNames[j])+"')",service);			
			
			// Nothing found by user name, try the fully qualified id
			if (bcoll==null || bcoll.size()==0)
			   bcoll = DBDirectorySpecHelper.getBioData("sso_role", "EXISTS sso_user in sso_role.users : (sso_user.fully_qualified_id='"+QueryHelper.escape(UserID)+"' AND sso_role.sso_role_name='"+QueryHelper.escape(RoleNames[j])+"')",service);			
		
			if (bcoll==null || bcoll.size()==0)
			{
				booleanValues[j]=false;
			}
			else
			{
				booleanValues[j]=true;
			}
		}
		EpnyServiceManagerServer.getInstance().setUserContext(context);			
		// Clean up service
		service.cleanup();
		return booleanValues;
	} catch (EpiException e) {
		if (service!=null)
			 service.cleanup();
		SSORuntimeException exp = new SSORuntimeException(e);
		_log.error(exp);
		throw exp;
	}
	finally {
		EpnyServiceManagerServer.getInstance().setUserContext(context);			
	}
}
/**
 * Walks the child_roles tree depth-first and adds each name only once, in first-seen order. For
 * example, A→B, A→C, B→C gives [B, C]. The method declares Exception because any failure while
 * reading bios is wrapped by the caller.
 */
private void getChildrenAtNextLevel(Bio bio, ArrayList roleNames) throws Exception {
	BioCollection children = (BioCollection)bio.get("child_roles");
	if(children==null||children.size()==0){
		return;
	}
	for (int j = 0; j<children.size(); j++) {
		Bio childBio = children.elementAt(j);
		String roleName = (String)childBio.get("sso_role_name");
		if(roleName!=null&&!roleNames.contains(roleName)){
			roleNames.add(roleName);
		}
		// The walk descends into every child, including one whose name is already in the list.
		getChildrenAtNextLevel(childBio,roleNames);
	}
}
/*
* Get a list of all child roles for a given rolename
*
* @param RoleName name of the parent role
* @param IncludeReflectiveRoles indicator for the reflective roles
* @returns a list of all child roles
*
* @throws InvalidRoleName - Role Name is not a valid Name
*/
public java.lang.String[] getAllChildRoles(String RoleName, boolean IncludeReflectiveRoles)
			throws InvalidRoleName,
			NoServerAvailableException,
			java.rmi.RemoteException
{
	BioService service = null;
	EpnyUserContext context=EpnyServiceManagerServer.getInstance().getUserContext();
	if(RoleName==null)
		throw new InvalidRoleName("EXP_ROLENAME_NULL_DBRMSI7","RoleName supplied to SSO DB Implementation is null while getting child roles for this role.");
	EpnyServiceManagerServer.getInstance().setSuperUserContext();	
	try {
		service = DBDirectorySpecHelper.getBioService();
		ArrayList childRoleNames = new ArrayList();
		BioCollection bcoll = DBDirectorySpecHelper.getBioData("sso_role", "sso_role.sso_role_name='"+ QueryHelper.escape(RoleName)+"'", service);
		//the returned bio collection should have only one element
		if (bcoll==null||bcoll.size()==0){
			// Clean up service
			service.cleanup();
			EpnyServiceManagerServer.getInstance().setUserContext(context);			
			return null;
		}
		// Only the first bio that matches the role name is used.
		Bio bio = bcoll.elementAt(0);
		BioCollection children = (BioCollection)bio.get("child_roles");
		// A known role with no children returns null, the same as an unknown role, not an empty
		// array.
		if (children==null||children.size()==0){
			// Clean up service
			service.cleanup();
			EpnyServiceManagerServer.getInstance().setUserContext(context);			
			return null;
		}
		//collect the direct children and, recursively, their descendants
		for (int j = 0; j<children.size(); j++){
			Bio childBio = children.elementAt(j);
			String roleName = (String)childBio.get("sso_role_name");
			if(roleName!=null&&!childRoleNames.contains(roleName)){
				childRoleNames.add(roleName);
			}
			getChildrenAtNextLevel(childBio,childRoleNames);
		}
		String[] rolesStrArr = new String[childRoleNames.size()];
		childRoleNames.toArray(rolesStrArr);
		// Clean up service
		service.cleanup();
		EpnyServiceManagerServer.getInstance().setUserContext(context);			
		return rolesStrArr;
	} catch (EpiException e) {
		if (service!=null)
			 service.cleanup();
		SSORuntimeException exp = new SSORuntimeException(e);
		_log.error(exp);
		throw exp;
	} catch (Exception e) {
		throw new SSORuntimeException("EXP_FAILED_GETTING_CHILD_ROLES_DBRMSI8","Failed getting child roles for role {0}",e, new Object[] {RoleName});
	}
	finally {
		EpnyServiceManagerServer.getInstance().setUserContext(context);			
	}
}
/*
* Get a list of all users for a given rolename
*
* @param RoleName name of the role
* @returns a list of all users belonging to this role
*
* @throws InvalidRoleName - Role Name is not a valid Name
*/
public java.lang.String[] getAllUsersForRoleName(String RoleName)
			throws InvalidRoleName,
			NoServerAvailableException,
			java.rmi.RemoteException
{
	BioService service = null;
	EpnyUserContext context=EpnyServiceManagerServer.getInstance().getUserContext();

	if(RoleName==null)
		throw new InvalidRoleName("EXP_ROLENAME_NULL_DBRMSI10","RoleName supplied to SSO DB Implementation is null while getting all user for this rolename.");
	EpnyServiceManagerServer.getInstance().setSuperUserContext();	
	try{
		service = DBDirectorySpecHelper.getBioService();
		// This returns fully_qualified_id values, not sso_user_name. An unknown role is not
		// reported as InvalidRoleName; the caller gets whatever the helper returns for no match.
		String []userIds = DBDirectorySpecHelper.getBioDataStrings("sso_user", "fully_qualified_id", "EXISTS sso_role IN sso_user.roles :( sso_role.sso_role_name ='"+QueryHelper.escape(RoleName)+"')", service);
		// Clean up service
		service.cleanup();
		EpnyServiceManagerServer.getInstance().setUserContext(context);			
		return userIds;
	}catch (EpiException e) {
		if (service!=null)
			 service.cleanup();
		SSORuntimeException exp = new SSORuntimeException(e);
		_log.error(exp);
		throw exp;
	}
	finally {
		EpnyServiceManagerServer.getInstance().setUserContext(context);			
	}
}
/*
* Get a list of all roles that the UserId belongs to
*
* @param UserID  String representing the CommonName or ID of the User
* @param searchOrder indicates the order in which repositories should be searched.
* @returns a list of role names that the User ID belongs to
*
* @throws InvalidUser - User ID is not a valid CommonName or ID

*/
public java.lang.String[] getAllRolesForUserID(String UserID,String searchOrder)
			throws InvalidUser,
			NoServerAvailableException,
			java.rmi.RemoteException
{
	
	   // Gives the same result as the single-argument form for any searchOrder.
	   return getAllRolesForUserID(UserID);
	    
}
/**
* Find out if a given user is a member of a role
*
* @param UserID  String representing the CommonName or ID of the User
* @param RoleName name of the role
* @param searchOrder indicates the order in which repositories should be searched.
* @return boolean that indicates if the Principal is a member of the role
*
* @throws InvalidUser - User ID is not a valid CommonName or ID
* @throws InvalidRoleName -  Role Name is not a valid Name

*/
public boolean doesUserBelongtoRole(String UserID,String RoleName,String searchOrder)
			throws InvalidUser, InvalidRoleName,
			NoServerAvailableException,
			java.rmi.RemoteException
{
	// Gives the same result as the two-argument form for any searchOrder.
	return doesUserBelongtoRole(UserID,RoleName);
}
/*
* Find out if a given user is member of a role
*
* @param UserID  String representing the CommonName or ID of the User
* @param RoleNames names of the role
* @param searchOrder indicates the order in which repositories should be searched.
* @return boolean that indicates if the Principal is a member of the role corresponding to the rolename
*
* @throws InvalidUser - User ID is not a valid CommonName or ID

*/
public boolean[] doesUserBelongtoRoles(String UserID,String[] RoleNames,String searchOrder)
			throws InvalidUser,
			NoServerAvailableException,
			java.rmi.RemoteException
{
	// Gives the same result as the two-argument form for any searchOrder.
	return doesUserBelongtoRoles(UserID,RoleNames);
}
/**
* Get a list of all child roles for a given rolename
*
* @param RoleName name of the parent role
* @param IncludeReflectiveRoles indicator for the reflective roles
* @param searchOrder indicates the order in which repositories should be searched.
* @return a list of all child roles
*
* @throws InvalidRoleName -  Role Name is not a valid Name

*/
public java.lang.String[] getAllChildRoles(String RoleName,
               boolean IncludeReflectiveRoles,String searchOrder)
			throws InvalidRoleName,
			NoServerAvailableException,
			java.rmi.RemoteException
{
	  // Gives the same result as the two-argument form for any searchOrder.
	  return getAllChildRoles(RoleName,IncludeReflectiveRoles);    
}
/**
* Get a list of all users for a given rolename
*
* @param RoleName name of the role
* @param searchOrder indicates the order in which repositories should be searched.
* @returns a list of all users belonging to this role
*
* @throws InvalidRoleName -  Role Name is not a valid Name

*/
public java.lang.String[] getAllUsersForRoleName(String RoleName,String searchOrder)
			throws InvalidRoleName,
			NoServerAvailableException,
			java.rmi.RemoteException
{
		// Gives the same result as the single-argument form for any searchOrder.
		return getAllUsersForRoleName(RoleName);
	
}
}
