/*
 * The concrete UserDefinedText factory, which only passes the MetaFactory on to its base.
 */
package com.quaretec.shr.metadata.objects.generated.np;

/**
 * Generated object UserDefinedText factory.
 */
public class UserDefinedTextFactory extends UserDefinedTextFactoryBase {

	/**
	 * Constructor
	 */
	public UserDefinedTextFactory(MetaFactory metaFactory) {
		super(metaFactory);
	}
}
