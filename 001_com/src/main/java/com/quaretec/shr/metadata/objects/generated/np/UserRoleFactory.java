/*
 * Adds a lookup of user roles by SSO role name, served from a map filled once in init.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import java.util.HashMap;
import java.util.Map;

public class UserRoleFactory extends UserRoleFactoryBase
{
   private Map _ssoRoleNameCache = new HashMap();

   public UserRoleFactory(MetaFactory metaFactory) 
   {
      super(metaFactory);
   }

   /**
    * Roles that share an SSO name overwrite each other, and the last one in getAll order wins.
    */
   public void init() {
      UserRole[] userRoles = getAll();
      for (int i = 0; i < userRoles.length; i++) {
         _ssoRoleNameCache.put( userRoles[i].getSsoRoleName(), userRoles[i] );
      }   
   }

   /**
    * Returns null for unknown names or before init runs.
    */
   public UserRole getBySsoRoleName(String ssoRoleName) {
     return (UserRole) _ssoRoleNameCache.get( ssoRoleName );
   }
}
