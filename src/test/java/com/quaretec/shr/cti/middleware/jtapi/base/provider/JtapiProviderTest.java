/*
 * Drives a JtapiProvider through its work-item interface and reads back the events it hands to a
 * RecordingManager, in the order login, dial, answer and hang up. Each request is built by
 * mgr.request with an agent ID and DN. Each expected event is awaited per agent with mgr.next, so
 * the steps must run in this order. A second test starts a provider whose config has no host and
 * expects startup to throw EpiException.
 */
package com.quaretec.shr.cti.middleware.jtapi.base.provider;

import com.quaretec.shr.cti.RecordingManager;
import com.quaretec.shr.cti.util.CtiConfigImpl;
import com.quaretec.shr.cti.util.CtiWorkItem;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.HashMap;

import junit.framework.TestCase;

/**
 * The JTAPI provider against the JTAPI stand-in: agents log in on their DNs, one calls the other,
 * the other answers, the caller hangs up, and the call events of both DNs reach the manager as CTI
 * work items.
 */
public class JtapiProviderTest extends TestCase
{
   public void testCallBetweenTwoAgentsRaisesTheirCallEvents() throws Exception
   {
      RecordingManager mgr = new RecordingManager();
      CtiConfigImpl cfg = new CtiConfigImpl();
      cfg.setValue("JTAPI/CheckAgentID", "false");
      cfg.setValue("JTAPI/Host", "cucm-test");
      cfg.setValue("JTAPI/Username", "ctiuser");
      cfg.setValue("JTAPI/Password", "ctipass");
      JtapiProvider provider = new JtapiProvider();
      // The key prefix "JTAPI/" passed to initialize matches the prefix of the keys set above.
      provider.initialize("jtapi", "JTAPI", "1", mgr.manager, cfg, "JTAPI/", new HashMap(), null);
      provider.startup();
      try
      {
         provider.processWorkItem(mgr.request("epnyLoginAgent", "1001", "3001"));
         // The logged-on event carries a user ID built from the agent ID: agent 1001 gives
         // "user1001".
         assertEquals("user1001", mgr.next("epnyAgentLoggedOn", "1001").getParameter("epnyParam_Agent_User_ID"));
         provider.processWorkItem(mgr.request("epnyLoginAgent", "1002", "3002"));
         mgr.next("epnyAgentLoggedOn", "1002");

         CtiWorkItem dial = mgr.request("epnyMakeCall", "1001", "3001");
         dial.setParameter("epnyParam_Call_DialedNumber", "3002");
         provider.processWorkItem(dial);
         // Dialing is reported for the calling agent and ringing for the called one, each with its
         // own DN as party number.
         CtiWorkItem dialing = mgr.next("epnyCallDialing", "1001");
         assertEquals("3001", dialing.getParameter("epnyParam_Party_Number"));
         assertEquals("application", dialing.getDestination().getLocationType());
         CtiWorkItem ringing = mgr.next("epnyCallRinging", "1002");
         assertEquals("3002", ringing.getParameter("epnyParam_Party_Number"));

         CtiWorkItem answer = mgr.request("epnyAnswerCall", "1002", "3002");
         // The answer names the call by the ID from the called DN's ringing event, so it can only
         // be built after that event has arrived.
         answer.setParameter("epnyParam_Call_ID", ringing.getParameter("epnyParam_Call_ID"));
         provider.processWorkItem(answer);
         assertEquals(ringing.getParameter("epnyParam_Call_ID"), mgr.next("epnyCallEstablished", "1002").getParameter("epnyParam_Call_ID"));
         // Both parties get CallEstablished; the caller's event is only awaited, not checked.
         mgr.next("epnyCallEstablished", "1001");

         CtiWorkItem hangup = mgr.request("epnyHangupCall", "1001", "3001");
         // Hang-up uses the caller's call ID from the dialing event, and the test then waits only
         // for the called DN's disconnect.
         hangup.setParameter("epnyParam_Call_ID", dialing.getParameter("epnyParam_Call_ID"));
         provider.processWorkItem(hangup);
         mgr.next("epnyCallDisconnected", "1002");
      }
      finally
      {
         // Shutdown runs in finally, so a failed assertion does not leave the provider running for
         // later tests.
         provider.shutdown();
      }
   }

   public void testStartupWithNoHostConfiguredFails() throws Exception
   {
      RecordingManager mgr = new RecordingManager();
      CtiConfigImpl cfg = new CtiConfigImpl();
      cfg.setValue("JTAPI/CheckAgentID", "false");
      JtapiProvider provider = new JtapiProvider();
      provider.initialize("jtapi", "JTAPI", "1", mgr.manager, cfg, "JTAPI/", new HashMap(), null);
      try
      {
         // If startup returns normally, the provider is shut down before fail; the
         // AssertionFailedError from fail is not an EpiException, so it escapes the catch and the
         // test fails.
         provider.startup();
         provider.shutdown();
         fail("the provider started with no server configured");
      }
      catch (EpiException e)
      {
      }
   }
}
