package com.quaretec.shr.metadata.objects.generated.np;

/**
  * Stores tab bar property details for each form slot.
*/
public class TabIdentifier extends TabIdentifierBase
{
}
