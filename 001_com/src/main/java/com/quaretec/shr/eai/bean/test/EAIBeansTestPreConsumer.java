package com.quaretec.shr.eai.bean.test;

import com.quaretec.shr.data.dp.eai.EAIDPLogger;
import com.quaretec.shr.eai.EAIDataExchange;
import com.quaretec.shr.eai.consumer.PreProcessingConsumer;
import com.quaretec.shr.eai.exception.EAIError;
import com.quaretec.shr.eai.exception.EAIWarning;
import com.quaretec.shr.sf.util.EpnyUserContext;

/**
 * This step only logs. It never changes preProcessedData or dataToTranslate.
 */
public class EAIBeansTestPreConsumer implements PreProcessingConsumer
{
  /**
   * Called by the framework for the pre-processing step of consuming a message.
   * Only writes a debug log entry.
   */

   public void preProcess(EpnyUserContext epnyUserContext,EAIDataExchange preProcessedData,Object dataToTranslate,Object inHelperData)
     throws EAIError, EAIWarning
   {
      String consumerInfo = "Within EAIBeansTestPreConsumer: preProcess. " +
        "Not adding anything in the pre process step.";



      EAIDPLogger.debugLogPrint("EAI_DP_DEFAULT_MSG", "Default EAI framework message - {0}", new Object[]{consumerInfo});
   }
}
