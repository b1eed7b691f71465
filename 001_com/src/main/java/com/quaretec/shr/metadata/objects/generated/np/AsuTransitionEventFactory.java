/*
 * Concrete event factory that only forwards its MetaFactory to AsuTransitionEventFactoryBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class AsuTransitionEventFactory
    extends AsuTransitionEventFactoryBase {

  public AsuTransitionEventFactory(MetaFactory metaFactory) {
    super(metaFactory);
  }
}
