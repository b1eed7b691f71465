/*
 * Concrete factory for path type lookup rows; it hands the MetaFactory to its base.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class BioReferencePathTypeLookupFactory extends BioReferencePathTypeLookupFactoryBase {
  public BioReferencePathTypeLookupFactory(MetaFactory metaFactory) {
    super(metaFactory);
  }
}
