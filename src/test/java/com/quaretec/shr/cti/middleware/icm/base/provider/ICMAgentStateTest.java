package com.quaretec.shr.cti.middleware.icm.base.provider;

import com.cisco.cti.ctios.cil.Agent;
import com.cisco.cti.ctios.cil.Arguments;
import com.cisco.cti.ctios.cil.CtiOsSession;
import com.cisco.cti.ctios.cil.IGenericEvents;
import com.quaretec.shr.cti.util.CtiConfigImpl;

import java.util.LinkedList;

import junit.framework.TestCase;

/**
 * An ICM agent connects with the provider's parsed settings, logs in and changes state; the agent
 * states the CTI OS session raises convert to the CTI agent states, and refused requests map to the
 * provider's error messages.
 */
public class ICMAgentStateTest extends TestCase
{
   private final LinkedList events = new LinkedList();

   private final IGenericEvents listener = new IGenericEvents()
   {
      public void OnEvent(int eventID, Arguments arguments)
      {
         synchronized (events)
         {
            events.add(new Object[] { new Integer(eventID), arguments });
            events.notifyAll();
         }
      }
   };

   /** The arguments of the next event with this ID, skipping others. */
   private Arguments next(int eventID) throws InterruptedException
   {
      long end = System.currentTimeMillis() + 5000;
      synchronized (events)
      {
         while (System.currentTimeMillis() < end)
         {
            while (!events.isEmpty())
            {
               Object[] event = (Object[])events.removeFirst();
               if (((Integer)event[0]).intValue() == eventID)
               {
                  return (Arguments)event[1];
               }
            }
            events.wait(200);
         }
      }
      fail("no event " + eventID);
      return null;
   }

   public void testAgentStatesFromTheSessionConvertToCtiStates() throws Exception
   {
      CtiConfigImpl cfg = new CtiConfigImpl();
      cfg.setValue("ICM/CtiosA", "ctios-test");
      cfg.setValue("ICM/PortA", new Integer(42028));
      cfg.setValue("ICM/PeripheralID", "5000");
      ParsedConfigData settings = new ParsedConfigData(cfg, "ICM/");

      CtiOsSession session = new CtiOsSession();
      session.AddEventListener(listener, 0);
      Agent agent = new Agent();
      agent.SetValue(367, "1001");
      agent.SetValue(370, "3001");
      agent.SetValue(3, settings.getPeripheralID());

      // no session connection yet: the request is refused with the code the provider explains
      assertEquals("Connection to CTI OS Server(s) is lost. Trying to reconnect now. Please retry call control.",
                   ICMErrorMessages.translateErrorCode(String.valueOf(session.SetAgent(agent))));

      assertTrue(session.Connect(settings.prepareConnectionArgs()) > 0);
      assertEquals("ctios-test", next(536870913).GetValueString(529));
      assertTrue(session.SetAgent(agent) > 0);
      assertEquals("logout", AgentStateConverter.ICM2CTI(next(37).GetValueIntObj(10)));

      Arguments login = new Arguments();
      login.SetValue(367, "1001");
      login.SetValue(370, "3001");
      assertTrue(agent.Login(login) > 0);
      assertEquals("not ready", AgentStateConverter.ICM2CTI(next(30).GetValueIntObj(10)));

      Arguments ready = new Arguments();
      ready.SetValue(10, AgentStateConverter.CTI2ICM("ready").intValue());
      assertTrue(agent.SetAgentState(ready) > 0);
      assertEquals("ready", AgentStateConverter.ICM2CTI(next(30).GetValueIntObj(10)));

      // talking is reached by calls only
      Arguments talking = new Arguments();
      talking.SetValue(10, AgentStateConverter.CTI2ICM("on call").intValue());
      assertEquals("Method call failed in CIL.", ICMErrorMessages.translateErrorCode(String.valueOf(agent.SetAgentState(talking))));
   }
}
