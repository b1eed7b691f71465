/*
 * Concrete factory that only forwards its MetaFactory to BtoFactoryBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class BtoFactory extends BtoFactoryBase {
  public BtoFactory(final MetaFactory metaFactory) {
    super(metaFactory);
  }
}
