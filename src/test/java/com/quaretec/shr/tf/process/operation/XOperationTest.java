/*
 * Resolves an element named __verify against a static name table whose _script has __verify and
 * __none. The table is cleared in finally so later tests start without it.
 */
package com.quaretec.shr.tf.process.operation;

import com.quaretec.shr.tf.model.Info;
import com.quaretec.shr.tf.process.Processor;

import junit.framework.TestCase;

/**
 * Resolving an operation's script: the __none script stands in only for an operation without one.
 */
public class XOperationTest extends TestCase
{
   public void testResolvedOperationKeepsItsOwnScript()
   {
      Info verify = new Info();
      Info none = new Info();
      Info nameTable = new Info();
      Info scripts = nameTable.add("_script", new Info(), null);
      scripts.add("__verify", new Info(verify), null);
      scripts.add("__none", new Info(none), null);
      Info.setNameTable(nameTable);
      try {
         Info element = new Info().add("__verify", new Info(), null);
         // The own script wins over __none, and the element's value is rewritten to the reference
         // path "->_script.__verify".
         assertSame(verify, XOperation.resolveXOperation(element, 0, new Processor()));
         assertEquals("->_script.__verify", element.getValue());
      }
      finally {
         Info.setNameTable(null);
      }
   }
}
