/*
 * Concrete transition handler type; every member comes from AsuTransitionHandlerBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class AsuTransitionHandler extends AsuTransitionHandlerBase {
}
