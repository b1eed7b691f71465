package com.quaretec.shr.metadata.objects.generated.np;

/**
 * Use this class to customize MiMethodParamTypeLookupFactory
 */
public class MiMethodParamTypeLookupFactory extends MiMethodParamTypeLookupFactoryBase {

	/**
	 * Only hands the MetaFactory on. Per-factory setup goes in init(), not here.
	 */
	public MiMethodParamTypeLookupFactory(MetaFactory metaFactory) {
		super(metaFactory);
	}

}
