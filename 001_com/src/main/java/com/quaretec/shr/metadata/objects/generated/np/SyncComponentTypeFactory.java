/*
 * Concrete factory for SyncComponentType; it only passes the MetaFactory to its base.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class SyncComponentTypeFactory extends SyncComponentTypeFactoryBase
{

  public SyncComponentTypeFactory(MetaFactory metaFactory)
  {
    super(metaFactory);
  }

}
