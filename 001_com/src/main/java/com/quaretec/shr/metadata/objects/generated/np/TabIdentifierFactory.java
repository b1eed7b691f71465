package com.quaretec.shr.metadata.objects.generated.np;

/** Factory for TabIdentifier.
  * @see TabIdentifier
*/
public class TabIdentifierFactory extends TabIdentifierFactoryBase {
  /**
   * Adds nothing. Row layout and lookups come from TabIdentifierFactoryBase.
   */
  public TabIdentifierFactory(MetaFactory metaFactory) { super(metaFactory); }
}
