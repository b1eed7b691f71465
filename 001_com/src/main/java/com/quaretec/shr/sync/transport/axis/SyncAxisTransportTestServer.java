/*
 * Axis service used by the transport tests: ping confirms a round trip and notes any attachment,
 * and runTestCase runs a JUnit test or an XML-defined suite on the server at the client's request.
 * Both read the request from the current MessageContext and answer by setting a response built by
 * SyncAxisUtils. On failure the reply header carries the full stack trace as its error text rather
 * than a translated message.
 */
package com.quaretec.shr.sync.transport.axis;

import com.quaretec.shr.sync.SyncException;
import com.quaretec.shr.sync.services.syncclient.SyncClientServiceBean;
import com.quaretec.shr.sync.transport.SyncMessageHeader;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.quaretec.shr.util.testing.TestRunner;
import com.quaretec.shr.util.testing.XMLTestSuite;

import javax.xml.soap.SOAPMessage;

import junit.framework.Test;

import org.apache.axis.Message;
import org.apache.axis.MessageContext;
import org.apache.axis.message.SOAPEnvelope;

public class SyncAxisTransportTestServer
{

  /**
   * <code>ILoggerCategory</code> delegate for logging
   */
  public static ILoggerCategory _log = LoggerFactory.getInstance(SyncAxisTransportTestServer.class);
  
/**
 * Method to make the ping
 */
public void ping(SOAPEnvelope req, SOAPEnvelope resp) {
   SyncMessageHeader ret_smh = new SyncMessageHeader();
   SOAPMessage mess;
   SOAPMessage retMess = null;
   String errorMsg = null;

   try
   {
      _log.debug("LOG_SOAP_MESSAGE_FACTORY_CLASS", "SOAP Message factory class is {0}", SuggestedCategory.SYNCHRONIZATION, System.getProperty("javax.xml.soap.MessageFactory"));
      
      MessageContext mctx = MessageContext.getCurrentContext();
      mess = mctx.getRequestMessage();
      
      _log.info("LOG_PROCESSSYNCREQUEST_PING", "Ping from client.", SuggestedCategory.SYNCHRONIZATION, "");
      
      String receivedFileName = SyncAxisUtils.getFileAttachmentName(mess);
      
      // The attachment is only noted and its content is not read; a ping without one succeeds the
      // same way.
      if (receivedFileName != null)
      {
        _log.info("LOG_PROCESSSYNCREQUEST_PING_ATTACHMENT", "Received attachment from ping.", SuggestedCategory.SYNCHRONIZATION, "");
      }

      // The client treats a non-null application name as proof that the ping reached this method.
      ret_smh.set_applicationName("ping");
      retMess = SyncAxisUtils.createResponse(ret_smh);
      mctx.setResponseMessage((org.apache.axis.Message)retMess);
    }
    catch (Throwable t)
    {
      _log.error(new com.quaretec.shr.sync.SyncException("EXP_PROCESS_SYNC_PING", "Error processing Sync ping", t));
      errorMsg = SyncClientServiceBean.getStackTrace(t);
    }
    finally
    {
      // An error reply is built only when no reply exists yet, and a failure while building it is
      // dropped.
      if(errorMsg != null && retMess == null)
      {
        try
        {
          ret_smh.set_errorText(errorMsg);
          retMess = SyncAxisUtils.createResponse(ret_smh);
          MessageContext mctx = MessageContext.getCurrentContext();
          mctx.setResponseMessage((org.apache.axis.Message)retMess);
        }
        catch (SyncException e) {}
      }
    }
 }
 
/**
 * Method to run a test case
 */
public void runTestCase(SOAPEnvelope req, SOAPEnvelope resp) {
   SyncMessageHeader ret_smh = new SyncMessageHeader();
   SOAPMessage mess;
   SOAPMessage retMess = null;
   MessageContext mctx = null;
   String errorMsg = null;

   try
   {
      _log.debug("LOG_SOAP_MESSAGE_FACTORY_CLASS", "SOAP Message factory class is {0}", SuggestedCategory.SYNCHRONIZATION, System.getProperty("javax.xml.soap.MessageFactory"));
      
      mctx = MessageContext.getCurrentContext();
      mess = mctx.getRequestMessage();
      SyncMessageHeader smh = SyncAxisUtils.getSyncMessageHeader(mess);
      
      // The sync header fields are reused for test input: packageID holds the test name and
      // userName the path of an XML suite file.
      String testCaseName = smh.get_packageID();
      
      TestRunner runner = new TestRunner();
      
      Test suite = null;
      
      //from XML file
      String xmlFilename = smh.get_userName();
      
      if(xmlFilename != null)
      {
        //load suite
        XMLTestSuite xmlSuite = new XMLTestSuite(xmlFilename, null, null);
        suite = xmlSuite;
      }
      
      // Selection: with both a file and a name, that test is taken from the XML suite; with a name
      // only, the runner looks it up by name; with a file only, the whole XML suite runs; with
      // neither, suite stays null and is passed to runTestCase as is.
      if(testCaseName != null)
      {
        //run a single test
        if(suite != null && suite instanceof XMLTestSuite)
        {
          suite = ((XMLTestSuite)suite).getTest(testCaseName, null, null);
        }
        else
        {
          suite = runner.getTest(testCaseName);
        }
      }

      // The reply is sent only after the run returns and carries no test results; applicationName
      // runTestCase only signals that the run finished without throwing.
      runner.runTestCase(suite);
      
      _log.info("LOG_PROCESSSYNCREQUEST_TESTCASE_RECEIVED", "Received testcase from client.", SuggestedCategory.SYNCHRONIZATION, "");

      ret_smh.set_applicationName("runTestCase");
      retMess = SyncAxisUtils.createResponse(ret_smh);
      mctx.setResponseMessage((org.apache.axis.Message)retMess);
    }
    catch (Throwable t)
    {
      _log.error(new com.quaretec.shr.sync.SyncException("EXP_PROCESS_SYNC_GENERIC_ERROR", "Error processing remote testcase", t));
      errorMsg = SyncClientServiceBean.getStackTrace(t);        
    }
    finally
    {
      if(errorMsg != null && retMess == null)
      { 
        try
        {
          ret_smh.set_errorText(errorMsg);
          retMess = SyncAxisUtils.createResponse(ret_smh);
          // Re-read because mctx is null if the failure came before the context was fetched.
          mctx = MessageContext.getCurrentContext();
          mctx.setResponseMessage((org.apache.axis.Message)retMess);
        }
        catch (SyncException e) {}
       }
    }
 }
}
