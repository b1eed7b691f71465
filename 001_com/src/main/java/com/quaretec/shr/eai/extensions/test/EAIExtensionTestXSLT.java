/*
 * A test XSL transformation handler that performs no transformation. It appends "
 * EAIExtensionTestXSLT" to the exchange's String return value and records the input in
 * _handlerReceivedData[1].
 */
package com.quaretec.shr.eai.extensions.test;

import com.quaretec.shr.eai.EAIDataExchange;
import com.quaretec.shr.eai.exception.EAIError;
import com.quaretec.shr.eai.exception.EAIWarning;
import com.quaretec.shr.eai.xslt.XSLTransformation;
import com.quaretec.shr.sf.util.EpnyUserContext;

public class EAIExtensionTestXSLT implements XSLTransformation
{
    public void xslTransform (EpnyUserContext epnyUserCtx,
                              EAIDataExchange preProcessedData,
                              String stylesheet,
                              Object dataToTranslate)
        throws EAIError, EAIWarning
    {
        String receivedData =  (String)preProcessedData.getReturnValue();
        String retValue = receivedData + " EAIExtensionTestXSLT";
        preProcessedData.setReturnValue( retValue );
        // Result, colon and stylesheet, e.g. "A EAIExtensionTestXSLT:style.xsl"; the same format
        // EAIExtensionTestProducerExtensions.xslTransform writes to _extensionReceivedData[1].
        EAIExtensionTestCase._extensionExpectedData[1] = retValue + ":" + stylesheet;
        EAIExtensionTestCase._handlerReceivedData[1] = receivedData;
    }
}
