package com.quaretec.shr.util.resource;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

/** Test for the resource retrieval used by the Logging service.
 */
public class ResourceTest extends TestCase
{

   /** Constructor for creating an instance of the JUnit test.
    */
   public ResourceTest( String name )
   {
      // The name selects which test method runs when the instance is built by TestSuite.
      super( name );
   }
   
   /** Set up operation executed prior to every test case method.
    */
   public void setUp()
   {
   }

   /** Tear down operation executed after every test case method.
    */
   public void tearDown()
   {
   }

   /** Test the retrieval of a resource for the logging service.
    */
   public void testLoggingResource()
   {
   }
   
   /** Basic overridden suite method to build all of the test cases currently in this class.
    * @return all of the test cases currently in this class.
    */
   public static Test suite()
   {
      // TestSuite builds one instance for each public no-argument method whose name starts with
      // "test".
      return new TestSuite(ResourceTest.class);
   }
 

}
// End of ResourceTest.java
