/*
 * Customisable factory for DurationUnitLookup objects; it adds nothing and passes the MetaFactory
 * to the generated base.
 */
package com.quaretec.shr.metadata.objects.generated.np;

//#############################################################################
//        Generated MetaObject Factory. This is a customizable class
//#############################################################################
public class DurationUnitLookupFactory extends DurationUnitLookupFactoryBase
{
  public DurationUnitLookupFactory(MetaFactory metaFactory)
  {
    super(metaFactory);
  }
}
