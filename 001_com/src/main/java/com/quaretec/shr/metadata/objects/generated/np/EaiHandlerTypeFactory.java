/*
 * Concrete factory for handler-type rows; it only forwards the MetaFactory to its base.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class EaiHandlerTypeFactory extends EaiHandlerTypeFactoryBase{
	public EaiHandlerTypeFactory(MetaFactory metaFactory) {
		super(metaFactory);
	}
}
