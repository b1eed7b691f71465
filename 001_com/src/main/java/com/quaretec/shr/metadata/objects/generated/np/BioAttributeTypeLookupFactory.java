/*
 * Concrete lookup factory that only passes the meta factory to BioAttributeTypeLookupFactoryBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class BioAttributeTypeLookupFactory extends BioAttributeTypeLookupFactoryBase {

  public BioAttributeTypeLookupFactory(MetaFactory metaFactory) {
    super(metaFactory);
  }
}
