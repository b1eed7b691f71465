/*
 * Concrete factory for form_placement rows; it only passes metaFactory on to
 * FormPlacementFactoryBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class FormPlacementFactory extends FormPlacementFactoryBase
{
   public FormPlacementFactory(MetaFactory metaFactory)
   {
      super(metaFactory);
   }
}
