/*
 * Opens a T-Server line, registers two DNs and places a call from one to the other, then feeds the
 * received events to TServerRequest objects to see which event acknowledges a request. Line's
 * dispatch handler and next share the events list: the handler appends under its lock and wakes
 * waiters, and next removes events in arrival order until one of the wanted type and DN turns up.
 * dataAccess supplies the map of request type to expected event type that setAcknowledgment reads.
 * Events must be awaited in the order they are raised, because next discards every non-matching
 * event it passes.
 */
package com.quaretec.shr.cti.middleware.tserver.base.provider;

import Genesys.JTele.TeleAddress;
import Genesys.JTele.TeleCall;
import Genesys.JTele.TeleEvent;
import Genesys.JTele.TeleEventType;
import Genesys.JTele.TeleLine;
import Genesys.JTele.TeleLineException;
import Genesys.JTele.TeleServerContext;
import Genesys.JTele.TeleTKVList;
import Genesys.JTele.TeleTKVPair;

import com.quaretec.shr.cti.util.CtiDataAccess;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import junit.framework.TestCase;

/**
 * Requests made on the T-Server are fulfilled by the event the provider expects for them, matched
 * by reference ID; other events leave them pending. The events come from the T-Server stand-in and
 * carry the call data attached to the call.
 */
public class TServerRequestTest extends TestCase
{
   private final LinkedList events = new LinkedList();

   /** The line the DNs are on; every event of its DNs and calls comes here. */
   private class Line extends TeleLine
   {
      Line(TeleServerContext context) throws TeleLineException
      {
         super(context);
      }

      /**
       * Called for each event on the line; notifyAll wakes a next call blocked in wait.
       */
      public void teleDispatchHandler(TeleEvent event)
      {
         synchronized (events)
         {
            events.add(event);
            events.notifyAll();
         }
      }
   }

   /**
    * Waits up to five seconds for the first queued event of the given type whose DN matches; a
    * null dn matches any DN. Each non-matching event it passes is removed and lost, so waiting for
    * EventRinging on 3002 also drops any earlier event queued for 3001.
    */
   private TeleEvent next(TeleEventType type, String dn) throws InterruptedException
   {
      long end = System.currentTimeMillis() + 5000;
      synchronized (events)
      {
         while (System.currentTimeMillis() < end)
         {
            while (!events.isEmpty())
            {
               TeleEvent event = (TeleEvent)events.removeFirst();
               if (event.getEventType().equals(type) && (dn == null || dn.equals(event.getThisDN())))
               {
                  return event;
               }
            }
            // wait releases the lock so the handler can add events, and the 200 ms bound makes the
            // loop recheck the deadline.
            events.wait(200);
         }
      }
      // fail throws, so the return below is reached by no path at run time; Java still requires
      // it.
      fail("no " + type + " for " + dn);
      return null;
   }

   /** The provider's data access, holding the expected event of each request type. */
   private CtiDataAccess dataAccess()
   {
      // Keys are request-type constants; values are the string form of the event type expected for
      // them.
      final Map expected = new HashMap();
      expected.put(TeleEventType.RequestRegisterAddress, TeleEventType.EventRegistered.toString());
      expected.put(TeleEventType.RequestMakeCall, TeleEventType.EventDialing.toString());
      // A dynamic proxy implements CtiDataAccess and answers only getData whose second argument is
      // "ExpectedTeleEventTypes"; any other call throws UnsupportedOperationException, so the test
      // fails if setAcknowledgment asks for anything else.
      return (CtiDataAccess)Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { CtiDataAccess.class },
         new InvocationHandler()
         {
            public Object invoke(Object proxy, Method method, Object[] args)
            {
               if (method.getName().equals("getData") && "ExpectedTeleEventTypes".equals(args[1]))
               {
                  return expected;
               }
               throw new UnsupportedOperationException(method.getName());
            }
         });
   }

   public void testRequestsAreFulfilledByTheirExpectedEvent() throws Exception
   {
      CtiDataAccess data = dataAccess();
      Line line = new Line(new TeleServerContext("tserver-test", 3000));
      line.open();
      // No address is created or registered before the line reports EventServerConnected.
      next(TeleEventType.EventServerConnected, null);

      TeleAddress agent = new TeleAddress(line);
      agent.setDN("3001");
      TeleAddress other = new TeleAddress(line);
      other.setDN("3002");
      TeleCall agentCall = new TeleCall(agent);
      new TeleCall(other);

      int registerID = agent.register();
      TServerRequest register = new TServerRequest(registerID, TeleEventType.RequestRegisterAddress, null, null);
      TeleEvent registered = next(TeleEventType.EventRegistered, "3001");
      // The event's reference ID equals the ID register() returned; this is the match between a
      // request and its event.
      assertEquals(registerID, registered.getReferenceID());
      register.setAcknowledgment(data, registered);
      assertTrue(register.isFulfilled());
      other.register();
      next(TeleEventType.EventRegistered, "3002");

      TeleTKVList userData = new TeleTKVList();
      userData.addTail(new TeleTKVPair("Customer_ID", "42"));
      // Default user data set on the call before dialing travels with it: the called DN's ringing
      // event carries the Customer_ID pair as its first entry.
      agentCall.setDefaultUserData(userData);
      int dialID = agentCall.dial("3002");
      TeleEvent dialing = next(TeleEventType.EventDialing, "3001");
      TeleEvent ringing = next(TeleEventType.EventRinging, "3002");
      assertEquals("3001", ringing.getANI());
      assertEquals("42", ringing.getUserData().get(0).getStringValue());

      // the other party's ringing is no acknowledgment of the call request
      TServerRequest makeCall = new TServerRequest(dialID, TeleEventType.RequestMakeCall, null, null);
      // EventRinging is not the EventDialing the map expects for RequestMakeCall, so the request
      // stays unfulfilled but records the event type it received.
      makeCall.setAcknowledgment(data, ringing);
      assertFalse(makeCall.isFulfilled());
      assertEquals(TeleEventType.EventRinging, makeCall.getTeleEventTypeAcknowledgment());

      // A new request with the same ID is acknowledged by the caller's EventDialing, whose
      // reference ID is the one dial returned.
      TServerRequest makeCallAgain = new TServerRequest(dialID, TeleEventType.RequestMakeCall, null, null);
      assertEquals(dialID, dialing.getReferenceID());
      makeCallAgain.setAcknowledgment(data, dialing);
      assertTrue(makeCallAgain.isFulfilled());
      // Both legs share one connection ID: the caller's call and the ringing on 3002 are the same
      // call.
      assertEquals(agentCall.getConnectionID().connIDtoString(), ringing.getConnID().connIDtoString());
   }
}
