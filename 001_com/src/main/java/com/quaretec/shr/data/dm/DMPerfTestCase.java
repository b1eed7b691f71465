/*
 * Measures how long the data layer takes to fetch query results and relationship collections and
 * to read their elements, printing elapsed milliseconds rather than asserting any limit. Each of
 * the three timing helpers opens a new unit of work, times a fetch plus reads of a fraction of the
 * elements, and closes the unit of work. The windowing helpers call a timing helper once as a
 * warm-up and then at shrinking fractions. testFiltering times one query followed by chained
 * filters. init must run before the suite: it sets up globals and, unless a system property
 * disables it, initializes the test database.
 */
package com.quaretec.shr.data.dm;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.qa.metadata.initialization.DatabaseInit;

import java.util.Random;

import junit.framework.Test;
import junit.framework.TestSuite;

public class DMPerfTestCase extends DMTestCase {
	public static String APPLICATION_NAME = "DMPerfTest";
	/**
	 * Shared by every instance and unseeded, so random-access positions differ from run to run.
	 */
	private static Random RANDOM = new Random();

	public DMPerfTestCase(String name) {
		super(name);
	}

	// -------------------------------------------------------------------
	// Private helper test methods
	// -------------------------------------------------------------------

	private long timeRelationshipIteration(Query query, String attrName, double fractionToRead) throws EpiDataException {
		long startTime = 0;
		long elapsedTime = 0;
		// Each call uses its own unit of work and closes it at the end, so no two measured runs
		// share one session.
		UnitOfWork uow = getUOWIfc(APPLICATION_NAME);
		BioCollection bc = uow.findByQuery(query);
		// The query must match exactly one parent bio, or the test fails before any timing starts.
		assertEquals(1, bc.size());
		Bio bio = bc.elementAt(0);

		// The clock starts after the parent lookup, so only the relationship fetch and the element
		// reads are measured.
		startTime = System.currentTimeMillis();
		bc = bio.getBioCollection(attrName);
		// The count is truncated: with 500 elements, a fraction of 0.001 gives (int) 0.5 = 0
		// reads, the same as 0.0, so that run measures only the collection fetch.
		int numToRead = (int) (fractionToRead * bc.size());
		for (int i = 0; i < numToRead; i++)
			bc.elementAt(i);
		elapsedTime = System.currentTimeMillis() - startTime;

		uow.close();
		return elapsedTime;
	}

	private long timeQueryIteration(Query query, double fractionToRead) throws EpiDataException {
		long startTime = 0;
		long elapsedTime = 0;
		UnitOfWork uow = getUOWIfc(APPLICATION_NAME);
		// Unlike the relationship helper, the clock starts before findByQuery, so running the
		// query is part of the measured time.
		startTime = System.currentTimeMillis();
		BioCollection bc = uow.findByQuery(query);
		int numToRead = (int) (fractionToRead * bc.size());
		for (int i = 0; i < numToRead; i++)
			bc.elementAt(i);
		elapsedTime = System.currentTimeMillis() - startTime;

		uow.close();
		return elapsedTime;
	}

	private long timeQueryRandomAccess(Query query, double fractionToRead) throws EpiDataException {
		long startTime = 0;
		long elapsedTime = 0;
		UnitOfWork uow = getUOWIfc(APPLICATION_NAME);
		startTime = System.currentTimeMillis();
		BioCollection bc = uow.findByQuery(query);
		int size = bc.size();
		int numToRead = (int) (fractionToRead * size);
		for (int i = 0; i < numToRead; i++)
			bc.elementAt(RANDOM.nextInt(size));
		elapsedTime = System.currentTimeMillis() - startTime;

		uow.close();
		return elapsedTime;
	}

	private void testIterationWindowingRelationship(Query query, String attrName) throws EpiDataException {
		// Slots 0 to 4 hold the 100%, 50%, 10%, 0.1% and 0% runs, in the order printed below.
		long[] time = new long[5];

		time[0] = timeRelationshipIteration(query, attrName, 1.0);

		// Run twice; only the second round's timing is reported
		time[0] = timeRelationshipIteration(query, attrName, 1.0);
		time[1] = timeRelationshipIteration(query, attrName, 0.5);
		time[2] = timeRelationshipIteration(query, attrName, 0.1);
		// On a small collection 0.1% truncates to zero reads, so this result can match the 0% run.
		time[3] = timeRelationshipIteration(query, attrName, 0.001);
		time[4] = timeRelationshipIteration(query, attrName, 0.0);

		println("Results: ");
		println("  Full Relationship Iteration (100%) executed in " + time[0] + " ms.");
		println("  Partial Relationship Iteration (50%) executed in " + time[1] + " ms.");
		println("  Partial Relationship Iteration (10%) executed in " + time[2] + " ms.");
		println("  Partial Relationship Iteration (0.1%) executed in " + time[3] + " ms.");
		println("  Minimal Relationship Iteration (0%) executed in " + time[4] + " ms.");
	}

