/*
 * JUnit test that pings the SyncAxisTransportTestServer service at localhost:8080 through the
 * transport from SyncTransportFactory, sending a file as an attachment, and logs whether a proper
 * reply came back.
 */
package com.quaretec.shr.sync.transport.axis;

import com.quaretec.shr.sync.transport.SyncMessageHeader;
import com.quaretec.shr.sync.transport.SyncTransport;
import com.quaretec.shr.sync.transport.SyncTransportFactory;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.quaretec.shr.util.testing.ServerSideEpnyTestCase;

import org.apache.axis.utils.Options;

public class SyncAxisTransportTest extends ServerSideEpnyTestCase
{
   /**
    * <code>ILoggerCategory</code> delegate for logging
    */
   public static ILoggerCategory _log = LoggerFactory.getInstance(SyncAxisTransportTest.class);
   
   private Options _options = null;
    
/**
 * Creates the test case with the given name.
 * @param name the test name
 */
public SyncAxisTransportTest(String name) {
   super(name);
}
/**
 * Tests a remote ping by sending a package via a streaming attachment
 */
public void testAttachment() {
      
   try
   {
      SyncTransport st = SyncTransportFactory.getFactory().getSyncTransport("http://localhost:8080", "SyncAxisTransportTestServer");
 
      SyncMessageHeader smh = new SyncMessageHeader("ping", null, null, null, null, null, null, null);
      // ping uploads the given file as an attachment with an empty header; the test server answers
      // with applicationName set to ping, which the check below uses as the success signal.
      SyncMessageHeader ret_smh = st.ping("S:/Shared/Services/test/README.txt", new SyncMessageHeader());
      
      if(ret_smh != null && ret_smh.get_applicationName() != null)
      {
         _log.info("LOG_SYNCAXISTRANSPORTTEST_PING_SUCCESS", "Ping Succeeded.", SuggestedCategory.SYNCHRONIZATION, "");
      }
      else
      {
         // A reply with neither an application name nor error text logs an empty message, and so
         // does a null reply.
         String errorMessage = new String();
         if(ret_smh != null && ret_smh.get_errorText() != null)
         {
            errorMessage = ret_smh.get_errorText();
         }
         
         _log.info("LOG_SYNCAXISTRANSPORTTEST_PING_FAILED", "Ping failed. \n {0}", SuggestedCategory.SYNCHRONIZATION, errorMessage);
      }
   }
   catch (Exception fault)
   {
      // Exceptions are only printed, not rethrown, so this test method does not fail on a
      // transport error.
      fault.printStackTrace();
   }
}
}
