package com.quaretec.shr.ui.element;

import java.util.ArrayList;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

public class BucketTest extends TestCase {
	
	public BucketTest(String name) {
		super(name);
	}


	/**
	 * Test to check that bucket[string] is created correctly
	 */
	public void testBucketCreation() {
		String value = "Test Bucket";
		// getBucket(String) makes a session scoped StringBucket, whose type code is STRING (4).
		StringBucket test = (StringBucket)BucketFactory.getBucket(value);	
		assertEquals("testing bucket type string",BucketFactory.STRING,test.getType());				
		assertEquals("testing bucket output value string",value,test.getValue());		
	}
	
	/**
	 * Test to check that bucket[int] is created correctly
	 */	
	public void testBucketIntegerCreation() {
		int value = 123;
		IntBucket test = new IntBucket(new Integer(value));	
		assertEquals("testing bucket type int",BucketFactory.INT,test.getType());		
		assertEquals("testing bucket output value int",value,test.getIntValue());
		// The string form of an int bucket is its decimal text, here "123".
		assertEquals("testing bucket output value string",Integer.toString(value),test.getValue());				
	}

	/**
	 * Test to check that bucket[float] is created correctly
	 */	
	public void testBucketFloatCreation() {
		float value = 123.0f;
		FloatBucket test = new FloatBucket(new Float(value));	
		assertEquals("testing bucket type float",BucketFactory.FLOAT,test.getType());		
		assertTrue("testing bucket output value float",value==test.getFloatValue());
		// No assertion follows. The test fails only if setValue throws on a non-numeric string.
		test.setValue("TestFailed");
		
	}
	
	/**
	 * Test to check that bucket[double] is created correctly
	 */	
	public void testBucketDoubleCreation() {
		double value = 123.0;
		DoubleBucket test = new DoubleBucket(new Double(value));	
		assertEquals("testing bucket type double",BucketFactory.DOUBLE,test.getType());		
		assertTrue("testing bucket output value double",value==test.getDoubleValue());
		test.setValue("TestFailed");
		
	}
	
	/**
	 * Test to check that a fractional double set through the double setter is kept
	 */
	public void testBucketDoubleSetFraction() {
		DoubleBucket test = new DoubleBucket();
		test.setDoubleValue(2.5);
		assertTrue("testing bucket output value double",2.5==test.getDoubleValue());
	}
	
	/**
	 * Test to check that bucket[long] is created correctly
	 */
	public void testBucketLongCreation() {
		long value = 123;
		LongBucket test = new LongBucket(new Long(value));	
		assertEquals("testing bucket type long",BucketFactory.LONG,test.getType());		
		assertEquals("testing bucket output value long",value,test.getLongValue());
		test.setValue("TestFailed");
	}
	/**
	 * Test to check that bucket[String[]] is created correctly
	 */

	public void testBucketArrayCreation() {				
		ArrayList l = new ArrayList();
		String s[] = {"First Element","Second Element"};
		l.add(s[0]);
		l.add(s[1]);
		StringArrayBucket test = new StringArrayBucket(l);
		assertEquals("testing bucket type string",BucketFactory.STRING_ARRAY,test.getType());
		assertEquals("testing bucket output value string",s[0],test.getStringValue(0));
		assertEquals("testing bucket output value string",s[1],test.getStringValue(1));
		assertEquals("testing bucket size",2,test.getSize());
	}
	
	/**
	 * Test to check that bucket[int[]] is created correctly
	 */
	public void testBucketIntegerArrayCreation() {
		ArrayList l = new ArrayList();
		Integer s[] = {new Integer(1),new Integer(2)};
		l.add(s[0]);
		l.add(s[1]);
		IntArrayBucket test = new IntArrayBucket(l);
		assertEquals("testing bucket type integer",BucketFactory.INT_ARRAY,test.getType());
		assertTrue("testing bucket output value integer",s[0].intValue()==test.getIntValue(0));
		assertTrue("testing bucket output value integer",s[1].intValue()==test.getIntValue(1));
		assertEquals("testing bucket size",2,test.getSize());
		
	}
	
	/**
	 * Test to check that bucket[float[]] is created correctly
	 */
	public void testBucketFloatArrayCreation() {
		ArrayList l = new ArrayList();
		Float s[] = {new Float(1.0f),new Float(2.0f)};
		l.add(s[0]);
		l.add(s[1]);
		FloatArrayBucket test = new FloatArrayBucket(l);
		assertEquals("testing bucket type float",BucketFactory.FLOAT_ARRAY,test.getType());
		assertTrue("testing bucket output value float",s[0].floatValue()==test.getFloatValue(0));
		assertTrue("testing bucket output value float",s[1].floatValue()==test.getFloatValue(1));
		assertEquals("testing bucket size",2,test.getSize());
	}
	
