package com.quaretec.shr.metadata.objects.generated.np;

/**
 * Customizable functions can be added to this class.
 */
public class FormSlotFactory extends FormSlotFactoryBase {

	/**
	 * Creates a new instance of FormSlotFactory
	 */
	public FormSlotFactory( MetaFactory metaFactory ) {
		// Passes the MetaFactory unchanged to FormSlotFactoryBase.
		super(metaFactory);
	}

}
