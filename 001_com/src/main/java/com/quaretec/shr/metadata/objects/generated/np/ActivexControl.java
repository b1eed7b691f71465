/*
 * Concrete row type for activex_control; all of its behavior is inherited from ActivexControlBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class ActivexControl extends ActivexControlBase {

public ActivexControl() {
	super();
}
}
