package com.quaretec.shr.scheduler.test;

/**
 * Shared state of the event scheduler test: the test extension and listener
 * report through println, and the extension keeps the arguments of the last
 * task event it was fired with in _receivedArgs for the test to compare with
 * what was scheduled.
 */
public class TestEventScheduler
{
   /** Arguments of the last task event received by TaskExtensionTest, or null. */
   public static Object[] _receivedArgs = null;

   public static void println(String s)
   {
      System.out.println(s);
   }
}
