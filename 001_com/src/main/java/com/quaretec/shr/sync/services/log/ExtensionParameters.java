package com.quaretec.shr.sync.services.log;

/**
 * Internal class for holding extension firing parameters.
 */
public class ExtensionParameters {

	public ExtensionParameters() {
		super();
	}
	
	private void serializeParams() {
		
	}
	
	private void deSerializeParams() {
		
	}
}
