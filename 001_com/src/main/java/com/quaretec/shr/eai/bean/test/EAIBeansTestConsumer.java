package com.quaretec.shr.eai.bean.test;

import com.quaretec.shr.data.dp.eai.EAIDPLogger;
import com.quaretec.shr.eai.EAIDataExchange;
import com.quaretec.shr.eai.consumer.BusinessDataConsumer;
import com.quaretec.shr.eai.exception.EAIError;
import com.quaretec.shr.eai.exception.EAIWarning;
import com.quaretec.shr.sf.util.EpnyUserContext;

public class EAIBeansTestConsumer implements BusinessDataConsumer
{
   /**
    * testXMLConsumerBean compares the consume result against this field, so changing it changes
    * both the value and the expectation.
    */
   public static String _retValue = "EAIBeansTestConsumer: Completed consuming the Specific portion.";

  /**
   * Called by the framework for the business data step of consuming a message.
   * Sets a fixed return value without reading the message document.
   */

   public void businessDataProcess(EpnyUserContext epnyUserContext,EAIDataExchange preProcessedData,Object dataToTranslate,Object inHelperData)
     throws EAIError, EAIWarning
   {
      String consumerInfo = "Within EAIBeansTestConsumer: businessDataProcess. " +
        "Not retreiving anything from the Message document.";


      EAIDPLogger.debugLogPrint("EAI_DP_DEFAULT_MSG", "Default EAI framework message - {0}", new Object[]{consumerInfo});

      // The value is set unconditionally, replacing any return value an earlier step put on the
      // exchange.
      preProcessedData.setReturnValue(_retValue);
   }
}
