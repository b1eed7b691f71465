/*
 * Runs the metadata integrity validator against fixed test data. Before each test, setUp points
 * the system property fist.dict.sdl at a test dictionary. The single test then builds a validator
 * from the test property file and a result-file path and calls validate. Any Throwable is printed
 * and turned into a test failure that carries its text, so problems are reported as failures
 * rather than errors.
 */
package com.quaretec.shr.qa.fist.proto.util.test;

import com.quaretec.shr.qa.fist.proto.IFistConstants;
import com.quaretec.shr.qa.fist.proto.util.MetadataIntegrityValidator;
import com.quaretec.shr.util.testing.ServerSideEpnyTestCase;

public class MdIntegrityValidatorTest extends ServerSideEpnyTestCase implements IFistConstants
{
   public static final String TEST_DATA_ROOT = "S:\\Shared\\Services\\src\\com\\quaretec\\shr\\qa\\fist\\proto\\util\\test\\data\\";

   public static final String MD_INTEG_TEST_DICT = TEST_DATA_ROOT + "TestSdlDictionary.xml";
   public static final String FIST_PROP_FILE     = TEST_DATA_ROOT + "integ_tst_props"+ ".xml";

   public MdIntegrityValidatorTest( String testName )
   {
      super( testName );
   }

   public void setUp() throws Exception
   {
      super.setUp();
      // Set after the superclass setup, so the dictionary path is in place before the test body
      // runs.
      System.setProperty( "fist.dict.sdl", MD_INTEG_TEST_DICT );
   }

   public void tearDown() throws Exception
   {
      super.tearDown();
   }

   public void testBasicIntegrityCheck()
   {
      try
      {

         String resultFile = TEST_DATA_ROOT + "TempIntegCheckRes.txt";

         MetadataIntegrityValidator miv = new MetadataIntegrityValidator( FIST_PROP_FILE, resultFile );
         miv.validate();
      }
      catch ( Throwable t )
      {
         System.out.println("CAUGHT AN EXCEPTION IN THE VALIDATION");
         t.printStackTrace();

         fail( "\nError: " + t.toString() );
      }
   }

}
