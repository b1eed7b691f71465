/*
 * Concrete km index field factory; it only forwards the MetaFactory to its base.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class KmIndexFieldFactory extends KmIndexFieldFactoryBase {

	public KmIndexFieldFactory(MetaFactory metaFactory) {
		super(metaFactory);
	}

}
