/*
 * Checks getAttributeRange for an operation with an empty __set and _fromAttribute "1".
 */
package com.quaretec.shr.tf.adapters.ui;

import com.quaretec.shr.tf.model.Info;
import com.quaretec.shr.tf.process.Processor;

import junit.framework.TestCase;

/**
 * The attribute ranges of a generated UI operation: _fromAttribute counts attributes from 1.
 */
public class UIVariableHelperTest extends TestCase
{
   public void testRangeStartingAtFirstAttributeCoversIt()
   {
      Info xop = new Info().add("__set", new Info(), null);
      xop.add("_fromAttribute", new Info("1"), null);
      UIVariableHelper.UIVariableArgs args = new UIVariableHelper.UIVariableArgs(xop, null, null);
      Processor processor = new Processor();
      // The range starts at the first attribute, so the first name asked at index 0 gets 0 and the
      // second gets -1.
      assertEquals(0, args.getAttributeRange("first", 0, processor));
      assertEquals(-1, args.getAttributeRange("second", 0, processor));
   }
}
