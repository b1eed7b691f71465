/*
 * Concrete factory for ServiceConfigOrder rows; its constructor only forwards the MetaFactory
 * upward.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class ServiceConfigOrderFactory extends ServiceConfigOrderFactoryBase {

  public ServiceConfigOrderFactory(MetaFactory mFactory) {
    super(mFactory);
  }
  
}
