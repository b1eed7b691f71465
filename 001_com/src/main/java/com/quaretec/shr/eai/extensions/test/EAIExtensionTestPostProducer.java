/*
 * Post-processing producer that appends its marker to the running return value and stores its
 * output and input in the post slot without a helper suffix.
 */
package com.quaretec.shr.eai.extensions.test;

import com.quaretec.shr.eai.EAIDataExchange;
import com.quaretec.shr.eai.exception.EAIError;
import com.quaretec.shr.eai.exception.EAIWarning;
import com.quaretec.shr.eai.producer.PostProcessingProducer;
import com.quaretec.shr.sf.util.EpnyUserContext;

public class EAIExtensionTestPostProducer implements PostProcessingProducer
{
    public void postProcess( EpnyUserContext epnyUserCtx,
                             EAIDataExchange preProcessedData,
                             Object dataToTranslate ) throws EAIError, EAIWarning
    {
        // Depends on earlier stages having set a String return value; for a value V the new value
        // is V + " EAIExtensionTestPostProducer".
        String receivedData = (String)preProcessedData.getReturnValue();
        String retValue = receivedData + " EAIExtensionTestPostProducer";

        // Set the return value
        preProcessedData.setReturnValue( retValue );

        EAIExtensionTestCase._extensionExpectedData[EAIExtensionTestCase.POST_PROCESSOR]
                = retValue;
        EAIExtensionTestCase._handlerReceivedData[EAIExtensionTestCase.POST_PROCESSOR]
                = receivedData;
    }
}
