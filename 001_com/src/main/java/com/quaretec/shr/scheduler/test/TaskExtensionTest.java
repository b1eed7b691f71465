/*
 * Test extension whose fireEvent prints each argument and copies them into
 * TestEventScheduler._receivedArgs for later checks. It ignores the category and code and always
 * returns 0.
 */
package com.quaretec.shr.scheduler.test;

import com.quaretec.shr.extensions.ExtensionBaseclass;
import com.quaretec.shr.util.exceptions.EpiException;

public class TaskExtensionTest extends ExtensionBaseclass
{
   private static final int EXECUTING_TASK_EVENT = 1;

   public int fireEvent(final int category, final int code, final Object[] args) throws EpiException
   {
      // Every element must be non-null, since toString is called on it.
      for(int i = 0; i < args.length; i++)
         TestEventScheduler.println("argument " + i + " = " + args[i].toString());
      
      // keep a copy of the received arguments for the test to check
      TestEventScheduler._receivedArgs = new Object[args.length];
      for(int i = 0; i < args.length; i++)
         TestEventScheduler._receivedArgs[i] = args[i];
         
      return 0;
   }
}
