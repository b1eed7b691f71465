/*
 * Business-stage consumer that appends its marker to the value left by earlier stages and writes
 * it back as the new return value. It then stores what it produced and what it received, each
 * joined with the helper after ':', in the specific-processor slots of the test case arrays.
 */
package com.quaretec.shr.eai.extensions.test;

import com.quaretec.shr.eai.EAIDataExchange;
import com.quaretec.shr.eai.consumer.BusinessDataConsumer;
import com.quaretec.shr.eai.exception.EAIError;
import com.quaretec.shr.eai.exception.EAIWarning;
import com.quaretec.shr.sf.util.EpnyUserContext;

public class EAIExtensionTestConsumer implements BusinessDataConsumer
{
    public void businessDataProcess( EpnyUserContext epnyUserCtx,
                                     EAIDataExchange preProcessedData,
                                     Object dataToTranslate,
                                     Object inHelperData ) throws EAIError,
                                                                  EAIWarning
    {
        // Reads the running value rather than the raw input, so an earlier stage must have set it;
        // a null helper makes the toString calls below throw.
        String receivedData = (String)preProcessedData.getReturnValue();

        String retValue = receivedData + " EAIExtensionTestConsumer";

        // Set the return value
        preProcessedData.setReturnValue( retValue );

        EAIExtensionTestCase._extensionExpectedData[EAIExtensionTestCase.SPECIFIC_PROCESSOR]
                = retValue + ":" + inHelperData.toString();
        EAIExtensionTestCase._handlerReceivedData[EAIExtensionTestCase.SPECIFIC_PROCESSOR]
                = receivedData + ":" + inHelperData.toString();
    }
}
