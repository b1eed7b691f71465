/*
 * Concrete entity class that the factory allocates for object_type_user_permission rows; all its
 * behaviour is inherited from its base.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class ObjectTypeUserPermission extends ObjectTypeUserPermissionBase
{

   public ObjectTypeUserPermission()
   { 
       super(); 

   }

}
