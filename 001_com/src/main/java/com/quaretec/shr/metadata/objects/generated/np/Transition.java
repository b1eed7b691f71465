/*
 * Concrete transition row type; its behavior comes entirely from TransitionBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class Transition extends TransitionBase
{

}
