package com.quaretec.shr.data.dp.eai;

import com.quaretec.shr.data.dp.eai.xml.ConvertToXML;
import com.quaretec.shr.eai.EAIDataExchange;
import com.quaretec.shr.eai.exception.EAIError;
import com.quaretec.shr.eai.exception.EAIWarning;
import com.quaretec.shr.eai.producer.BusinessDataProducer;
import com.quaretec.shr.sf.util.EpnyUserContext;

import org.jdom.Document;

/**
 *	 Implementation of BusinessDataProducer to deal with the different EAIDPOperations
 *	 that have been defined.
 */
public abstract class EAIDPOperationsProducer implements BusinessDataProducer
{
	/**
	 * Each subclass sets this in its constructor; it selects the statement-to-XML conversion.
	 */
	protected EAIDPOperations _operation = EAIDPOperations.UNDEFINED;
	/**
	 *	Method that wraps the SPI call to businessDataProcess. 
	 *	@param - EpnyUserContext
	 *  @param - EAIDataExchange EAIDataExchange - Information about the current request
	 *  @param - Object Data structure to be converted
	 *  @return void
	 * @throws EAIError
	 * @throws EAIWarning
	 */
	public void businessDataProcess (EpnyUserContext epnyUserContext, EAIDataExchange preProcessedData, Object dataToTranslate) throws EAIError, EAIWarning
	{
		EAIDPLogger.debugLogPrint ("EAI_DP_XML_HEADER", "Within {0} SPECIFIC HEADER {1} ... String is {2}", new Object[] { _operation, "PROCESSOR", dataToTranslate });

		// The exchange's current return value, which may be null, is handed to the converter as a
		// Document and is then replaced by the document it returns.
		Document jdomDoc = ConvertToXML.convertStmtToXML (_operation, dataToTranslate, (Document) preProcessedData.getReturnValue ());
		preProcessedData.setReturnValue (jdomDoc);
	}
}
