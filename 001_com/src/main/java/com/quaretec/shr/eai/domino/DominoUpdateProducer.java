/*
 * Copies the update record's ecs_connector_uri field onto the shared exchange, then runs the
 * inherited update XML production.
 */
package com.quaretec.shr.eai.domino;

import com.quaretec.shr.data.dp.eai.UpdateProducerInfo;
import com.quaretec.shr.data.dp.eai.UpdateXMLProducer;
import com.quaretec.shr.data.dp.util.DPRecord;
import com.quaretec.shr.eai.EAIDataExchange;
import com.quaretec.shr.eai.exception.EAIError;
import com.quaretec.shr.eai.exception.EAIWarning;
import com.quaretec.shr.sf.util.EpnyUserContext;

public class DominoUpdateProducer
extends UpdateXMLProducer
{
	public void businessDataProcess(
		EpnyUserContext epnyUserCtx, EAIDataExchange preProcessedData,
		Object dataToTranslate)
	throws EAIError, EAIWarning
	{
		UpdateProducerInfo updateProducerInfo = (UpdateProducerInfo) dataToTranslate;
		DPRecord dpRecord = updateProducerInfo.getRecord();

		// A null field value is written to the exchange unchanged, replacing any value set
		// earlier.
		String ecsConnectorURI = (String) dpRecord.getField(
			"ecs_connector_uri");
		preProcessedData.setECSConnectorURI(ecsConnectorURI);

		super.businessDataProcess(
			epnyUserCtx, preProcessedData, dataToTranslate);
	}
}