	/**
	 * Test to check that bucket[double[]] is created correctly
	 */
	public void testBucketDoubleArrayCreation() {
		ArrayList l = new ArrayList();
		Double s[] = {new Double(1.0),new Double(2.0)};
		l.add(s[0]);
		l.add(s[1]);
		DoubleArrayBucket test = new DoubleArrayBucket(l);
		assertEquals("testing bucket type double",BucketFactory.DOUBLE_ARRAY,test.getType());
		assertTrue("testing bucket output value double",s[0].doubleValue()==test.getDoubleValue(0));
		assertTrue("testing bucket output value double",s[1].doubleValue()==test.getDoubleValue(1));
		assertEquals("testing bucket size",2,test.getSize());
	}
	
	/**
	 * Test to check that bucket[long[]] is created correctly
	 */
	public void testBucketLongArrayCreation() {
		ArrayList l = new ArrayList();
		Long s[] = {new Long(1),new Long(2)};
		l.add(s[0]);
		l.add(s[1]);
		LongArrayBucket test = new LongArrayBucket(l);
		assertEquals("testing bucket type long",BucketFactory.LONG_ARRAY,test.getType());
		assertTrue("testing bucket output value long",s[0].longValue()==test.getLongValue(0));
		assertTrue("testing bucket output value long",s[1].longValue()==test.getLongValue(1));
		assertEquals("testing bucket size",2,test.getSize());
	}
	
	/**
	 * Test to check that no bucket is created when a wrong type is passed into the factory
	 * to determine the type of bucket
	 */
	public void testBucketCreationWithWrongType() {		
		String value = "Test Bucket";
		try {	
			// The value "String" does not match DOUBLE_ARRAY. The factory's ArrayList cast is
			// expected to throw before any bucket is built.
			BucketAssignment ba = new BucketAssignment("String",null,BucketFactory.DOUBLE_ARRAY,BucketAssignment.VALUE);		
			Bucket test = BucketFactory.getBucket(ba);
			// AssertionFailedError is an Error, not an Exception, so this failure is not swallowed
			// by the catch below.
			assertTrue("creation failed",false);			
		} catch (Exception e) {
			// The exact exception class is compared, so a subclass of ClassCastException would
			// fail the test.
			assertEquals("testing creation with wrong type ",e.getClass(), ClassCastException.class);
		}
		
	}
	
	/**
	 * Test to check that strings can be changed in the underlying bucket
	 * Also checks to ensure that the initial value is restored
	 */
	public void testBucketSetValue() {
		// Any exception from the setters becomes a failure. Assertion failures pass through
		// because they are Errors.
		try {
			String initialValue = new String("initial value");
			String nextValue = new String("next value");
			StringBucket test = (StringBucket)BucketFactory.getBucket(initialValue);		
			assertEquals("Testing initial value",initialValue,test.getStringValue());
			test.setValue(nextValue);
			assertEquals("Testing set value",nextValue,test.getStringValue());
			test.setValue(initialValue);
			assertEquals("Testing initial value is restored",initialValue,test.getStringValue());
			
		} catch (Exception e) {
			fail("The setters in the Bucket failed");
		}

	}
	
	/**
	 * Test to ensure that arraybuckets operations with setValue, addValue and add to the end of the bucket where pos >size
	 */
	public void testBucketArraySetValue() {		
		try {
			int s[] = {1,2,3,4};
			int nextValue = 5;
			
			// A null value is passed through the factory's ArrayList cast. The array contents are
			// supplied afterwards by setValue.
			BucketAssignment ba = new BucketAssignment(null,null,BucketFactory.INT_ARRAY,BucketAssignment.VALUE);
			IntArrayBucket test = (IntArrayBucket)BucketFactory.getBucket(ba);
			test.setValue(s);		
			
			assertEquals("Testing initial value",s[0],test.getIntValue(0));
			assertEquals("testing bucket size",s.length,test.getSize());			
			// add value
			test.addValue(0,nextValue);
			assertEquals("testing bucket size",s.length+1,test.getSize());						
			assertEquals("Testing set value",nextValue,test.getIntValue(0));
			// set value
			test.setValue(0,s[0]);
			assertEquals("Testing initial value is restored",s[0],test.getIntValue(0));
			int prev = test.getSize();
			// add to end of bucket
			test.addValue(prev+1,nextValue);
			assertEquals("testing bucket size",prev+1,test.getSize());
			assertEquals("Testing next value is added",nextValue,test.getIntValue(test.getSize()-1));
		} catch (Exception e) {
			fail("The setters in the Bucket failed");
		}
		
	}
	/**
	 * The suite representing the tests to run on the bucket
	 */
	public static Test suite() {
		// TestSuite then runs every public test method of this class.
		return new TestSuite(BucketTest.class);		
	}

}
