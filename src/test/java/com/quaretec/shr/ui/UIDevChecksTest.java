package com.quaretec.shr.ui;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

/**
 * The UI's own in-memory dev checks, shipped beside the code: buckets (typed request and state
 * values), bean property paths, request field names and the XML table model of the widgets.
 * (PersistentStateWrapperTest is left out: it reads a model file from a fixed Windows path.)
 */
public class UIDevChecksTest extends TestCase
{
   public static Test suite()
   {
      TestSuite suite = new TestSuite("UI dev checks");
      suite.addTestSuite(com.quaretec.shr.ui.element.BucketTest.class);
      suite.addTestSuite(com.quaretec.shr.ui.element.StringBucketTest.class);
      suite.addTestSuite(com.quaretec.shr.ui.model.UIBeanTest.class);
      suite.addTestSuite(com.quaretec.shr.ui.controller.field.FieldTest.class);
      suite.addTest(com.quaretec.shr.widget.EpnyTableTest.suite());
      return suite;
   }
}
