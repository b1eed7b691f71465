package com.quaretec.shr.sso.service.implementation.Composite;

import com.quaretec.shr.sso.UserAttributes;
import com.quaretec.shr.sso.exception.InvalidUser;
import com.quaretec.shr.sso.exception.NoServerAvailableException;
import com.quaretec.shr.sso.service.IDirectorySpec;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Looks up user attributes by asking each directory in Vector order and returning the first
 * non-null answer. Answers are never merged, and isEnabled is not applied here, so every directory
 * is asked.
 */
public class CompositeUserAttributesImplementation implements UserAttributes {

	private static ILoggerCategory _log = LoggerFactory.getInstance(CompositeUserAttributesImplementation.class);

	private Vector _directories = null;

	public CompositeUserAttributesImplementation(Vector directories) {
		_directories = directories;
	}

	/**
	 * Return a list of all the attribute names for the user.
	 * @return All the attribute names.
	 * @exception NoServerAvailableException If no directory servers are available.
	 * @exception RemoteException For remote exceptions only.
	 */
	public String[] getUserAttributeNames() throws NoServerAvailableException, RemoteException {
		for (Enumeration e = _directories.elements(); e.hasMoreElements();) {
        	try {
        	    // nextElement is called inside the try, so the hasMoreElements check in the catch
        	    // tests whether any directory follows this one.
        	    IDirectorySpec dirElem = (IDirectorySpec)e.nextElement();
        	    String[] attrs = dirElem.getUserAttributeImplementation().getUserAttributeNames();
        	    if (attrs != null) return attrs;
        	} catch(NoServerAvailableException ex) {
        	    // A server failure is passed on only when it comes from the last directory.
        	    // Otherwise the next directory is tried.
        	    if (!e.hasMoreElements()) throw ex;
        	} 
        }
        // Returned for an empty Vector, or when every directory gave null or a swallowed failure.
        return null;
	}

	/**
	 * Return a hashtable of all the attributes of the user.
	 * @param UserID	The user ID.
	 * @return All the attributes.
	 * @exception InvalidUser If a user ID is passed that does not exist.
	 * @exception NoServerAvailableException If no directory servers are available.
	 * @exception RemoteException For remote exceptions only.
	 */
	public Hashtable getAllUserAttributes(String UserID) throws InvalidUser, NoServerAvailableException, RemoteException {
		for (Enumeration e = _directories.elements(); e.hasMoreElements();) {
        	try {
        	    IDirectorySpec dirElem = (IDirectorySpec)e.nextElement();
        	    Hashtable attrs = dirElem.getUserAttributeImplementation().getAllUserAttributes(UserID);
        	    if (attrs != null) return attrs;
        	} catch(NoServerAvailableException ex) {
        	    if (!e.hasMoreElements()) throw ex;
        	} catch(InvalidUser ex) {
        	    // An unknown user in one directory lets a later directory supply the attributes.
        	    // Only the last directory's InvalidUser reaches the caller.
        	    if (!e.hasMoreElements()) throw ex;
        	} 
        }
        return null;
	}

	/**
	 * Returns a hashtable of all the named user attributes.
	 * @param UserID	The user ID.
	 * @param Names	The list of attributes.
	 * @exception InvalidUser If a user ID is passed that does not exist.
	 * @exception NoServerAvailableException If no directory servers are available.
	 * @exception RemoteException For remote exceptions only.
	 */
	public Hashtable getUserAttributes(String UserID, String[] Names) throws InvalidUser, NoServerAvailableException, RemoteException {
		for (Enumeration e = _directories.elements(); e.hasMoreElements();) {
        	try {
        	    IDirectorySpec dirElem = (IDirectorySpec)e.nextElement();
        	    Hashtable attrs = dirElem.getUserAttributeImplementation().getUserAttributes(UserID, Names);
        	    // The first non-null table wins even if it lacks some of the requested names.
        	    // Later directories are not asked to fill the gaps.
        	    if (attrs != null) return attrs;
        	} catch(NoServerAvailableException ex) {
        	    if (!e.hasMoreElements()) throw ex;
        	} catch(InvalidUser ex) {
        	    if (!e.hasMoreElements()) throw ex;
        	} 
        }
        return null;
	}

	/**
	 * Return a list of all the attribute names for the user.
	 * @param searchOrder Not used by this implementation.
	 * @return All the attribute names.
	 * @exception NoServerAvailableException If no directory servers are available.
	 * @exception RemoteException For remote exceptions only.
	 */
	public String[] getUserAttributeNames(String searchOrder) throws NoServerAvailableException, RemoteException {
		// The search order is ignored, and the Vector order decides which directory answers.
		return getUserAttributeNames();
	}

	/**
	 * Return a hashtable of all the attributes of the user.
	 * @param searchOrder Not used by this implementation.
	 * @param UserID	The user ID.
	 * @return All the attributes.
	 * @exception InvalidUser If a user ID is passed that does not exist.
	 * @exception NoServerAvailableException If no directory servers are available.
	 * @exception RemoteException For remote exceptions only.
	 */
	public Hashtable getAllUserAttributes(String UserID, String searchOrder) throws InvalidUser, NoServerAvailableException, RemoteException {
		return getAllUserAttributes(UserID);
	}

	/**
	 * Returns a hashtable of all the named user attributes.
	 * @param searchOrder Not used by this implementation.
	 * @param UserID	The user ID.
	 * @param Names	The list of attributes.
	 * @exception InvalidUser If a user ID is passed that does not exist.
	 * @exception NoServerAvailableException If no directory servers are available.
	 * @exception RemoteException For remote exceptions only.
	 */
	public Hashtable getUserAttributes(String UserID, String[] Names, String searchOrder) throws InvalidUser, NoServerAvailableException, RemoteException {
		return getUserAttributes(UserID, Names);
	}
}
