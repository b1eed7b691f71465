/*
 * Concrete factory that inherits all lookups and column mappings from
 * ScrutinySqlTypeLookupFactoryBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class ScrutinySqlTypeLookupFactory extends ScrutinySqlTypeLookupFactoryBase {
  public ScrutinySqlTypeLookupFactory(MetaFactory metaFactory) {
    super(metaFactory);
  }
}
