/*
 * Concrete dbl_user_context factory; it only hands its MetaFactory to the base.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class DblUserContextFactory extends DblUserContextFactoryBase
{
  public DblUserContextFactory(MetaFactory metaFactory)
  {
    super(metaFactory);
  }
}
