/*
 * Concrete factory for service definitions; the constructor just passes the MetaFactory upward.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class ServiceDefinitionFactory extends ServiceDefinitionFactoryBase {

  public ServiceDefinitionFactory(MetaFactory mFactory) {
    super(mFactory);
  }
  
}
