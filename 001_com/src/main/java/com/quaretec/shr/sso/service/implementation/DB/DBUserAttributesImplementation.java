package com.quaretec.shr.sso.service.implementation.DB;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.QueryHelper;
import com.quaretec.shr.sf.util.EpnyServiceManagerServer;
import com.quaretec.shr.sf.util.EpnyUserContext;
import com.quaretec.shr.sso.UserAttributes;
import com.quaretec.shr.sso.exception.InvalidUser;
import com.quaretec.shr.sso.exception.NoServerAvailableException;
import com.quaretec.shr.sso.exception.SSORuntimeException;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/** This class represents an implementation of the UserAttributes interface
* that gets data from the sso_user_attribute bio's
*/
public class DBUserAttributesImplementation implements UserAttributes {
	private static ILoggerCategory _log = LoggerFactory.getInstance(DBUserAttributesImplementation.class);
	private Hashtable _userAttributesMap = null;
	private Hashtable _reverseUserAttributesMap = null;

    /**
	*	Constructor
	*	@param	userAttributes	Hashtable of attributes to fetch values for.  Key is the name the
	*					client uses to refer to the attribute.  Value is the name by which
	*					the objects databsae refer to the attribute.
	*/
    public DBUserAttributesImplementation(Hashtable userAttributes) {
		_userAttributesMap = userAttributes;
		if (_userAttributesMap != null) {
			_reverseUserAttributesMap = new Hashtable();
			String name = null;
			String value = null;
			for (Enumeration en = _userAttributesMap.keys(); en.hasMoreElements();) {
				name = (String) en.nextElement();
				if (name != null) {
					value = (String) _userAttributesMap.get(name);
					if (value != null) {
						_reverseUserAttributesMap.put(value, name);
					}
				}
			}
		}
    }

