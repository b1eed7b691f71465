package com.quaretec.shr.metadata.objects.generated.np;

/**
 * Concrete factory for extension_event_category rows; all behavior comes from the base class.
 */
public class ExtensionEventCategoryFactory extends ExtensionEventCategoryFactoryBase {

	/**
	 * Constructor for an extend* data type.
	 *
	 * @param metaFactory The MetaFactory that this factory is created from.
	 *
	 */
	public ExtensionEventCategoryFactory(MetaFactory metaFactory) {
		super(metaFactory);
	}

}
