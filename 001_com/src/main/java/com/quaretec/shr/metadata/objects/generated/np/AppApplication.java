/*
 * Holds the permissions granted to one application and answers permission checks against them.
 * init first finds the role mappings keyed by this application's id and keeps only the application
 * profiles. From each of those profiles it adds the object id and permission name pairs to _perms.
 * It then builds the permission wrapper and registers it with setServerObj. Until init runs,
 * getWrapper returns null and _perms holds nothing added by this class.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.util.GUID;

public class AppApplication extends AppApplicationBase {

  private UserPermission.Permissions _perms = new UserPermission.Permissions();
  com.quaretec.shr.metadata.objects.permission.AppApplication _wrapper = null;

  public void init() {
    com.quaretec.shr.metadata.objects.generated.np.ProfileRoleMapping[] appProfileRoleMapping =
      getMetaFactory().getProfileRoleMappingFactory().getByUserRoleId(getAppApplicationId());

    for (int i = 0; i < appProfileRoleMapping.length; i++) {

      UserProfile profile = appProfileRoleMapping[i].getUserProfile();

      // Skips mappings whose profile is missing or is not an application profile.
      if (profile == null || !profile.isApplicationProfile()) continue;

      com.quaretec.shr.metadata.objects.generated.np.PermissionProfileMapping[]
          permProfMapping = profile.getPermissionProfileMappingByUserProfileId();

        for (int j = 0; j < permProfMapping.length; j++) {

          com.quaretec.shr.metadata.objects.generated.np.UserPermission perm =
            permProfMapping[j].getUserPermission();

            // A mapping with no permission adds nothing.
            if (perm == null) {
                continue;
            }

          _perms.addPermission(permProfMapping[j].getObjectId(), perm.getUserPermissionName());
        }
    }

    // stash the wrapping version
      _wrapper = new com.quaretec.shr.metadata.objects.permission.AppApplication(this);
      setServerObj(_wrapper);

  }

    public com.quaretec.shr.metadata.objects.permission.AppApplication getWrapper() {
        return _wrapper;
    }

  public boolean isPortal() {
    return getIsPortal();
  }

  public boolean isDefault() {
    return getIsDefault();
  }

  public boolean hasPermission(String permissionName) {
    return _perms.hasPermission(getPermission(permissionName));
  }

  public boolean hasPermission(GUID objectID, String permissionName) {
    // Differs from hasExplicitPermission only in passing true as the last argument.
    return _perms.hasPermissionOnApplication(objectID, getPermission(permissionName), true);
  }

  public boolean hasExplicitPermission(GUID objectID, String permissionName) {
    return _perms.hasPermissionOnApplication(objectID, getPermission(permissionName), false);
  }

  /**
   * The name is resolved through the permission factory on every check.
   */
  private com.quaretec.shr.metadata.objects.generated.np.UserPermission getPermission(String permissionName) {
    return getMetaFactory().getUserPermissionFactory().getByUserPermissionName(permissionName);
  }

}
