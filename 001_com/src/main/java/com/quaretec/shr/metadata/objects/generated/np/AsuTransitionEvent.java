/*
 * Concrete transition event type; all members come from AsuTransitionEventBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class AsuTransitionEvent extends AsuTransitionEventBase {
}
