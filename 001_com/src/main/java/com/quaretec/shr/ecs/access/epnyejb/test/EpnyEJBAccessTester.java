/*
 * Tests that the EpnyEJBAccess home can be found through the naming service, narrowed and used to
 * create a bean; any failure is printed and rethrown. MyThread repeats the same lookup and create.
 * Only when that succeeds does it decrement the shared s_count, which starts at SIZE (1000).
 * Counter synchronizes both of its methods so concurrent runners see a consistent count.
 */
package com.quaretec.shr.ecs.access.epnyejb.test;

import com.quaretec.shr.ecs.access.epnyejb.EpnyEJBAccessHome;
import com.quaretec.shr.ecs.registration.ServiceRegistrations;
import com.quaretec.shr.util.misc.ServerStatus;
import com.quaretec.shr.util.naming.NamingService;
import com.quaretec.shr.util.testing.EpnyTestCase;

import javax.rmi.PortableRemoteObject;

public class EpnyEJBAccessTester extends EpnyTestCase {
	public EpnyEJBAccessTester(String name) {
		super(name);
	}

	public void setUp() throws Exception {
		super.setUp();
		ServerStatus.setStarted();
		ServiceRegistrations.setupForTest();
	}

	private static final int SIZE = 1000;

	private static int[] array = new int[SIZE];
	public static Counter s_count = new Counter(SIZE);

	public static void testSFAccess() throws Exception {
		try {
			Object objRef = NamingService.lookup("EpnyEJBAccess");
			EpnyEJBAccessHome home =
				(EpnyEJBAccessHome) PortableRemoteObject.narrow(
					objRef,
					EpnyEJBAccessHome.class);

			home.create();

		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}
	
	
	private static class MyThread implements Runnable
	{
		private int myIndex =0;
		
		MyThread(int x)
		{
			myIndex=x;
		}
		public void run()
		{
			try 
			{
				Object objRef = NamingService.lookup("EpnyEJBAccess");
				EpnyEJBAccessHome home =
					(EpnyEJBAccessHome) PortableRemoteObject.narrow(
						objRef,
						EpnyEJBAccessHome.class);

				home.create();
				// This is reached only when lookup and create succeed, so after N successful runs
				// get() returns 1000 minus N.
				s_count.decrement();
			}
			catch(Exception e)
			{
				// Errors are printed and swallowed, which leaves the count undecremented for that
				// run.
				e.printStackTrace();
			}
		}

	}
	
	private static class Counter
	{
		private int x = 0;
		
		public Counter(int x)
		{
			this.x=x;
		}
		
		public synchronized void decrement()
		{
			x--;
		}
		
		public synchronized int get()
		{
			return x;
		}
	}
}
