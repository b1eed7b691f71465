/*
 * Concrete factory for user profiles, adding nothing to its base.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class UserProfileFactory extends UserProfileFactoryBase
{
   public UserProfileFactory(MetaFactory metaFactory) 
   {
      super(metaFactory);
   }

   
}
