package com.quaretec.shr.sync.transport;

import com.quaretec.shr.sync.pkg.SyncPackageCreator;
import com.quaretec.shr.sync.pkg.SyncPackageFactory;
import com.quaretec.shr.util.testing.EpnyTestCase;

import junit.framework.Test;
import junit.framework.TestSuite;
import junit.swingui.TestRunner;

/*
 * Tests the operation of the Transport apis
 */
public class SyncTransportTest extends EpnyTestCase
{
	public SyncTransportTest( String p_name )
	{
		super( p_name );
	}

	/**
	 * Needs C:/temp/test.xml and C:/foo.txt on the local disk. The test passes if building the
	 * package and getting a transport throw nothing.
	 */
	public void testSendPackage() throws Exception
	{
		SyncPackageFactory spf = SyncPackageFactory.getFactory();
		String pkgDir = "C:/temp";
		String pkgFile = "pkg01";
		SyncPackageCreator cr = spf.getSyncPackageCreator( pkgDir, pkgFile, 0 );
		cr.create();
		cr.addDescriptor( "C:/temp/test.xml" );
		cr.add( "C:/", "foo.txt" );
		cr.save();

		SyncTransportFactory stf = SyncTransportFactory.getFactory();
		// The returned transport is not used, and no package is sent.
		stf.getSyncTransport( "http://localhost:7001/ocelot/services" );

	}


	/**
	 * Assemble all the tests for this test case
	 */
	public static Test suite()
	{
		return( new TestSuite(SyncTransportTest.class) );
	}

	/**
	* Launches the test runner for this test case.
	*/
	public static void main( String[] args )
	{
		TestRunner.run(SyncTransportTest.class);
	}

}
