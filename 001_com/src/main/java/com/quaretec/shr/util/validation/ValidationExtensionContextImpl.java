/*
 * Empty package-private implementation that is handed to extensions as their validation context.
 */
package com.quaretec.shr.util.validation;

class ValidationExtensionContextImpl implements ValidationExtensionContext
{
}
