/*
 * Custom consumer step that parses string or byte-array message data into a JDOM document and
 * returns it. Data of any other type is returned unchanged.
 */
package com.quaretec.shr.eai.bean.test;

import com.quaretec.shr.eai.EAIDataExchange;
import com.quaretec.shr.eai.EAIUtils;
import com.quaretec.shr.eai.consumer.CustomProcessingConsumer;
import com.quaretec.shr.eai.exception.EAIError;
import com.quaretec.shr.eai.exception.EAIWarning;
import com.quaretec.shr.eai.xml.JDOMUtils;
import com.quaretec.shr.sf.util.EpnyUserContext;

import java.io.ByteArrayInputStream;

public class EAIBeansTestCustomConsumer implements CustomProcessingConsumer
{
  /**
   * Called by the framework for custom processing of a consumed message.
   * String or byte array data is parsed into a JDOM document and set as the return value.
   */

   public void customProcess(EpnyUserContext epnyUserContext,EAIDataExchange preProcessedData,Object dataToTranslate,Object inHelperData)
     throws EAIError, EAIWarning
   {
      // Only these two input types are parsed.
      if ( (dataToTranslate instanceof String) || (dataToTranslate instanceof byte[]) ) {
           String oldApplicationName = null;
            try {

            // The application name is set while parsing, and the finally block restores the
            // previous one even if parsing throws.
            oldApplicationName =    EAIUtils.setApplicationNameInThreadLocal("EAIFrameworkTest");

            ByteArrayInputStream inpStrm = null;

            // A byte array is decoded into a String and then encoded back to bytes, both with the
            // default charset.
            if ( (dataToTranslate instanceof String) )
               inpStrm = new  ByteArrayInputStream(((String)dataToTranslate).getBytes());
            else
               inpStrm = new ByteArrayInputStream(new String((byte[])dataToTranslate).getBytes());

            dataToTranslate = JDOMUtils.getJdomDoc(inpStrm);
         } finally {
              EAIUtils.setApplicationNameInThreadLocal(oldApplicationName);
         }
      }



      // Holds the parsed Document, or the original object when it was not parsed.
      preProcessedData.setReturnValue(dataToTranslate);
   }
}
