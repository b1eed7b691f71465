/*
 * Provides shared fixtures for the JUnit 3 tests in this package, plus one test of its own. setUp
 * stores a context in a static field, so every instance and subclass shares whichever context was
 * built last. It also loads the metadata of the application named "DBLTest". getUnitOfWork hands
 * out a fresh unit of work against that same application, and suite wraps the single
 * metadata-loading test.
 */
package com.quaretec.shr.dbl.test;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.dm.DMTestCase;
import com.quaretec.shr.data.dm.UnitOfWorkImpl;
import com.quaretec.shr.data.server.Application;
import com.quaretec.shr.data.server.ApplicationManager;
import com.quaretec.shr.dbl.DBLContext;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.dbl.DBLExpression;
import com.quaretec.shr.metadata.objects.dbl.DBLStatement;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

public class DBLTestCase extends TestCase {
	
	protected Metadata _metadata;

	protected static DBLContext _nfdummyrolecontext;

	/**
	 * Compile-time switch for print and println; when false, both write nothing.
	 */
	public static final boolean OUTPUT_TO_STDOUT = true;

	/**
	 * Indents each line with a tab so test output stands apart from other console lines.
	 */
	public static void println(String output) {
		if (OUTPUT_TO_STDOUT) {
			System.out.println("\t" + output);
		}
	}

	public static void print(String output) {
		if (OUTPUT_TO_STDOUT) {
			System.out.print(output);
		}
	}

	public DBLTestCase(String name) {
		super(name);
	}

	/**
	 * The context is rebuilt before every test with no Bio and a zero last argument. The
	 * application lookup result is used with no null check, so an application under that name must
	 * exist before any test runs.
	 */
	public void setUp() throws Exception {
		super.setUp();
		
		// Create the context
		_nfdummyrolecontext = new DBLContext(null,
				new DMTestCase.DummyContext("nflanders",
						new String[] { "dummy_role" }), (Bio)null, 0);
		
		Application application = getDBLApplication();
		_metadata = application.getMetadata();
	}

	public void tearDown() throws Exception {
		super.tearDown();
	}

	private static String getDBLApplicationName() {
		return "DBLTest";
	}
	
	public static Application getDBLApplication() {
		Application application = ApplicationManager.getApplication(getDBLApplicationName());
		return application;
	}
	
	/**
	 * Each call creates a new optimistic unit of work that the caller owns and must close, as
	 * createTestBios does in its finally block.
	 */
	public static UnitOfWork getUnitOfWork() {
		return new UnitOfWorkImpl(getDBLApplicationName(), UnitOfWork.TRANSACTION_OPTIMISTIC, new DMTestCase.DummyContext("nflanders",
				new String[] { "dummy_role" }));
	}
	
	/**
	 * The statement is fetched first but checked last, and fail ends the test at the first missing
	 * object.
	 */
	public void testDBLMetadataLoading() {
		DBLStatement dblStmt = _metadata.getDBLStatement("JUnit test statement 1");
		DBLExpression dblLit1 = _metadata.getDBLExpression("a string literal 1");
		DBLExpression dblLit2 =_metadata.getDBLExpression("a string literal 2");
		DBLExpression dblPred =_metadata.getDBLExpression("simple equals predicate name...");
		DBLExpression dblExprThen =_metadata.getDBLExpression("dbl test then expr name");
		DBLExpression dblExprElse =_metadata.getDBLExpression("dbl test else expr name");
		
		if (dblLit1 == null)
			fail("Error loading back dbl literal: a string literal 1");
		if (dblLit2 == null)
			fail("Error loading back dbl literal: a string literal 2");
		if (dblPred == null)
			fail("Error loading back dbl predicate: simple equals predicate name...");
		if (dblExprThen == null)
			fail("Error loading back dbl expression then: dbl test then expr name");
		if (dblExprElse == null)
			fail("Error loading back dbl expression else: dbl test else expr name");
		if (dblStmt == null)
			fail("Error loading back dbl statement: JUnit test statement 1");
		
	}
	
	public static Test suite() {
		TestSuite testSuite = new TestSuite();
		testSuite.addTest(new DBLTestCase("testDBLMetadataLoading"));
		return testSuite;
	}
}
