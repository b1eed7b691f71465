package com.quaretec.shr.metadata.objects.generated.np;

/**
  * Target-Type Profile.
*/
public class TargetTypeProfile extends TargetTypeProfileBase
{
}
