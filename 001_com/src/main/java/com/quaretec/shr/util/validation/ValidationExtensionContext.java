/*
 * Marker interface for the context passed to validation extensions, and it declares no methods.
 */
package com.quaretec.shr.util.validation;

public interface ValidationExtensionContext
{
}
