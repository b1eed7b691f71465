package com.quaretec.shr.metadata.objects.generated.np;

/**
 * The actual implementation of the InterfaceAttribute
 * class.
 */
public class InterfaceAttribute extends InterfaceAttributeBase
{
}
