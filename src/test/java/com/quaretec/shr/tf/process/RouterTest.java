/*
 * Builds a Router whose group "_subscr_call" has two subscribers, routes one event and reads what
 * each subscriber's queue received. Each subscriber is an Info that references its own target. Its
 * extension is a Processor whose controller queue is a fresh Info.
 */
package com.quaretec.shr.tf.process;

import com.quaretec.shr.tf.model.Info;

import junit.framework.TestCase;

/**
 * An event routed to a subscription group reaches each subscriber as sent, aimed at that subscriber.
 */
public class RouterTest extends TestCase
{
   public void testEachSubscriberGetsItsOwnEvent()
   {
      Router router = new Router(new Info(), null, "router", "1", 0, 1000, 1000, false, false, false, false, true, null, null);
      Info group = router._routingMapGroup.add("_subscr_call", new Info(), null);
      Info[] targets = new Info[] {new Info("a"), new Info("b")};
      Processor[] processors = new Processor[2];
      for (int i = 0; i < 2; i++) {
         processors[i] = new Processor();
         processors[i]._controller = new Controller();
         processors[i]._controller._queue = new Info();
         // The entry references its target and carries its processor as extension, whose queue is
         // where routing delivers.
         Info submap = group.add("s" + i, new Info(targets[i]), null);
         submap.setExtension(processors[i]);
      }
      // The event's value begins with the group's name.
      Info event = new Info("_subscr_call.tier.type");
      event.setExtension("data");
      router.route(event);
      for (int i = 0; i < 2; i++) {
         // Each copy keeps the event's value and references that subscriber's target; its
         // extension is an array of the sent extension and that subscriber's processor.
         Info received = Processor.receive(processors[i]._controller._queue, 0);
         assertEquals("_subscr_call.tier.type", received.getValue());
         assertSame(targets[i], Info.byReference(received));
         Object[] extension = (Object[]) received.getExtension();
         assertEquals("data", extension[0]);
         assertSame(processors[i], extension[1]);
      }
   }
}
