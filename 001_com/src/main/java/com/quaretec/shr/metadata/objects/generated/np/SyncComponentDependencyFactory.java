/*
 * Concrete factory for dependency rows; passes its MetaFactory straight to
 * SyncComponentDependencyFactoryBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class SyncComponentDependencyFactory  extends SyncComponentDependencyFactoryBase
{
  public SyncComponentDependencyFactory(MetaFactory metaFactory)
  {
    super(metaFactory);
  }
}
