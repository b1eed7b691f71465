package com.quaretec.shr.metadata.objects.generated.np;

/**
 * Concrete factory for extension rows; all behavior comes from ExtensionFactoryBase.
 */
public class ExtensionFactory extends ExtensionFactoryBase {

	/**
	 * Constructor for an extend* data type.
	 *
	 * @param metaFactory The MetaFactory that this factory is created from.
	 *
	 */
	public ExtensionFactory(MetaFactory metaFactory) {
		super(metaFactory);
	}

}
