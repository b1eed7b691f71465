/*
 * Finds the ecs_connector_uri for a select request and sets it on the exchange before the
 * inherited select XML production runs. For a query request it is taken from a constant equality
 * in the parsed WebDAV query; otherwise it comes from the record's field.
 */
package com.quaretec.shr.eai.domino;

import com.quaretec.shr.data.dp.eai.SelectProducerInfo;
import com.quaretec.shr.data.dp.eai.SelectXMLProducer;
import com.quaretec.shr.eai.EAIDataExchange;
import com.quaretec.shr.eai.exception.EAIError;
import com.quaretec.shr.eai.exception.EAIWarning;
import com.quaretec.shr.eai.exchange.webdav.WebDAVQuery;
import com.quaretec.shr.sf.util.EpnyUserContext;

public class DominoSelectProducer
extends SelectXMLProducer
{
	public void businessDataProcess(
		EpnyUserContext epnyUserCtx, EAIDataExchange preProcessedData,
		Object dataToTranslate)
	throws EAIError, EAIWarning
	{
		String ecsConnectorURI = null;
		
		SelectProducerInfo dpSelectProducerInfo = (SelectProducerInfo) dataToTranslate;
		
		if (dpSelectProducerInfo.isQuery())
		{
			// Get the ecs uri from the embedded query
			WebDAVQuery wdQuery = new WebDAVQuery(
				dpSelectProducerInfo.getQuery());

			ecsConnectorURI = (String) wdQuery.getConstEquality("ecs_connector_uri");
		}
		else
		{
			// Get the ecs connector uri from the dp record object
			ecsConnectorURI = (String) dpSelectProducerInfo.getRecord().getField("ecs_connector_uri");
		}
		
		// A null URI is not written, so any value already on the exchange is kept.
		if( ecsConnectorURI != null)
			preProcessedData.setECSConnectorURI(ecsConnectorURI);
		
		super.businessDataProcess(
			epnyUserCtx, preProcessedData, dataToTranslate);
	}

}
