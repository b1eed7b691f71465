/*
 * Acts as a test business-data producer. It appends " EAIExtensionTestProducer", with a leading
 * space, to the exchange's current return value. It then records the input in
 * _handlerReceivedData[4] and the result in _extensionExpectedData[4] of EAIExtensionTestCase.
 */
package com.quaretec.shr.eai.extensions.test;

import com.quaretec.shr.eai.EAIDataExchange;
import com.quaretec.shr.eai.exception.EAIError;
import com.quaretec.shr.eai.exception.EAIWarning;
import com.quaretec.shr.eai.producer.BusinessDataProducer;
import com.quaretec.shr.sf.util.EpnyUserContext;

public class EAIExtensionTestProducer implements BusinessDataProducer
{
    public void businessDataProcess (EpnyUserContext epnyUserCtx,
                                     EAIDataExchange preProcessedData,
                                     Object dataToTranslate)
        throws EAIError, EAIWarning
    {
        // The return value must be a String; any other type fails here with ClassCastException.
        String receivedData = (String)preProcessedData.getReturnValue();
        String retValue = receivedData + " EAIExtensionTestProducer";
        preProcessedData.setReturnValue( retValue );
        EAIExtensionTestCase._extensionExpectedData[4] = retValue;
        EAIExtensionTestCase._handlerReceivedData[4] = receivedData;
    }
}
