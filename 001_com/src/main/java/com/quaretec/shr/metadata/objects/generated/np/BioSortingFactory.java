/*
 * Concrete bio_sorting factory that only passes its MetaFactory to BioSortingFactoryBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class BioSortingFactory extends BioSortingFactoryBase {

   public BioSortingFactory(MetaFactory metaFactory) {
      super(metaFactory);
   }
}
