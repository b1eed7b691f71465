/*
 * Customisable factory for DpOperationLookup objects; it adds nothing and passes the MetaFactory
 * straight to the generated base.
 */
package com.quaretec.shr.metadata.objects.generated.np;

//#############################################################################
//        Generated MetaObject Factory. This is a customizable class
//#############################################################################
public class DpOperationLookupFactory extends DpOperationLookupFactoryBase
{
  public DpOperationLookupFactory(MetaFactory metaFactory)
  {
    super(metaFactory);
  }
}
