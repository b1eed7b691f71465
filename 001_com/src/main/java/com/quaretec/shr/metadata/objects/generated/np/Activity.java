/*
 * Concrete row type for activity; all of its behavior is inherited from ActivityBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class Activity extends ActivityBase {

public Activity() {
	super();
}
}
