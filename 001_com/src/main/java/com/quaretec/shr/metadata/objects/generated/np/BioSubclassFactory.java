/*
 * Concrete bio_subclass factory that only passes its MetaFactory to BioSubclassFactoryBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class BioSubclassFactory extends BioSubclassFactoryBase {

   public BioSubclassFactory(MetaFactory metaFactory) {
      super(metaFactory);
   }

}
