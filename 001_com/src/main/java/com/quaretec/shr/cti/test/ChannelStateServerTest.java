/*
 * Exercises a ChannelStateServer from the state-server factory by storing random byte arrays under
 * an (agent, component, data-set name) key and reading them back. setUp builds five fresh
 * 15073-byte arrays and casts the factory result. testReadAndWriteState saves five entries, checks
 * a single lookup and the per-agent, per-component maps, then overwrites one key to check
 * replacement.
 */
package com.quaretec.shr.cti.test;

import com.quaretec.shr.cti.util.ChannelStateServer;
import com.quaretec.shr.ui.state.stateserver.StateServerImplFactory;
import com.quaretec.shr.ui.state.stateserver.StateServerInterface;
import com.quaretec.shr.util.testing.ServerSideEpnyTestCase;

import java.rmi.RemoteException;
import java.util.Arrays;
import java.util.Map;
import java.util.Random;

import junit.framework.Test;
import junit.framework.TestSuite;

public class ChannelStateServerTest extends ServerSideEpnyTestCase
{
	private ChannelStateServer      _cssRef = null;
	private Random                  _randomizer = new Random();
	private byte[]                  _array1 = null;
	private byte[]                  _array2 = null;
	private byte[]                  _array3 = null;
	private byte[]                  _array4 = null;
	private byte[]                  _array5 = null;
	private static final String     _agent1 = "AGENT_1";
	private static final String     _agent2 = "AGENT_2";
	private static final String     _comp1 = "COMPONENT_1";
	private static final String     _comp2 = "COMPONENT_2";
	private static final String     _dsName1 = "ARRAY_1";
	private static final String     _dsName2 = "ARRAY_2";
	/**
	 * Passed as a short to initRandomArray; 15073 lies within the short range, and the value
	 * becomes the array length.
	 */
	private static final short      ARR_SIZE = 15073;

	public ChannelStateServerTest( String name)
	{
		super( name);
	}

	/** Sets up the test case.
	  * Implement this method to set the necessary variables for this TestCase.
	  */
	public void setUp() throws Exception 
	{
		_array1 = initRandomArray(ARR_SIZE); 
		_array2 = initRandomArray(ARR_SIZE); 
		_array3 = initRandomArray(ARR_SIZE); 
		_array4 = initRandomArray(ARR_SIZE); 
		_array5 = initRandomArray(ARR_SIZE); 
		// If the factory returns an implementation that is not a ChannelStateServer, this cast
		// throws ClassCastException and setUp errors before any test runs.
		StateServerInterface stateServer = StateServerImplFactory.getStateServer(2);
		_cssRef = (ChannelStateServer)stateServer;
	}

    // Helper function to generate an array of random bytes of the requested size
    private byte[] initRandomArray(short size) 
    {
    	// nextBytes fills every element, so the five arrays almost surely differ and the
    	// Arrays.equals checks can tell the stored entries apart.
    	byte[] retV = new byte[size];
        _randomizer.nextBytes(retV);
        return retV;
    }

	/** Cleans up the test case.
	 * Implement this method to destroy any context created by the above
	 * implementation of setup.
	 */
	public void tearDown() throws Exception 
	{
		_array1 = null;
		_array2 = null;
		_array3 = null;
		_array4 = null;
		_array5 = null;
		_randomizer = null;
		_cssRef = null;
	}

	/** Tests retrieve/save data interfaces/ a.k.a client accessors 
	 */
	public void testReadAndWriteState() throws RemoteException 
	{
		try 
		{
			Map tempRes = null;
			byte[] tempArray = null;
			// After these five saves, agent 1 has one data set under each component, and agent 2
			// has one under COMPONENT_1 and two (ARRAY_1, ARRAY_2) under COMPONENT_2. That is why
			// the retrieveAll checks below expect sizes 1, 1, 1 and 2.
			_cssRef.saveData(_agent1, _comp1, _dsName1, _array1);
			_cssRef.saveData(_agent1, _comp2, _dsName1, _array2);
			_cssRef.saveData(_agent2, _comp1, _dsName1, _array3);
			_cssRef.saveData(_agent2, _comp2, _dsName1, _array4);
			_cssRef.saveData(_agent2, _comp2, _dsName2, _array5);

			// Looks up one entry by its full three-part key; it must return the bytes of the
			// fourth save, not those saved under ARRAY_2 for the same agent and component.
			byte[] retV = _cssRef.retrieveData(_agent2, _comp2, _dsName1);
			assertTrue(Arrays.equals(retV, _array4));

			tempRes = _cssRef.retrieveAll(_agent1, _comp1);
			assertTrue(tempRes != null);
			assertTrue(tempRes.size() == 1);
			assertTrue(tempRes.containsKey(_dsName1));
			tempArray = (byte[])tempRes.get(_dsName1);
			assertTrue(Arrays.equals(tempArray, _array1));

			tempRes = _cssRef.retrieveAll(_agent1, _comp2);
			assertTrue(tempRes != null);
			assertTrue(tempRes.size() == 1);
			assertTrue(tempRes.containsKey(_dsName1));
			tempArray = (byte[])tempRes.get(_dsName1);
			assertTrue(Arrays.equals(tempArray, _array2));

			tempRes = _cssRef.retrieveAll(_agent2, _comp1);
			assertTrue(tempRes != null);
			assertTrue(tempRes.size() == 1);
			assertTrue(tempRes.containsKey(_dsName1));
			tempArray = (byte[])tempRes.get(_dsName1);
			assertTrue(Arrays.equals(tempArray, _array3));

			tempRes = _cssRef.retrieveAll(_agent2, _comp2);
			assertTrue(tempRes != null);
			// Both data-set names come back for this agent and component, so retrieveAll returns
			// every entry for the pair.
			assertTrue(tempRes.size() == 2);
			assertTrue(tempRes.containsKey(_dsName1));
			assertTrue(tempRes.containsKey(_dsName2));
			tempArray = (byte[])tempRes.get(_dsName1);
			assertTrue(Arrays.equals(tempArray, _array4));
			tempArray = (byte[])tempRes.get(_dsName2);
			assertTrue(Arrays.equals(tempArray, _array5));

			// Saves again under an existing key; the checks below expect the map still to hold one
			// entry, now with _array5, so a save replaces rather than adds.
			_cssRef.saveData(_agent1, _comp1, _dsName1, _array5);

			tempRes = _cssRef.retrieveAll(_agent1, _comp1);
			assertTrue(tempRes != null);
			assertTrue(tempRes.size() == 1);
			assertTrue(tempRes.containsKey(_dsName1));
			tempArray = (byte[])tempRes.get(_dsName1);
			assertTrue(Arrays.equals(tempArray, _array5));
		}
		catch (Throwable boo) // catch any exception and relay the error
		{
			// The catch also takes the AssertionFailedError from a failed assert above; the
			// original failure then shows only in this printed trace, and assertTrue(false)
			// reports a new failure.
			boo.printStackTrace();
			assertTrue(false);
		}
	}

	/** Construct a JUnit test suite for this TestCase class.
	  *
	  * @return a runnable test suite for this test case class.
	  */
	public static Test suite()
	{
		return new TestSuite( ChannelStateServerTest.class);
	}
}
