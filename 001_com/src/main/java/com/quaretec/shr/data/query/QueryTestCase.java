/*
 * Tests for the query layer of a data application that is looked up by name through
 * ApplicationManager. Text expressions are parsed into QueryExpression objects and printed back,
 * then checked for a stable round trip. Queries are compiled against the metadata and their
 * compiled text is compared with expected strings. Expressions are evaluated against a customer
 * loaded from the test data, and sort orders, data-source expressions and query equality are
 * checked. Each test builds its own unit of work from a dummy context. The only state shared
 * between tests is the static application name, the output switch and the static tables of cases,
 * which rows pick by index.
 */
package com.quaretec.shr.data.query;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.dm.BioImpl;
import com.quaretec.shr.data.dm.DMTestCase;
import com.quaretec.shr.data.dm.UnitOfWorkImpl;
import com.quaretec.shr.data.dm.UserInfo;
import com.quaretec.shr.data.dp.query.DPFieldElement;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.data.server.Application;
import com.quaretec.shr.data.server.ApplicationManager;
import com.quaretec.shr.metadata.objects.bio.BioType;

import java.util.Arrays;

import junit.framework.Assert;
import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

public class QueryTestCase extends TestCase {
  /**
   * Name passed to ApplicationManager.getApplication and UnitOfWorkImpl by every test, so changing
   * it through setApplicationName redirects all of them at once.
   */
  public static String IP_TEST_APPLICATION_NAME = "DMTest";
  public static String IP_TEST_APPLICATION_VERSION = "1.0";
  
  /**
   * Gate for the print helpers below; it stays false unless singletonSuite switches it on, so the
   * normal suite runs silently.
   */
  public static boolean OUTPUT_TO_STDOUT = false;
  
  public static void println(String output) {
    if (OUTPUT_TO_STDOUT) {
      System.out.println(output);
    }
  }
  
  public static void print(String output) {
    if (OUTPUT_TO_STDOUT) {
      System.out.print(output);
    }
  }
  
  /**
   * Column indexes into each QUERIES row: bio type name, query text, sort text, array of accepted
   * compiled strings, and an optional compiled string used when the data source is case sensitive.
   */
  private static final int BIOTYPE = 0;
  private static final int QUERY = 1;
  private static final int SORT = 2;
  private static final int GOLD = 3;
  private static final int GOLD_DSCS = 4;
  
