/*
 * Pre-processing producer that starts the chain from the raw input instead of the return value,
 * appends its marker and records its input and output in the pre slot.
 */
package com.quaretec.shr.eai.extensions.test;

import com.quaretec.shr.eai.EAIDataExchange;
import com.quaretec.shr.eai.exception.EAIError;
import com.quaretec.shr.eai.exception.EAIWarning;
import com.quaretec.shr.eai.producer.PreProcessingProducer;
import com.quaretec.shr.sf.util.EpnyUserContext;

public class EAIExtensionTestPreProducer implements PreProcessingProducer
{
    public void preProcess( EpnyUserContext epnyUserCtx,
                            EAIDataExchange preProcessedData,
                            Object dataToTranslate ) throws EAIError, EAIWarning
    {
        // The raw input must be a String. With the test's initial value, the received entry equals
        // the value the publisher test seeds for this slot, and the return value becomes that
        // value plus " EAIExtensionTestPreProducer".
        String receivedData = (String)dataToTranslate;
        String retValue = receivedData + " EAIExtensionTestPreProducer";

        // Set the return value
        preProcessedData.setReturnValue( retValue );

        EAIExtensionTestCase._extensionExpectedData[EAIExtensionTestCase.PRE_PROCESSOR]
                = retValue;
        EAIExtensionTestCase._handlerReceivedData[EAIExtensionTestCase.PRE_PROCESSOR]
                = receivedData;
    }
}
