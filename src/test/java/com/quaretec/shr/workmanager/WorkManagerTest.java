/*
 * Expects the commonj WorkManager from WorkManagerHome to run a batch of scheduled works and
 * report them all done within one deadline, with each item marked WORK_COMPLETED, returning its
 * own Work as result and ordered as scheduled. A work that throws must still complete its item. A
 * deadline shorter than the work must make waitForAll return false with no result yet, and daemon
 * work must be refused.
 */
package com.quaretec.shr.workmanager;

import java.util.ArrayList;
import java.util.List;

import commonj.work.Work;
import commonj.work.WorkEvent;
import commonj.work.WorkItem;
import commonj.work.WorkManager;
import junit.framework.TestCase;

/**
 * The commonj work manager that the data layer runs its parallel queries on: a batch is
 * scheduled on the pool and waited for with one deadline.
 */
public class WorkManagerTest extends TestCase
{
   /**
    * A non-daemon Work that sleeps for its given time and then sets done; the flag is volatile so
    * the test thread sees the write made on the pool thread.
    */
   static class Sleeper implements Work
   {
      final long millis;
      volatile boolean done;

      Sleeper(long millis)
      {
         this.millis = millis;
      }

      public void run()
      {
         try
         {
            Thread.sleep(millis);
         }
         catch (InterruptedException e)
         {
         }
         // Reached even after an interrupt, since the catch is empty.
         done = true;
      }

      public boolean isDaemon()
      {
         return false;
      }

      public void release()
      {
      }
   }

   public void testABatchRunsOnThePoolAndIsWaitedFor() throws Exception
   {
      WorkManager wm = WorkManagerHome.getWorkManager();
      List items = new ArrayList();
      List works = new ArrayList();
      // Eight works of 20 ms each against a 10000 ms deadline, so a true result means every item
      // finished.
      for (int i = 0; i < 8; i++)
      {
         Sleeper s = new Sleeper(20);
         works.add(s);
         items.add(wm.schedule(s));
      }
      assertTrue(wm.waitForAll(items, 10000));
      for (int i = 0; i < 8; i++)
      {
         WorkItem item = (WorkItem) items.get(i);
         assertEquals(WorkEvent.WORK_COMPLETED, item.getStatus());
         // The result of a finished item is expected to be the very Work that was scheduled.
         assertSame(works.get(i), item.getResult());
         assertTrue(((Sleeper) works.get(i)).done);
      }
      // Items are ordered as they were scheduled.
      assertTrue(((WorkItem) items.get(0)).compareTo(items.get(7)) < 0);
   }

   public void testAWorkThatThrowsStillCompletesItsItem() throws Exception
   {
      WorkManager wm = WorkManagerHome.getWorkManager();
      // run is overridden to throw, so done is never set; only the item's status and result are
      // checked.
      Sleeper failing = new Sleeper(0)
      {
         public void run()
         {
            throw new IllegalStateException("work failed");
         }
      };
      List items = new ArrayList();
      items.add(wm.schedule(failing));
      assertTrue(wm.waitForAll(items, 10000));
      WorkItem item = (WorkItem) items.get(0);
      assertEquals(WorkEvent.WORK_COMPLETED, item.getStatus());
      assertSame(failing, item.getResult());
   }

   public void testTheDeadlineEndsTheWaitAndDaemonWorkIsRefused() throws Exception
   {
      WorkManager wm = WorkManagerHome.getWorkManager();
      List items = new ArrayList();
      // A 2000 ms work against a 50 ms deadline, so the wait must end first and the unfinished
      // item has no result.
      items.add(wm.schedule(new Sleeper(2000)));
      assertFalse(wm.waitForAll(items, 50));
      assertNull(((WorkItem) items.get(0)).getResult());

      try
      {
         // isDaemon returning true must make schedule throw; fail is reached only if it does not.
         wm.schedule(new Sleeper(0)
         {
            public boolean isDaemon()
            {
               return true;
            }
         });
         fail("daemon work is not supported");
      }
      catch (UnsupportedOperationException expected)
      {
      }
   }
}
