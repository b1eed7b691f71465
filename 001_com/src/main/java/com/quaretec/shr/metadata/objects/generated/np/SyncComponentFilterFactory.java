/*
 * Concrete factory for SyncComponentFilter rows; it only forwards the MetaFactory to its base.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class SyncComponentFilterFactory extends SyncComponentFilterFactoryBase
{

  public SyncComponentFilterFactory(MetaFactory metaFactory)
  {
    super(metaFactory);
  }

}
