/*
 * Adds permission checks to a user_permission row. init walks the row's permission-profile
 * mappings and sorts their object ids into two sets, one for mappings whose profile is a user
 * profile and one for all other profiles. The nested Permissions class holds, per object id, the
 * permission names granted. Its checks ask a UserPermission whether it applies to an object before
 * consulting those names. init must run before the isObjectPermissioned methods report anything.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.objects.permission.IPermissionConstants;
import com.quaretec.shr.util.GUID;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class UserPermission extends com.quaretec.shr.metadata.objects.generated.np.UserPermissionBase implements IPermissionConstants {

    /**
     * Object ids as strings, compared against GUID.getStringForInsert, from mappings whose profile
     * is a user profile.
     */
    private Set _permissionedObjects = new HashSet (5);
    private Set _permissionedObjectsForApplications = new HashSet (5);

    /*
     * Collects the object ids mapped to this permission, split by user profiles and application profiles.
     */
    public void init () {
        // Mappings whose getUserProfile returns null are skipped, so their object ids land in
        // neither set.
        PermissionProfileMapping[] ppm = getPermissionProfileMappingByUserPermissionId ();
        for ( int i = 0; i < ppm.length; ++i ) {
            UserProfile profile = ppm[i].getUserProfile ();
            if ( profile != null )
                if ( profile.isUserProfile() )
                    _permissionedObjects.add (ppm[i].getObjectId ());
                else
                    _permissionedObjectsForApplications.add (ppm[i].getObjectId ());
        }
    }

    public boolean isObjectPermissioned (GUID objectID) {
        // An id that appears only in the application set returns false here.
        return _permissionedObjects.contains (objectID.getStringForInsert ());
    }
    public boolean isObjectPermissionedOnApplications(GUID objectID) {
    	return _permissionedObjectsForApplications.contains (objectID.getStringForInsert ());
    }

    public String getName () { return getUserPermissionName (); }


    /**
     * Maps an object id string to the set of permission names granted on it. A null object id is
     * stored under GLOBAL_PERMISSION_OBJECT_ID, which the single-argument hasPermission reads.
     */
    public static class Permissions {
    	  static final String GLOBAL_PERMISSION_OBJECT_ID = new String( "GLOBAL_PERMISSION_OBJECT_ID" );
    	  
    	  private final Map _permissions = new HashMap (5);

        public void addPermission ( String objectId, String permission ) {
        	if ( objectId == null )
        		objectId = GLOBAL_PERMISSION_OBJECT_ID ;
        	
            // Creates the set on first use, so repeated calls for one object accumulate names, and
            // duplicate names collapse.
            Set s = (Set)_permissions.get (objectId);
            if ( s == null ) {
                s = new HashSet (5);
                _permissions.put (objectId, s);
            }
            s.add (permission);
        }

        /**
         * Returns true when up is null or up does not cover objectID. Only when up covers the
         * object must its name appear in the object's set. For example, if up is named "edit" and
         * covers object X, it returns true only if "edit" was added for X.
         */
        public boolean hasPermission ( GUID objectID, UserPermission up ) {
            // if this is a null UserPermission, then it's valid
            boolean retVal = true;
            if ( ( up != null ) && up.isObjectPermissioned (objectID) ) {
                Set s = (Set)_permissions.get (objectID.getStringForInsert ());
                retVal = ( s == null ) ? false : s.contains (up.getUserPermissionName ());
            }
            return retVal;
        }
        
        /**
         * Same test against the application-profile set, but when the test does not apply it
         * returns defaultValue instead of true.
         */
        public boolean hasPermissionOnApplication( GUID objectID, UserPermission up, boolean defaultValue ) {
            if ( ( up != null ) && up.isObjectPermissionedOnApplications (objectID) ) {
                Set s = (Set)_permissions.get (objectID.getStringForInsert ());
                return ( s == null ) ? false : s.contains (up.getUserPermissionName ());
            }
            return defaultValue;
        }   
        
        /**
         * Checks up's name against the names added with a null object id. If none were added, any
         * non-null up gets false.
         */
        public boolean hasPermission ( UserPermission up ) {
        	// if this is a null UserPermission, then it's valid
        	boolean retVal = true ;
        	if ( up != null ) {
        		Set s = (Set)(_permissions.get ( GLOBAL_PERMISSION_OBJECT_ID ) ) ;
        		retVal = ( s == null ) ? false : s.contains (up.getUserPermissionName ( )) ;
        	}
        	return retVal ;
        }

    }
    
    
}
