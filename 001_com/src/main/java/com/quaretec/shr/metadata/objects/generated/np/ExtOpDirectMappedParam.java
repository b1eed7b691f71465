package com.quaretec.shr.metadata.objects.generated.np;

/**  @generated */
public class ExtOpDirectMappedParam extends ExtOpDirectMappedParamBase
{
}
