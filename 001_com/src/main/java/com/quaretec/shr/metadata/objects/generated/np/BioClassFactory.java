/*
 * Concrete bio class factory that only passes the meta factory to BioClassFactoryBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class BioClassFactory extends BioClassFactoryBase {

  public BioClassFactory(MetaFactory metaFactory) {
    super(metaFactory);
  }
}
