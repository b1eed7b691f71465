package com.quaretec.shr.cti.test;

import com.quaretec.shr.cti.util.CtiValidation;
import com.quaretec.shr.cti.util.CtiWorkItem;
import com.quaretec.shr.cti.util.CtiWorkItemImpl;
import com.quaretec.shr.cti.util.ValidationRule;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.testing.ServerSideEpnyTestCase;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

import junit.framework.Test;
import junit.framework.TestSuite;

import org.apache.commons.collections.FastHashMap;

/**
 * WorkItemTest is a JUnit test case implementation for a work item
 *
 */
public class WorkItemTest extends ServerSideEpnyTestCase {

	/**
	 * Construct the test case; setting the test name.
	 *
	 * @param name    the name of the test
	 */
	public WorkItemTest(String name) {
		super(name);
		
	}
	
	//--------------------------------------------------------------------------
	// setup and teardown methods
	//--------------------------------------------------------------------------
	
	/**
	 * Called before each test case is run.
	 */
	public void setUp() throws Exception {
		super.setUp();
	}
	
	/**
	 * Called after each test case is run.
	 */
	public void tearDown() throws Exception {
		super.tearDown();
	}
	
	//--------------------------------------------------------------------------
	// tests
	//--------------------------------------------------------------------------

	/**
	 * Tests that the constants defined in CtiWorkItemTypes have no
	 * identical keys or values.
	 */
	public void testForNameCollisions() {
		Class clazz = com.quaretec.shr.cti.util.CtiWorkItemTypes.class;
		// getDeclaredFields also returns non-public fields. Each one is read below as a static
		// value.
		Field[] fields = clazz.getDeclaredFields();
		int initSize = fields.length;
		// The field count is passed only as an initial capacity hint for both maps.
		HashMap hmKeys = new HashMap(initSize);
		HashMap hmValues = new HashMap(initSize);
		checkFields(clazz, fields, hmKeys, hmValues);
	}

	/**
	* Checks <code>fields</code> of <code>clazz</code> to ensure that no
	* two fields have the same name or equate to the same string.
	*
	* @param clazz The class to check.
	* @param fields The array of Fields in clazz to check.
	* @param hmKeys The Hashmap to store all found keys in that may be
	* checked later on.
	* @param hmValues The Hashmap to store all found literal String values
	* in that may be checked later on.
	*/
	private void checkFields(Class clazz, Field[] fields, HashMap hmKeys, HashMap hmValues) {
		try {
			for (int x = 0; x < fields.length; x++) {
				String key = fields[x].getName();
				// get(null) works only for static fields. An instance field or a null value
				// throws, which reaches the catch and fails the test.
				String value = fields[x].get(null).toString(); 
				if (hmKeys.containsKey(key)) {
					fail("duplicate key found " + key);
				}
				hmKeys.put(key, value);
				// Two constants with the same string would make a work item type map to two names,
				// so that case fails the test.
				if (hmValues.containsKey(value)) {
					fail("duplicate value found " + value);
				}
				hmValues.put(value, key);
			}
		}
		catch ( Exception e ) {
			new EpiException("EXP_WORKITEM_TEST_CHECKFIELDS", "Exception thrown!", e);
			// The fail() calls in the loop throw an Error and bypass this catch. Only reflection
			// or toString errors arrive here.
			fail();
		}
	}
	
	/**
	 *  Test setting type of work item.
	 */
	public void testSetRequestType() {
        CtiWorkItem tRqt = new CtiWorkItemImpl();
		String tType = new String("epnyInitiateConference");
		tRqt.setType(tType);
		String rType = tRqt.getType();
		assertTrue(tType.equals(rType));

		// A second setType on the same item checks that the new type replaces the first one.
		String tType2 = new String("epnyInitiateTransfer");
		tRqt.setType(tType2);
		String rType2 = tRqt.getType();
		assertTrue(tType2.equals(rType2));
	}

