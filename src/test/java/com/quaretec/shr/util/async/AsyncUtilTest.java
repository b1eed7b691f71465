package com.quaretec.shr.util.async;

import junit.framework.TestCase;

/** The limit on servlet threads that run requests at once (threads are told apart by name). */
public class AsyncUtilTest extends TestCase
{
   /**
    * With one slot: a call flagged as long IO gives its slot to the next request, and a third one
    * waits. The long call ending frees no slot, so the waiting request goes on only when the
    * request holding the slot ends.
    */
   public void testAWaitingRequestGoesOnOnlyWhenASlotIsFreed() throws Exception
   {
      String name = Thread.currentThread().getName();
      AsyncUtil.setMaxNumActiveThreads(1);
      try
      {
         Thread.currentThread().setName("async-long");
         assertNull(AsyncUtil.processRequest());
         AsyncUtil.startCall(1);
         Thread.sleep(20);
         AsyncUtil.monitorLongIO();
         Thread.currentThread().setName("async-active");
         assertNull(AsyncUtil.processRequest());

         Thread waiting = new Thread(new Runnable()
         {
            public void run()
            {
               String id = AsyncUtil.processRequest();
               if (id != null)
               {
                  synchronized (id)
                  {
                     try
                     {
                        id.wait();
                     }
                     catch (InterruptedException e)
                     {
                        return;
                     }
                  }
               }
               AsyncUtil.finishRequest();
            }
         }, "async-waiting");
         waiting.setDaemon(true);
         waiting.start();
         while (waiting.getState() != Thread.State.WAITING)
            Thread.sleep(5);

         Thread.currentThread().setName("async-long");
         AsyncUtil.finishRequest();
         waiting.join(500);
         assertTrue(waiting.isAlive());

         Thread.currentThread().setName("async-active");
         AsyncUtil.finishRequest();
         waiting.join(5000);
         assertFalse(waiting.isAlive());
      }
      finally
      {
         Thread.currentThread().setName(name);
         AsyncUtil.setMaxNumActiveThreads(0);
      }
   }
}
