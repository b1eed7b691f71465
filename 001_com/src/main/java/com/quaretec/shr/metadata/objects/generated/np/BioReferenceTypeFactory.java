/*
 * Concrete factory for bio_reference_type rows; it passes the MetaFactory on.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class BioReferenceTypeFactory extends BioReferenceTypeFactoryBase {
  public BioReferenceTypeFactory(MetaFactory metaFactory) {
    super(metaFactory);
  }
}
