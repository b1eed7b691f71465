/*
 * Concrete screen slot factory; all behaviour comes from ScreenSlotFactoryBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class ScreenSlotFactory extends ScreenSlotFactoryBase {

	public ScreenSlotFactory(MetaFactory metaFactory) {
		super(metaFactory);
	}
}
