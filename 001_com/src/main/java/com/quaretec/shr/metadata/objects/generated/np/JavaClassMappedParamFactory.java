package com.quaretec.shr.metadata.objects.generated.np;

/**
 *             Captures the java class mapped parameters
 *         
 * 
 */
public class JavaClassMappedParamFactory extends JavaClassMappedParamFactoryBase
{

  /**
   * Constructor.
   */
  public JavaClassMappedParamFactory(MetaFactory metaFactory)
  {
    // All table mapping and lookups come from JavaClassMappedParamFactoryBase.
    super(metaFactory);
  }

}
