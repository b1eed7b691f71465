/*
 * Combines several directory implementations into one IDirectorySpec by resolving named search
 * orders into ordered Vectors of directories and wrapping each Vector in the Composite user, role,
 * membership and attribute classes. The constructor resolves the default order first, falling back
 * to every configured directory when it cannot, and builds six shared wrappers over that Vector.
 * It then precomputes a Vector for each configured order name, substituting the default Vector
 * when one does not resolve. The no-argument getters return the shared wrappers; the searchOrder
 * getters build a new wrapper over the precomputed Vector or fall back to the shared one.
 */
package com.quaretec.shr.sso.service.implementation.Composite;

import com.quaretec.shr.sso.RoleAttributes;
import com.quaretec.shr.sso.RoleMembershipSet;
import com.quaretec.shr.sso.RoleSet;
import com.quaretec.shr.sso.UserAttributes;
import com.quaretec.shr.sso.UserAuth;
import com.quaretec.shr.sso.UserSet;
import com.quaretec.shr.sso.service.IDirectorySpec;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This implements the IDirectorySpec (directory service implementation)
 * interface. The purpose is to provide user authentication and
 * user/role authorization information from multiple directories.
 * 
 * Each interface method retrieves information from the directories_vector
 * and returns the results of the first directory that provides valid results.
 */

public class CompositeDirectorySpec implements IDirectorySpec
{

    private UserAuth _theUserAuth;
    private UserSet _theUserSet;
    private RoleSet _theRoleSet;
    private RoleMembershipSet _theRoleMembershipSet;
    private UserAttributes _theUserAttributes;
    private RoleAttributes _theRoleAttributes;
 
    /**
     * Maps directory name to its implementation; the Composite classes cast each Vector element to
     * IDirectorySpec, so values must be of that type.
     */
    private Hashtable _directories = null;
    /**
     * Maps search order name to a String array of directory names, queried in array order.
     */
    private Hashtable _searchOrder = null;
    private String _defaultSearchOrder = null;
    private Vector vDirDefault = null;
    /**
     * Search order name to resolved directory Vector, filled only in the constructor and read by
     * the searchOrder getters.
     */
    private Hashtable _dirsBySearchOrder=new Hashtable();
    
    /**
     * This is the constructor for the class:
     * CompositeDirectorySpec. 
     */
    public CompositeDirectorySpec(Hashtable directories, Hashtable searchOrders, 
    	String defaultSearchOrderName){
    	_directories = directories;
    	_searchOrder = searchOrders;
    	_defaultSearchOrder = defaultSearchOrderName;
    	
    	// An empty result means the name was null, unknown, or listed a directory that is not
    	// configured.
    	vDirDefault = getDirectoriesBySearchOrderName(_defaultSearchOrder);
    	if ( vDirDefault.size() == 0 ) {   //in case the default order name is wrong, get directories by order of listing
    		// Falls back to every configured directory, in the order the Hashtable enumerates its
    		// keys.
    		vDirDefault = getDirectoriesByListingSequence();	
    	}
												
        // All six default wrappers share the one Vector, so each queries the same directories in
        // the same order.
        _theUserAuth = new CompositeUserAuthImplementation(vDirDefault);
        _theUserSet = new CompositeUserSetImplementation(vDirDefault);
        _theRoleSet = new CompositeRoleSetImplementation(vDirDefault);
        _theRoleMembershipSet = new CompositeRoleMembershipSetImplementation(vDirDefault);
        _theUserAttributes = new CompositeUserAttributesImplementation(vDirDefault);
        _theRoleAttributes = new CompositeRoleAttributesImplementation(vDirDefault);
        
		// Example: orders A = [d1, d2] and B = [d1, dx], with dx unconfigured, store A as [d1, d2]
		// and B as the default Vector, so every configured order name gets an entry.
		Enumeration e = _searchOrder.keys();
		Vector vDirByName;
	    String searchOrderName;
        while(e.hasMoreElements())  
        {
            searchOrderName = (String)e.nextElement();
            vDirByName = getDirectoriesBySearchOrderName(searchOrderName);
            if(vDirByName.size() != 0){
            	_dirsBySearchOrder.put(searchOrderName, vDirByName);
            }else{  //in case any wrong directory search order was listed
            	_dirsBySearchOrder.put(searchOrderName, vDirDefault);
            }
        }            	
    }
    