  /**
   * The gold strings show the compiled form keeping the parse tree fully bracketed, for example
   * "--order.total + 2 * 2 < 100" becomes "(( - ( - total)) + (2 * 2)) < 100", with the two unary
   * minuses kept and the multiplication grouped first. Each compiled form also has a
   * logical_delete_flag = 0 test ANDed in for every record set the query reaches. "for all" is
   * written as NOT EXISTS ... NOT, and "2 + 1 - 2 - 3" groups to the left as (((2 + 1) - 2) - 3).
   */
  protected static Object[][] QUERIES = {
    {"cust", "for all v in cust.orders: (v.customer = cust)", "", new String[] {
      "((NOT (EXISTS v IN XX_DP_FIELD_ELEMENT:customer:orders : ((NOT (XX_DP_FIELD_ELEMENT:orders:cust_key = XX_DP_FIELD_ELEMENT:customer:cust_key)) AND (XX_DP_FIELD_ELEMENT:orders:logical_delete_flag = 0)))) AND (XX_DP_FIELD_ELEMENT:customer:logical_delete_flag = 0))"}, null},
    {"order", "--order.total + 2 * 2 < 100", "", new String[] {
      "(((( - ( - XX_DP_FIELD_ELEMENT:orders:order_total)) + (2 * 2)) < 100) AND (XX_DP_FIELD_ELEMENT:orders:logical_delete_flag = 0))"},
     "(((( - ( - XX_DP_FIELD_ELEMENT:orders:order_total)) + (2 * 2)) < 100) AND (XX_DP_FIELD_ELEMENT:orders:logical_delete_flag = 0))"},
    {"cust", "2 + 1 - 2 - 3 > 2 % 2 * 2 / 1", "", new String[] {
      "(((((2 + 1) - 2) - 3) > (((2 % 2) * 2) / 1)) AND (XX_DP_FIELD_ELEMENT:customer:logical_delete_flag = 0))"}, null},
    {"cust", "for all v in cust.orders: (v.total + 1 < 2000)", "", new String[] {
      "((NOT (EXISTS v IN XX_DP_FIELD_ELEMENT:customer:orders : ((NOT ((XX_DP_FIELD_ELEMENT:orders:order_total + 1) < 2000)) AND (XX_DP_FIELD_ELEMENT:orders:logical_delete_flag = 0)))) AND (XX_DP_FIELD_ELEMENT:customer:logical_delete_flag = 0))"}, null},
    {"lineitem", "lineitem.order.total / 2 = 5", "", new String[] {
      "((((XX_DP_FIELD_ELEMENT:lineitem:orders:order_total / 2) = 5) AND (XX_DP_FIELD_ELEMENT:lineitem:orders:logical_delete_flag = 0)) AND (XX_DP_FIELD_ELEMENT:lineitem:logical_delete_flag = 0))"}, null},
    {"order", "order.customer = order.customer", "", new String[] {
      "((XX_DP_FIELD_ELEMENT:orders:cust_key = XX_DP_FIELD_ELEMENT:orders:cust_key) AND (XX_DP_FIELD_ELEMENT:orders:logical_delete_flag = 0))"}, null},
    {"order", "order.customer = @BIO['cust', '00000001']", "", new String[] {
      "((XX_DP_FIELD_ELEMENT:orders:cust_key = 1) AND (XX_DP_FIELD_ELEMENT:orders:logical_delete_flag = 0))"}, null},
    {"cust_secure", "cust_secure.firstname = 'Kellaway' and cust_secure = cust_secure and cust_secure.city = 'LA' or '1' = '1'", "", new String[] {
      "(((((((XX_DP_FIELD_ELEMENT:customer:first_name = 'Kellaway') AND (XX_DP_FIELD_ELEMENT:customer:cust_key = XX_DP_FIELD_ELEMENT:customer:cust_key)) AND ((XX_DP_FIELD_ELEMENT:customer:household:city:city_name = 'LA') AND (XX_DP_FIELD_ELEMENT:customer:household:logical_delete_flag = 0))) AND ((1 = 1) OR ((XX_DP_FIELD_ELEMENT:customer:household:city:city_name = 'dummy_role') AND (XX_DP_FIELD_ELEMENT:customer:household:logical_delete_flag = 0)))) OR (1 = 1)) AND ((1 = 1) OR ((XX_DP_FIELD_ELEMENT:customer:household:city:state = 'dummy_role') AND (XX_DP_FIELD_ELEMENT:customer:household:logical_delete_flag = 0)))) AND (XX_DP_FIELD_ELEMENT:customer:logical_delete_flag = 0))"},
    "(((((((XX_DP_FIELD_ELEMENT:customer:first_name = 'KELLAWAY') AND (XX_DP_FIELD_ELEMENT:customer:cust_key = XX_DP_FIELD_ELEMENT:customer:cust_key)) AND ((XX_DP_FIELD_ELEMENT:customer:household:city:city_name = 'LA') AND (XX_DP_FIELD_ELEMENT:customer:household:logical_delete_flag = 0))) AND ((1 = 1) OR ((XX_DP_FIELD_ELEMENT:customer:household:city:city_name = 'DUMMY_ROLE') AND (XX_DP_FIELD_ELEMENT:customer:household:logical_delete_flag = 0)))) OR (1 = 1)) AND ((1 = 1) OR ((XX_DP_FIELD_ELEMENT:customer:household:city:state = 'DUMMY_ROLE') AND (XX_DP_FIELD_ELEMENT:customer:household:logical_delete_flag = 0)))) AND (XX_DP_FIELD_ELEMENT:customer:logical_delete_flag = 0))"},
    {"cust_secure", "cust_secure.firstname = 'Kellaway' and cust_secure = cust_secure and (cust_secure.city = 'LA' or '1' = '1')", "", new String[] {
      "(((((XX_DP_FIELD_ELEMENT:customer:first_name = 'Kellaway') AND (XX_DP_FIELD_ELEMENT:customer:cust_key = XX_DP_FIELD_ELEMENT:customer:cust_key)) AND ((((XX_DP_FIELD_ELEMENT:customer:household:city:city_name = 'LA') AND (XX_DP_FIELD_ELEMENT:customer:household:logical_delete_flag = 0)) AND ((1 = 1) OR ((XX_DP_FIELD_ELEMENT:customer:household:city:city_name = 'dummy_role') AND (XX_DP_FIELD_ELEMENT:customer:household:logical_delete_flag = 0)))) OR (1 = 1))) AND ((1 = 1) OR ((XX_DP_FIELD_ELEMENT:customer:household:city:state = 'dummy_role') AND (XX_DP_FIELD_ELEMENT:customer:household:logical_delete_flag = 0)))) AND (XX_DP_FIELD_ELEMENT:customer:logical_delete_flag = 0))"},
    "(((((XX_DP_FIELD_ELEMENT:customer:first_name = 'KELLAWAY') AND (XX_DP_FIELD_ELEMENT:customer:cust_key = XX_DP_FIELD_ELEMENT:customer:cust_key)) AND ((((XX_DP_FIELD_ELEMENT:customer:household:city:city_name = 'LA') AND (XX_DP_FIELD_ELEMENT:customer:household:logical_delete_flag = 0)) AND ((1 = 1) OR ((XX_DP_FIELD_ELEMENT:customer:household:city:city_name = 'DUMMY_ROLE') AND (XX_DP_FIELD_ELEMENT:customer:household:logical_delete_flag = 0)))) OR (1 = 1))) AND ((1 = 1) OR ((XX_DP_FIELD_ELEMENT:customer:household:city:state = 'DUMMY_ROLE') AND (XX_DP_FIELD_ELEMENT:customer:household:logical_delete_flag = 0)))) AND (XX_DP_FIELD_ELEMENT:customer:logical_delete_flag = 0))"},
    {"cust_secure", "", "cust_secure.city",
     new String[] {"((((1 = 1) OR ((XX_DP_FIELD_ELEMENT:customer:household:city:city_name = 'dummy_role') AND (XX_DP_FIELD_ELEMENT:customer:household:logical_delete_flag = 0))) AND ((1 = 1) OR ((XX_DP_FIELD_ELEMENT:customer:household:city:state = 'dummy_role') AND (XX_DP_FIELD_ELEMENT:customer:household:logical_delete_flag = 0)))) AND (XX_DP_FIELD_ELEMENT:customer:logical_delete_flag = 0))",
     "((((1 = 1) OR ((XX_DP_FIELD_ELEMENT:customer:household:city:state = 'DUMMY_ROLE') AND (XX_DP_FIELD_ELEMENT:customer:household:logical_delete_flag = 0))) AND ((1 = 1) OR ((XX_DP_FIELD_ELEMENT:customer:household:city:city_name = 'DUMMY_ROLE') AND (XX_DP_FIELD_ELEMENT:customer:household:logical_delete_flag = 0)))) AND (XX_DP_FIELD_ELEMENT:customer:logical_delete_flag = 0))"},
     "((((1 = 1) OR ((XX_DP_FIELD_ELEMENT:customer:household:city:city_name = 'DUMMY_ROLE') AND (XX_DP_FIELD_ELEMENT:customer:household:logical_delete_flag = 0))) AND ((1 = 1) OR ((XX_DP_FIELD_ELEMENT:customer:household:city:state = 'DUMMY_ROLE') AND (XX_DP_FIELD_ELEMENT:customer:household:logical_delete_flag = 0)))) AND (XX_DP_FIELD_ELEMENT:customer:logical_delete_flag = 0))" },
  };

