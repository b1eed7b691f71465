/*
 * Extends a loaded user_role row with the profiles and permissions reached through its
 * profile-role mappings. init walks from each mapping to its profile and records the profile's
 * name and GUID. For user profiles only (masked attributes null or 0), it adds each permission
 * mapping's object id and permission name to _perms. It then builds the permission-package
 * UserRole wrapper around this object and registers it as the server object. hasPermission and the
 * list getters read only what init gathered.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.util.GUID;

import java.util.ArrayList;
import java.util.List;

public class UserRole extends UserRoleBase
{  
   private UserPermission.Permissions _perms = new UserPermission.Permissions();
   private List _associatedProfiles = new ArrayList(5); 
   private List _associatedProfileIds = new ArrayList(5); 
   private com.quaretec.shr.metadata.objects.permission.UserRole _wrapper = null;

   public void init() {
      ProfileRoleMapping[] prm = getProfileRoleMappingByUserRoleId();
      for (int i = 0; i < prm.length; i++) {
         UserProfile profile = prm[i].getUserProfile();
         if ( profile != null ) {
            _associatedProfiles.add( profile.getUserProfileName() );
            // Application profiles are still listed here, even though their permissions are
            // skipped below.
            _associatedProfileIds.add( new GUID( profile.getUserProfileId() ) );
            // if it is a user profile, better process the permissions.
            if ( profile.isUserProfile() ) { 
               PermissionProfileMapping[] ppm = profile.getPermissionProfileMappingByUserProfileId();
               for (int j = 0; j < ppm.length; j++) {
                  UserPermission perm = ppm[j].getUserPermission();
                  if (perm != null) {
                     _perms.addPermission( ppm[j].getObjectId(), perm.getUserPermissionName() );
                  }
               }
            }
         }
      }
      // Built last so that the wrapper sees the filled lists and permissions.
      _wrapper = new com.quaretec.shr.metadata.objects.permission.UserRole( this );
      setServerObj( _wrapper );
   }
      
   /**
    * Provides access to the wrapper			
    */
   public com.quaretec.shr.metadata.objects.permission.UserRole getWrapper() {
      return _wrapper;
   }

   /**
    * The name is first resolved to a UserPermission through its factory, then checked against the
    * permissions gathered in init.
    */
   public boolean hasPermission(String permission) {
      return _perms.hasPermission( getPermission(permission) );
   }
   
   public boolean hasPermission(GUID objectID, String permission) {
      return _perms.hasPermission( objectID, getPermission(permission) );
   }

   /**
    * Returns the list that init fills, not a copy.
    */
   public List getAssociatedProfiles() {
      return _associatedProfiles;
   }

   public List getAssociatedProfilesIds() {
      return _associatedProfileIds;
   }

   private UserPermission getPermission(String permissionName) {
      return getMetaFactory().getUserPermissionFactory().getByUserPermissionName(permissionName);
   }
}
