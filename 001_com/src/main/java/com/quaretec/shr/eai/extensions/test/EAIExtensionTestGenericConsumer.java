/*
 * Generic-header consumer that appends its marker to the running return value and writes it back.
 * It then stores both its output and its input, each followed by ':' and the helper, in the
 * generic slot.
 */
package com.quaretec.shr.eai.extensions.test;

import com.quaretec.shr.eai.EAIDataExchange;
import com.quaretec.shr.eai.consumer.GenericHeaderConsumer;
import com.quaretec.shr.eai.exception.EAIError;
import com.quaretec.shr.eai.exception.EAIWarning;
import com.quaretec.shr.sf.util.EpnyUserContext;

public class EAIExtensionTestGenericConsumer implements GenericHeaderConsumer
{
    public void genericHeaderProcess( EpnyUserContext epnyUserCtx,
                                      EAIDataExchange preProcessedData,
                                      Object dataToTranslate,
                                      Object inHelperData ) throws EAIError, EAIWarning
    {
        // Example: running value V and helper H leave V + " EAIExtensionTestGenericConsumer" as
        // the return value and V + ":" + H as received data; a null helper throws on toString.
        String receivedData = (String)preProcessedData.getReturnValue();

        String retValue = receivedData + " EAIExtensionTestGenericConsumer";

        // Set the return value
        preProcessedData.setReturnValue( retValue );

        EAIExtensionTestCase._extensionExpectedData[EAIExtensionTestCase.GENERIC_PROCESSOR]
                = retValue + ":" + inHelperData.toString();
        EAIExtensionTestCase._handlerReceivedData[EAIExtensionTestCase.GENERIC_PROCESSOR]
                = receivedData + ":" + inHelperData.toString();
    }
}