  /**
   * Row index used by testQuery and testQueryExpressionEvaluation, set through the two-argument
   * constructor. The default of -1 is only valid for tests that never read a table row; those two
   * methods would fail with an index error.
   */
  protected int _queryToTest = -1;

  /**
   * Column indexes into each EXPRESSIONS row: the expression text and the expected evaluation
   * result as the text "true" or "false".
   */
  private static final int EXPRESSION = 0;
  private static final int RESULT = 1;
  
  /**
   * The expected results pin down numeric rules: 10000 equals 10000.0, 10000e0 and the f/F/d/D
   * suffixed forms. 3 / 2 = 1 is true, so two integers divide to 1, while 3 / 2.0 = 1 is false
   * because the result is 1.5. 3 % 2 gives 1, and 1.00 equals 1.000.
   */
  protected static String [][] EXPRESSIONS = {
    {"exists v in cust.orders: (10000 = 10000)",   "true"},
    {"exists v in cust.orders: (10000 = 10000.0)", "true"},
    {"exists v in cust.orders: (10000 = 10000e0)", "true"},
    {"exists v in cust.orders: (10000 = 10000f)", "true"},
    {"exists v in cust.orders: (10000 = 10000d)", "true"},
    {"exists v in cust.orders: (10000 = 10000D)", "true"},
    {"exists v in cust.orders: (10000 = 10000F)", "true"},
    
    {"exists v in cust.orders: (3 / 2 = 1)", "true"},
    {"exists v in cust.orders: (3 / 2.0 = 1)", "false"},
    
    {"exists v in cust.orders: (3 % 2 = 1)", "true"},
    
    {"exists v in cust.orders: (1.00 = 1.000)", "true"},
    
    {"cust.firstname ~= '%' && 'g_r'", "true"},
    
    {"exists v in cust.orders: (0 = 0.0)", "true"},
   };
  
