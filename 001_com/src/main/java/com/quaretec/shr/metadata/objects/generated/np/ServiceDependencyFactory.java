/*
 * Concrete service_dependency factory; all its behaviour comes from its base.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class ServiceDependencyFactory extends ServiceDependencyFactoryBase
{
  public ServiceDependencyFactory(MetaFactory mf)
  {
    super(mf);
  }

}
