/*
 * Custom-stage producer that appends its marker to the running return value and writes it back. It
 * records the value it got and the value it produced in the custom slot with no helper suffix,
 * since producer hooks take no helper argument.
 */
package com.quaretec.shr.eai.extensions.test;

import com.quaretec.shr.eai.EAIDataExchange;
import com.quaretec.shr.eai.exception.EAIError;
import com.quaretec.shr.eai.exception.EAIWarning;
import com.quaretec.shr.eai.producer.CustomProcessingProducer;
import com.quaretec.shr.sf.util.EpnyUserContext;

public class EAIExtensionTestCustomProducer implements CustomProcessingProducer
{
    public void customProcess( EpnyUserContext epnyUserCtx,
                               EAIDataExchange preProcessedData,
                               Object dataToTranslate ) throws EAIError, EAIWarning
    {
        // Uses the running value, not dataToTranslate; if no stage has set a return value yet, the
        // null becomes the text null in front of the marker.
        String receivedData = (String)preProcessedData.getReturnValue();
        String retValue = receivedData + " EAIExtensionTestCustomProducer";

        // Set the return value
        preProcessedData.setReturnValue( retValue );

        EAIExtensionTestCase._extensionExpectedData[EAIExtensionTestCase.CUSTOM_PROCESSOR]
                = retValue;
        EAIExtensionTestCase._handlerReceivedData[EAIExtensionTestCase.CUSTOM_PROCESSOR]
                = receivedData;
    }
}
