package com.quaretec.shr.element;

/**
 * Represents the signature of beans that define java bean like
 * properties with get/set methods on them.
 *
 */
public interface EpnyDataBean
{
}
