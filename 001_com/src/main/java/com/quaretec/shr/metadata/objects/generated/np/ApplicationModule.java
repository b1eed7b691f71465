package com.quaretec.shr.metadata.objects.generated.np;

/**
 * This is the class that represents the java class ApplicationModule
 */
public class ApplicationModule extends ApplicationModuleBase
{
}
