package com.quaretec.shr.sso.service.implementation.DB;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.QueryHelper;
import com.quaretec.shr.sf.util.EpnyServiceManagerServer;
import com.quaretec.shr.sf.util.EpnyUserContext;
import com.quaretec.shr.sso.RoleAttributes;
import com.quaretec.shr.sso.exception.InvalidRoleName;
import com.quaretec.shr.sso.exception.NoServerAvailableException;
import com.quaretec.shr.sso.exception.SSORuntimeException;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Reads role attributes from the SSO database tables. Each query runs under the super-user
 * context, and the caller's context is put back before the method returns or throws.
 */
public class DBRoleAttributesImplementation implements RoleAttributes {

	private static ILoggerCategory _log = LoggerFactory.getInstance(DBRoleAttributesImplementation.class);
/**
* Get all attribute names
*
* @return List of attribute names
*/
public java.lang.String[] getRoleAttributeNames() 
	throws NoServerAvailableException,
	java.rmi.RemoteException 	
{	
//Call SSO DB to get all role attribute names
	BioService service = null;
	// The caller's context is captured before switching to super-user so the finally block can
	// restore it on every path.
	EpnyUserContext context=EpnyServiceManagerServer.getInstance().getUserContext();
	EpnyServiceManagerServer.getInstance().setSuperUserContext();
	try {
		service = DBDirectorySpecHelper.getBioService();
		String[] roleAttNames = DBDirectorySpecHelper.getBioDataStrings("sso_role_attribute","sso_role_attribute_name","",service);
		// Clean up service
		service.cleanup();
		return roleAttNames;	
			
	} catch (EpiException e) {
			if (service!=null)
				 service.cleanup();
			SSORuntimeException exp = new SSORuntimeException(e);
			_log.error(exp);
			throw exp;
	} finally {
		// This runs after the return value is computed, so the caller never keeps super-user
		// rights, even when an exception is thrown.
		EpnyServiceManagerServer.getInstance().setUserContext(context);			
	}
}
/**
* Get all role attributes
*
* @param RoleID UserID or CommonName that identifies the role
* @return a Hashtable Map of Attribute Names and Values
* @throws InvalidRoleName    - if Invalid RoleID is passed
*/
public java.util.Hashtable getAllRoleAttributes(String RoleID)
	throws InvalidRoleName,
	NoServerAvailableException,
	java.rmi.RemoteException 
{	
//Call SSO DB to get all role attributes 
	BioService service = null;
	EpnyUserContext context=EpnyServiceManagerServer.getInstance().getUserContext();

	// This check throws before the super-user switch, so no context needs restoring here.
	if (RoleID == null)
	{
		throw new InvalidRoleName("EXP_ROLE_ID_NULL_DBAI1", "Role ID is null so  getting all role attributes failed");
	}
	EpnyServiceManagerServer.getInstance().setSuperUserContext();
	try {
		service = DBDirectorySpecHelper.getBioService();
		// RoleID is passed through QueryHelper.escape because it is placed between single quotes
		// in the filter.
		BioCollection bColl = DBDirectorySpecHelper.getBioData("sso_role_attribute", "sso_role_attribute.role.sso_role_name='"+QueryHelper.escape(RoleID)+"'",service);
		// A role with no attribute rows cannot be told apart from an unknown role, so both raise
		// InvalidRoleName.
		if (bColl==null||bColl.size()==0){
			service.cleanup();
			throw new InvalidRoleName("EXP_ROLE_ID_IS_INVALID_DBAI4", "Role attributes returned are null as the RoleId  {0} is invalid", new Object[] {RoleID});
		}
		Hashtable allAttributes = new Hashtable();
		for (int i = 0; i<bColl.size(); i++){
			String roleAttributeName = (String) bColl.elementAt(i).get("sso_role_attribute_name");
			String roleAttributeValue = (String) bColl.elementAt(i).get("sso_role_attribute_value");
			// Hashtable rejects null keys, so rows without an attribute name are skipped. A later
			// row with the same name overwrites an earlier one.
			if (roleAttributeName!=null){
				allAttributes.put(roleAttributeName, roleAttributeValue);
			}			
		} 
		service.cleanup();
		return allAttributes;		
		
	} catch (EpiException e) {
			if (service!=null)
				 service.cleanup();
			// InvalidRoleName from the empty-result check is rethrown unwrapped so callers see the
			// checked exception rather than SSORuntimeException.
			if(e instanceof InvalidRoleName){
				throw (InvalidRoleName)e;
			}
			SSORuntimeException exp = new SSORuntimeException(e);
			_log.error(exp);
			throw exp;
	} finally {
		EpnyServiceManagerServer.getInstance().setUserContext(context);			
	}
}
/**
* Get role attributes
*
* @param RoleID UserID or CommonName that identifies the role
* @param Names names of attributes to return
* @return a Hashtable Map of Attribute Names and Values
* @throws InvalidRoleName    - if RoleID is invalid
*/
public java.util.Hashtable getRoleAttributes(String RoleID,String[] Names)
	throws InvalidRoleName,
	NoServerAvailableException,
	java.rmi.RemoteException 
{	
//Call SSO DB to get only specified role attributes 
	BioService service = null;
	EpnyUserContext context=EpnyServiceManagerServer.getInstance().getUserContext();

	if (RoleID == null)
	{
		throw new InvalidRoleName("EXP_ROLE_ID_NULL_DBAI5", "Role ID is null so  getting  role attributes failed");
	}
	ArrayList requestedAttrNames = new ArrayList();
	// A null Names array leaves the list empty. A known role then yields an empty Hashtable, while
	// an unknown role still throws.
	if (Names!=null) {
		for (int i = 0; i<Names.length; i++) {
			requestedAttrNames.add(Names[i]);
		}
	}
	EpnyServiceManagerServer.getInstance().setSuperUserContext();
	try {
		service = DBDirectorySpecHelper.getBioService();
		BioCollection bColl = DBDirectorySpecHelper.getBioData("sso_role_attribute", "sso_role_attribute.role.sso_role_name='"+QueryHelper.escape(RoleID)+"'",service);
		if (bColl==null||bColl.size()==0){
			service.cleanup();
			throw new InvalidRoleName("EXP_ROLE_ID_IS_INVALID_DBAI6", "Role attributes returned are null as the RoleId {0} is invalid", new Object[] {RoleID});
		}
		Hashtable roleAttributes = new Hashtable();
		for (int i = 0; i<bColl.size(); i++){
			String roleAttributeName = (String) bColl.elementAt(i).get("sso_role_attribute_name");
			// Only requested names are kept. For example, Names {a, x} against rows a, b gives
			// just {a}; x has no row, so it is simply absent.
			if(!requestedAttrNames.contains(roleAttributeName)){
				continue;
			}
			String roleAttributeValue = (String) bColl.elementAt(i).get("sso_role_attribute_value");
			if (roleAttributeName!=null){
				roleAttributes.put(roleAttributeName, roleAttributeValue);
			}			
		} 
		service.cleanup();
		return roleAttributes;		
		
	} catch (EpiException e) {
			if (service!=null)
				 service.cleanup();
			if(e instanceof InvalidRoleName){
				throw (InvalidRoleName)e;
			}
			SSORuntimeException exp = new SSORuntimeException(e);
			_log.error(exp);
			throw exp;
	} finally {
		EpnyServiceManagerServer.getInstance().setUserContext(context);			
	}
}
/**
* Get all attribute names
*
* @param searchOrder indicates the order in which repositories should be searched.
* @return List of attribute names
*/
public java.lang.String[] getRoleAttributeNames(String searchOrder) 
	throws NoServerAvailableException,
	java.rmi.RemoteException 	
{	
	// Gives the same result as the no-argument form for any searchOrder.
	return getRoleAttributeNames();	
}
/**
* Get all role attributes
*
* @param RoleID UserID or CommonName that identifies the role
* @param searchOrder indicates the order in which repositories should be searched.
* @return a Hashtable Map of Attribute Names and Values
* @throws InvalidRoleName    - if Invalid RoleID is passed
*/
public java.util.Hashtable getAllRoleAttributes(String RoleID,String searchOrder)
	throws InvalidRoleName,
	NoServerAvailableException,
	java.rmi.RemoteException 
{	
	return getAllRoleAttributes(RoleID);
}
/**
* Get role attributes
*
* @param RoleID UserID or CommonName that identifies the role
* @param Names names of attributes to return
* @param searchOrder indicates the order in which repositories should be searched.
* @return a Hashtable Map of Attribute Names and Values
* @throws InvalidRoleName    - if RoleID is invalid
*/
public java.util.Hashtable getRoleAttributes(String RoleID,String[] Names,String searchOrder)
	throws InvalidRoleName,
	NoServerAvailableException,
	java.rmi.RemoteException 
{
	return getRoleAttributes(RoleID,Names);
}
}