	/**
	 *  Test setting parameters of work item.
	 */
	public void testSetParameter() {
		// String parameters
		String s_parName = new String("testParameter");
		String s_parVal1 = new String("testValue1");
		String s_parVal2 = new String("testValue2");
		// Integer parameters
		String s_parInt = new String("testIntParameter");
		int i_val = 1;
		
		CtiWorkItem tRqt = new CtiWorkItemImpl();

		Object tempObj = tRqt.getParameter(s_parName);
		// A new work item starts with no parameters, so both lookups must return null.
		assertTrue(tempObj == null);

		tempObj = tRqt.getParameter(s_parInt);
		assertTrue(tempObj == null);

		tRqt.setParameter(s_parName, s_parVal1);
		tRqt.setIntParameter(s_parInt, i_val);

		// look up with equal but distinct key strings
		String t_parVal = tRqt.getStringParameter(new String(s_parName));
		Integer t_iVal = tRqt.getIntegerParameter(new String(s_parInt));
		assertTrue(t_parVal.equals(s_parVal1));
		assertTrue(t_iVal.intValue() == i_val);

		// Setting the same name again must replace the earlier value.
		tRqt.setParameter(s_parName, s_parVal2);

		String t_parVal2 = tRqt.getStringParameter(new String(s_parName));
		assertTrue(t_parVal2.equals(s_parVal2));
		
	}

	/**
	 *  Test setting parameters of work item only when the value is not null.
	 */
	public void testSetParameterNonNull() {
		// String parameters
		String s_parName = "testParameter";
		String s_parVal1 = "testValue1";
		String s_parVal2 = "testValue2";
		
		CtiWorkItem tRqt = new CtiWorkItemImpl();
		
		// A null value must leave the parameter unset.
		tRqt.setParameterIfNotNull(s_parName, null);

		Object tempObj = tRqt.getParameter(s_parName);
		assertNull(tempObj);

		tRqt.setParameterIfNotNull(s_parName, s_parVal1);
		String t_parVal = tRqt.getStringParameter(s_parName);
		assertEquals(t_parVal, s_parVal1);

		tRqt.setParameter(s_parName, s_parVal2);
		String t_parVal2 = tRqt.getStringParameter(s_parName);
		assertEquals(t_parVal2, s_parVal2);

		// setParameterIfNotNull with null keeps the existing value. setParameter with null, below,
		// clears it.
		tRqt.setParameterIfNotNull(s_parName, null);
		t_parVal2 = tRqt.getStringParameter(s_parName);
		assertEquals(t_parVal2, s_parVal2);

		tRqt.setParameter(s_parName, null);
		tempObj = tRqt.getStringParameter(s_parName);
		assertNull(tempObj);
		
	}

	/**
	 *  Test that parameter settings are case sensitive.
	 */
	public void testNotOverwriteParameters() {
		// String parameters
		String s_parName1 = "testParameter";
		String s_parName2 = "TestParameter";
		String s_parVal1 = "testValue1";
		String s_parVal2 = "testValue2";
		
		CtiWorkItem tRqt = new CtiWorkItemImpl();

		tRqt.setParameter(s_parName1, s_parVal1);
		tRqt.setParameter(s_parName2, s_parVal2);

		String t_parVal1 = tRqt.getStringParameter(s_parName1);
		String t_parVal2 = tRqt.getStringParameter(s_parName2);

		// Names that differ only in case must keep separate values: testParameter and
		// TestParameter.
		if (t_parVal1.equals(t_parVal2)) {
			fail("The parameter setting is case insensitive");
		}
	}

	/**
	 * Test getting parameters of null name
	 */
	public void testGetNullParameters() {
		CtiWorkItem tRqt = new CtiWorkItemImpl();

		// these should not generate an exception
		try {
			tRqt.getParameter(null);
			tRqt.getStringParameter(null);
			tRqt.getIntegerParameter(null);
		} catch (Exception e) {
			new EpiException("EXP_TESTGETNULLPARAMETERS", "Exception thrown!", e);
			fail("getParameter() can't get null key");
		}

	}

