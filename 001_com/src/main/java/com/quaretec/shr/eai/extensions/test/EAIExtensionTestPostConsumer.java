/*
 * Post-processing consumer that appends its marker to the running return value and writes it back.
 * It stores its output and its input, each joined with ':' and the helper, in the post slot.
 */
package com.quaretec.shr.eai.extensions.test;

import com.quaretec.shr.eai.EAIDataExchange;
import com.quaretec.shr.eai.consumer.PostProcessingConsumer;
import com.quaretec.shr.eai.exception.EAIError;
import com.quaretec.shr.eai.exception.EAIWarning;
import com.quaretec.shr.sf.util.EpnyUserContext;

public class EAIExtensionTestPostConsumer implements PostProcessingConsumer
{
    public void postProcess( EpnyUserContext epnyUserCtx,
                             EAIDataExchange preProcessedData,
                             Object dataToTranslate,
                             Object inHelperData ) throws EAIError, EAIWarning
    {
        // A non-String return value fails this cast, and a null helper makes toString below throw;
        // for example, value V becomes V + " EAIExtensionTestPostConsumer".
        String receivedData = (String)preProcessedData.getReturnValue();

        String retValue = receivedData + " EAIExtensionTestPostConsumer";

        // Set the return value
        preProcessedData.setReturnValue( retValue );

        EAIExtensionTestCase._extensionExpectedData[EAIExtensionTestCase.POST_PROCESSOR]
                = retValue + ":" + inHelperData.toString();
        EAIExtensionTestCase._handlerReceivedData[EAIExtensionTestCase.POST_PROCESSOR]
                = receivedData + ":" + inHelperData.toString();
    }
}
