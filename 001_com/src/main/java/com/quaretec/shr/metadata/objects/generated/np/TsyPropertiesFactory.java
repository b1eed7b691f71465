package com.quaretec.shr.metadata.objects.generated.np;

/**
 *
 * TsyPropertiesFactory manages TsyProperties objects.
 *
 *
 */

public class TsyPropertiesFactory extends TsyPropertiesFactoryBase {
	/**
	 *
	 * Create the factory giving it a reference to the meta metaFactory
	 *
	 *
	 * @param metaFactory MetaFactory - the meta metaFactory which manages this factory
	 */
	public TsyPropertiesFactory(MetaFactory metaFactory) {
		// This only forwards metaFactory. The column map, keys and lookups come from
		// TsyPropertiesFactoryBase.
		super(metaFactory);
	} // Of constructor
} // Of Class TsyPropertiesFactory