    public UserAuth getUserAuthImplementation() {
        return _theUserAuth;
    }

    public UserSet getUserSetImplementation() {
        return _theUserSet;
    }

    public RoleSet getRoleSetImplementation() {
        return _theRoleSet;
    }

    public RoleMembershipSet getRoleMembershipSetImplementation() {
        return _theRoleMembershipSet;
    }

    public UserAttributes getUserAttributeImplementation() {
        return _theUserAttributes;
    }

    public RoleAttributes getRoleAttributeImplementation() {
        return _theRoleAttributes;
    }
    
    /**
     * A known order gets a new wrapper on each call over its precomputed Vector; any other name
     * gets the shared default wrapper, so unknown orders use the default directories.
     */
    public UserAuth getUserAuthImplementation(String searchOrder) {
    	Vector vDirectories;
    	if ( _dirsBySearchOrder.containsKey(searchOrder) ) {
    		vDirectories = (Vector)_dirsBySearchOrder.get(searchOrder);
    		return new CompositeUserAuthImplementation(vDirectories);	
    	}else {
    		return _theUserAuth;
    	}
    }
    
    public UserSet getUserSetImplementation(String searchOrder) {
    	Vector vDirectories;
    	if ( _dirsBySearchOrder.containsKey(searchOrder) ) {
    		vDirectories = (Vector)_dirsBySearchOrder.get(searchOrder);
    		return new CompositeUserSetImplementation(vDirectories);	
    	}else {
    		return _theUserSet;
    	}
    }
        
    public RoleSet getRoleSetImplementation(String searchOrder) {
    	Vector vDirectories;
    	if ( _dirsBySearchOrder.containsKey(searchOrder) ) {
    		vDirectories = (Vector)_dirsBySearchOrder.get(searchOrder);
    		return new CompositeRoleSetImplementation(vDirectories);	
    	}else {
    		return _theRoleSet;
    	}
    }

    public RoleMembershipSet getRoleMembershipSetImplementation(String searchOrder) {
    	Vector vDirectories;
    	if ( _dirsBySearchOrder.containsKey(searchOrder) ) {
    		vDirectories = (Vector)_dirsBySearchOrder.get(searchOrder);
    		return new CompositeRoleMembershipSetImplementation(vDirectories);	
    	}else {
    		return _theRoleMembershipSet;
    	}
    }

    public UserAttributes getUserAttributeImplementation(String searchOrder) {
    	Vector vDirectories;
    	if ( _dirsBySearchOrder.containsKey(searchOrder) ) {
    		vDirectories = (Vector)_dirsBySearchOrder.get(searchOrder);
    		return new CompositeUserAttributesImplementation(vDirectories);	
    	}else {
    		return _theUserAttributes;
    	}
    }

    public RoleAttributes getRoleAttributeImplementation(String searchOrder) {
    	Vector vDirectories;
    	if ( _dirsBySearchOrder.containsKey(searchOrder) ) {
    		vDirectories = (Vector)_dirsBySearchOrder.get(searchOrder);
    		return new CompositeRoleAttributesImplementation(vDirectories);	
    	}else {
    		return _theRoleAttributes;
    	}
    }
    
    /**
     * All-or-nothing: one unknown directory name clears the Vector, so [d1, d2] with d2 missing
     * yields an empty Vector even though d1 exists. An empty array also yields an empty Vector.
     */
    private Vector getDirectoriesBySearchOrderName(String searchOrderName){
		Vector vDirectories = new Vector();
		
		if ( searchOrderName != null && _searchOrder.containsKey(searchOrderName) ) {
		    String[] dirSearchOrder= (String[])_searchOrder.get(searchOrderName);
			for(int i=0; i<dirSearchOrder.length;i++){
				if(_directories.containsKey(dirSearchOrder[i])){
					vDirectories.add(_directories.get(dirSearchOrder[i]));
				}else{   
					vDirectories.clear();
					return vDirectories;
				}
			}
		}	
		return vDirectories;
    }
 
    private Vector getDirectoriesByListingSequence(){
		Vector vDirectories = new Vector();
		
		Enumeration e = _directories.keys();
        while(e.hasMoreElements())  
        {
            String dirName = (String)e.nextElement();
			vDirectories.add(_directories.get(dirName));
        }
    	return vDirectories;
    }

}