    /**
	* This method is used to get the names of the various user Attributes
	* that are defined in the system.
	*@return 	String []	List of names of user attributes
	* @exception		NoServerAvailableException	if no servers are available to handle the
	*			call.  This may be because
	*			the server is down or because of network problems
	* @exception		RemoteException	to notify that a remote exception has occured while performing
	*			the remote call
	*/
    public String[] getUserAttributeNames() throws NoServerAvailableException, RemoteException {
		BioService bs = null;
		String[] userAttributeNames;
        EpnyUserContext currentContext = EpnyServiceManagerServer.getInstance().getUserContext();
		EpnyServiceManagerServer.getInstance().setSuperUserContext();
		try {
			bs = DBDirectorySpecHelper.getBioService();
			userAttributeNames = DBDirectorySpecHelper.getBioDataStrings("sso_user_attribute",
																		 "sso_user_attribute_name",
																		 "", bs);
			bs.cleanup();
			EpnyServiceManagerServer.getInstance().setUserContext(currentContext);
			return userAttributeNames;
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
	* This method is used to get the names of the various user Attributes
	* that are defined in the system.
	@param searchOrder the order in which to query the service providers
	@return 	String []	List of names of user attributes
	* @exception		NoServerAvailableException	if no servers are available to handle the
	*			call.  This may be because
	*			the server is down or because of network problems
	* @exception		RemoteException	to notify that a remote exception has occured while performing
	*			the remote call
	*/
    public String[] getUserAttributeNames(String searchOrder) throws NoServerAvailableException, RemoteException {
		return getUserAttributeNames();
	}

    /**
	* This method is used to get a List of User Attributes as
	* well as a corresponding list of values for the specified user
	*@param	UserID	String		a unique identifier for the user whose
	*			attributes are to be retrieved.
	*@return	Hashtable	List of user attributes as well as a corresponding list
	*			of values for the specified user.  The keys will be the attribute
	* names as stored in the database
	* @exception		NoServerAvailableException	if no servers are available to handle the
	*			call.  This may be because
	*			the server is down or because of network problems
	* @exception		RemoteException	to notify that a remote exception has occured while performing
	*			the remote call
	*@exception 		InvalidUser	if there is a problem with the specified userID
	*		(i.e. userID == null)
	*/
    public Hashtable getAllUserAttributes(String UserID) throws InvalidUser, NoServerAvailableException, RemoteException {
		BioService bs = null;
		BioCollection bc;
		if (UserID == null) {
			throw new InvalidUser("EXP_USERID_NULL_DBUAI1", "User Id is null while getting all user attributes for this user.");
		}
		EpnyUserContext currentContext = EpnyServiceManagerServer.getInstance().getUserContext();
		EpnyServiceManagerServer.getInstance().setSuperUserContext();
		try {
			bs = DBDirectorySpecHelper.getBioService();
			bc = DBDirectorySpecHelper.getBioData("sso_user_attribute",
													  "sso_user_attribute.user.sso_user_name='"+
													  QueryHelper.escape(UserID)+"'", bs);
			if (bc == null || bc.size() == 0) {
				bs.cleanup();
				EpnyServiceManagerServer.getInstance().setUserContext(currentContext);
				return new Hashtable();
			}
			Hashtable ret = new Hashtable();
			String name;
			String value;
			for (int i=0; i < bc.size(); i++) {
				name = (String) bc.elementAt(i).get("sso_user_attribute_name");
				value = (String) bc.elementAt(i).get("sso_user_attribute_value");
				if (name != null) {
					ret.put(name, value);
				}
			}
			bs.cleanup();
			return ret;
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
	* This method is used to get a List of User Attributes as
	* well as a corresponding list of values for the specified user
	@param	UserID	String		a unique identifier for the user whose
	*			attributes are to be retrieved.
	@param searchOrder the order in which to query the service providers
	@return	Hashtable	List of user attributes as well as a corresponding list
	*			of values for the specified user.  The keys will be the attribute
	* names as stored in the database
	* @exception		NoServerAvailableException	if no servers are available to handle the
	*			call.  This may be because
	*			the server is down or because of network problems
	* @exception		RemoteException	to notify that a remote exception has occured while performing
	*			the remote call
	*@exception 		InvalidUser	if there is a problem with the specified userID
	*		(i.e. userID == null)
	*/
    public Hashtable getAllUserAttributes(String UserID, String searchOrder) throws InvalidUser, NoServerAvailableException, RemoteException {
		return getAllUserAttributes(UserID);
	}

    /**
	* This method is used to get a List of User Attributes as
	* well as a corresponding list of values for the specified user
	*@param	UserID	String		a unique identifier for the user whose
	*			attributes are to be retrieved.
	*@param 	Names		a list of names of the attributes
	*			that are to be retrieved, names as the client refers to them
	*@return	Hashtable	List of user attributes as well as a corresponding list
	*			of values for the specified user.  The keys will contain the name
	*			the client refers to the attribute as.
	* @exception		NoServerAvailableException	if no servers are available to handle the
	*			call.  This may be because
	*			the server is down or because of network problems
	* @exception		RemoteException	to notify that a remote exception has occured while performing
	*			the remote call
	*@exception 		InvalidUser	if there is a problem with the specified userID
	*		(i.e. userID == null)
	*/
    public Hashtable getUserAttributes(String UserID, String[] Names) throws InvalidUser, NoServerAvailableException,
	RemoteException {
		BioService bs = null;
		BioCollection bc;
		if (UserID == null) {
			throw new InvalidUser("EXP_USERID_IS_NULL_DBUAI2", "User id is null while getting user attributes for this user.");
		}
		EpnyUserContext currentContext = EpnyServiceManagerServer.getInstance().getUserContext();
		EpnyServiceManagerServer.getInstance().setSuperUserContext();
		ArrayList expandedNames = new ArrayList();
		if (Names != null) {
			for (int i=0; i<Names.length; i++) {
				expandedNames.add(Names[i]);
			}
		}
		try {
			bs = DBDirectorySpecHelper.getBioService();
			bc = DBDirectorySpecHelper.getBioData("sso_user_attribute",
													  "sso_user_attribute.user.sso_user_name='"+
													  QueryHelper.escape(UserID)+"'", bs);
			if (bc == null || bc.size() == 0) {
				bs.cleanup();
				EpnyServiceManagerServer.getInstance().setUserContext(currentContext);
				return new Hashtable();
			}
			Hashtable ret = new Hashtable();
			String name;
			String value;
			for (int i=0; i < bc.size(); i++) {
				name = (String) bc.elementAt(i).get("sso_user_attribute_name");
				if ((_reverseUserAttributesMap != null && _reverseUserAttributesMap.containsKey(name)) || expandedNames.contains(name)) {
					value = (String) bc.elementAt(i).get("sso_user_attribute_value");
					if (name != null) {
						if (_userAttributesMap != null && _userAttributesMap.contains(name)) {
							ret.put(_reverseUserAttributesMap.get(name), value);
						} else {
							ret.put(name, value);
						}
					}
				}
			}
			bs.cleanup();
			EpnyServiceManagerServer.getInstance().setUserContext(currentContext);
			return ret;
		} catch (EpiException e) {
			if (bs != null)bs.cleanup();
			if (e instanceof InvalidUser) {
				throw (InvalidUser) e;
			} else {
				SSORuntimeException f = new SSORuntimeException(e);
				_log.error(f);
				throw f;
			}
		} finally {
			EpnyServiceManagerServer.getInstance().setUserContext(currentContext);
		}
	}

	/**
	* This method is used to get a List of User Attributes as
	* well as a corresponding list of values for the specified user
	@param	UserID	String		a unique identifier for the user whose
	*			attributes are to be retrieved.
	@param 	Names		a list of names of the attributes
	*			that are to be retrieved, names as the client refers to them
	@param	searchOrder	the order in which to query the service providers
	@return	Hashtable	List of user attributes as well as a corresponding list
	*			of values for the specified user.  The keys will contain the name
	*			the client refers to the attribute as.
	* @exception		NoServerAvailableException	if no servers are available to handle the
	*			call.  This may be because
	*			the server is down or because of network problems
	* @exception		RemoteException	to notify that a remote exception has occured while performing
	*			the remote call
	*@exception 		InvalidUser	if there is a problem with the specified userID
	*		(i.e. userID == null)
	*/
    public Hashtable getUserAttributes(String UserID, String[] Names, String searchOrder) throws InvalidUser, NoServerAvailableException,
	RemoteException {
		return getUserAttributes(UserID, Names);
	}
}
