/*
 * Pre-processing consumer that appends its marker to the running return value and writes it back.
 * In the pre slot it stores the output joined with the helper as expected data, but only the bare
 * received value as received data.
 */
package com.quaretec.shr.eai.extensions.test;

import com.quaretec.shr.eai.EAIDataExchange;
import com.quaretec.shr.eai.consumer.PreProcessingConsumer;
import com.quaretec.shr.eai.exception.EAIError;
import com.quaretec.shr.eai.exception.EAIWarning;
import com.quaretec.shr.sf.util.EpnyUserContext;

public class EAIExtensionTestPreConsumer implements PreProcessingConsumer
{
    public void preProcess( EpnyUserContext epnyUserCtx,
                            EAIDataExchange preProcessedData,
                            Object dataToTranslate,
                            Object inHelperData ) throws EAIError, EAIWarning
    {
        // Unlike the other consumer handlers, the received entry carries no ':' helper suffix, so
        // anything compared with it must not expect one.
        String receivedData = (String)preProcessedData.getReturnValue();

        String retValue = receivedData + " EAIExtensionTestPreConsumer";

        // Set the return value
        preProcessedData.setReturnValue( retValue );

        EAIExtensionTestCase._extensionExpectedData[EAIExtensionTestCase.PRE_PROCESSOR]
                = retValue + ":" + inHelperData.toString();
        EAIExtensionTestCase._handlerReceivedData[EAIExtensionTestCase.PRE_PROCESSOR]
                = receivedData;
    }
}
