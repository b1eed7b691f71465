package com.quaretec.shr.eai.bean.test;

import com.quaretec.shr.data.dp.eai.EAIDPLogger;
import com.quaretec.shr.eai.EAIDataExchange;
import com.quaretec.shr.eai.exception.EAIError;
import com.quaretec.shr.eai.exception.EAIWarning;
import com.quaretec.shr.eai.producer.PostProcessingProducer;
import com.quaretec.shr.sf.util.EpnyUserContext;

public class EAIBeansTestPostProducer implements PostProcessingProducer
{
  /**
   * This method is called by the framework
   * as part of the post-processing phase before publishing the XML.
   *
   * @param epnyUserContext the user context object for the user calling this service.
   * @param preProcessedData this is the contents of the message document that was produced as a result of
   *        the business data processing step.
   * @param dataToTranslate this is just the object passed by the application.
   */

   public void postProcess(EpnyUserContext epnyUserContext,EAIDataExchange preProcessedData,Object dataToTranslate)
     throws EAIError, EAIWarning
   {
      String producerInfo = "Within EAIBeansTestPostProducer: postProcess. " +
        "Not adding anything in the post process step.";


      EAIDPLogger.debugLogPrint("EAI_DP_DEFAULT_MSG", "Default EAI framework message - {0}", new Object[]{producerInfo});

      // Only an empty return value is filled, so a value already set is kept. Null input leaves
      // the return value null.
      if ( (preProcessedData.getReturnValue() == null) && (dataToTranslate !=null)  )
         preProcessedData.setReturnValue(dataToTranslate);
   }
}
