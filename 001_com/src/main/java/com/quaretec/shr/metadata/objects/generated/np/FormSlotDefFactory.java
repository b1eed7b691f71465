package com.quaretec.shr.metadata.objects.generated.np;

/**
 * Customizable functions can be added to this class.
 */
public class FormSlotDefFactory extends FormSlotDefFactoryBase {

	/**
	 * Creates a new instance of FormSlotDefFactory
	 */
	public FormSlotDefFactory( MetaFactory metaFactory ) {
		// The base reaches the storage manager through this MetaFactory.
		super(metaFactory);
	}

}
