/*
 * Passes a MetaFactory up to MergeDetailForUpdateFactoryBase and adds no behaviour of its own.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class MergeDetailForUpdateFactory extends MergeDetailForUpdateFactoryBase
{

  public  MergeDetailForUpdateFactory(MetaFactory metaFactory)
  {
    super(metaFactory);
  }

}
