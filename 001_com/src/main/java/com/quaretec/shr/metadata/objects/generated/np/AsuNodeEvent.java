package com.quaretec.shr.metadata.objects.generated.np;

/**
 * Extension point over the generated AsuNodeEventBase; add custom members here.
 */
public class AsuNodeEvent extends AsuNodeEventBase
{

   // Users of this class may add their own code here.
}
