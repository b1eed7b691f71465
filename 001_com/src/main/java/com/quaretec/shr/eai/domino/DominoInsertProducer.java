/*
 * Looks for ecs_connector_uri among the fields of the first record set of an insert request,
 * stores its value on the shared exchange, then runs the inherited insert XML production.
 */
package com.quaretec.shr.eai.domino;

import com.quaretec.shr.data.dp.eai.InsertProducerInfo;
import com.quaretec.shr.data.dp.eai.InsertXMLProducer;
import com.quaretec.shr.data.dp.eai.shr.EAIDataField;
import com.quaretec.shr.data.dp.eai.shr.EAIRecordSet;
import com.quaretec.shr.eai.EAIDataExchange;
import com.quaretec.shr.eai.exception.EAIError;
import com.quaretec.shr.eai.exception.EAIWarning;
import com.quaretec.shr.sf.util.EpnyUserContext;

public class DominoInsertProducer
extends InsertXMLProducer
{
	public void businessDataProcess(
		EpnyUserContext eUserCtx, EAIDataExchange preProcessedData,
		Object dataToTranslate)
	throws EAIError, EAIWarning
	{
		InsertProducerInfo dominoProducerIn = (InsertProducerInfo) dataToTranslate;
		
		// Only record set 0 is read; an empty array throws ArrayIndexOutOfBoundsException before
		// the superclass runs.
		EAIRecordSet eaiRecordSet = dominoProducerIn.getRecordSets()[0];
		
		// Get the ecs connector uri from the record set fields
		EAIDataField[] eaiDataFields = eaiRecordSet.getFields();

		String ecsConnectorURI = null;
		for (int i = 0; i < eaiDataFields.length; i++)
		{
			// The first field whose name matches exactly ends the loop; if none matches, the
			// exchange's connector URI is left as it was.
			if (eaiDataFields[i].getName().equals("ecs_connector_uri"))
			{
				ecsConnectorURI = (String) eaiDataFields[i].getValue();
				preProcessedData.setECSConnectorURI(ecsConnectorURI);
				break;
			}
		}
		
		super.businessDataProcess(
			eUserCtx, preProcessedData, dataToTranslate);
	}

}
