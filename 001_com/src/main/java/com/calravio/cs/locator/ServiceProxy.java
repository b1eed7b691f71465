package com.calravio.cs.locator;

/**
 * Proxy representing a local service object.
 *
 */
public interface ServiceProxy extends Proxy
{
}