	/**
	 * Test getting parameters that hasnt been set.
	 */
	public void testGetNonExistParameters() {
		CtiWorkItem tRqt = new CtiWorkItemImpl();

		// these should not generate an exception
		try {
			tRqt.getParameter("sth");
			tRqt.getStringParameter("sth");
			tRqt.getIntegerParameter("sth");
		} catch (Exception e) {
			new EpiException("EXP_TESTGETNONEXISTPARAMETERS", "Exception thrown!", e);
			fail("getParameter() can't accept non-existing key");
		}
	}

	/**
	 * test copy parameter with null array
	 */
	public void testCopyParametersNullValue() {
		CtiWorkItem dest = new CtiWorkItemImpl();
		CtiWorkItem src = new CtiWorkItemImpl();
		try {
		  // A null key array must be treated as nothing to copy, without throwing.
		  dest.copyParameters(src, null);
		} catch (Exception e) {
			new EpiException("EXP_TESTGETNONEXISTPARAMETERS", "Exception thrown!", e);
			fail("copyParameter() can't copy null keys");
		}
	}

	/**
	 * test copy parameter with no array values 
	 */
	public void testCopyParametersEmptyValue() {
		CtiWorkItem dest = new CtiWorkItemImpl();
		CtiWorkItem src = new CtiWorkItemImpl();
		String[] keys = {};
		try {
		  // An empty key array must likewise copy nothing and not throw.
		  dest.copyParameters(src, keys);
		} catch (Exception e) {
			new EpiException("EXP_TESTGETNONEXISTPARAMETERS", "Exception thrown!", e);
			fail("copyParameter() can't copy empty keys");
		}
	}

	/**
	 * test copying one non empty parameter
	 */
	public void testCopyParametersSingleValue() {
		String[] keys = {"key"};
		CtiWorkItem dest = new CtiWorkItemImpl();
		CtiWorkItem src = new CtiWorkItemImpl();
		src.setParameter("key", "value");
		dest.copyParameters(src, keys);
		String value = dest.getStringParameter("key");
		if (value == null || !value.equals("value")) {
			fail("Copying Single parameter fails");
		}
	}
	
	/**
	 * test copying multiple parameters
	 */
	public void testCopyParametersMultiValue() {
		String[] keys = {"key1", "key2", "key3"};
		CtiWorkItem dest = new CtiWorkItemImpl();
		CtiWorkItem src = new CtiWorkItemImpl();
		src.setParameter("key1", "value1");
		src.setParameter("key2", "value2");
		src.setParameter("key3", "value3");
		dest.copyParameters(src, keys);
		String value1 = dest.getStringParameter("key1");
		String value2 = dest.getStringParameter("key2");
		String value3 = dest.getStringParameter("key3");
		if (value1 == null || !value1.equals("value1") ||
				value2 == null || !value2.equals("value2") ||
				value3 == null || !value3.equals("value3")) {
			fail("Copying multiple parameters fails");
		}
	}

	/**
	 * test copying multiple parameters where one key is missing
	 */
	public void testCopyParametersMultiValueWithMissingKey() {
		String[] keys = {"key1", "key2", "key3"};
		CtiWorkItem dest = new CtiWorkItemImpl();
		CtiWorkItem src = new CtiWorkItemImpl();
		src.setParameter("key1", "value1");
		src.setParameter("key2a", "value2");
		src.setParameter("key3", "value3");
		// Keys absent from the source are skipped, and unlisted keys are not copied. Both key2 and
		// key2a must stay null in dest.
		dest.copyParameters(src, keys);
		String value1 = dest.getStringParameter("key1");
		String value2 = dest.getStringParameter("key2");
		String value2a = dest.getStringParameter("key2a");
		String value3 = dest.getStringParameter("key3");
		if (value1 == null || !value1.equals("value1") ||
				// value2a should be null
				value3 == null || !value3.equals("value3") ||
				value2 != null || value2a != null) {
			fail("Copying multiple parameters with missing key fails");
		}
	}

