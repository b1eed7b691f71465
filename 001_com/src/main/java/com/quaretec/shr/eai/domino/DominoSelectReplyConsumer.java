/*
 * After the inherited select reply processing, takes the server date from the HTTP response
 * headers stored on the exchange. It adds that date as a DATE field named domino_current_time to
 * the first record set of the first reply record. Nothing is added when the headers, the server
 * date or the first record set is missing.
 */
package com.quaretec.shr.eai.domino;

import com.quaretec.shr.data.dp.eai.SelectXMLConsumer;
import com.quaretec.shr.data.dp.eai.shr.EAIRecordSet;
import com.quaretec.shr.data.dp.eai.shr.EAIReplyInfo;
import com.quaretec.shr.eai.EAIDataExchange;
import com.quaretec.shr.eai.exception.EAIError;
import com.quaretec.shr.eai.exception.EAIWarning;
import com.quaretec.shr.ecs.access.http.HTTPHeaders;
import com.quaretec.shr.sf.util.EpnyUserContext;

import java.util.Calendar;

public class DominoSelectReplyConsumer extends SelectXMLConsumer
{

	public void businessDataProcess(
		EpnyUserContext epnyUserCtx, EAIDataExchange preProcessedData,
		Object dataToTranslate, Object inHelperData)
	throws EAIError, EAIWarning
	{
		super.businessDataProcess(
			epnyUserCtx, preProcessedData, dataToTranslate, inHelperData);
							
		Object retObj =
			 preProcessedData.getReturnValue();
		
		
		HTTPHeaders httpRespHeaders = (HTTPHeaders)
			preProcessedData.getCustomProperty("HTTP_Response_Headers");

		if( httpRespHeaders != null )
		{
			Calendar serverDate = httpRespHeaders.getServerDate();
			if( serverDate != null )
			{
				// The return value is cast to EAIReplyInfo only after a server date is found, so
				// replies without headers or a date never reach the cast.
				EAIReplyInfo replyInfo = (EAIReplyInfo)retObj;
				if( replyInfo.getNumRecords() > 0 )
				{
					EAIRecordSet [] eaiRecordSets = replyInfo.getRecord(0);
					if( (eaiRecordSets != null) && (eaiRecordSets.length > 0) )
					{
						// assumption is that each record has only one record set and it is the
						// same one
						eaiRecordSets[0].addDataField(
							"domino_current_time", "DATE", serverDate);
					}
				}
			}
		}
	}

}
