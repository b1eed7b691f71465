package com.quaretec.shr.metadata.framework;

/**
 * This interface is used to mark other interfaces as being customization objects.
 * 
 */
public interface Customization
{
// no methods.
}
