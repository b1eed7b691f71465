package com.quaretec.shr.metadata.objects.generated.np;

// user concrete class for: AsuTransition
public class AsuTransition extends AsuTransitionBase {
}
