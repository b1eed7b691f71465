/*
 * Drives a BaseProvider end to end through a RecordingManager: the provider is initialized with
 * the recorder's proxy as its manager, started, then fed requests via processWorkItem, and each
 * item it sends back is taken with next in the order it is expected. Because next discards any
 * non-matching items it passes, the order of the next calls must follow the order the provider
 * emits them.
 */
package com.quaretec.shr.cti.middleware.general.provider;

import com.quaretec.shr.cti.RecordingManager;
import com.quaretec.shr.cti.util.CtiConfigImpl;
import com.quaretec.shr.cti.util.CtiWorkItem;

import java.util.HashMap;

import junit.framework.TestCase;

/**
 * The simulated telephony of the base provider: an agent without integration is ready once logged
 * in, an outbound call is dialed and established at once with the agent on call, and hanging up
 * puts the agent into after call work; only agents of the configured range are taken.
 */
public class BaseProviderTest extends TestCase
{
   public void testSimulatedOutboundCallWithoutIntegration() throws Exception
   {
      RecordingManager mgr = new RecordingManager();
      CtiConfigImpl cfg = new CtiConfigImpl();
      cfg.setValue("Base/CheckAgentID", "true");
      // The range bounds are inclusive, as the assertions below show: 1001 and 2000 pass, while
      // 1003, just past 1002, is rejected.
      cfg.setValue("Base/ValidAgentIDs", "1000-1002,2000");
      BaseProvider provider = new BaseProvider();
      // Passing mgr.manager routes every item the provider hands on into the recorder's queue.
      provider.initialize("base", "Base", "1", mgr.manager, cfg, "Base/", new HashMap(), null);
      assertTrue(provider.isValidAgentID("1001"));
      assertTrue(provider.isValidAgentID("2000"));
      assertFalse(provider.isValidAgentID("1003"));
      provider.startup();

      CtiWorkItem login = mgr.request("epnyLoginAgent", "1001", "3001");
      // The integration type set here is the case under test; without integration the agent is
      // expected to reach ready right after logon.
      login.setParameter("epnyParam_IntegrationType", "noIntegration");
      provider.processWorkItem(login);
      mgr.next("epnyAgentLoggedOn", "1001");
      assertEquals("ready", mgr.next("epnyAgentModeChanged", "1001").getParameter("epnyParam_Agent_Mode"));
      assertTrue(provider.getKnownAgents().contains("1001"));

      CtiWorkItem dial = mgr.request("epnyMakeCall", "1001", "3001");
      dial.setParameter("epnyParam_Call_DialedNumber", "5550100");
      provider.processWorkItem(dial);
      CtiWorkItem dialing = mgr.next("epnyCallDialing", "1001");
      assertEquals("3001", dialing.getParameter("epnyParam_CallingNumber"));
      assertEquals("5550100", dialing.getParameter("epnyParam_Call_DNIS"));
      // The established call must carry the same call ID that dialing announced.
      assertEquals(dialing.getParameter("epnyParam_Call_ID"), mgr.next("epnyCallEstablished", "1001").getParameter("epnyParam_Call_ID"));
      assertEquals("on call", mgr.next("epnyAgentModeChanged", "1001").getParameter("epnyParam_Agent_Mode"));

      CtiWorkItem hangup = mgr.request("epnyHangupCall", "1001", "3001");
      // Hangup names the call by the ID the provider issued when dialing.
      hangup.setParameter("epnyParam_Call_ID", dialing.getParameter("epnyParam_Call_ID"));
      provider.processWorkItem(hangup);
      // The mode change is taken before the disconnect; swapping these two calls would make the
      // second fail after five seconds, since the first would already have been skipped.
      assertEquals("after call work", mgr.next("epnyAgentModeChanged", "1001").getParameter("epnyParam_Agent_Mode"));
      assertEquals(dialing.getParameter("epnyParam_Call_ID"), mgr.next("epnyCallDisconnected", "1001").getParameter("epnyParam_Call_ID"));

      provider.processWorkItem(mgr.request("epnyLogoutAgent", "1001", "3001"));
      mgr.next("epnyAgentLoggedOff", "1001");
      provider.shutdown();
   }
}
