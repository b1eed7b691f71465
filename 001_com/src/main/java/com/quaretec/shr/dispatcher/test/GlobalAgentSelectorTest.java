/*
 * Exercises the agent lock connector and the global real-time agent selector, both fetched as
 * singletons in setUp and dropped in tearDown. testLoginAgents locks agents named Test_Agent_1
 * through Test_Agent_3000. testSendUpdate sends five state updates for names picked at random from
 * that same range. Any Throwable in either test is printed and turned into a failed assertion.
 */
package com.quaretec.shr.dispatcher.test;

import com.quaretec.shr.cti.util.AgentLockConnector;
import com.quaretec.shr.cti.util.GAD_AgentState;
import com.quaretec.shr.dispatcher.GlobalRTAgentSelector;
import com.quaretec.shr.util.testing.ServerSideEpnyTestCase;

import java.rmi.RemoteException;
import java.util.Random;

import junit.framework.Test;
import junit.framework.TestSuite;

public class GlobalAgentSelectorTest extends ServerSideEpnyTestCase
{

   private static final String AGNT_PREFIX = "Test_Agent_";
   /**
    * Upper bound shared by the login loop and generateRandomAgent, so random names always fall
    * among the locked ones.
    */
   private static final int NUM_AGENTS = 3000;
   private Random _randomizer = new Random();

   private AgentLockConnector _ALC;
   private GlobalRTAgentSelector _GRTAS;

   public GlobalAgentSelectorTest(String name)
   {
      super(name);
   }

   static public Test suite()
   {
         return new TestSuite(GlobalAgentSelectorTest.class);
   }

   @Override
public void setUp() throws Exception
   {
      _ALC = AgentLockConnector.getInstance();
      _GRTAS = GlobalRTAgentSelector.getInstance();
   }

   @Override
public void tearDown() throws Exception
   {
      _ALC = null;
      _GRTAS = null;
   }

   public void testLoginAgents() throws RemoteException
   {
      try
      {
         for (int i = 1; i <= NUM_AGENTS; ++i)
         {
            String agentName = AGNT_PREFIX + Integer.toString(i);
            _ALC.lockAgent(agentName, 0);
         }
      }
      catch(Throwable boo)
      {
         boo.printStackTrace();
         assertTrue(false);
      }
   }

   public void testSendUpdate() throws RemoteException
   {
      try
      {
         for(int i = 0; i < 5; ++i)
         {
            GAD_AgentState sUpdate = new GAD_AgentState(generateRandomAgent(), true);
            System.out.println("Sending update: " + sUpdate.toString());
            _GRTAS.sendUpdate(sUpdate);
            // Waits 2300 ms after each update, so the five updates take about 11.5 seconds in
            // total.
            Thread.currentThread().sleep(2300);
         }
      }
      catch(Throwable boo)
      {
         boo.printStackTrace();
         assertTrue(false);
      }
   }

   public void testLogoutAgents() throws RemoteException
   {

   }

   private String generateRandomAgent()
   {
      // nextInt(NUM_AGENTS) yields 0 to 2999, and adding 1 gives 1 to 3000; for example, 41
      // becomes Test_Agent_42.
      return new StringBuffer().append(AGNT_PREFIX)
                               .append(Integer.toString(_randomizer.nextInt(NUM_AGENTS) + 1))
                               .toString();
   }
}