  public QueryTestCase(String name) {
    super(name);
  }
  
  /**
   * Lets suite builders make one test instance per table row; the name picks the test method JUnit
   * runs and queryToTest picks the row.
   */
  public QueryTestCase(String name, int queryToTest) {
    this(name);
    _queryToTest = queryToTest;
  }
  
  public void setUp() {
  }
  
  public void tearDown() {
  }
  
  /**
   * Round trip check: parse, print, parse the printed text, print again, and require both printed
   * strings to match. The original input is never compared, so only a stable printed form is
   * needed. Parse errors propagate to the caller as EpiDataException.
   */
  public static void testConversion(String qeString) throws EpiDataException {
    Application application = ApplicationManager.getApplication(IP_TEST_APPLICATION_NAME);
    QueryExpression qe = QueryExpression.parseQueryExpression(qeString, application);
    String converted = qe.getString();
    println("Conversion\n\tOriginal  :" + qeString + "\n\tConverted :" + converted);
    qe = QueryExpression.parseQueryExpression(converted, application);
    String reconverted = qe.getString();
    assertTrue(converted.equals(reconverted));
  }
  
  public void testComparisonConversion() {
    try {
	// Each test method catches Throwable, prints the trace and turns it into a failure, so a parse
	// exception is reported as a test failure and does not stop the remaining runs.
	testConversion("cust.age = 17");
	testConversion("cust.age = $varname");
	testConversion("cust.household.city.state != 'CA'");
    } catch (Throwable e) {
	e.printStackTrace();
	fail("Error: " + e.toString());
    }
  }
  
  public void testAndOrConversion() {
    try {
	//
	// cust.age = 17 AND cust.household.city.state != 'CA'
	//
	testConversion("cust.age = 17 AND cust.household.city.state != 'CA'");
	//
	// cust.age = 17 OR (cust.household.city.state != 'CA')
	//
	testConversion("cust.age = 17 OR (cust.household.city.state != 'CA')");
	//
	// cust.age = 17 OR (cust.household.city.state != 'CA' AND (cust.name < 'Marten'))
	//
	testConversion("cust.age = 17 OR (cust.household.city.state != 'CA' AND (cust.name < 'Marten'))");
    } catch (Throwable e) {
	e.printStackTrace();
	fail("Error: " + e.toString());
    }
  }
  
  public void testExistsAllConversion() {
    try {
	//
	// EXISTS x in cust.orders : (x.total > 9000)
	//
	testConversion("EXISTS x in cust.orders : (x.total > 9000)");
	//
	// FOR ALL x in cust.orders : (x.total > 9000)
	//
	testConversion("FOR ALL x in cust.orders : (x.total > 9000)");
	//
	// cust.lastname = 'Flanders' AND (EXISTS x in cust.orders : (x.total > 9000))
	//
	testConversion("cust.lastname = 'Flanders' AND (EXISTS x in cust.orders : (x.total > 9000))");
	//
	// (cust.lastname = 'Flanders') AND (for all x in cust.orders : (x.total > 9000))
	//
	testConversion("(cust.lastname = 'Flanders') AND (for all x in cust.orders : (x.total > 9000))");
    } catch (Throwable e) {
	e.printStackTrace();
	fail("Error: " + e.toString());
    }
  }
  
  public void testDPEConversion() {
    try {
	//
	// dpe (SQL, (select sum(order_total) from orders where orders.cust_key = @[@this.key] group by orders.cust_key) > 1000000)
	//
	testConversion("DPE('SQL', '(select sum(order_total) from orders where orders.cust_key = @[@this.key] group by orders.cust_key) > 1000000')");
	//
	// (FOR ALL x in cust.orders : (x.total > 9000)) AND DPE(SQL, select * from foobar)
	//
	testConversion("(FOR ALL x in cust.orders : (x.total > 9000)) AND DPE('SQL', 'select * from foobar')");
    } catch (Throwable e) {
	e.printStackTrace();
	fail("Error: " + e.toString());
    }
  }
  
