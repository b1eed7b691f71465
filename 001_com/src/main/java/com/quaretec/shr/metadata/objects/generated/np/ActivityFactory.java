/*
 * Concrete factory for activity rows; all of its behavior comes from ActivityFactoryBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class ActivityFactory extends ActivityFactoryBase {
public ActivityFactory(MetaFactory mf) {
	super(mf);
}
}
