/*
 * Concrete transition factory; it passes the MetaFactory to AsuTransitionFactoryBase unchanged.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class AsuTransitionFactory
    extends AsuTransitionFactoryBase {

  public AsuTransitionFactory(MetaFactory metaFactory) {
    super(metaFactory);
  }
}
