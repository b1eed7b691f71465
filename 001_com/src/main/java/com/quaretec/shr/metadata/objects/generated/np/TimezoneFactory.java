/*
 * Concrete timezone factory; all lookups and table metadata come from TimezoneFactoryBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class TimezoneFactory extends TimezoneFactoryBase
{
   public TimezoneFactory(MetaFactory metaFactory)
   {
      super(metaFactory);
   }
}