  public void testFieldElementConversion() {
    try {
	//
	// XX_DP_FIELD_ELEMENT:customer:first_name = 'Marten'
	//
	testConversion("XX_DP_FIELD_ELEMENT:customer:first_name = 'Marten'"); 
	//
	// XX_DP_FIELD_ELEMENT:customer:first_name = 'Marten' AND cust.firstname = 'Marten'
	//
	testConversion("XX_DP_FIELD_ELEMENT:customer:first_name = 'Marten' AND cust.firstname = 'Marten'");
    } catch (Throwable e) {
	e.printStackTrace();
	fail("Error: " + e.toString());
    }
  }
  
  public void testConstantConversion() {
    try {
	//
	// @THIS.age > cust.age
	//
	testConversion("@THIS.age > cust.age"); 
	//
	// @BIOREF['cust', '00000001'] = item.attachedBio
	//
	testConversion("@BIOREF['cust', '00000001'] = item.attachedBio"); 
	//
	// @DATE['yyyy/MM/dd HH:mm:ss', '2002/02/06 18:00:01'] = order.date
	//
	testConversion("@DATE['yyyy/MM/dd HH:mm:ss', '2002/02/06 18:00:01'] = order.date"); 
    } catch (Throwable e) {
	e.printStackTrace();
	fail("Error: " + e.toString());
    }
  }
  
  public void testQueryConversion() {
    try {
      Application application = ApplicationManager.getApplication(IP_TEST_APPLICATION_NAME);
      // Optimistic unit of work built on a dummy context; the role string passed here is the same
      // one that appears inside the cust_secure gold strings of QUERIES.
      UnitOfWorkImpl uow = new UnitOfWorkImpl(IP_TEST_APPLICATION_NAME, UnitOfWork.TRANSACTION_OPTIMISTIC, new DMTestCase.DummyContext("dummy", new String [] {"dummy_role"}));
      String bioTypeName = "cust";
      String queryExpression = "cust.title = 'CEO' and cust.weight > 300";
      String sortString = "cust.lastname DESC, cust.firstname";
      com.quaretec.shr.data.bio.Query bioQuery = new com.quaretec.shr.data.bio.Query(bioTypeName, queryExpression, sortString);
      // The BioQuery holds only text (type name, expression, sort); createQuery turns it into a
      // Query against the application metadata.
      Query query = Query.createQuery(uow, bioQuery, application.getMetadata());
      //
      // get the BioQuery from the query and recreate the query
      //
      bioQuery = query.getBioQuery();
      String bioTypeName1 = bioQuery.getBioTypeName();
      String queryExpression1 = bioQuery.getQueryExpression();
      String sortString1 = bioQuery.getSortOrders();
      // A second rebuild from the already converted BioQuery; the assertions compare rounds one
      // and two, not the original text, so only the converted form has to be stable.
      query = Query.createQuery(uow, bioQuery, application.getMetadata());
      //
      // get the BioQuery from the query and recreate the query
      //
      bioQuery = query.getBioQuery();
      String bioTypeName2 = bioQuery.getBioTypeName();
      String queryExpression2 = bioQuery.getQueryExpression();
      String sortString2 = bioQuery.getSortOrders();
      //
      // output
      //
      println("\n\tOriginal\n\t\t" + bioTypeName + "\n\t\t" + queryExpression + "\n\t\t" + sortString);
      println("\n\tConversion 1\n\t\t" + bioTypeName1 + "\n\t\t" + queryExpression1 + "\n\t\t" + sortString1);
      println("\n\tConversion 2\n\t\t" + bioTypeName2 + "\n\t\t" + queryExpression2 + "\n\t\t" + sortString2);
      //
      // assertions
      //
      assertTrue(bioTypeName1.equals(bioTypeName2));
      assertTrue(queryExpression1.equals(queryExpression2));
      assertTrue(sortString1.equals(sortString2));
    } catch (Throwable e) {
      e.printStackTrace();
      fail("Error: " + e.toString());
    }
  }
  
  public void testQuery() {
    println("Testing Query: " + _queryToTest);
    // When the GOLD_DSCS column is null the normal gold array is used for both cases. Row 0, for
    // example, has null there, so the same compiled string is accepted whatever the data source's
    // case setting.
    testQuery((String)QUERIES[_queryToTest][BIOTYPE],
	      (String)QUERIES[_queryToTest][QUERY],
	      (String)QUERIES[_queryToTest][SORT],
	      (String [])QUERIES[_queryToTest][GOLD], 
              QUERIES[_queryToTest][GOLD_DSCS] != null ? new String [] {(String)QUERIES[_queryToTest][GOLD_DSCS]} : (String [])QUERIES[_queryToTest][GOLD]);        // assume same query when case sens
  }
  
