/*
 * Concrete layout factory; everything is inherited from ScreenSlotLayoutFactoryBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class ScreenSlotLayoutFactory extends ScreenSlotLayoutFactoryBase {

	public ScreenSlotLayoutFactory(MetaFactory metaFactory) {
		super(metaFactory);
	}
}