	private void testIterationWindowingQuery(Query query) throws EpiDataException {
		long fullTime = 0;
		long partTime = 0;
		long minTime = 0;

		fullTime = timeQueryIteration(query, 1.0);

		// Run twice; only the second round's timing is reported
		fullTime = timeQueryIteration(query, 1.0);
		partTime = timeQueryIteration(query, 0.1);
		// A fraction of 0.0 reads no elements, so this time covers only running the query.
		minTime = timeQueryIteration(query, 0.0);

		println("Results: ");
		println("  Full Query Iteration (100%) executed in " + fullTime + " ms.");
		println("  Partial Query Iteration (10%) executed in " + partTime + " ms.");
		println("  Minimal Query Iteration (0%) executed in " + minTime + " ms.");
	}

	private void testRandomAccessWindowingQuery(Query query) throws EpiDataException {
		long fullTime = 0;
		long partTime = 0;
		long minTime = 0;

		// Each round draws new random positions, so the warm-up and the measured run read
		// different elements.
		fullTime = timeQueryRandomAccess(query, 1.0);

		// Run twice; only the second round's timing is reported
		fullTime = timeQueryRandomAccess(query, 1.0);
		partTime = timeQueryRandomAccess(query, 0.1);
		minTime = timeQueryRandomAccess(query, 0.0);

		println("Results: ");
		println("  Full Query Iteration (100%) executed in " + fullTime + " ms.");
		println("  Partial Query Iteration (10%) executed in " + partTime + " ms.");
		println("  Minimal Query Iteration (0%) executed in " + minTime + " ms.");
	}

	// -------------------------------------------------------------------
	// Iteration windowing tests for relationships
	// -------------------------------------------------------------------
	public void testIterationWindowingLargeRelationship() throws EpiDataException {
		// The Large and Small variants differ only in which single customer the query selects; the
		// relationship helper requires exactly one match.
		Query query = new Query("cust", "cust.firstname = 'Alan' and cust.lastname = 'Mercer'", "");
		String attrName = "orders";

		testIterationWindowingRelationship(query, attrName);
	}

	public void testIterationWindowingSmallRelationship() throws EpiDataException {
		Query query = new Query("cust", "cust.firstname = 'Ned' and cust.lastname = 'Flanders'", "");
		String attrName = "orders";

		testIterationWindowingRelationship(query, attrName);
	}

	// -------------------------------------------------------------------
	// Iteration windowing tests for queries
	// -------------------------------------------------------------------
	public void testIterationWindowingLargeQuery() throws EpiDataException {
		// Orders are reached through the customer path in the query itself, so one customer's
		// orders come back as a query result rather than as a relationship read from a parent bio.
		Query query = new Query("order", "order.customer.firstname = 'Alan' and order.customer.lastname = 'Mercer'", "");
		testIterationWindowingQuery(query);
	}

	public void testIterationWindowingSmallQuery() throws EpiDataException {
		Query query = new Query("order", "order.customer.firstname = 'Ned' and order.customer.lastname = 'Flanders'", "");
		testIterationWindowingQuery(query);
	}

	// -------------------------------------------------------------------
	// Random access windowing tests for queries
	// -------------------------------------------------------------------
	public void testRandomAccessWindowingLargeQuery() throws EpiDataException {
		Query query = new Query("order", "order.customer.firstname = 'Alan' and order.customer.lastname = 'Mercer'", "");
		testRandomAccessWindowingQuery(query);
	}

	public void testRandomAccessWindowingSmallQuery() throws EpiDataException {
		Query query = new Query("order", "order.customer.firstname = 'Ned' and order.customer.lastname = 'Flanders'", "");
		testRandomAccessWindowingQuery(query);
	}
	
	// -------------------------------------------------------------------
	// Large target query filtering
	// -------------------------------------------------------------------
	
