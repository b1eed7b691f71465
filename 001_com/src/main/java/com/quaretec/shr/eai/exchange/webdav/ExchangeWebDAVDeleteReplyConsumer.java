package com.quaretec.shr.eai.exchange.webdav;

import com.quaretec.shr.data.dp.eai.EAIDPLogger;
import com.quaretec.shr.data.dp.eai.shr.EAIDPUtil;
import com.quaretec.shr.data.dp.eai.shr.EAIReplyInfo;
import com.quaretec.shr.data.dp.util.DPRecord;
import com.quaretec.shr.eai.EAIDataExchange;
import com.quaretec.shr.eai.consumer.BusinessDataConsumer;
import com.quaretec.shr.eai.exception.EAIError;
import com.quaretec.shr.eai.exception.EAIWarning;
import com.quaretec.shr.ecs.access.http.HTTPHeaders;
import com.quaretec.shr.sf.util.EpnyUserContext;

/*
 * This class is used to process the the results from an Exchange
 * WebDAV server in response to a delete (DELETE).
 * An EAIReplyInfo object is created and returned with the record count
 * for the delete.
 */
public class ExchangeWebDAVDeleteReplyConsumer implements BusinessDataConsumer
{
	/**
	 * Build an WebDAV response
	 *    param dataToTranslate - Contains result of transaction 
	 * @param inHelperData - Default DPRecord
	**/
    public void businessDataProcess(EpnyUserContext epnyUserContext, 
							EAIDataExchange preProcessedData, 
							Object dataToTranslate, Object inHelperData)
		throws EAIError, EAIWarning
    {
		EAIDPLogger.debugLogPrint("EAI_DP_XML_HEADER", //NLSKEY
			"Within {0} SPECIFIC HEADER {1} ... String is {2}", //NLSKEY
			new Object[]{"WebDAVDeleteReply", "CONSUMER", dataToTranslate});

		// get the XML response that came back from the target system
		String responseStr =
			(preProcessedData.getReturnValue() == null) ?
				(String)dataToTranslate : 
				(String)preProcessedData.getReturnValue();

		// Build the reply info object from the response code
		int numDeletedRecords = 0;
		// inHelperData must be a DPRecord; the reply uses only its record set name.
		DPRecord dpRecord = (DPRecord)inHelperData;
		String recordSetName = dpRecord.getRecordSetType().getRecordSetName();
		// Without response headers or a response code, the count stays 0.
		HTTPHeaders httpRespHeaders = (HTTPHeaders) preProcessedData.getCustomProperty("HTTP_Response_Headers");
		// found httpRespHeaders on the EAIDataExchange object, which is what
		// is always used to return message info in the ECS.
		if(httpRespHeaders != null) {
			Integer responseCode = httpRespHeaders.getResponseCode();
			if (responseCode != null) {
				// Only 200 or 204 counts as deleted; any other code, including 404, reports 0.
				int code = responseCode.intValue();
				// Ensure that the resource was really deleted.
				// 200 or 204 Successfully deleted.
				// 404 The resource did not exist.
				if (code == 200 || code == 204) {
					// The file corresponding to <Request-URL>
					// and its properties were successfully deleted.
					numDeletedRecords++;
				}
			}
		}

		// Build EAI database result
		EAIReplyInfo replyInfo = EAIDPUtil.createDeleteReplyInfo(); 
		// The count goes in as a string, "1" or "0", since each request deletes at most one
		// record.
		replyInfo.createRecordSet(recordSetName, Integer.toString(numDeletedRecords));

		// set the returnValue in the message exchange object
		preProcessedData.setReturnValue( replyInfo );

	}
}
