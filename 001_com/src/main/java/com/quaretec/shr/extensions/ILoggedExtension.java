package com.quaretec.shr.extensions;

import com.quaretec.shr.sync.services.log.ISyncTransactionManager;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.List;

/**
 *
 * Interface for all Hub model extensions.  This is required for all extensions that log!<p>
 *
 */
public interface ILoggedExtension extends IExtension
{
	/**
	 * Logged variant. The marshaller converts launchParameters into sync log references.
	 */
	int fireEvent(ISyncTransactionManager stm, String loggedActionName, ISyncExtensionMarshaller marshaller,
					int eventCatCode, int eventCode, List loggedEvents, Object[] launchParameters)
				throws EpiException;
}//end of class
