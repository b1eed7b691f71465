/*
 * Turns a delete response into a delete reply. It takes the response Document from the exchange's
 * return value when one is set, and otherwise from dataToTranslate. checkForBDEException raises an
 * error for any SOAP fault. It then builds a delete reply info with one record set, named after
 * the request's first record set, with a fixed count of one. That reply info replaces the document
 * as the exchange's return value.
 */
package com.quaretec.shr.eai.bde.soap;

import com.quaretec.shr.data.dp.eai.DeleteProducerInfo;
import com.quaretec.shr.data.dp.eai.EAIDPLogger;
import com.quaretec.shr.data.dp.eai.shr.EAIDPUtil;
import com.quaretec.shr.data.dp.eai.shr.EAIRecordSet;
import com.quaretec.shr.data.dp.eai.shr.EAIReplyInfo;
import com.quaretec.shr.eai.EAIDataExchange;
import com.quaretec.shr.eai.exception.EAIError;
import com.quaretec.shr.eai.exception.EAIWarning;
import com.quaretec.shr.sf.util.EpnyUserContext;

import org.jdom.Document;

public class BDESoapDeleteReplyConsumer extends BDESoapConsumer
{
	public String getOperation()
	{
		return "DeleteResponse";
	}


	/**
	 * Check the delete response and build the delete reply info.
	 */
	public void businessDataProcess(
		EpnyUserContext epnyUserContext, 
		EAIDataExchange preProcessedData, 
		Object dataToTranslate, 
		Object inHelperData)
			throws EAIError, EAIWarning 
	{
		EAIDPLogger.debugLogPrint("EAI_DP_XML_HEADER", "Within {0} SPECIFIC HEADER {1} ... String is {2}",
			new Object[]{
				getOperation(),
				"CONSUMER",
				dataToTranslate});

        Document processedXMLDoc = null;
        boolean xmlDocPreprocessed = true;
        // A preset return value takes priority; for example, if none is set, dataToTranslate
        // itself is cast to Document.
        if (preProcessedData.getReturnValue() == null)
        {
            xmlDocPreprocessed = false;

            processedXMLDoc = (Document)dataToTranslate;
        }
        else
        {
            processedXMLDoc = (Document)preProcessedData.getReturnValue();
        }

        // Check to see if there was a BDE exception
        checkForBDEException(processedXMLDoc);

        DeleteProducerInfo producerInfo;
        // inHelperData must be the request's DeleteProducerInfo, or the cast fails.
        producerInfo = (DeleteProducerInfo)inHelperData;
		producerInfo.getRecord();  
		// Uses the first record set, the same one the delete producer put in the request.
		EAIRecordSet recordSet = producerInfo.getRecordSets()[0];
        String recordSetName = recordSet.getName();
		EAIReplyInfo replyInfo;
 		replyInfo = EAIDPUtil.createDeleteReplyInfo();

		// Any response that reaches here without a fault counts as exactly one deleted record; the
		// body is not read for a count.
		int recordsDeleted = 1;
		replyInfo.createRecordSet(recordSetName, Integer.toString(recordsDeleted));
        preProcessedData.setReturnValue(replyInfo);
	}
}
