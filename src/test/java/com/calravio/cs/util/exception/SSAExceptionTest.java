package com.calravio.cs.util.exception;

import junit.framework.TestCase;

/** The platform (calravio) exception's message: a pattern only when it has arguments. */
public class SSAExceptionTest extends TestCase
{
   public void testMessageWithoutArgumentsIsPlain() throws Exception
   {
      assertEquals("Bad element {name", new SSAException("EXP_X", "Bad element {name").getMessage());
      assertEquals("Unable to open a.txt",
         new SSAException("EXP_X", "Unable to open {0}", new Object[] { "a.txt" }).getMessage());
   }
}
