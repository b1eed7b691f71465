/*
 * Static-only access point that returns the Metadata singleton, typed as MetadataInterface.
 */
package com.quaretec.shr.metadata.interfaces;

import com.quaretec.shr.metadata.Metadata;

public class MetadataInterfaceFactory {
	private MetadataInterfaceFactory() {}
	
	public static MetadataInterface getInstance() {
		return Metadata.getInstance();
	}
	
}
