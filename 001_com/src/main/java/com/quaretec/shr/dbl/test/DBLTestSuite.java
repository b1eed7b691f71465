/*
 * Groups three test suites and prepares their data. setUpSuite builds the test database and caches
 * its metadata once per JVM. It then adds a fresh set of customer rows on every call, through a
 * unit of work obtained from DBLTestCase.
 */
package com.quaretec.shr.dbl.test;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.server.Application;
import com.quaretec.shr.data.server.ApplicationManager;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.qa.metadata.initialization.DatabaseInit;
import com.quaretec.shr.util.GUID;

import junit.framework.Test;
import junit.framework.TestSuite;

public class DBLTestSuite extends TestSuite {

	/**
	 * Same name that DBLTestCase looks up, so both address the one database built here.
	 */
	public static final String DBL_TEST_APPLICATION_NAME =  "DBLTest";
	public static final String DBL_TEST_APPLICATION_VERSION = "1.0";

    public static Metadata _metadata;
	public static Test suite() {
		TestSuite suite = new TestSuite();
		suite.addTest(DBLTestCase.suite());
		suite.addTest(DBLExpressionTestCase.suite());
		suite.addTest(AggregateTestCase.suite());
		return suite;
	}

	/**
	 * The flag is set before the build, so the build is attempted at most once even when
	 * DatabaseInit throws; that exception is printed and rethrown. The parameter is not read.
	 */
	public synchronized static void setUpSuite(String foo) throws Exception {
		
		if (!DBLTestState.isInitialized()) {

			System.out.println("Building the DBL test database ....");
			DBLTestState.initialized();
			try {
				//Build the default metadata database
				DatabaseInit dbInit = new DatabaseInit(DBL_TEST_APPLICATION_NAME);
				dbInit.init();
			} catch (Exception ex) {
				ex.printStackTrace();
				throw ex;
			}
			
			Application application = ApplicationManager.getApplication(DBL_TEST_APPLICATION_NAME);
		    _metadata = application.getMetadata();
		}
		
		createTestBios();

	}

	/**
	 * Saves one customers row linked to three customer rows, all sharing one key. Any failure is
	 * printed and swallowed, so callers never see it, and the unit of work is closed whenever one
	 * was obtained.
	 */
	private static void createTestBios() {
		UnitOfWork uow = null;
		try {
			uow = DBLTestCase.getUnitOfWork();

			// The key is one more than the current row count, so each call gets a new key; for
			// example, with two rows already saved, x is 3.
			int x = 1 + uow.findByQuery(new Query("dbltest_customers", null, null)).size();
				Bio customersBio = uow.createBio("dbltest_customers");
				customersBio.set("name", "a customers name");
				customersBio.set("customers_key", new Integer(x));

				Bio cust1 = uow.createBio("dbltest_customer");
				cust1.set("customer_id", new GUID());
				cust1.set("name", "Dirk Diggler");
				cust1.set("age", new Integer(23));
				java.util.Calendar calendar = java.util.Calendar.getInstance();
				// Birth dates are 1, 2 and 30 seconds after the epoch, giving the three rows
				// distinct, ordered dates.
				calendar.setTime(new java.util.Date(1000));
				cust1.set("birth_date", calendar);
				cust1.set("order_total", new java.math.BigDecimal(10000.12));
				cust1.set("customers_key", new Integer(x));
				customersBio.addToBioCollection("customerLinks", cust1);
				
				Bio cust2 = uow.createBio("dbltest_customer");
				cust2.set("customer_id", new GUID());
				cust2.set("name", "I.P Freely");
				cust2.set("age", new Integer(44));
				calendar = java.util.Calendar.getInstance();
				calendar.setTime(new java.util.Date(2000));
				cust2.set("birth_date", calendar);
				cust2.set("order_total", new java.math.BigDecimal(10000.13));
				cust2.set("customers_key", new Integer(x));
				customersBio.addToBioCollection("customerLinks", cust2);
				
				Bio cust3 = uow.createBio("dbltest_customer");
				cust3.set("customer_id", new GUID());
				cust3.set("name", "Ned Flanders");
				cust3.set("age", new Integer(56));
				calendar = java.util.Calendar.getInstance();
				calendar.setTime(new java.util.Date(30000));
				cust3.set("birth_date", calendar);
				cust3.set("order_total", new java.math.BigDecimal(10000.14));
				cust3.set("customers_key", new Integer(x));
				customersBio.addToBioCollection("customerLinks", cust3);
				
				uow.save();
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			if (uow != null) {
				uow.close();
			}
		}
	}

}
