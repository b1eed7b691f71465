package com.quaretec.shr.tf.adapters.bio;

import java.util.Arrays;

import junit.framework.TestCase;

/**
 * Picking one value of a list by a value choice: -95 is the "middle" choice.
 */
public class BioHelperTest extends TestCase
{
   public void testMiddleChoiceOfThreeValues()
   {
      assertEquals("b", BioHelper.getValue(Arrays.asList(new String[] {"a", "b", "c"}), -95));
   }
}
