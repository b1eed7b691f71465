package com.quaretec.shr.tf.model;

import junit.framework.TestCase;

/**
 * Set operators on sets of references: _identical holds only when each set has the other's entries.
 */
public class InfoOperatorTest extends TestCase
{
   public void testSetWithAnExtraEntryIsNotIdentical()
   {
      Info b = new Info("b");
      Info c = new Info("c");
      Info set1 = new Info();
      set1.add("b", new Info(b), null);
      Info set2 = new Info();
      set2.add("b", new Info(b), null);
      set2.add("c", new Info(c), null);
      assertFalse(InfoOperator.evaluate("_identical", set1, set2));
      assertFalse(InfoOperator.evaluate("_identical", set2, set1));
   }
}