	/**
	 * Test that invoking getStringParameter to fetch an Integer value
	 * throws a ClassCastException.
	 */
	public void testGetStringParametersWithIntegerValue() {
		CtiWorkItem tReq = new CtiWorkItemImpl();
		tReq.setParameter("key", new Integer(1));
		try {
			// getStringParameter casts rather than converts, so an Integer value must raise
			// ClassCastException.
			tReq.getStringParameter("key");
		} catch(ClassCastException ex) {
			return;
		}
		// This is reached only when the lookup returned without throwing.
		fail("Did not receive expected class cast exception");
	}

	/**
	 * Test that invoking getIntegerParameter to fetch a String value
	 * throws a ClassCastException.
	 */
	public void testGetIntegerParametersWithStringValue() {
		CtiWorkItem tReq = new CtiWorkItemImpl();
		tReq.setParameter("key", "value");
		try {
			// getIntegerParameter casts too, so a String value must raise ClassCastException
			// rather than be parsed.
			tReq.getIntegerParameter("key");
		} catch(ClassCastException ex) {
			return;
		}
		fail("Did not receive expected class cast exception");
	}

	/**
	 * Test the implementation of CtiValidation filter rules.
	 */
        public void testValidationRule() {
		
		// Rules are keyed by work item type. Each entry holds an Object array of ValidationRule,
		// not a list.
		FastHashMap requirement = new FastHashMap();
		ArrayList rules = new ArrayList();
		ValidationRule rule = new ValidationRule("Caller ID", "Non Negative");
		rules.add(rule);
		rule = new ValidationRule("agent ID", "Non Zero");
		rules.add(rule);
		rule = new ValidationRule("agent Name", "Non Blank");
		rules.add(rule);
		rule = new ValidationRule("agent Position", "Non Blank");
		rules.add(rule);
		requirement.put("Login", rules.toArray());

		CtiValidation valid = new CtiValidation();
		
		CtiWorkItem tRqt = new CtiWorkItemImpl();
		// Start from values that meet every rule. Each check below breaks one field, then restores
		// it before breaking the next.
		tRqt.setParameter("Caller ID", new Integer(9));
		tRqt.setParameter("agent ID", new Integer(10));
		tRqt.setParameter("agent Name", "Boo");
		tRqt.setParameter("agent Position", "Foo");

		// The type selects which rule array in requirement applies to this item.
		tRqt.setType("Login");
		tRqt.setParameter("Caller ID", new Integer(-9));
		if (valid.validation(tRqt, requirement)) {
			fail("Validation non-negative filter failed");
		}
		tRqt.setParameter("Caller ID", new Integer(9));
		tRqt.setParameter("agent ID", new Integer(0));
		if (valid.validation(tRqt, requirement)) {
			fail("Validation non-zero filter failed");
		}
		tRqt.setParameter("agent ID", new Integer(10));
		// A string of spaces alone counts as blank.
		tRqt.setParameter("agent Name", "   ");
		if (valid.validation(tRqt, requirement)) {
			fail("Validation non-blank filter failed");
		}
		tRqt.setParameter("agent Name", "Boo");
		tRqt.setParameter("agent Position", "   ");
		if (valid.validation(tRqt, requirement)) {
			fail("Validation non-blank filter failed on second instance");
		}
		tRqt.setParameter("agent Position", "Foo");
		// With every field restored, validation must pass. This shows the earlier failures came
		// from the single broken field.
		if (!valid.validation(tRqt, requirement)) {
			fail("Validation all criteria should have been met");
		}
    	    }

	/**
	 * Construct the WorkItemTest suite.
	 * 
	 * @return the generated suite
	 */
	public static Test suite() {
		// JUnit builds one test for each public test method of this class.
		return new TestSuite(WorkItemTest.class);
	}
	
}
