package com.quaretec.shr.metadata.objects.generated.np;

/**
 * Concrete factory for extension instance event rows; all behavior comes from its base class.
 */
public class ExtensionInstanceEventFactory extends ExtensionInstanceEventFactoryBase {

	/**
	 * Constructor for an extend* data type.
	 *
	 * @param metaFactory The MetaFactory that this factory is created from.
	 *
	 */
	public ExtensionInstanceEventFactory(MetaFactory metaFactory) {
		super(metaFactory);
	}

}
