/*
 * Acts as a pre-processing consumer that decodes a four-byte command word from the incoming data.
 * It then fetches the local EmailService through the service manager and runs one retrieve or
 * delete operation on it. The top byte carries a message count and the second byte selects the
 * operation. The service is kept in a static field that each call overwrites. The exchange gets
 * the bytes of "success" only when the chosen operation returns true. A thrown error yields
 * "fail", while a missing manager or service returns with no value set.
 */
package com.quaretec.shr.email.handler;

import com.quaretec.shr.eai.EAIDataExchange;
import com.quaretec.shr.eai.consumer.PreProcessingConsumer;
import com.quaretec.shr.eai.exception.EAIError;
import com.quaretec.shr.eai.exception.EAIWarning;
import com.quaretec.shr.email.emailservice.EmailService;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.sf.util.EpnyUserContext;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

public class emailPreProcessingHandler implements PreProcessingConsumer {

  /**
   * Logger object for this class
   */
  private static ILoggerCategory _log =
      LoggerFactory.getInstance(emailPreProcessingHandler.class);

  private static EmailService _emailService;

  public emailPreProcessingHandler() {
  }

  /**
   * Initialize this consumer with configuration preferences.
   */
  private synchronized static void init() throws EpiException {
    try {
      _log.info("LOG_EMAILPREPROCESSINGHANDLER_INIT",
                "Initializing the Email Consumer Pre-processing Handler",
                0L);
    }
    catch (Throwable boo) {
      _log.error(new EpiException("EXP_EMAILPREPROCESSINGHANDLER_INIT",
                                  "Exception in initialization", boo));
    }
  }

  public void preProcess(EpnyUserContext epnyUserCtx, EAIDataExchange exchangedData,
                         Object dataToTranslate, Object inHelperData) throws
      EAIError, EAIWarning {

  //retrieve data to translate
    boolean retcode = false;
    try {
      byte[] bs = (byte[])dataToTranslate;
      int intVal = 0;
      int command = 0;
      int num2Retr = 0;

    /*
     * Command - 0:getcount
     *           1:getcountlessthan1mb
     *           2:getcountgreaterthanequalto1mb
     *           3:deletemail
     *           4:deleteattachment
     */
    if (bs!=null && bs.length>0) {
      // Reads four bytes big-endian. A non-empty array shorter than four bytes throws here, and
      // null or empty data leaves command 0 with count 0. Each byte is added as an unsigned value.
      for (int i=0;i<4;i++)
        intVal = intVal * 256 + (bs[i] & 0xFF);
    }

      // Unsigned shift keeps the count in 0..255 even when a high top byte makes intVal negative;
      // bytes 05 00 00 00 give intVal 0x05000000, count 5 and command 0, which retrieves five
      // messages.
      num2Retr = intVal >>> 24;
      // Removing the top byte leaves the low 24 bits, and dividing by 0x10000 keeps only the
      // second byte, so bytes 00 03 7F 7F give command 3; the two low bytes never affect the
      // result.
      command = (intVal - num2Retr*0x1000000)/0x10000;

      EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();

      // Returning here skips the result step at the end, so the exchange gets neither success nor
      // fail.
      if (mgr == null)
      {
        _log.error("EMAIL_HANDLER_NOSVCMGR","Can't obtain EpnyServiceManager instance in email handler", 0);
        return;
      }
      _emailService = (EmailService) mgr.getLocalService("EmailService");

      if (_emailService == null)
      {
        _log.error("EMAIL_HANDLER_NOEMAILSERVICE","Can't create Emailservice instance in email handler", 0);
        return;
      }

      // The count is used only by command 0. Any command of 4 or above ends in deleteMsg(false).
      if (command == 0)
        retcode = _emailService.retrieveRawMsg(num2Retr);
      else if (command == 1)
        retcode = _emailService.retrieveRawMsg(true);
      else if (command == 2)
        retcode = _emailService.retrieveRawMsg(false);
      else if (command == 3)
        retcode = _emailService.deleteMsg(true);
      else
        retcode = _emailService.deleteMsg(false);
    }
    catch (Throwable boo) {
      // Failures are only logged; retcode stays false, so the caller receives "fail".
      _log.error(new EpiException("EXP_EMAILPREPROCESSINGHANDLER_PROCESS",
                                    "Exception in processing", boo));
    }

    if (retcode)
      exchangedData.setReturnValue( new String("success").getBytes());
    else
      exchangedData.setReturnValue( new String("fail").getBytes());
  }

}
