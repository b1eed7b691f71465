package com.quaretec.shr.extensions;

/**
 *
 * Interface for all external sync extensions that are used to translate log parameters to
 * sync object references.
 *
 */
public interface ISyncExtensionMarshaller
{
	/**
	 * Converts extension arguments into a sync log parameter. Any failure propagates as Exception.
	 */
	SyncLogParameter marshalArguments(Object[] args) throws Exception;
}//end of class
