/*
 * Concrete factory that only forwards the MetaFactory to ExportBioElementFactoryBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class ExportBioElementFactory extends ExportBioElementFactoryBase
{
   public ExportBioElementFactory(MetaFactory mfactory)
   {
      super(mfactory);
   }

}
