package com.quaretec.shr.metadata.objects.generated.np;

/**
 *
 * TsyUsersFactory manages TsyUsers objects.
 *
 *
 */

public class TsyUsersFactory extends TsyUsersFactoryBase {
	/**
	 *
	 * Create the factory giving it a reference to the meta metaFactory
	 *
	 *
	 * @param metaFactory MetaFactory - the meta metaFactory which manages this factory
	 */
	public TsyUsersFactory(MetaFactory metaFactory) {
		// This only forwards metaFactory to TsyUsersFactoryBase, which holds the table setup.
		super(metaFactory);
	} // Of constructor
} // Of Class TsyUsersFactory
