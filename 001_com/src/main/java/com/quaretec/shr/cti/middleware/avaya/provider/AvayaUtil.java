/*
 * Parses '&'-separated key=value message strings into a HashMap and looks up the CTI startup
 * service by name. It also builds the shared logger from the AvayaMessageHandler class. The static
 * init() fills _ctiSvc, which stays null until init succeeds or after it fails. parseString is an
 * instance method that keeps no state between calls.
 */
package com.quaretec.shr.cti.middleware.avaya.provider;

import com.quaretec.shr.cti.ctiservice.CtiServiceStartup;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.util.HashMap;
import java.util.StringTokenizer;

public class AvayaUtil {

   /**
    * Set only by init(); null before init runs and after a failed lookup.
    */
   protected static CtiServiceStartup _ctiSvc = null;

   /** <code>String</code> name of the CTI Service. */
   protected static final String CTI_SVC_NAME = "CtiServiceStartup";

   protected static final String EVENT_TYPE = "EVENT_TYPE";
   protected static final String TOKEN_DELIMITER = "&";
   protected static final String KEY_VALUE_DELIMITER = "=";

   /**
    * The class object is looked up once and kept in messageHandlerClass; if that class cannot be
    * found, loading AvayaUtil fails with NoClassDefFoundError.
    */
   static ILoggerCategory _log = LoggerFactory.getInstance(AvayaUtil.messageHandlerClass == null ? (AvayaUtil.messageHandlerClass = classForName("com.quaretec.shr.cti.middleware.avaya.provider.AvayaMessageHandler")) : AvayaUtil.messageHandlerClass);
   static Class messageHandlerClass;

   /**
    * Initialize.
    * 
    * Looks up the CTI startup service; on failure the service reference is cleared
    * and the error is logged.
    * @throws EpiException
    */
   static synchronized void init() throws EpiException {
      try {
         _log.info("LOG_CTI_AVAYA_MESSAGE_HANDLER_INIT", "Initializing the Avaya Message Handler", SuggestedCategory.CTI);
         EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();
         _ctiSvc = (CtiServiceStartup) mgr.getStartupService(CTI_SVC_NAME);
      } catch (Throwable boo) {
         _ctiSvc = null;
         _log.error(new EpiException("EXP_CTI_AVAYA_MESSAGE_HANDLER_INIT", "Exception in initialization", boo));
      }
   }

   /** Function parseString
    * This function will parse the data into key/value pairs and put them in a HashMap.
    * Returns null if a token has no key/value delimiter.
    */
   HashMap parseString(String inData) {
      String lToken = null;
      String lKey = null;
      String lValue = null;
      StringTokenizer lTokenizer;
      HashMap lRetVal = new HashMap();
      int lIndex = 0;
      String lString = null;
      
      //special case for EPNY_Email_Message field
      String EMAIL_MESSAGE_EQUAL = "epnyParam_Email_Message" + KEY_VALUE_DELIMITER;
      int lMessageIndex = 0;
      try {
         // StringTokenizer skips empty tokens, so "a=1&&b=2" yields two pairs. A null inData makes
         // this constructor throw, so the catch below returns an empty map.
         lTokenizer = new StringTokenizer(inData, TOKEN_DELIMITER);
         _log.info("LOG_CTI_AVAYA_PARSE_STRING", "The following string will be parsed by the Avaya Provider (String) ({0})", SuggestedCategory.CTI, inData);

         while (lTokenizer.hasMoreTokens()) {
            lToken = lTokenizer.nextToken();
            // Splits at the first '=' only, so "k=a=b" gives key "k" and value "a=b".
            lIndex = lToken.indexOf(KEY_VALUE_DELIMITER);
            if (lIndex == -1) {
               _log.error("LOG_CTI_AVAYA_PARSE_FAILED", "Avaya parse String failed, negative index. (String) ({0})", SuggestedCategory.CTI, inData);
               return null;
            }
            lKey = lToken.substring(0, lIndex);
            lValue = lToken.substring(lIndex + 1);
            _log.debug("LOG_CTI_AVAYA_MESSAGE_HANDLER_PARSE_TOKEN", "The Token parsed from Avaya message (key, value) ({0}, {1})", SuggestedCategory.CTI, lKey, lValue);
            lRetVal.put(lKey, lValue);

            // Tokens after the email ID are not split, because the email message that follows may
            // itself contain '&'.
            if (lKey.equals("epnyParam_Email_ID"))
               break;
         }

         //this is for handling the EPNY_Email_Message field, which may contain the '&' symbol. 
         if ((lRetVal.get(EVENT_TYPE)).equals("epnyIncomingEmail")) {
            // Takes everything after the last "epnyParam_Email_Message=", so
            // "...&epnyParam_Email_Message=hi & bye" stores "hi & bye".
            lMessageIndex = inData.lastIndexOf(EMAIL_MESSAGE_EQUAL);
            lString = inData.substring(lMessageIndex + EMAIL_MESSAGE_EQUAL.length());      
            lRetVal.put("epnyParam_Email_Message", lString);   
         }
      } catch (Throwable thr) {
         _log.error(new EpiException("EXP_CTI_AVAYA_PARSE_STRING", "Exception in function parseString()", thr));
      }
      return lRetVal;
   }

   /**
    * Turns the checked ClassNotFoundException into an error so it can be called from a static
    * field initializer.
    */
   static Class classForName(String name) {
      try {
         return Class.forName(name);
      } catch (ClassNotFoundException e) {
         throw new NoClassDefFoundError(e.getMessage());
      }
   }
}
