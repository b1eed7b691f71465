package com.quaretec.shr.cti.test;

import com.quaretec.shr.cti.util.CtiConfigImpl;
import com.quaretec.shr.cti.util.CtiSetConfig;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

/**
  * ConfigTest tests the set and get value methods of the
  * CtiConfig implementation.
  *
  * @ev.no.publicapi
  */
public class ConfigTest extends TestCase
{
	/**
	 * ConfigTest constructor.
	 */
	public ConfigTest( String name)
	{
		super( name);
	}

	public void setUp() throws Exception
	{
		super.setUp();
	}

	public void tearDown() throws Exception
	{
		super.tearDown();
	}

	/**
	 * This test will access a property in the CtiConfigImpl class. 
	 */
	public void testGetValue()
	{
		CtiConfigImpl tCfg = new CtiConfigImpl();
		// Relies on "ManagerPoolSize" being present in a default-constructed config.
		Object tObj = tCfg.getValue( "ManagerPoolSize");
		assertNotNull( tObj);
	}
	/**
	 * This test will set a property in the CtiConfigImpl class and then
	 * get and compare the value.
	 */
	public void testSetValue()
	{
		CtiConfigImpl tCfg = new CtiConfigImpl();
		int numMgrs = tCfg.getIntValue( "ManagerPoolSize");
		// Adding 10 makes the new value differ from the starting one, so the equality shows the
		// set took effect.
		numMgrs += 10;
		// The cast assumes CtiConfigImpl implements CtiSetConfig; otherwise the test throws here.
		CtiSetConfig tSetCfg = tCfg;
		tSetCfg.setValue( "ManagerPoolSize", new Integer(numMgrs));
		// Read back through the same instance that was written.
		int numMgrs2 = tCfg.getIntValue( "ManagerPoolSize");
		assertEquals( numMgrs, numMgrs2);
	}

	/**
	 * Construct a JUnit suite for this TestCase class.
	 * 
	 * @return a runnable test suite for this test case class.
	 */
	public static Test suite()
	{
		return new TestSuite( ConfigTest.class);
	}
}
