/*
 * Fetches the extension registered for a message's object id and fires one of its events, turning
 * the outcome into a continue flag or an EAIError. getExtension resolves the extension through
 * ExtensionManager. fireExtension calls its fireEvent and interprets the returned code.
 * getExtensionStageName supplies a readable stage name for the log and error text, taken from the
 * name table of the producer or consumer base class.
 */
package com.quaretec.shr.eai.extensions;

import com.quaretec.shr.eai.EAIFrameWorkLogger;
import com.quaretec.shr.eai.MessageMetaDataInfo;
import com.quaretec.shr.eai.exception.EAIError;
import com.quaretec.shr.extensions.ExtensionManager;
import com.quaretec.shr.extensions.IExtension;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

public class EAIExtensionUtils
{
	/**
	 * The same code names different stages per base class: code 1 gives GENERIC_HEADER_PROCESS for
	 * a producer extension but XSL_TRANSFORM for a consumer one. A code outside the chosen table
	 * throws ArrayIndexOutOfBoundsException from the array lookup.
	 */
	private static String getExtensionStageName(IExtension extension, int eventCode) {
		String extensionStageName = null;
		if (extension instanceof MessageProducerExtensionBase)  {
			MessageProducerExtensionBase extensionBaseClass = (MessageProducerExtensionBase) extension;
			extensionStageName = MessageProducerExtensionBase.getExtensionStageName(eventCode);
		}
		else if (extension instanceof MessageConsumerExtensionBase) {
			MessageConsumerExtensionBase extensionBaseClass = (MessageConsumerExtensionBase) extension;
			extensionStageName = MessageConsumerExtensionBase.getExtensionStageName(eventCode);
		}
		else  {
			extensionStageName = "UNKNOWN_EXTENSION_TYPE";
		}
		return extensionStageName;
	}

	public static IExtension getExtension(MessageMetaDataInfo infoObj) 
	{
        GUID guid = infoObj.getObjectId();
		IExtension ext  = ExtensionManager.getExtensions(guid, false);
		return ext; 
	}

	/**
	 * A null extension means nothing to run and returns true. The code is examined in finally so
	 * an EpiException, which leaves returnCode at 0, is still seen and rethrown wrapped in an
	 * EAIError. A return of 1 also throws. RET_CANCEL_EXTENSIONS logs and makes the method return
	 * false so the caller can skip later extensions. An unchecked exception passes through
	 * unchanged, since finally then finds neither condition.
	 */
	public static boolean fireExtension (IExtension extension, int category, int eventCode, Object[] args) throws EAIError  {
		if (extension == null)
			return true;
		EpiException epiException = null;
		boolean continueExtensionProcessing = true;
		int returnCode = 0;
		try {
			returnCode = extension.fireEvent(category, eventCode, args);
		} catch (EpiException ee) {
			epiException = ee;
		} finally {
			if (returnCode == IExtension.RET_CANCEL_EXTENSIONS) {
				continueExtensionProcessing = false;
				EAIFrameWorkLogger.debugLogPrint("EAI_FW_DEFAULT_MESSAGE", "Will skip processing any further EAI extensions. " +
		                  "Reason: EAI Extension - {0} returned code 'IExtension.RET_CANCEL_EXTENSIONS'",
						 getExtensionStageName(extension, eventCode));
			}
			// return code 1 cancels the subsequent operations
			if (returnCode == 1 || (epiException != null)) {
				if (epiException != null)
                    throw new EAIError("EAI_EXTENSION_ERROR", "An exception occured while executing the EAI Extension: {0}.", new Object[] {getExtensionStageName(extension, eventCode)}, epiException); 
				else			
					throw new EAIError("EAI_EXTENSION_ERROR", "The EAI exception: {0} cancelled subsequent operations.", new Object[] {getExtensionStageName(extension, eventCode)}, epiException); 
			}
		}
		return continueExtensionProcessing;
    }
}