	public void testFiltering() throws EpiDataException {
		Query query = new Query("order", "order.customer.firstname = 'Alan' and order.customer.lastname = 'Mercer'", "");
		UnitOfWork uow = getUOWIfc(APPLICATION_NAME);
		
        // Run the query and first filter once before timing
		long startTime = 0;
		long elapsedTime = 0;
        // The query and the first filter run once untimed, then the unit of work is closed and
        // replaced, so the timed steps start in a new one.
        BioCollection bc = uow.findByQuery(query);
        bc.filter(new Query("order", "order.total < 0.5", "order.total desc"));
        uow.close();
        uow = getUOWIfc(APPLICATION_NAME);
		
		// Run all filtering queries
		
		// Query
		System.out.println("Querying . . .");
		startTime = System.currentTimeMillis();		
		bc = uow.findByQuery(query);
		elapsedTime = System.currentTimeMillis() - startTime;
		System.out.println(". . . " + elapsedTime + "ms");		

		// First filter
		System.out.println("First filter . . .");
		startTime = System.currentTimeMillis();		
		BioCollection fb1 = bc.filter(new Query("order", "order.total < 0.5", "order.total desc"));
		elapsedTime = System.currentTimeMillis() - startTime;
		System.out.println(". . . " + elapsedTime + "ms");		
		
		// Second filter
		System.out.println("Second filter . . .");
		startTime = System.currentTimeMillis();		
		// Each filter works on the previous result: fb1 filters bc, and fb2 filters fb1 with a
		// tighter bound and the opposite sort direction.
		BioCollection fb2 = fb1.filter(new Query("order", "order.total < 0.1", "order.total asc"));
		elapsedTime = System.currentTimeMillis() - startTime;
		System.out.println(". . . " + elapsedTime + "ms");		

		// Third filter, first match only
		System.out.println("Third filter . . .");
		startTime = System.currentTimeMillis();		
		// filterFirst yields a single bio; the size report at the end counts a null result as zero
		// matches.
		Bio bio = fb2.filterFirst(new Query("order", "order.total < 0.01", "order.total"));	
		elapsedTime = System.currentTimeMillis() - startTime;
		System.out.println(". . . " + elapsedTime + "ms");		
		
		// Run iteration all queries; ensure correct number of results.

		System.out.println("Size of initial query: " + bc.size());
		int cnt = 0;
		// size() is read again on every pass, and the assertion confirms that every index below it
		// could be read.
		for(int i=0; i<bc.size(); i++) {
			bc.elementAt(i);
			cnt++;
		}
		assertEquals(bc.size(), cnt);
		
		System.out.println("Size of first filter: " + fb1.size());
		cnt = 0;
		for(int i=0; i<fb1.size(); i++) {
			fb1.elementAt(i);
			cnt++;
		}
		assertEquals(fb1.size(), cnt);

		System.out.println("Size of second query: " + fb2.size());		
		cnt = 0;
		for(int i=0; i<fb2.size(); i++) {
			fb2.elementAt(i);
			cnt++;
		}
		assertEquals(fb2.size(), cnt);
	
		System.out.println("Size of third query: " + (bio != null ? 1 : 0));		
	}

	// -------------------------------------------------------------------
	// Begin test support
	// -------------------------------------------------------------------

	public static Test suite() {
		// Filtering runs first, then the small case before the large one for each windowing kind.
		TestSuite testSuite = new TestSuite();
		testSuite.addTest(new DMPerfTestCase("testFiltering"));
		testSuite.addTest(new DMPerfTestCase("testIterationWindowingSmallRelationship"));
		testSuite.addTest(new DMPerfTestCase("testIterationWindowingLargeRelationship"));
		testSuite.addTest(new DMPerfTestCase("testIterationWindowingSmallQuery"));
		testSuite.addTest(new DMPerfTestCase("testIterationWindowingLargeQuery"));
		testSuite.addTest(new DMPerfTestCase("testRandomAccessWindowingSmallQuery"));
		testSuite.addTest(new DMPerfTestCase("testRandomAccessWindowingLargeQuery"));
		return testSuite;

	}

	public static void init() {
		DMTestSuite.initGlobals();
		OUTPUT_TO_STDOUT = true; // Set default PrintStream to standard out.

		// Boolean.getBoolean is true only when the system property equals "true", ignoring case,
		// so database setup runs by default.
		if (!Boolean.getBoolean("DMPerfTestCase.disableDBInit")) {
			try {
				DatabaseInit dbInit = new DatabaseInit(APPLICATION_NAME);
				dbInit.init();
			} catch (Exception ex) {
				// Setup failures are printed and swallowed, so the tests still run against
				// whatever data the database already holds.
				ex.printStackTrace();
			}

		}
	}
}
