package com.quaretec.shr.eai.test;

import junit.framework.Test;

/**
 * Runs the EAI framework's handler tests (EAIFrameworkTestCase, the first member of
 * EAIFrameworkTestSuite) in the build: they need no server.
 */
public class EAIFrameworkTest
{
   public static Test suite()
   {
      return EAIFrameworkTestCase.suite();
   }
}
