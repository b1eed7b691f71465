package com.quaretec.shr.testing;

/**
 * Waits for what the started server does in its own threads (a message delivered, a job run).
 */
public class Poll
{
   /** What is waited for. */
   public interface Condition
   {
      boolean holds() throws Exception;
   }

   /** Waits up to the given seconds for a condition, polling every 100 ms; whether it holds. */
   public static boolean waitFor(int seconds, Condition c) throws Exception
   {
      long end = System.currentTimeMillis() + seconds * 1000L;
      while (!c.holds())
      {
         if (System.currentTimeMillis() > end)
            return false;
         Thread.sleep(100);
      }
      return true;
   }
}
