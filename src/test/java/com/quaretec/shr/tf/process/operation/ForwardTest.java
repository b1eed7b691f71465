package com.quaretec.shr.tf.process.operation;

import com.quaretec.shr.tf.model.Info;
import com.quaretec.shr.tf.process.Processor;

import junit.framework.TestCase;

/**
 * The wait for a forward action's expected events: a wait time set on them is the one scheduled.
 */
public class ForwardTest extends TestCase
{
   public void testExplicitWaitTimeIsScheduled()
   {
      final long[] scheduled = new long[1];
      Processor processor = new Processor() {
         public void scheduleWaitTimeout(long timeout) {
            scheduled[0] = timeout;
         }
      };
      Info expectedEventGroup = new Info();
      expectedEventGroup.add("callRinging", new Info(), null);
      expectedEventGroup.setValue("2500");
      Forward.setWaitTime(expectedEventGroup, new Info(), null, null, 0, processor);
      assertEquals(2500, scheduled[0]);
   }
}
