package com.quaretec.shr.metadata.objects.generated.np;

/** Table Name: APP_MODULE<br/>
    Description: The app_module table represents an application module.
 */
public class AppModule extends AppModuleBase
{
	

	
}
