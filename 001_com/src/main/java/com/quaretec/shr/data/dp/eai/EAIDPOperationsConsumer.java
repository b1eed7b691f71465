package com.quaretec.shr.data.dp.eai;

import com.quaretec.shr.data.dp.eai.xml.ConvertFromXML;
import com.quaretec.shr.eai.EAIDataExchange;
import com.quaretec.shr.eai.consumer.BusinessDataConsumer;
import com.quaretec.shr.eai.exception.EAIError;
import com.quaretec.shr.eai.exception.EAIWarning;
import com.quaretec.shr.sf.util.EpnyUserContext;

import org.jdom.Document;

/**
 *	Implementation of BusinessDataConsumer to deal with the different EAIDPOperations
 *	that have been defined.
 */
public abstract class EAIDPOperationsConsumer implements BusinessDataConsumer
{
	/**
	 * Each subclass sets this in its constructor; it selects the conversion done in
	 * businessDataProcess.
	 */
	protected EAIDPOperations _operation = EAIDPOperations.UNDEFINED;

	/**
	 *	Method that wraps the SPI call to businessDataProcess. 
	 *	@param - EpnyUserContext
	 *  @param - EAIDataExchange EAIDataExchange - Information about the current request
	 *  @param - Object Data structure to be converted - the XML Document, used when no preprocessed document is present
	 *  @param - Object The helper object that the Transformation Builder requires
	 *  @return void
	 * @throws EAIError
	 * @throws EAIWarning
	 */
	public void businessDataProcess (EpnyUserContext epnyUserContext, EAIDataExchange preProcessedData, Object dataToTranslate, Object inHelperData) throws EAIError, EAIWarning
	{
		EAIDPLogger.debugLogPrint ("EAI_DP_XML_HEADER", "Within {0} SPECIFIC HEADER {1} ... String is {2}", new Object[] { _operation, "CONSUMER", dataToTranslate });

		Document processedXmlDocument = null;
		boolean xmlDocPreprocessed = true;

		// A document left by an earlier step takes precedence over dataToTranslate. Whichever is
		// used must be an org.jdom Document, or the cast throws ClassCastException.
		if (preProcessedData.getReturnValue () == null)
		{
			xmlDocPreprocessed = false;
			processedXmlDocument = (Document) dataToTranslate;
		}
		else
		{
			processedXmlDocument = (Document) preProcessedData.getReturnValue ();
		}
		Object retObj = ConvertFromXML.convertXMLToInternalForm (_operation, processedXmlDocument, inHelperData);
		// The converted result replaces the document in the exchange, so later steps see the
		// internal form, not the XML.
		preProcessedData.setReturnValue (retObj);
	}
}
