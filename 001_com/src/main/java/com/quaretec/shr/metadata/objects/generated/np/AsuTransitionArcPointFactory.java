/*
 * Concrete factory for asu_transition_arc_point; it only forwards the MetaFactory to
 * AsuTransitionArcPointFactoryBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

// user factory implementation
public class AsuTransitionArcPointFactory extends AsuTransitionArcPointFactoryBase {

   public AsuTransitionArcPointFactory(MetaFactory metaFactory) {
      super(metaFactory);
   }
}
