/*
 * Custom-stage consumer that starts from the raw input rather than the running return value,
 * appends its marker with a leading space and sets the result as the return value. It stores the
 * raw input as received data and the output joined with the helper as expected data in the custom
 * slot.
 */
package com.quaretec.shr.eai.extensions.test;

import com.quaretec.shr.eai.EAIDataExchange;
import com.quaretec.shr.eai.consumer.CustomProcessingConsumer;
import com.quaretec.shr.eai.exception.EAIError;
import com.quaretec.shr.eai.exception.EAIWarning;
import com.quaretec.shr.sf.util.EpnyUserContext;

public class EAIExtensionTestCustomConsumer implements CustomProcessingConsumer
{
    public void customProcess( EpnyUserContext epnyUserCtx,
                               EAIDataExchange preProcessedData,
                               Object dataToTranslate,
                               Object inHelperData ) throws EAIError, EAIWarning
    {
        // The input must be a String or the cast throws; for example, the test's initial value
        // becomes that value plus " EAIExtensionTestCustomConsumer".
        String receivedData = (String)dataToTranslate;

        String retValue = receivedData + " EAIExtensionTestCustomConsumer";

        // Set the return value
        preProcessedData.setReturnValue( retValue );

        EAIExtensionTestCase._extensionExpectedData[EAIExtensionTestCase.CUSTOM_PROCESSOR]
                = retValue + ":" + inHelperData.toString();
        EAIExtensionTestCase._handlerReceivedData[EAIExtensionTestCase.CUSTOM_PROCESSOR]
                = receivedData;
    }
}
