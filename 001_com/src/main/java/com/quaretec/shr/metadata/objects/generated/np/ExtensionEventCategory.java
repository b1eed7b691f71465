package com.quaretec.shr.metadata.objects.generated.np;

/**  @generated */
public class ExtensionEventCategory extends ExtensionEventCategoryBase
{
}
