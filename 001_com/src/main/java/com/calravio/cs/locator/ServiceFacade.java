/*
 * Empty marker interface that declares no methods for implementers to provide.
 */
package com.calravio.cs.locator;

public interface ServiceFacade
{
}
