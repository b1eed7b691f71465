/*
 * Generic-header producer that appends its marker, with a leading space, to the running return
 * value and records its input and output in the generic slot without any helper suffix.
 */
package com.quaretec.shr.eai.extensions.test;

import com.quaretec.shr.eai.EAIDataExchange;
import com.quaretec.shr.eai.exception.EAIError;
import com.quaretec.shr.eai.exception.EAIWarning;
import com.quaretec.shr.eai.producer.GenericHeaderProducer;
import com.quaretec.shr.sf.util.EpnyUserContext;

public class EAIExtensionTestGenericProducer implements GenericHeaderProducer
{
    public void genericHeaderProcess( EpnyUserContext epnyUserCtx,
                                      EAIDataExchange preProcessedData,
                                      Object dataToTranslate) throws EAIError, EAIWarning
    {
        // Reads the running value, not dataToTranslate, so its result depends on what earlier
        // stages wrote; a non-String value fails the cast.
        String receivedData = (String)preProcessedData.getReturnValue();
        String retValue = receivedData + " EAIExtensionTestGenericProducer";

        // Set the return value
        preProcessedData.setReturnValue( retValue );

        EAIExtensionTestCase._extensionExpectedData[EAIExtensionTestCase.GENERIC_PROCESSOR]
                = retValue;
        EAIExtensionTestCase._handlerReceivedData[EAIExtensionTestCase.GENERIC_PROCESSOR]
                = receivedData;
    }
}