  /**
   * Compiles one query and passes if its compiled text is any one of the accepted gold strings.
   * Several gold strings allow more than one valid clause order, as in the last QUERIES row, where
   * the two security clauses may appear in either order.
   */
  private void testQuery(String bioTypeName, String queryString,String sortString, String [] gold, String [] goldDSCS) {
    try {
      Application application = ApplicationManager.getApplication(IP_TEST_APPLICATION_NAME);
      DMTestCase.DummyContext ctxt = new DMTestCase.DummyContext("dummy", new String[] { "dummy_role" });
      UnitOfWorkImpl uow = new UnitOfWorkImpl(IP_TEST_APPLICATION_NAME, UnitOfWork.TRANSACTION_OPTIMISTIC, ctxt);
      QueryExpression qe = QueryExpression.parseQueryExpression(queryString, application);
      SortOrder[] sortOrders = SortOrder.parseSortOrders(sortString, application.getMetadata());
      BioType bioType = application.getMetadata().getBioType(bioTypeName);
      // The case-sensitivity flag is read from the data source of the "customer" record set
      // whatever bio type is under test; a missing property comes back null and counts as not case
      // sensitive.
      Boolean  dsCaseSens = application.getMetadata().getRecordSetType("customer").getDataSource().getPropertyAsBoolean("caseSensitive");
      Query query = new Query(uow, application.getMetadata(), bioType, qe, sortOrders);
      // compile must run before the compiled expression is read; the UserInfo built from the dummy
      // context supplies the role that the cust_secure rows expect in their output.
      query.compile(new UserInfo(ctxt, uow));
      // The compiled expression is compared, not the parsed one, since the gold strings hold field
      // elements and the added delete-flag tests.
      String test =query._compiledQueryExpression.getString();
      // In the case-sensitive case the gold strings with upper-case string literals replace the
      // normal ones.
      if ( dsCaseSens != null && dsCaseSens.booleanValue() )   // data source is case sens so test this case
        gold = goldDSCS;
      println("test = " + test + "\ngold = " + gold);
      // binarySearch only works on a sorted array, so the gold array is sorted first. This
      // reorders the array held in QUERIES in place, which does not matter because only membership
      // is tested.
      Arrays.sort(gold);
      // A negative index means the compiled text matched none of the accepted strings exactly.
      int index = Arrays.binarySearch(gold, test);
      if (index < 0)
        fail("qstr = " + queryString + "\n\ttest = " + test);
    } catch (Throwable e) {
      e.printStackTrace();
      fail("Error: " + e.toString());
    }
  }
  
  public void testQueryExpressionEvaluation() {
      testQueryExpressionEvaluation(EXPRESSIONS[_queryToTest][EXPRESSION], EXPRESSIONS[_queryToTest][RESULT]);
  }
  
  /**
   * Evaluates the expression in memory against a single customer fetched through the unit of work
   * and compares Boolean.toString of the result with the expected "true" or "false".
   */
  public void testQueryExpressionEvaluation(String queryString, String result) {
    try {
      Application application = ApplicationManager.getApplication(IP_TEST_APPLICATION_NAME);
      UnitOfWorkImpl uow = new UnitOfWorkImpl(IP_TEST_APPLICATION_NAME, UnitOfWork.TRANSACTION_OPTIMISTIC, new DMTestCase.DummyContext("dummy", new String [] {"dummy_role"}));
      BioCollection coll = uow.findByQuery(new com.quaretec.shr.data.bio.Query("cust", "cust.lastname = 'Kellaway' and cust.firstname = 'Marten'", null));
      // The test data must hold exactly one customer with this first and last name; otherwise the
      // assertion fails before any expression is evaluated.
      Assert.assertTrue(coll.size() == 1);
      BioImpl testCustomer = (BioImpl)coll.elementAt(0);
      QueryExpression qe = QueryExpression.parseQueryExpression(queryString, application);
      Boolean testResult = new Boolean(qe.evaluateExpression(testCustomer, false, true, null, null, false));
      println("expression: " + queryString);
      println("test result: " + testResult.toString());
      println("expected result: " + result);
      assertTrue(testResult.toString().equals(result));
    } catch (Throwable e) {
      e.printStackTrace();
      fail("Error: " + e.toString());
    }
  }
  
