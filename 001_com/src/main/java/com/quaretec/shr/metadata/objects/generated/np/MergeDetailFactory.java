/*
 * Supplies a MetaFactory to MergeDetailFactoryBase, which holds all the merge_detail lookups.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class MergeDetailFactory extends MergeDetailFactoryBase
{

  public  MergeDetailFactory(MetaFactory metaFactory)
  {
    super(metaFactory);
  }

}
