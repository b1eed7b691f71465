package com.quaretec.shr.metadata.objects.generated.np;

/**
 * The actual implementation of the Interface
 * class.
 */
public class Interface extends InterfaceBase
{
}
