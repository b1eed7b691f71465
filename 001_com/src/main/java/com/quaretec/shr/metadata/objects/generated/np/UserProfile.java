package com.quaretec.shr.metadata.objects.generated.np;

public class UserProfile extends UserProfileBase
{
   // masked attribute 0 (or none) marks a user profile
   boolean isUserProfile() {
      // A null value counts as a user profile. Any value other than 0 or 1 makes both checks
      // false.
      return getMaskedAttributes() == null || getMaskedAttributes().intValue() == 0;
   }

   // masked attribute 1 marks an application profile
   boolean isApplicationProfile() {
      return getMaskedAttributes() != null && getMaskedAttributes().intValue() == 1;
   }
}
