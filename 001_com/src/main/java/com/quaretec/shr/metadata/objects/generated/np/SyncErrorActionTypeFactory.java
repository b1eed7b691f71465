/*
 * Concrete factory for sync_error_action_type rows; all behavior comes from
 * SyncErrorActionTypeFactoryBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class SyncErrorActionTypeFactory extends SyncErrorActionTypeFactoryBase {
  public SyncErrorActionTypeFactory(MetaFactory metaFactoryIn) {
    super(metaFactoryIn);
  }
}
