/*
 * Each processing hook of MessageProducerExtensionBase is overridden with one pattern: read the
 * exchange's String return value, append a hook-specific marker with no separator, and write it
 * back. The input and the result are also recorded in static arrays of EAIExtensionTestCase so the
 * test can compare them. Every hook does nothing when dataToTranslate equals the literal "HTTP
 * Test \"*&`!@#$^*?", leaving the return value and the arrays untouched. The received value goes
 * to _extensionReceivedData by hook: custom 0, XSL 1, pre 2, generic header 3, business 4, post 5.
 */
package com.quaretec.shr.eai.extensions.test;

import com.quaretec.shr.eai.EAIDataExchange;
import com.quaretec.shr.eai.exception.EAIError;
import com.quaretec.shr.eai.exception.EAIWarning;
import com.quaretec.shr.eai.extensions.MessageProducerExtensionBase;
import com.quaretec.shr.sf.util.EpnyUserContext;

public class EAIExtensionTestProducerExtensions
    extends MessageProducerExtensionBase
{
    //********************************
    //   Custom Processing method
    //********************************
    protected int customProcess (EpnyUserContext epnyUserCtx,
                                 EAIDataExchange processedReturnValue,
                                 Object dataToTranslate)
        throws EAIError, EAIWarning
    {
        // equals is called on dataToTranslate, so a null value throws NullPointerException before
        // any work; the same holds in every hook below.
        if((!dataToTranslate.equals("HTTP Test \"*&`!@#$^*?")))
        {
            String receivedData = (String)processedReturnValue.getReturnValue();
            // Example: a received value "A" becomes
            // "AEAIExtensionTestExtensions.customProducerProcessor"; the marker is appended
            // directly, with no space.
            String returnedData = receivedData + "EAIExtensionTestExtensions.customProducerProcessor";
            processedReturnValue.setReturnValue(returnedData);
            EAIExtensionTestCase._extensionReceivedData[0] = receivedData;
            // Unlike the other hooks, this result is passed to EAIExtensionTestCase.setReturnValue
            // instead of being stored in _handlerExpectedData.
            EAIExtensionTestCase.setReturnValue(returnedData);
        }
        // Every hook returns 0 whether it processed the data or skipped it.
        return 0;
    }

    //****************************
    //  XSLT Method
    //****************************
    protected int xslTransform (EpnyUserContext epnyUserCtx,
                                EAIDataExchange preProcessedData,
                                String stylesheet,
                                Object dataToTranslate)
        throws EAIError, EAIWarning
    {
        if((!dataToTranslate.equals("HTTP Test \"*&`!@#$^*?")))
        {
            String receivedData =  (String)preProcessedData.getReturnValue();
            String returnedData = receivedData + "EAIExtensionTestExtensions.xslTransformationProducerProcessor";
            preProcessedData.setReturnValue( returnedData );
            // Slot 1 joins the received value and the stylesheet with a colon, e.g. "A:style.xsl",
            // the same format EAIExtensionTestXSLT writes to _extensionExpectedData[1].
            EAIExtensionTestCase._extensionReceivedData[1] = receivedData + ":" + stylesheet;
            // _handlerExpectedData is filled out of hook order: XSL 0, post-processing 1,
            // pre-processing 3, generic header 4, business data 5; index 2 is not written by this
            // class.
            EAIExtensionTestCase._handlerExpectedData[0] = returnedData;
        }
        return 0;
    }

    //****************************
    //  PreProcessing Method
    //****************************
    protected int preProcess (EpnyUserContext epnyUserCtx,
                              EAIDataExchange preProcessedData,
                              Object dataToTranslate)
        throws EAIError, EAIWarning
    {
        if((!dataToTranslate.equals("HTTP Test \"*&`!@#$^*?")))
        {
            String receivedData = (String)preProcessedData.getReturnValue();
            String returnedData = receivedData + "EAIExtensionTestExtensions.preProcessorProducer";
            preProcessedData.setReturnValue(returnedData);
            EAIExtensionTestCase._extensionReceivedData[2] = receivedData;
            EAIExtensionTestCase._handlerExpectedData[3] = returnedData;
        }
        return 0;
    }

    protected int genericHeaderProcess (EpnyUserContext epnyUserCtx,
                                        EAIDataExchange preProcessedData,
                                        Object dataToTranslate)
        throws EAIError, EAIWarning
    {
        if((!dataToTranslate.equals("HTTP Test \"*&`!@#$^*?")))
        {
            String receivedData = (String)preProcessedData.getReturnValue();
            String returnedData = receivedData + "EAIExtensionTestExtensions.genericHeaderProducerProcessor";
            preProcessedData.setReturnValue(returnedData);
            EAIExtensionTestCase._extensionReceivedData[3] = receivedData;
            EAIExtensionTestCase._handlerExpectedData[4] = returnedData;
        }
        return 0;
    }

    //****************************
    //  Main processing method
    //****************************
    protected int businessDataProcess  (EpnyUserContext epnyUserContext,
                                       EAIDataExchange preProcessedData,
                                       Object dataToTranslate)
        throws EAIError, EAIWarning
    {
        if((!dataToTranslate.equals("HTTP Test \"*&`!@#$^*?")))
        {
            String receivedData =  (String)preProcessedData.getReturnValue();
            String returnedData = receivedData + "EAIExtensionTestExtensions.producerProcessor";
            preProcessedData.setReturnValue(returnedData);
            EAIExtensionTestCase._extensionReceivedData[4] = receivedData;
            EAIExtensionTestCase._handlerExpectedData[5] = returnedData;
        }
        return 0;
    }

    //****************************
    //  Post Processing Method
    //****************************
    protected int postProcess (EpnyUserContext epnyUserCtx,
                               EAIDataExchange preProcessedData,
                               Object dataToTranslate)
        throws EAIError, EAIWarning
    {
        if((!dataToTranslate.equals("HTTP Test \"*&`!@#$^*?")))
        {
            String receivedData = (String)preProcessedData.getReturnValue();
            String returnedData = receivedData + "EAIExtensionTestExtensions.postProcessorProducer";
            preProcessedData.setReturnValue(returnedData);
            EAIExtensionTestCase._extensionReceivedData[5] = receivedData;
            EAIExtensionTestCase._handlerExpectedData[1] = returnedData;
        }
        return 0;
    }
}
