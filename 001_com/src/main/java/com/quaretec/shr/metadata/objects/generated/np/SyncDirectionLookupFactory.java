/*
 * Concrete factory for sync_direction_lookup rows, inheriting all behavior from
 * SyncDirectionLookupFactoryBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class SyncDirectionLookupFactory extends SyncDirectionLookupFactoryBase {
  public SyncDirectionLookupFactory(MetaFactory metaFactoryIn) {
    super(metaFactoryIn);
  }
}
