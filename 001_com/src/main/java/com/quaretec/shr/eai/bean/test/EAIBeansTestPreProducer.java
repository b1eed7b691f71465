package com.quaretec.shr.eai.bean.test;

import com.quaretec.shr.data.dp.eai.EAIDPLogger;
import com.quaretec.shr.eai.EAIDataExchange;
import com.quaretec.shr.eai.exception.EAIError;
import com.quaretec.shr.eai.exception.EAIWarning;
import com.quaretec.shr.eai.producer.PreProcessingProducer;
import com.quaretec.shr.sf.util.EpnyUserContext;

public class EAIBeansTestPreProducer implements PreProcessingProducer
{
  /**
   * This method is called by the framework
   * as part of the pre-processing phase before publishing the XML.
   *
   * @param epnyUserContext the user context object for the user calling this service.
   * @param preProcessedData the data exchange object whose return value is set if still empty.
   * @param dataToTranslate this is just the object passed by the application.
   */

   public void preProcess(EpnyUserContext epnyUserContext,EAIDataExchange preProcessedData,Object dataToTranslate )
     throws EAIError, EAIWarning
   {
      String producerInfo = "Within EAIBeansTestPreProducer: preProcess. " +
        "Not adding anything in the pre process step.";



      EAIDPLogger.debugLogPrint("EAI_DP_DEFAULT_MSG", "Default EAI framework message - {0}", new Object[]{producerInfo});


      // A return value that is already set is never replaced here. When both the return value and
      // the input are null, the return value stays null.
      if ( (preProcessedData.getReturnValue() == null) && (dataToTranslate !=null)  )
         preProcessedData.setReturnValue(dataToTranslate);

   }
}
