package com.quaretec.shr.metadata.objects.generated.np;

/**
 * Generated object UiHandler factory.
 */
public class UiHandlerFactory extends UiHandlerFactoryBase {

	/**
	 * Constructor
	 */
	public UiHandlerFactory(MetaFactory metaFactory) {
		// This class adds nothing; all table metadata and queries are in UiHandlerFactoryBase.
		super(metaFactory);
	}
}
