/*
 * Checks SimpleMockObject's forwarding: a call reaches an implementation that has a matching
 * method, and a call with no match surfaces as an exception. Each test proxies TestInterface over
 * an object that implements only one of its overloads.
 */
package com.quaretec.shr.currencyconversion.test;

import java.lang.reflect.UndeclaredThrowableException;

import junit.framework.TestCase;
import junit.textui.TestRunner;

public class SimpleMockObjectTest extends TestCase {
  public SimpleMockObjectTest( String name ) {
    super( name );
  }

  public void setUp() {
  }

  public void tearDown() {
  }

  public static void main( String[] args ) {
      TestRunner.run( SimpleMockObjectTest.class );
  }

      interface TestInterface {
          public int test();
          public String test( String param );

      }

      /**
       * Supplies only the no-argument overload.
       */
      class TestImpl {
          public int test() {
              System.out.println( "Reached TestImpl.test()" );
              return 1;
          }
      }

      /**
       * Supplies only the String overload.
       */
      class TestImpl2 {
          public String test( String param ) {
              System.out.println( "Reached TestImpl2.test( " + param + " )" );
              return param + " success";
          }
      }

      public void testMockImpl() throws Throwable
      {
        TestInterface testInterf =
              (TestInterface)SimpleMockObject.getMockObject(
                  TestInterface.class,
                  new TestImpl() );

          assertEquals( 1, testInterf.test() );
      }

      public void testMockImpl2() throws Throwable
      {
        TestInterface testInterf =
              (TestInterface)SimpleMockObject.getMockObject(
                  TestInterface.class,
                  new TestImpl2() );


          assertEquals( "test success", testInterf.test( "test" ));
      }

      public void testUnimplementedMethod() throws Throwable
      {
        TestInterface testInterf =
              (TestInterface)SimpleMockObject.getMockObject(
                  TestInterface.class,
                  new TestImpl2() );

          try {
              testInterf.test();
              fail();
          }
          catch( UndeclaredThrowableException ex )
          {
              // With no arguments, both lookups for test() on TestImpl2 fail. The proxy then wraps
              // the checked NoSuchMethodException, which test() does not declare, in
              // UndeclaredThrowableException.
              assertTrue(  ex.getUndeclaredThrowable() instanceof NoSuchMethodException );
          }
      }
    }
