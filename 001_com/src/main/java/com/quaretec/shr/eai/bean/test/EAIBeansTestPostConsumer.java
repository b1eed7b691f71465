package com.quaretec.shr.eai.bean.test;

import com.quaretec.shr.data.dp.eai.EAIDPLogger;
import com.quaretec.shr.eai.EAIDataExchange;
import com.quaretec.shr.eai.consumer.PostProcessingConsumer;
import com.quaretec.shr.eai.exception.EAIError;
import com.quaretec.shr.eai.exception.EAIWarning;
import com.quaretec.shr.sf.util.EpnyUserContext;

public class EAIBeansTestPostConsumer implements PostProcessingConsumer
{
  /**
   * Called by the framework for the post-processing step of consuming a message.
   * If the input was a byte array, the string return value is converted to bytes.
   */

   public void postProcess(EpnyUserContext epnyUserContext,EAIDataExchange preProcessedData,Object dataToTranslate,Object inHelperData)
     throws EAIError, EAIWarning
   {
      // For byte[] input, the return value must already be a String here. Another type throws
      // ClassCastException, and null throws NullPointerException at getBytes.
      if ( dataToTranslate instanceof byte[] ) {
         String object = (String) preProcessedData.getReturnValue();
         preProcessedData.setReturnValue(object.getBytes());
      }
      String consumerInfo = "Within EAIBeansTestPostConsumer: postProcess. " +
        "Not adding anything in the post process step.";

      EAIDPLogger.debugLogPrint("EAI_DP_DEFAULT_MSG", "Default EAI framework message - {0}", new Object[]{consumerInfo});
   }
}
