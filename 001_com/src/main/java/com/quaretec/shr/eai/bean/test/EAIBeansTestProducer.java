package com.quaretec.shr.eai.bean.test;

import com.quaretec.shr.data.dp.eai.EAIDPLogger;
import com.quaretec.shr.eai.EAIDataExchange;
import com.quaretec.shr.eai.exception.EAIError;
import com.quaretec.shr.eai.exception.EAIWarning;
import com.quaretec.shr.eai.producer.BusinessDataProducer;
import com.quaretec.shr.sf.util.EpnyUserContext;

public class EAIBeansTestProducer implements BusinessDataProducer
{
  /**
   * Called by the framework for the business data step of producing a message.
   * Passes the input data on as the return value if none is set yet.
   */

   public void businessDataProcess(EpnyUserContext epnyUserContext,EAIDataExchange preProcessedData,Object dataToTranslate)
     throws EAIError, EAIWarning
   {
      String producerInfo = "Within EAIBeansTestProducer: businessDataProcess. " +
        "Not adding anything to generic header document.";


      EAIDPLogger.debugLogPrint("EAI_DP_DEFAULT_MSG", "Default EAI framework message - {0}", new Object[]{producerInfo});

      // The input is passed through only when no return value exists yet. An existing value, or
      // null input, leaves the exchange unchanged.
      if ( (preProcessedData.getReturnValue() == null) && (dataToTranslate !=null)  )
         preProcessedData.setReturnValue(dataToTranslate);
   }
}
