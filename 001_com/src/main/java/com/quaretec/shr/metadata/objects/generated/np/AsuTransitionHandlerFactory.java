/*
 * Concrete handler factory that only forwards its MetaFactory to AsuTransitionHandlerFactoryBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class AsuTransitionHandlerFactory
    extends AsuTransitionHandlerFactoryBase {

  public AsuTransitionHandlerFactory(MetaFactory metaFactory) {
    super(metaFactory);
  }
}
