/*
 * Concrete transition factory that hands its MetaFactory straight to TransitionFactoryBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class TransitionFactory extends TransitionFactoryBase
{
   public TransitionFactory(MetaFactory metaFactory)
   {
      super(metaFactory);
   }
}