  public void testQuotedQuotes() {
    try {
      Application application = ApplicationManager.getApplication(IP_TEST_APPLICATION_NAME);
      //
      // lastname = O'Brien and firstname = "
      //
      String qeString = "cust.lastName = \"O\\'Brien\" and cust.firstName = '\\\"'";
      QueryExpression qe = QueryExpression.parseQueryExpression(qeString, application);
      String converted = qe.getString();
      println("Conversion\n\tOriginal  :" + qeString + "\n\tConverted :" + converted);
      qe = QueryExpression.parseQueryExpression(converted, application);
      String reconverted = qe.getString();
      assertTrue(converted.equals(reconverted));
      //
      // stuff = "\n\t\f\r\b"
      //
      qeString = "cust.stuff = '\\n\\t\\f\\r\\b'";
      qe = QueryExpression.parseQueryExpression(qeString, application);
      converted = qe.getString();
      println("Conversion\n\tOriginal  :" + qeString + "\n\tConverted :" + converted);
      qe = QueryExpression.parseQueryExpression(converted, application);
      reconverted = qe.getString();
      assertTrue(converted.equals(reconverted));
      //
      // stuff = "\a"
      //
      try {
        qeString = "cust.stuff = '\\a'";
        qe = QueryExpression.parseQueryExpression(qeString, application);
        assertTrue(false);
      } catch (Throwable pe) {
        if (pe instanceof junit.framework.AssertionFailedError) throw (junit.framework.AssertionFailedError) pe;
      }
    } catch (Throwable e) {
      e.printStackTrace();
      fail("Error: " + e.toString());
    }
  }
  
  public void testSortOrderLocale() {
    try {
      Application application = ApplicationManager.getApplication(IP_TEST_APPLICATION_NAME);
      DMTestCase.DummyContext dc = new DMTestCase.DummyContext("dummy", new String[] { "dummy_role" });
      UnitOfWorkImpl uow = new UnitOfWorkImpl(IP_TEST_APPLICATION_NAME, UnitOfWork.TRANSACTION_OPTIMISTIC, dc);
      // Sort on the first-name attribute; the compiled field element is expected to report binary
      // sorting.
      SortOrder so = new SortOrder(uow, application.getMetadata(), new AttributeElement("cust.firstname"), 0);
      UserInfo userInfo = new UserInfo(dc, null);
      // Compiled with a UserInfo whose unit of work is null, since only the sort order is compiled
      // here and not a full query.
      so.compile(application.getMetadata().getBioType("cust"), null, null, userInfo);
      DPFieldElement elem = so.getFieldElement();
      assertTrue(elem.useBinarySort());
      QueryExpression qe = QueryExpression.parseQueryExpression("cust.lastname = 'Kellaway'", application);
      BioType bioType = application.getMetadata().getBioType("cust");
      Query query = new Query(uow, application.getMetadata(), bioType, qe, new SortOrder[] { so });
      query.compile(new UserInfo(new DMTestCase.DummyContext("dummy", new String[] { "dummy_role" }), uow));
      // The query's sort locale is expected to equal the metadata's "en" locale.
      assertEquals(application.getMetadata().getLocale("en"), query.getSortLocale());    // The default Locale is "en"
      // The query must also execute; the test data must hold exactly one customer with this last
      // name.
      BioCollection bc = uow.findByQuery(query);
      assertEquals(1, bc.size());
    } catch (Throwable e) {
      e.printStackTrace();
      fail("Error: " + e.toString());
    }
  }
  
  public void testDPECompilation() {
    try {
      Application application = ApplicationManager.getApplication(IP_TEST_APPLICATION_NAME);
      DMTestCase.DummyContext dc = new DMTestCase.DummyContext("dummy", new String[] { "dummy_role" });
      UserInfo userInfo = new UserInfo(dc, null);
      UnitOfWorkImpl uow = new UnitOfWorkImpl(IP_TEST_APPLICATION_NAME, UnitOfWork.TRANSACTION_OPTIMISTIC, dc);
      com.quaretec.shr.data.bio.Query q = new com.quaretec.shr.data.bio.Query("cust", "cust.lastname = 'Kellaway'", "");
      BioCollection bc = uow.findByQuery(q);
      // The first match becomes the @this bio for the query below, so the test data must hold at
      // least one such customer or elementAt fails.
      Bio testCustomer = bc.elementAt(0);
      // Inside the DPE string the escaped quotes delimit the SQL literal, and @[@this.lastname]
      // refers to the last name of the bio passed as the last constructor argument below.
      QueryExpression qe = QueryExpression.parseQueryExpression("DPE('SQL', 'first_name = \\'Marten\\' and @[@this.lastname] = last_name')", application);
      BioType bioType = application.getMetadata().getBioType("cust"); 
      Query query = new Query(uow, application.getMetadata(), bioType, qe, null, testCustomer);
      query.compile(new UserInfo(new DMTestCase.DummyContext("dummy", new String[] { "dummy_role" }), uow));
      // No assertion follows; the test passes as long as compiling and running the data-source
      // expression throw nothing.
      bc = uow.findByQuery(query);
    } catch (Throwable e) {
      e.printStackTrace();
      fail("Error: " + e.toString());
    }
  }  
  
