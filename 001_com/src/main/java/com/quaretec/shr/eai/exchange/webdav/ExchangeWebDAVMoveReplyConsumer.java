/*
 * Reports the result of a WebDAV MOVE as an update reply whose record set holds the count of moved
 * records, 1 or 0. The count is decided only by the HTTP response code; the response body passed
 * in is only logged.
 */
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

public class ExchangeWebDAVMoveReplyConsumer implements BusinessDataConsumer {

	public void businessDataProcess(EpnyUserContext epnyUserContext, EAIDataExchange preProcessedData, Object dataToTranslate, Object inHelperData)
		//this method is called to translate XML into instance of EAIReplyInfo
		throws
			EAIError,
			EAIWarning {
		EAIDPLogger.debugLogPrint("EAI_DP_XML_HEADER", "Within {0} SPECIFIC HEADER {1} ... String is {2}", new Object[] { "WebDAVMoveReply", "CONSUMER", dataToTranslate});

 		// The count stays 0 when no response headers were stored, when the code is missing, or
 		// when it is anything other than 200, 201 or 204; a 207 or 404, for example, reports
 		// nothing moved.
 		int recordsMoved = 0;
		HTTPHeaders httpRespHeaders =
			(HTTPHeaders) preProcessedData.getCustomProperty("HTTP_Response_Headers");
		if (httpRespHeaders != null) {
			Integer responseCode = httpRespHeaders.getResponseCode();
			if (responseCode != null && (responseCode.intValue() == 200 || responseCode.intValue() == 201 || responseCode.intValue() == 204))
				recordsMoved = 1;
		}

		DPRecord dpRecord = (DPRecord) inHelperData;
		String recordSetName = dpRecord.getRecordSetType().getRecordSetName();
		EAIReplyInfo replyInfo = EAIDPUtil.createUpdateReplyInfo();

		// The count goes in as a string, e.g. "1", under the record set name of the record that
		// was moved.
		replyInfo.createRecordSet(recordSetName, Integer.toString(recordsMoved));

		//set the return result
		preProcessedData.setReturnValue(replyInfo);

	}
}
