package com.quaretec.shr.metadata.objects.generated.np;

/**
  * Target-Type Lookup.
*/
public class TargetTypeLookup extends TargetTypeLookupBase
{
}
