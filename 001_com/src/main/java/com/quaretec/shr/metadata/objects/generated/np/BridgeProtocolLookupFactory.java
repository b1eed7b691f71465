/*
 * Concrete factory that only forwards its MetaFactory to BridgeProtocolLookupFactoryBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class BridgeProtocolLookupFactory extends BridgeProtocolLookupFactoryBase {
  public BridgeProtocolLookupFactory(final MetaFactory metaFactory) {
    super(metaFactory);
  }
}
