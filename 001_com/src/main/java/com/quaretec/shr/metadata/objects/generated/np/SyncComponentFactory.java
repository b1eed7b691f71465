/*
 * Concrete sync_component factory; passes its MetaFactory straight to SyncComponentFactoryBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class SyncComponentFactory  extends SyncComponentFactoryBase
{
  public SyncComponentFactory(MetaFactory metaFactory)
  {
    super(metaFactory);
  }
}
