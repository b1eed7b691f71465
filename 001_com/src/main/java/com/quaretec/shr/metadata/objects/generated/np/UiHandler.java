/*
 * Concrete class; it inherits all its state and behaviour from UiHandlerBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class UiHandler extends UiHandlerBase {
}
