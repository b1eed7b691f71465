package com.quaretec.shr.sso.service.implementation.Composite;

import com.quaretec.shr.sso.RoleAttributes;
import com.quaretec.shr.sso.exception.InvalidRoleName;
import com.quaretec.shr.sso.exception.NoServerAvailableException;
import com.quaretec.shr.sso.service.IDirectorySpec;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This class defines the retrieval of role attributes from the directory
 * service implementation which is in accordance with the RoleAttributes
 * interface specification.
 *
 */
public class CompositeRoleAttributesImplementation implements RoleAttributes {

	//Define ILoggerCategory instantiation.
    private static ILoggerCategory _log = LoggerFactory
        .getInstance(CompositeRoleAttributesImplementation.class);

    /**
     * Directories are queried in this Vector's order, and the first non-null answer wins.
     */
    private Vector _directories = null;
  
  /**
   * This is the constructor of the CompositeRoleAttributesImplementation class.
   *
   * @param directories This is a Vector object holding the directory service
   *					 implementations (IDirectorySpec) which are queried
   *					 in order.	
   *					 
   */    
    public CompositeRoleAttributesImplementation(Vector directories) {
        _directories = directories;
    }

    /**
     * This method retrieves role attributes names.
     *
     */
    public java.lang.String[] getRoleAttributeNames()
            throws com.quaretec.shr.sso.exception.NoServerAvailableException,
                   java.rmi.RemoteException {
    	// A null result or a NoServerAvailableException moves on to the next directory. Only the
    	// exception from the last directory is rethrown, and earlier ones are dropped.
    	// RemoteException is not caught and propagates at once.
    	Enumeration e = _directories.elements();                	
        while(e.hasMoreElements())  
        {
        	try {
				String[] attrs = ((IDirectorySpec)e.nextElement()).getRoleAttributeImplementation().getRoleAttributeNames();
				if ( attrs != null )
					return attrs;
			} catch ( NoServerAvailableException ex ) {
				// Suppose directory A has no server and the last directory B returns null. The
				// method then returns null, with no exception.
				if ( ! e.hasMoreElements() ) { //all directory servers cannot be located
					throw ex;
				}
			}                
        }
        // Reached when every directory returned null or was skipped, or when the Vector is empty.
        return null;                
    }

  /**
   * This method retrieves role attributes based on role ID.
   *
   * @param RoleID - an unique id of a role.
   *
   */
    public java.util.Hashtable getAllRoleAttributes(java.lang.String RoleID)
            throws com.quaretec.shr.sso.exception.InvalidRoleName,
                   com.quaretec.shr.sso.exception.NoServerAvailableException,
                   java.rmi.RemoteException {
    	Enumeration e = _directories.elements();                	
        while(e.hasMoreElements())  
        {
        	try {
				Hashtable attrs = ((IDirectorySpec)e.nextElement()).getRoleAttributeImplementation().getAllRoleAttributes(RoleID);
				if ( attrs != null )
					return attrs;
			} catch ( NoServerAvailableException ex ) {
				if ( ! e.hasMoreElements() ) { //all directory servers cannot be located
					throw ex;
				}
			} catch ( InvalidRoleName ex ) {
				// InvalidRoleName follows the same rule. With [A, B], if A rejects the role and B
				// returns attributes, B's attributes are returned. If B returns null, the result
				// is null.
				if ( ! e.hasMoreElements() ) { 
					throw ex;
				}
			}
        }
        return null;
    }

  /**
   *  This method retrieves role attributes based on role ID and
   *  a specific attribute array.
   *
   *  @param RoleID - an unique id of a role.
   *  @param Names Names is an array of attribute names to be
   *               retrieved for role RoleID.
   *
   */
    public java.util.Hashtable getRoleAttributes(java.lang.String RoleID,
                                                 java.lang.String[] Names)
            throws com.quaretec.shr.sso.exception.InvalidRoleName,
                   com.quaretec.shr.sso.exception.NoServerAvailableException,
                   java.rmi.RemoteException {
    	Enumeration e = _directories.elements();                	
        while(e.hasMoreElements())  
        {
        	try {
				Hashtable attrs = ((IDirectorySpec)e.nextElement()).getRoleAttributeImplementation().getRoleAttributes(RoleID, Names);
				if ( attrs != null )
					return attrs;
			} catch ( NoServerAvailableException ex ) {
				if ( ! e.hasMoreElements() ) { //all directory servers cannot be located
					throw ex;
				}
			} catch ( InvalidRoleName ex ) {
				if ( ! e.hasMoreElements() ) { 
					throw ex;
				}
			}      	        
        }
        return null;
    }

    /**
     * searchOrder is ignored here. The order is fixed by the Vector given at construction, and the
     * two overloads below do the same.
     */
    public java.lang.String[] getRoleAttributeNames(java.lang.String searchOrder)
        throws com.quaretec.shr.sso.exception.NoServerAvailableException,
               java.rmi.RemoteException {

		return getRoleAttributeNames();
    }

    public java.util.Hashtable getAllRoleAttributes(java.lang.String RoleID, java.lang.String searchOrder)
            throws com.quaretec.shr.sso.exception.InvalidRoleName,
                   com.quaretec.shr.sso.exception.NoServerAvailableException,
                   java.rmi.RemoteException {

    	return getAllRoleAttributes(RoleID);
    }

    public java.util.Hashtable getRoleAttributes(java.lang.String RoleID, java.lang.String[] Names, java.lang.String searchOrder)
            throws com.quaretec.shr.sso.exception.InvalidRoleName,
                   com.quaretec.shr.sso.exception.NoServerAvailableException,
                   java.rmi.RemoteException {

		return getRoleAttributes(RoleID, Names);
    }

}
