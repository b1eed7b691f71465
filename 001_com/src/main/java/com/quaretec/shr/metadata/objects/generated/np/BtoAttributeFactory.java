/*
 * Concrete factory that only forwards its MetaFactory to BtoAttributeFactoryBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class BtoAttributeFactory extends BtoAttributeFactoryBase {
  public BtoAttributeFactory(final MetaFactory metaFactory) {
    super(metaFactory);
  }
}
