/*
 * Concrete factory for DblExpressionTypeLookup rows; it only forwards the MetaFactory to
 * DblExpressionTypeLookupFactoryBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class DblExpressionTypeLookupFactory extends DblExpressionTypeLookupFactoryBase
{
  public DblExpressionTypeLookupFactory(MetaFactory myFactory)
  {
    super(myFactory);
  }               
}
