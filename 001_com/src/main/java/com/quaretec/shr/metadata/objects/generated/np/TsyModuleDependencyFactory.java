package com.quaretec.shr.metadata.objects.generated.np;

/**
 *
 * TsyModuleDependencyFactory manages TsyModuleDependency objects.
 *
 *
 */

public class TsyModuleDependencyFactory extends TsyModuleDependencyFactoryBase {
	/**
	 *
	 * Create the factory giving it a reference to the meta metaFactory
	 *
	 *
	 * @param metaFactory MetaFactory - the meta metaFactory which manages this factory
	 */
	public TsyModuleDependencyFactory(MetaFactory metaFactory) {
		// This only forwards metaFactory. The tables, keys and lookups all come from
		// TsyModuleDependencyFactoryBase.
		super(metaFactory);
	} // Of constructor
} // Of Class TsyModuleDependencyFactory
