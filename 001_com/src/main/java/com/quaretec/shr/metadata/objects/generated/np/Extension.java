package com.quaretec.shr.metadata.objects.generated.np;

/**  @generated */
public class Extension extends ExtensionBase
{
}
