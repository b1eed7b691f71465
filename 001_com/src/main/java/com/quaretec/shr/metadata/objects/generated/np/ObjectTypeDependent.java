package com.quaretec.shr.metadata.objects.generated.np;

/**
 * This is the leaf level class of the hierarchy. Use this class for extensibility
 */
public class ObjectTypeDependent extends ObjectTypeDependentBase
{
}
