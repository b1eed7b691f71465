package com.quaretec.shr.metadata.objects.generated.np;

/** Table Name: APP_OBJECT_PERMISSION<br/>
    Description: The app_object_permission table stores information about the type of permission the user has on a particular object.
 */
public class AppObjectPermission extends AppObjectPermissionBase
{
	

	
}
