/*
 * Consumer extension whose six hooks each append a fixed marker to the running return value held
 * in the shared EAIDataExchange, so the final string shows which hooks ran and in what order. Each
 * hook records the value it received in its own slot of the received-data array. It also stores
 * its output as the expected input of the next hook, forming the chain custom, XSLT, pre, generic,
 * specific, post. The post hook ends the chain by passing its output to setReturnValue on the test
 * case. Every hook returns 0.
 */
package com.quaretec.shr.eai.extensions.test;

import com.quaretec.shr.eai.EAIDataExchange;
import com.quaretec.shr.eai.exception.EAIError;
import com.quaretec.shr.eai.exception.EAIWarning;
import com.quaretec.shr.eai.extensions.MessageConsumerExtensionBase;
import com.quaretec.shr.sf.util.EpnyUserContext;

public class EAIExtensionTestConsumerExtensions extends MessageConsumerExtensionBase
{
    /**
     * Custom hook: its output becomes the expected input of the XSLT slot, with no helper suffix
     * because xslTransform takes no helper argument.
     */
    protected int customProcess( EpnyUserContext epnyUserCtx,
                                 EAIDataExchange processedReturnValue,
                                 Object dataToTranslate,
                                 Object inHelperData ) throws EAIError, EAIWarning
    {
        String receivedData = (String)processedReturnValue.getReturnValue();

        String returnedData = receivedData + "EAIExtensionTestExtensions.customConsumerProcessor";

        // Set the return value
        processedReturnValue.setReturnValue( returnedData );

        // Concatenating a null helper yields the text null instead of throwing, unlike the handler
        // classes that call toString.
        EAIExtensionTestCase._extensionReceivedData[EAIExtensionTestCase.CUSTOM_PROCESSOR]
                = receivedData + ":" + inHelperData;
        EAIExtensionTestCase._handlerExpectedData[EAIExtensionTestCase.XSLT_PROCESSOR]
                = returnedData;

        return 0;
    }

    /**
     * XSLT hook: the stylesheet argument, not helper data, is joined after ':' in its received
     * slot, and the stylesheet itself is not applied here.
     */
    protected int xslTransform( EpnyUserContext epnyUserCtx,
                                EAIDataExchange preProcessedData,
                                String stylesheet,
                                Object dataToTranslate ) throws EAIError, EAIWarning
    {
        String receivedData = (String)preProcessedData.getReturnValue();

        String returnedData = receivedData + "EAIExtensionTestExtensions.xslTransformationConsumerProcessor";

        // Set the return value
        preProcessedData.setReturnValue( returnedData );

        EAIExtensionTestCase._extensionReceivedData[EAIExtensionTestCase.XSLT_PROCESSOR]
                = receivedData + ":" + stylesheet;
        // Seeds the pre slot without a helper suffix, since this hook has no helper to append.
        EAIExtensionTestCase._handlerExpectedData[EAIExtensionTestCase.PRE_PROCESSOR]
                = returnedData;

        return 0;
    }

    /**
     * Pre hook: from here on, the value seeded for the next slot carries ':' and the helper. For
     * example, with received value V and helper H, the generic slot gets V + marker + ':' + H.
     */
    protected int preProcess( EpnyUserContext epnyUserCtx,
                              EAIDataExchange preProcessedData,
                              Object dataToTranslate,
                              Object inHelperData ) throws EAIError, EAIWarning
    {
        String receivedData = (String)preProcessedData.getReturnValue();

        String returnedData = receivedData + "EAIExtensionTestExtensions.preProcessorConsumer";

        // Set the return value
        preProcessedData.setReturnValue( returnedData );

        EAIExtensionTestCase._extensionReceivedData[EAIExtensionTestCase.PRE_PROCESSOR]
                = receivedData + ":" + inHelperData;
        EAIExtensionTestCase._handlerExpectedData[EAIExtensionTestCase.GENERIC_PROCESSOR]
                = returnedData + ":" + inHelperData;

        return 0;
    }

    /**
     * Generic header hook, which feeds the specific-processor slot in the same ':'-and-helper
     * form.
     */
    protected int genericHeaderProcess( EpnyUserContext epnyUserCtx,
                                        EAIDataExchange preProcessedData,
                                        Object dataToTranslate,
                                        Object inHelperData ) throws EAIError, EAIWarning
    {
        String receivedData = (String)preProcessedData.getReturnValue();

        String returnedData = receivedData + "EAIExtensionTestExtensions.genericHeaderConsumerProcessor";

        // Set the return value
        preProcessedData.setReturnValue( returnedData );

        EAIExtensionTestCase._extensionReceivedData[EAIExtensionTestCase.GENERIC_PROCESSOR]
                = receivedData + ":" + inHelperData;
        EAIExtensionTestCase._handlerExpectedData[EAIExtensionTestCase.SPECIFIC_PROCESSOR]
                = returnedData + ":" + inHelperData;

        return 0;
    }

    /**
     * Business hook, the fifth link, which feeds the post-processor slot.
     */
    protected int businessDataProcess( EpnyUserContext epnyUserContext,
                                       EAIDataExchange preProcessedData,
                                       Object dataToTranslate,
                                       Object inHelperData ) throws EAIError, EAIWarning
    {
        String receivedData = (String)preProcessedData.getReturnValue();

        String returnedData = receivedData + "EAIExtensionTestExtensions.consumerProcessor";

        // Set the return value
        preProcessedData.setReturnValue( returnedData );

        EAIExtensionTestCase._extensionReceivedData[EAIExtensionTestCase.SPECIFIC_PROCESSOR]
                = receivedData + ":" + inHelperData;
        EAIExtensionTestCase._handlerExpectedData[EAIExtensionTestCase.POST_PROCESSOR]
                = returnedData + ":" + inHelperData;

        return 0;
    }

    /**
     * Last link: instead of seeding another slot, it hands its output to setReturnValue, which
     * checkResult later shows in a failure message.
     */
    protected int postProcess( EpnyUserContext epnyUserCtx,
                               EAIDataExchange preProcessedData,
                               Object dataToTranslate,
                               Object inHelperData ) throws EAIError, EAIWarning
    {
        String receivedData = (String)preProcessedData.getReturnValue();

        String returnedData = receivedData + "EAIExtensionTestExtensions.postProcessorConsumer";

        // Set the return value
        preProcessedData.setReturnValue( returnedData );

        EAIExtensionTestCase._extensionReceivedData[EAIExtensionTestCase.POST_PROCESSOR]
                = receivedData + ":" + inHelperData;
        EAIExtensionTestCase.setReturnValue( returnedData );

        return 0;
    }
}
