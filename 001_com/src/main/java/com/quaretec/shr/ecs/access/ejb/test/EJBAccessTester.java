/*
 * Checks that an EJB access bean can turn a service URI into a JNDI name. setUp marks the server
 * started and loads test registrations. The test then looks up the access home, creates the bean
 * and asks it for the sample service's JNDI name. It looks that name up, creates the sample
 * service and checks its greeting.
 */
package com.quaretec.shr.ecs.access.ejb.test;

import com.quaretec.shr.ecs.access.ejb.EJBAccessHome;
import com.quaretec.shr.ecs.access.ejb.EJBAccessInterface;
import com.quaretec.shr.ecs.access.java.test.SampleService;
import com.quaretec.shr.ecs.registration.ServiceRegistrations;
import com.quaretec.shr.util.misc.ServerStatus;
import com.quaretec.shr.util.naming.NamingService;
import com.quaretec.shr.util.testing.EpnyTestCase;

import javax.rmi.PortableRemoteObject;

public class EJBAccessTester extends EpnyTestCase
{
	public EJBAccessTester(String name)
	{
		super(name);
	}

	@Override
	public void setUp() throws Exception 
	{
		super.setUp();
		ServerStatus.setStarted();
		ServiceRegistrations.setupForTest();
	}

	public static void testEJBAccess() throws Exception
	{
		try
		{
			Object objRef = NamingService.lookup("EJBAccess");
			EJBAccessHome home =
				(EJBAccessHome) PortableRemoteObject.narrow(
					objRef,
					EJBAccessHome.class);
				
			EJBAccessInterface ejbAccessIfc = home.create();
			String jndiName = ejbAccessIfc.getJNDIName(SampleService.SERVICE_URI);
			
			com.quaretec.shr.ecs.access.test.SampleServiceHome sampleServiceHome = 
				(com.quaretec.shr.ecs.access.test.SampleServiceHome) NamingService.lookup(jndiName);
			com.quaretec.shr.ecs.access.test.SampleServiceInterface sampleServiceIfc = sampleServiceHome.create();
			
			String val = sampleServiceIfc.getMessage();
			
			assertTrue(val.startsWith("Hello World from Java"));
		}
		catch(Exception e)
		{
			e.printStackTrace();
			// The exception is rethrown after printing, so the test still fails on any lookup,
			// create or remote error.
			throw e;
		}
	}
}
