/*
 * Concrete factory; queries, key metadata and GUID conversion are inherited from
 * ScrutinyTypeLookupFactoryBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class ScrutinyTypeLookupFactory extends ScrutinyTypeLookupFactoryBase {
  public ScrutinyTypeLookupFactory(MetaFactory metaFactory) {
    super(metaFactory);
  }
}
