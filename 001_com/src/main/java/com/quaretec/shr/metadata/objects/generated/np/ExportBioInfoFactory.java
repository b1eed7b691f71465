/*
 * Concrete factory that only forwards the MetaFactory to ExportBioInfoFactoryBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class ExportBioInfoFactory extends ExportBioInfoFactoryBase
{
   public ExportBioInfoFactory(MetaFactory mfactory)
   {
      super(mfactory);
   }

}
