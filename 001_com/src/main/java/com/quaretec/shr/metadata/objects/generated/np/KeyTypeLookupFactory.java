/*
 * Concrete key_type_lookup factory; it only forwards the MetaFactory to its base.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class KeyTypeLookupFactory extends KeyTypeLookupFactoryBase {

	public KeyTypeLookupFactory(MetaFactory metaFactory) {
		super(metaFactory);
	}

}
