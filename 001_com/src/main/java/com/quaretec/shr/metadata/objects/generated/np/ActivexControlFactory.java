/*
 * Concrete factory for activex_control rows; all of its behavior comes from
 * ActivexControlFactoryBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class ActivexControlFactory extends ActivexControlFactoryBase {
public ActivexControlFactory(MetaFactory mf) {
	super(mf);
}
}
