/*
 * Checks that SimpleMockObject.getMockObject returns a TestInterface whose calls reach
 * same-signature methods on an implementation class that does not itself implement the interface.
 * A matching method's result comes back unchanged. Calling a method the implementation lacks must
 * surface as an UndeclaredThrowableException wrapping NoSuchMethodException.
 */
package com.quaretec.shr.util.testing;

import java.lang.reflect.UndeclaredThrowableException;

import junit.framework.TestCase;

public class SimpleMockObjectTest extends TestCase {


	public static void main(String[] params) {
		junit.textui.TestRunner.run(SimpleMockObjectTest.class);
	}

	public SimpleMockObjectTest(String name) {
		super(name);
	}

	public void setUp() {}

	public void tearDown() {}

	public void testMockImpl() throws Throwable {

		TestInterface testInterf =
		(TestInterface) SimpleMockObject.getMockObject(SimpleMockObjectTest.TestInterface.class,
													   new TestImpl());

		assertEquals(1, testInterf.test());
	}

	public void testMockImpl2() throws Throwable {

		TestInterface testInterf =
		(TestInterface) SimpleMockObject.getMockObject(SimpleMockObjectTest.TestInterface.class,
													   new TestImpl2());

		assertEquals("test success", testInterf.test("test"));
	}

	public void testUnimplementedMethod() throws Throwable {

		TestInterface testInterf =
			(TestInterface) SimpleMockObject.getMockObject(SimpleMockObjectTest.TestInterface.class,
														   new TestImpl2());
		// TestImpl2 has only test(String), so the no-argument test() has no target; fail() flags
		// the case where the call returns normally.
		try {
			testInterf.test();
			fail();
		} catch (UndeclaredThrowableException e) {
			assertTrue(e.getUndeclaredThrowable() instanceof NoSuchMethodException);
		}
	}

	interface TestInterface {
		int test();
		String test(String param);
	}

	class TestImpl {
		public int test() {
			System.out.println("Reached TestImpl.test()");
			return 1;
		}

	}

	/**
	 * Appends " success" to its argument, so passing "test" gives the "test success" that
	 * testMockImpl2 expects.
	 */
	class TestImpl2 {
		public String test(String param) {
			System.out.println("Reached TestImpl2.test( " +
							   param + " )");
			return param + " success";
		}
	}

}
