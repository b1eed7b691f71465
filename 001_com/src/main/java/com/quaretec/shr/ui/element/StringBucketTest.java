/*
 * JUnit 3 tests for StringBucket, covering construction, setting strings including empty and null,
 * the serialized-id flags, and round trips through getSerializedValue and deserializeValue. setUp
 * gives each test a fresh bucket holding "test", and tearDown drops it.
 */
package com.quaretec.shr.ui.element;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

public class StringBucketTest extends TestCase
{
	private StringBucket bucket;
	private String testString = "test";
	private String emptyString = "";
	private String nullString = null;
	
	public StringBucketTest(String name)
	{
		super(name);
	}
	public void setUp()
	{
		String testString = "test";
		bucket = new StringBucket(testString);
	}
	public void tearDown()
	{
		bucket = null;
	}
	
	public void testCreation()
	{
		StringBucket bucket = new StringBucket(testString);
		assertEquals("Testing set on creation and retrieve", testString, bucket.getStringValue());
	}
	public void testGetObjectFromString()
	{
		assertEquals("Testing simple getObjectFromString", testString, (String) bucket.getObjectFromString(testString));
		assertEquals("Testing simple getObjectFromString with empty string", emptyString, (String) bucket.getObjectFromString(emptyString));
		// getObjectFromString is the identity, so even null comes back as null.
		assertEquals("Testing simple getObjectFromString with null string", nullString, (String) bucket.getObjectFromString(nullString));
	}
	
	public void testSetStringValue()
	{
		String newTestString = "foo";
		bucket.setStringValue(newTestString);
		assertEquals("Testing setStringValue", newTestString, bucket.getStringValue());
		bucket.setStringValue(emptyString);
		assertEquals("Testing setStringValue", emptyString, bucket.getStringValue());
		bucket.setStringValue(nullString);
		assertEquals("Testing setStringValue", nullString, bucket.getStringValue());
	}

	/**
	 * A fresh bucket reports not serialized and a null id; after setSerializedId it reports
	 * serialized and returns the id it was given.
	 */
	public void testGetSerializedId()
	{
		String serializedName = "foo";
		assertTrue("Testing isSerialized before", false == bucket.isSerialized());
		String name = bucket.getSerializedId();
		assertTrue("Testing serialized id before", null == name);
		bucket.setSerializedId("foo");
		assertTrue("Testing isSerialized after", true == bucket.isSerialized());
		name = bucket.getSerializedId();
		assertEquals("Testing serialized id after", serializedName, name);
	}

	/**
	 * Round trip of "test": the serialized text is the string itself, and getObjectFromString
	 * returns it unchanged.
	 */
	public void testSerialization()
	{
		String value = bucket.getSerializedValue();
		StringBucket bucket2 = new StringBucket("");
		bucket2.deserializeValue(value);
		assertEquals("test serialized/deserialized value string", bucket.getStringValue(), bucket2.getStringValue());
	}

	/**
	 * A null value serializes to the empty string because serialize appends only a non-null value,
	 * so bucket2 ends up holding "" and the first assertion compares "" with "". Deserializing
	 * null then passes null through getObjectFromString, so bucket2's getStringValue returns null.
	 */
	public void testSerializationWithNull()
	{
		// set the value to null
		bucket.setValue(nullString);
		String value = bucket.getSerializedValue();
		
		// try deserializing null value on default value not null
		StringBucket bucket2 = new StringBucket("default 2 value");
		bucket2.deserializeValue(value);
		assertEquals("test serialized/deserialized value string with Null", value, bucket2.getStringValue());
		
		// try deserializing null string value on default value not null
		bucket2.deserializeValue(nullString);
		assertEquals("test serialized/deserialized value string with Null", bucket.getStringValue(), bucket2.getStringValue());
	}

	/**
	 * An empty value serializes to "" and deserializes back to "", so the copy holds an empty
	 * string rather than null.
	 */
	public void testSerializationWithEmpty()
	{
		// set the value to empty
		bucket.setValue(emptyString);
		String value = bucket.getSerializedValue();
		
		// try deserializing empty value
		StringBucket bucket2 = new StringBucket("");
		bucket2.deserializeValue(value);
		assertEquals("test serialized/deserialized value string with Empty", bucket.getStringValue(), bucket2.getStringValue());
	}
	
	public static Test suite()
	{
		return new TestSuite(StringBucketTest.class);
	}
	
}
