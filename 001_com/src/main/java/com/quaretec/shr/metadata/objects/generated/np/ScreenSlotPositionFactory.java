/*
 * Concrete position factory; all lookups come from ScreenSlotPositionFactoryBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class ScreenSlotPositionFactory extends ScreenSlotPositionFactoryBase {

	public ScreenSlotPositionFactory(MetaFactory metaFactory) {
		super(metaFactory);
	}
}
