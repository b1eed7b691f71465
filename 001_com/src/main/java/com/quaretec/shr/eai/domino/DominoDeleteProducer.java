/*
 * Copies the record's ecs_connector_uri field onto the shared exchange object, then runs the
 * inherited delete XML production, so the later stages can read the connector target from the
 * exchange.
 */
package com.quaretec.shr.eai.domino;

import com.quaretec.shr.data.dp.eai.DeleteProducerInfo;
import com.quaretec.shr.data.dp.eai.DeleteXMLProducer;
import com.quaretec.shr.data.dp.util.DPRecord;
import com.quaretec.shr.eai.EAIDataExchange;
import com.quaretec.shr.eai.exception.EAIError;
import com.quaretec.shr.eai.exception.EAIWarning;
import com.quaretec.shr.sf.util.EpnyUserContext;

public class DominoDeleteProducer
extends DeleteXMLProducer
{
	public void businessDataProcess(
		EpnyUserContext epnyUserCtx, EAIDataExchange preProcessedData,
		Object dataToTranslate)
	throws EAIError, EAIWarning
	{
		DeleteProducerInfo deleteProducerInfo = (DeleteProducerInfo) dataToTranslate;
		DPRecord dprecord = deleteProducerInfo.getRecord();

		// The field is cast straight to String and set even when it is null, unlike the select
		// producer, which skips a null value.
		String ecsConnectorURI = (String) dprecord.getField(
			"ecs_connector_uri");

		preProcessedData.setECSConnectorURI(ecsConnectorURI);

		super.businessDataProcess(
			epnyUserCtx, preProcessedData, dataToTranslate);
	}
}