  public void testQueryEquals() {
    try {
      Application application = ApplicationManager.getApplication(IP_TEST_APPLICATION_NAME);
      DMTestCase.DummyContext dc = new DMTestCase.DummyContext("dummy", new String[] { "dummy_role" });
      UserInfo userInfo = new UserInfo(dc, null);
      UnitOfWorkImpl uow = new UnitOfWorkImpl(IP_TEST_APPLICATION_NAME, UnitOfWork.TRANSACTION_OPTIMISTIC, dc);
      // Two separate parses of the same text, so the check below compares two distinct objects
      // that compiled from equal input.
      QueryExpression qe = QueryExpression.parseQueryExpression("exists v in cust.householdMembers: (v.firstname = 'Homer' and v.lastname = 'Simposon')", application);
      QueryExpression qe2 = QueryExpression.parseQueryExpression("exists v in cust.householdMembers: (v.firstname = 'Homer' and v.lastname = 'Simposon')", application);
      BioType bioType = application.getMetadata().getBioType("cust"); 
      Query query = new Query(uow, application.getMetadata(), bioType, qe, null, null);
      query.compile(new UserInfo(new DMTestCase.DummyContext("dummy", new String[] { "dummy_role" }), uow));
      Query query2 = new Query(uow, application.getMetadata(), bioType, qe2, null, null);
      query2.compile(new UserInfo(new DMTestCase.DummyContext("dummy", new String[] { "dummy_role" }), uow));
      // Equal input must give equal compiled queries and equal data-source expressions; the hash
      // codes are only printed, not compared.
      assertEquals(query, query2);
      assertEquals(query.getDPQueryExpression(), query2.getDPQueryExpression());
      println(new Integer(query.hashCode()).toString());
      println(new Integer(query2.hashCode()).toString());
    } catch (Throwable e) {
      e.printStackTrace();
      fail("Error: " + e.toString());
    }
  }  
  
  /**
   * Conversion, sort-locale and query-conversion tests, plus one evaluation test for each
   * EXPRESSIONS row, with the row index passed through the constructor.
   */
  public static Test suite() {
    TestSuite testSuite = new TestSuite();
    testSuite.addTest(new QueryTestCase("testComparisonConversion"));
    testSuite.addTest(new QueryTestCase("testAndOrConversion"));
    testSuite.addTest(new QueryTestCase("testExistsAllConversion"));
    testSuite.addTest(new QueryTestCase("testDPEConversion"));
    testSuite.addTest(new QueryTestCase("testFieldElementConversion"));
    testSuite.addTest(new QueryTestCase("testQueryConversion"));
    testSuite.addTest(new QueryTestCase("testConstantConversion"));
    testSuite.addTest(new QueryTestCase("testSortOrderLocale"));
    for (int i = 0; i < EXPRESSIONS.length; i++) {
	testSuite.addTest(new QueryTestCase("testQueryExpressionEvaluation", i));
    }
    return testSuite;
  }

  /**
   * Writes the static name, so the change affects every instance and every later test, not just
   * this one.
   */
  public void setApplicationName(String appName) {
    IP_TEST_APPLICATION_NAME = appName;
  }
  
  /**
   * One testQuery instance per QUERIES row, with console output switched on so each compiled
   * string is printed next to its gold strings.
   */
  public static Test singletonSuite() {
    TestSuite testSuite = new TestSuite();
    OUTPUT_TO_STDOUT = true;
    for (int i = 0; i < QUERIES.length; i++) {
      testSuite.addTest(new QueryTestCase("testQuery", i));
    }
    return testSuite;
  }
  
  public static void main(String args[]) {
    // JUnit's text runner loads the class by name and uses its static suite() method, so only the
    // tests added there run.
    TestRunner.main(new String[] { "com.quaretec.shr.data.query.QueryTestCase" });
  }
}
