package com.quaretec.shr.metadata.objects.generated.np;

/**
 * Extension point over the generated base; its factory allocates this class.
 */
public class AsuNodeContent extends AsuNodeContentBase
{

   // Users of this class may add their own code here.
}
