package com.quaretec.shr.metadata.objects.generated.np;

/**
 *             Captures the java class mapped parameters
 *         
 * 
 */
public class JavaClassMappedParam extends JavaClassMappedParamBase
{

}
