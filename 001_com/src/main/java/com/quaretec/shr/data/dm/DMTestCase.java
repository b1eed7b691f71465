package com.quaretec.shr.data.dm;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioAttributeTypes;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.BioCollectionRef;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.BioUtil;
import com.quaretec.shr.data.bio.HelperBio;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.QueryHelper;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.bio.UnitOfWorkState;
import com.quaretec.shr.data.bio.computed.ComputedAttributeSupport;
import com.quaretec.shr.data.bio.computed.QueryableComputedAttributeSupport;
import com.quaretec.shr.data.bio.util.BioAttributesInCollection;
import com.quaretec.shr.data.bio.util.BioCollectionSizeAndAttributes;
import com.quaretec.shr.data.bio.util.GlobalSearchHelper;
import com.quaretec.shr.data.dp.connection.DPConnection;
import com.quaretec.shr.data.dp.exception.DPException;
import com.quaretec.shr.data.dp.properties.DPProperties;
import com.quaretec.shr.data.dp.query.DPFieldElement;
import com.quaretec.shr.data.dp.query.DPQuery;
import com.quaretec.shr.data.dp.query.DPQueryElement;
import com.quaretec.shr.data.dp.sql.SQLDPConnection;
import com.quaretec.shr.data.dp.sql.SQLDataProviderImpl;
import com.quaretec.shr.data.dp.util.DPQueryResult;
import com.quaretec.shr.data.dp.util.DPQueryStringObject;
import com.quaretec.shr.data.dp.util.DPRecord;
import com.quaretec.shr.data.dp.util.DPRecordKey;
import com.quaretec.shr.data.dp.util.DPRecordSet;
import com.quaretec.shr.data.dp.util.DPRelatedRecordSet;
import com.quaretec.shr.data.dp.util.DPUpdateSpecification;
import com.quaretec.shr.data.error.BioNotFoundException;
import com.quaretec.shr.data.error.EmptyFilterFirstException;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.data.error.EpiDataIllegalTypeException;
import com.quaretec.shr.data.error.EpiDataReadUninitializedException;
import com.quaretec.shr.data.error.EpiDataRefOnUnsavedBioException;
import com.quaretec.shr.data.error.OptimisticLockFailureException;
import com.quaretec.shr.data.error.PermissionDeniedException;
import com.quaretec.shr.data.error.RecordNotFoundException;
import com.quaretec.shr.data.error.UnitOfWorkException;
import com.quaretec.shr.data.error.UoWUserException;
import com.quaretec.shr.data.query.FieldElement;
import com.quaretec.shr.data.query.QueryExpression;
import com.quaretec.shr.data.query.QueryListElement;
import com.quaretec.shr.data.query.SortOrder;
import com.quaretec.shr.data.query.exception.MultipleDataSourceQueryException;
import com.quaretec.shr.data.query.qeparser.QueryExpressionParser;
import com.quaretec.shr.data.server.Application;
import com.quaretec.shr.data.server.ApplicationManager;
import com.quaretec.shr.data.slice.SliceInstruction;
import com.quaretec.shr.data.util.IntegerConstants;
import com.quaretec.shr.data.util.TwoWayList;
import com.quaretec.shr.data.view.View;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.AttributeDomain;
import com.quaretec.shr.metadata.objects.EpnyLocale;
import com.quaretec.shr.metadata.objects.LookupAttributeDomain;
import com.quaretec.shr.metadata.objects.bio.BioQueryExpression;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.metadata.objects.bio.IndirectFieldMappedAttributeType;
import com.quaretec.shr.metadata.objects.bio.RelMappedAttributeType;
import com.quaretec.shr.metadata.objects.dm.Field;
import com.quaretec.shr.metadata.objects.dm.FieldSet;
import com.quaretec.shr.metadata.objects.dm.RecordSetType;
import com.quaretec.shr.metadata.objects.generated.np.DataSource;
import com.quaretec.shr.sf.EpnyStartupService;
import com.quaretec.shr.sf.util.EpnyServiceContextImpl;
import com.quaretec.shr.sf.util.EpnyUserContext;
import com.quaretec.shr.sf.util.EpnyUserContextImpl;
import com.quaretec.shr.ui.metadata.AttributeDomainExtensionBase;
import com.quaretec.shr.ui.metadata.DropdownContents;
import com.quaretec.shr.ui.metadata.DropdownContentsContext;
import com.quaretec.shr.ui.metadata.DropdownContentsContextImpl;
import com.quaretec.shr.ui.metadata.HierarchicalDropdownContents;
import com.quaretec.shr.ui.metadata.StaticDropdownContents;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.date.RelativeCalendarOffset;
import com.quaretec.shr.util.date.SimpleDateString;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.sql.SQLFactory;
import com.quaretec.shr.util.validation.ValidationExtensionBase;
import com.quaretec.shr.util.validation.ValidationExtensionContext;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.Constructor;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import junit.framework.Assert;
import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

/**
 * JUnit 3 test case for the data-manager layer; each instance runs the single method whose name
 * was passed to the constructor.
 */
public class DMTestCase extends TestCase
{
    /**
     * Every test opens its units of work against this name, so changing it points all of them at
     * another application's metadata and data.
     */
    public static String IP_TEST_APPLICATION_NAME = "DMTest";

  /**
   * Test domain-data that uses "superclass-no-relationships".
   */
  public void testSuperclassNoRel() throws EpiDataException {
    Query query = new Query("comm","comm.description = 'DM Test No Rel Sub'", null);
    // This clears bios left by an earlier run so the counts asserted below start from zero.
    cleanup(query);

    // Create three bios, two of which are commnr1, the third commnr2
    UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
    Bio q1 = uow.createBio("comm_nr1");
    Bio q2 = uow.createBio("comm_nr1");
    Bio o3 = uow.createBio("comm_nr2");
    q1.set("description", "DM Test No Rel Sub");
    q2.set("description", "DM Test No Rel Sub");
    o3.set("description", "DM Test No Rel Sub");
    uow.save();
    uow.close();
    // The test opens a new unit of work after the save so the queries below run through a fresh
    // unit of work.
    uow = getUOWImpl(IP_TEST_APPLICATION_NAME);

    // Query on class comm means we should also get commnr1 and commnr2 objects
    Query query1 = new Query("comm_nr1", "comm_nr1.description = 'DM Test No " +
                  "Rel Sub'", null);
    Query query2 = new Query("comm_nr2", "comm_nr2.description = 'DM Test No " +
                  "Rel Sub'", null);
    BioCollection c1 = uow.findByQuery(query1);
    BioCollection c2 = uow.findByQuery(query2);
    // The query on comm also returns the subclass bios: 2 comm_nr1 plus 1 comm_nr2 gives 3.
    BioCollection c3 = uow.findByQuery(query);
    assertEquals(2, c1.size());
    assertEquals(1, c2.size());
    assertEquals(3, c3.size());

    // Check the type of each commnr1 object and commnr2 object
    for(int i=0; i<c3.size(); i++)
    {
      println("i = " + i + ", type = " +
                  c3.elementAt(i).getString("type"));
    }

    // Delete one commnr1 object and one commnr2 object
    c1.elementAt(0).delete(2);
    c2.elementAt(0).delete(2);
    // This deletes one comm_nr1 and one comm_nr2, so 1, 0 and 1 are expected afterwards.
    uow.save();
    uow.close();
    uow = getUOWImpl(IP_TEST_APPLICATION_NAME);

    // One commnr1 object should be left, no commnr2 object
    c1 = uow.findByQuery(query1);
    c2 = uow.findByQuery(query2);
    c3 = uow.findByQuery(query);
    assertEquals(1, c1.size());
    assertEquals(0, c2.size());
    assertEquals(1, c3.size());

    uow.save();
    uow.close();
    cleanup(query);
  }

  public void testSuperuserPerm() throws EpiDataException {
    UnitOfWorkImpl uow = getUOWImpl("BUSINESS_DATA");
    DummyContext ctxt = new DummyContext("SAMPLEDOMAIN\\demo",
            new String[] {"SAMPLEDOMAIN\\Domain Users"});
    ctxt.enableAllPerms();
    uow.setServiceContext(ctxt);
  }

  public void testBasicRelativeCalendar()
      throws EpiDataException {
    RelativeCalendarOffset offset = null;
    final String[] relDateNames = new String[] {
        com.quaretec.shr.util.date.RelativeCalendarOffset.NOW,
        com.quaretec.shr.util.date.RelativeCalendarOffset.CURRENT_HOUR,
        com.quaretec.shr.util.date.RelativeCalendarOffset.TODAY,
        com.quaretec.shr.util.date.RelativeCalendarOffset.CURRENT_MONTH,
        com.quaretec.shr.util.date.RelativeCalendarOffset.CURRENT_YEAR
    };
    // Every relative reference is checked in both zones. The zero-field checks hold in each zone's
    // own local time.
    final String[] tzStrs = new String[] { "PST", "GMT" };

    for (int j = 0; j < tzStrs.length; ++j) {
      for (int i = 0; i < relDateNames.length; ++i) {
        offset = new RelativeCalendarOffset(relDateNames[i]);
        Calendar cal = offset.getCalendar(TimeZone.getTimeZone(tzStrs[j]));
        println("Reldate " + relDateNames[i] + ", tz " + tzStrs[j]
            + "\n\tTime=" + cal.toString());

        // i indexes relDateNames, so the case numbers depend on the array order. Each coarser
        // reference falls through into the checks of every finer one. CURRENT_YEAR (4) checks
        // month, day, hour, minute and second. NOW (0) checks nothing.
        switch (i) {
          case 4:
            assertEquals(Calendar.JANUARY, cal.get(Calendar.MONTH));
            // intentional fall-through
          case 3:
            assertEquals(1, cal.get(Calendar.DATE));
            // intentional fall-through
          case 2:
            // Midnight shows as HOUR_OF_DAY 0, and also as 12-hour HOUR 0 with AM_PM 0 (AM), so
            // all three must be zero.
            assertEquals(0, cal.get(Calendar.HOUR_OF_DAY));
            assertEquals(0, cal.get(Calendar.HOUR));
            assertEquals(0, cal.get(Calendar.AM_PM));
            // intentional fall-through
          case 1:
            assertEquals(0, cal.get(Calendar.MINUTE));
            assertEquals(0, cal.get(Calendar.SECOND));
          default:
        }
      }
    }
  }

  /**
   * Query expr that is always true.
   */
  public void testQEAlwaysTrue() throws EpiDataException {
    testQEAlwaysTrue(false); // compression off
  }

  public void testQEAlwaysTrueWithCompression() throws EpiDataException {
    testQEAlwaysTrue(true); // compression on
  }

  public void testQEAlwaysTrue(boolean testCompression) throws EpiDataException {
    final String[] qexps = new String[] {
        "1 = 1",
        "1 + 1 = 2",
        "1 + 1 = 2.0",
        "NOT (1 = 0)",
        "1 = 1 AND 4 = 4",
        "'CA' IN ('CA', 'ZX')",
        "(cust.firstname = 'Hugo' OR cust.lastname = 'Tessaro' OR 1=1) AND " +
            "('Hugo' = 'Hugo' OR cust.state IN ('CA', 'AZ'))",
    };
    testQEConstantEval(qexps, true, false, testCompression);
  }

  /**
   * Query expr that is always false.
   */
  public void testQEAlwaysFalse() throws EpiDataException {
    testQEAlwaysFalse(false); // compression off
  }

  public void testQEAlwaysFalseWithCompression() throws EpiDataException {
    testQEAlwaysFalse(true); // compression on
  }

  public void testQEAlwaysFalse(boolean testCompression) throws EpiDataException {
    final String[] qexps = new String[] {
        "1 = 0",
        "1 + 1 = 3",
        "NOT (1 = 1)",
        "1 = 5 AND 4 = 4",
        "'CA' IN ('CAN', 'ZX')",
        "cust.firstname = 'Hugo' AND cust.lastname = 'Tessaro' AND " +
            "('Hugo' = 'Tessaro' AND cust.state IN ('CA', 'AZ'))",
        "EXISTS x IN cust.orders : ((x.total = 1000.0) AND (7 = 5))",
        "EXISTS x IN cust.orders : (NOT ((x.total = 1000.0) OR (7 = 7)))",
        };
    // EXISTS with a constant false conjunct, or with NOT over a constant true disjunct, must fold
    // to always false. The matching cases in testQENeedEval flip the constant, so they still
    // depend on the orders data.
    testQEConstantEval(qexps, false, true, testCompression);
  }

  /**
   * Query expr that is neither always true nor always false.
   */
  public void testQENeedEval() throws EpiDataException {
    testQENeedEval(false); // compression off
  }

  public void testQENeedEvalWithCompression() throws EpiDataException {
    testQENeedEval(true); // compression on
  }

  public void testQENeedEval(boolean testCompression) throws EpiDataException {
    final String[] qexps = new String[] {
        "1 = 1 AND cust.state = 'foo'",
            "cust.state = 'bar'",
            "cust.state IN ('CA', 'ZX')",
            "cust.firstname = 'Hugo' AND cust.lastname = 'Tessaro' AND " +
            "('Hugo' = 'Hugo' OR cust.state IN ('CA', 'AZ'))",
            "EXISTS x IN cust.orders : ((x.total = 1000.0) AND (7 = 7))",
            "EXISTS x IN cust.orders : (NOT ((x.total = 1000.0) OR (7 = 5)))"
    };
    // Passing false for both flags means the compiled expression must keep a data-dependent part,
    // such as cust.state or EXISTS over cust.orders.
    testQEConstantEval(qexps, false, false, testCompression);
  }

  private void testQEConstantEval(final String[] qexps, final boolean alwaysTrue,
          final boolean alwaysFalse, final boolean testCompression) throws EpiDataException {
    UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
    Metadata metadata = uow.getMetadata();
    if (testCompression) {
      // QUERY_COMPRESSION_DISABLED is a static flag, so it applies to every unit of work in the
      // JVM. It is set back to false after the loop so later tests see compression on.
      UnitOfWorkImpl.QUERY_COMPRESSION_DISABLED = false;
    }
    else {
      UnitOfWorkImpl.QUERY_COMPRESSION_DISABLED = true;
    }

    for (int i = 0; i < qexps.length; ++i) {
      Query oq = new Query("cust", qexps[i], null, true);
      com.quaretec.shr.data.query.Query q =
          com.quaretec.shr.data.query.Query.createQuery(uow, oq, metadata);
      println("Evaluating : " + qexps[i]);

      q.compile(uow.getUserInfo());
      QueryExpression compExp = q.getCompiledExpression();
      println("\tCompiled expr : " +
          (compExp != null ? compExp.getString() : null));
      // A null compiled expression is accepted only when compression is on and the expression is
      // expected to be always true. Every other expected result needs a compiled expression to
      // check.
      if (compExp != null) {
          assertEquals(alwaysTrue, compExp.alwaysTrue());
          assertEquals(alwaysFalse, compExp.alwaysFalse());
      }
      else {
          // if compiled expression is always true, record compression nullifies it.
          // in which case test passes.
          assertEquals(testCompression, true);
          assertEquals(alwaysTrue, true);
          assertEquals(alwaysFalse, false);
      }
    }
    uow.close();

    //revert it back to its original state
    UnitOfWorkImpl.QUERY_COMPRESSION_DISABLED = false;
  }

  public void testBioElementCasting() throws EpiDataException {
    Query query = new Query("emailh",
                            "emailh.address = "
                            + "'testBioElementCasting@address.com'",
                            null);
    cleanup(query);

    // query is reassigned by the finds below, so q keeps the original cleanup query for the
    // finally block.
    Query q = query;
    try {
      UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
      Bio emailh = uow.createBio("emailh");
      emailh.set("address", "testBioElementCasting@address.com");
      emailh.set("info", "testBioElementCasting");
      emailh.set("description", "testBioElementCasting");
      uow.save();
      uow.close();

      // The BioRef is taken after the save and is reused as a literal in the four finds below.
      BioRef emailBioRef = emailh.getBioRef();
      uow = getUOWImpl(IP_TEST_APPLICATION_NAME);

      // find 1:
      query = new Query("emailh",
         "emailh = " + QueryHelper.getBioString(emailBioRef),
         "");
      BioCollection bc = uow.findByQuery(query);
      assertEquals(1, bc.size());

      // find 2:
      query = new Query("email",
         "email = " + QueryHelper.getBioString(emailBioRef),
         "");
      // This queries the superclass email with the emailh reference, and it still expects the one
      // bio.
      bc = uow.findByQuery(query);
      assertEquals(1, bc.size());

      // find 3:
      query = new Query("emailh",
         "emailh.superclass = "
         + QueryHelper.getBioString(emailBioRef),
         "");
      // This matches the bio through its superclass attribute instead of the bio itself.
      bc = uow.findByQuery(query);
      assertEquals(1, bc.size());

      // find 4:
      query = new Query("emailh",
         "emailh.superclass = emailh and emailh = "
           + QueryHelper.getBioString(emailBioRef),
         "");
      bc = uow.findByQuery(query);
      assertEquals(1, bc.size());

      uow.close();
    }
    finally {
        cleanup(q);
    }
  }

  public void testMismatchedQueryVariable() throws Exception {
    UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
    // wrong variable, should give us an error
    Query query = new Query("comm", "email.description is null", "");
    try {
        uow.findByQuery(query);
    } catch(EpiDataException ede) {
        // The exception message is used as the assertion message, and the error name must equal
        // the mismatched-variable code.
        assertEquals(ede.getMessage(),
                "EXP_DATA_QUERY_COMP_MISMATCHED_VARIABLE",
                ede.getErrorName());
    }
  }

  public void testHelperBioSetLabel() throws Exception {
    // delete previous failed tests if necessary:
    Query query = new Query("cust", "cust.firstname = 'testHelperBioSetLabel'",
                            "");
    cleanup(query);

    // create a cust to test with.
    UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
    HelperBio helper = uow.createHelperBio("cust");
    helper.set("firstname", "testHelperBioSetLabel");
    helper.set("lastname", "testHelperBioSetLabel");
    helper.set("email", "testHelperBioSetLabel@dmtest.com");
    helper.setLabel("title", "Mister");
    Bio cust = uow.createBio(helper);
    uow.save();
    uow.close();

    // find that same cust.
    uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
    // The helper's query is reused to find the bio that was created from it.
    BioCollection bc = uow.findByQuery(helper.getQuery());
    assertEquals(1, bc.size());
    cust = bc.elementAt(0);

    // make sure that their title is "Mister"
    assertEquals("Mister", cust.getLabel("title"));
    uow.close();
    cleanup(query);
  }
  
  public void testValidationExtension() throws Exception {
      // Delete previous tests if necessary
      Query query = new Query("cust", "cust.firstname = 'TestValidationExtension'",
                              "");
      cleanup(query);
      UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
      
      //  Create a cust to test with
      HelperBio helper = uow.createHelperBio("cust");
      helper.set("firstname", "TestValidationExtension");
      helper.set("lastname", "TestValidationExtension");
      helper.set("email", "TestValidationExtension");
      uow.createBio(helper);
      
      // save is expected to throw UoWUserException for the values set above. Reaching
      // assertTrue(false) fails the test.
      try {
          uow.save();
          // This part shouldn't happen, but if it does, then there's a problem
          assertTrue(false);
      } catch (UoWUserException uue) {
          printErr(uue);
      }
      uow.close();
      cleanup(query);
  }

  // Tests that view hints produce a valid query that
  // doesn't throw an exception.
  public void testViewHints() throws Exception {
    UnitOfWork uow = getUOWImpl(IP_TEST_APPLICATION_NAME);

    // There is no Customer named Tessaro in the cust_no_tessaro view,
    // so we should find no Customers.
    Query query =
        new Query("cust","cust.firstname = 'Hugo' @VIEW[customer, cust_no_tessaro]",
              "cust.lastname");
    BioCollection bc = uow.findByQuery(query);
    assertEquals(0, bc.size());

    uow.close();
  }

public void testCust() throws Exception {
    UnitOfWork uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
    Query query = new Query("cust","cust.firstname = 'Hugo'",
        "cust.lastname");
    BioCollection bc = uow.findByQuery(query);

    bc.elementAt(0).get("email");

    bc.elementAt(0).set("email", "");
    uow.save();
}

  // Tests that view hints produce a valid query that
  // doesn't throw an exception.
  public void testViewHintsWithExists() throws Exception {
    UnitOfWork uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
    // Views in "exists" queries
    Query query =
        new Query("household",
                  "EXISTS x IN household.customers : (x.firstname = 'Hugo') @VIEW[customer, cust_no_tessaro]",
                  null);
    BioCollection bc = uow.findByQuery(query);
    assertEquals(0, bc.size());
    uow.close();
  }

  /**
   * Byte i of the file is i mod 256. For example, byte 256 is 0 and byte 300 is 44. The caller
   * owns the returned temp file and must delete it.
   */
  private File createTestFile(long size) throws IOException {
      long startTime = System.currentTimeMillis();
      File tmpFile = File.createTempFile("testblob", null);
      BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(tmpFile));
      byte[] buf = new byte[1];

      for (long i = 0; i < size; i++) {
          buf[0] = (byte)i;
          bos.write(buf);
      }

      bos.flush();
      bos.close();
      // The time is printed in whole seconds by integer division, so any run under one second
      // prints 0.
      System.out.println("Creating " + size + " file took " +
              (System.currentTimeMillis() - startTime)/1000 + " seconds");
      return tmpFile;
  }

  private void compareStreams(InputStream aa, InputStream bb)
    throws IOException
  {
      byte[] bufA = new byte[1024];
      byte[] bufB = new byte[1024];
      int lenA = 0;
      int lenB = 0;

      BufferedInputStream a = new BufferedInputStream(aa);
      BufferedInputStream b = new BufferedInputStream(bb);


      long startTime = System.currentTimeMillis();
      long count = 0;
      // Reads go in 1024-byte chunks, and each pair of reads must return equal lengths. count adds
      // only lenA, so it reports the bytes read from the first stream.
      while ((lenA = a.read(bufA)) != -1 && (lenB = b.read(bufB)) != -1) {
          count += lenA;
          assertEquals("Length of streams are not equal", lenA, lenB);
          for (int k = 0; k < lenA; k++) {
              assertEquals("Bytes of the stream are not equal",
                      bufA[k], bufB[k]);
          }
      }

      System.out.println("Testing " + count + " bytes for equality took " +
              (System.currentTimeMillis() - startTime)/1000 + " seconds");
      a.close();
      b.close();
  }


 
    //-------------------------------------------------------------------------------------------------

       
   // test the case where we want to fetch rows that relate to the same row. 
   // following query does that. 	
   public void testRelToSameRecord() throws EpiDataException
   {
   	   // The first condition matches every user whose name ends in "flanders"; the second adds the
   	   // exact-match user, so the manager chain can be checked from both ends.
   	   Query q = new Query("user_data", "user_data.user_name ~= '%flanders' OR user_data.user_name = 'dtestperson'", null);
   	   UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
   	   BioCollection c = uow.findByQuery(q);
   	   // fetch all the user_data rows. also, traverse the manager_id rel to get the manager
   	   Object[] attrs = c.getAttributes(new String[] {"user_data_id", "user_name", "manager.user_name", "manager.user_data_id", "level"}, 0, 10);
   	   for (int i = 0; i < attrs.length; i++)
   	   {
   	   	   // now verify that the data returned is ok
   	   	   Object[] row = (Object[]) attrs[i];
   	   	   // Columns follow the attribute list above: row[2] is manager.user_name, so rows are
   	   	   // read by position.
   	   	   println("Row "+i+" "+row[0]+" "+row[1]+" "+row[2]+" "+row[3]+" "+row[4]);
   	   	   String name = row[1].toString();
   	   	   // The exact-match user is expected to have no manager. Every other row must name the
   	   	   // next user up the chain, which makes the manager relationship point back into the same
   	   	   // table.
   	   	   if (name.equals("dtestperson"))
   	   	   	   assertNull(row[2]);
   	   	   else
   	   	   	   assertEquals("nflanders".equals(name) ? "dtestperson" : "nflanders", row[2]);
   	   }
   	   uow.close();
   }
       
    
   public void testSingleElemInList() throws EpiDataException
   {
   	   Query q1 = new Query("cust", "cust.state IN ('CA')", null);
   	   Query q2 = new Query("cust", "cust.state  = 'CA'", null);
   	   UnitOfWork uow = getUOWImpl(IP_TEST_APPLICATION_NAME);

   	   BioCollection c1 = uow.findByQuery(q1);
   	   BioCollection c2 = uow.findByQuery(q2);

   	   println("Test coll size = "+c1.size()+", expected size = "+c2.size());
   	   // A one-element IN list must select exactly the rows the equivalent equality does.
   	   assertEquals(c2.size(), c1.size());
   	   uow.close();
   }
    
   public void testShadowColumn() throws EpiDataException
   {
   	   Query q = new Query("note", "note.content ~= 'Test Shadow Column%'", null);
   	   // Leftovers from an earlier run would break the exact counts below, so the prefix query
   	   // clears them first.
   	   cleanup(q);
   	   
   	   UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
   	   Bio b = uow.createBio("note");
   	   b.set("content", "Test Shadow Column 1");
   	   b.set("related_type", "foo");
   	   b = uow.createBio("note");
   	   b.set("content", "Test Shadow Column 2");
   	   b.set("related_type", "foo");
   	   uow.save();
   	   uow.close();
   	    
   	   uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
   	   Query q1 = new Query("note", "note.content = 'Test Shadow Column 1'", null);
   	   BioCollection c = uow.findByQuery(q1);
   	   assertEquals(1, c.size());
   	   // The prefix query sees both notes created above.
   	   assertEquals(2, uow.findByQuery(q).size());
   	   
   	   // now change the column value and make sure that the existing where clause continues to hold valid.
   	   b = c.elementAt(0);
   	   // Only the value changes. The prefix query must still match both notes, and the query on
   	   // the old value must match none.
   	   b.set("content", "Test Shadow Column 3");   	   
   	   uow.save();
   	   uow.close();
   	   
   	   uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
       Query q2 = new Query("note", "note.content = 'Test Shadow Column 3'", null);
   	   c = uow.findByQuery(q2);
   	   assertEquals(1, c.size());
   	   assertEquals(2, uow.findByQuery(q).size());
   	   
   	   assertEquals(0, uow.findByQuery(q1).size());
   	   uow.close();
   	   cleanup(q);
   }
    
   public void testAPIForCrystal() throws EpiException
   {
   	   UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
	   Metadata meta = uow.getApplication().getMetadata();
	   DPQueryStringObject qstr = SliceInstruction.getReadPermissionsFilter(meta.getBioType("cust"), uow.getServiceContext());
	   println("'cust':\n\tQuery = "+qstr.completeQueryString()+"\n\twhere clause = "+qstr.whereString());
	   DPQueryStringObject qstr2 = SliceInstruction.getReadPermissionsFilter(meta.getBioType("cust_secure"), uow.getServiceContext());
	   println("'cust_secure':\n\tQuery = "+qstr2.completeQueryString()+"\n\twhere clause = "+qstr2.whereString());
	   // The plain type is expected to yield an almost empty read filter and the secured type a
	   // real one. Ten characters is the dividing line.
	   assertTrue(qstr.whereString().length() < 10);
	   assertTrue(qstr2.whereString().length() > 10);
   }
    
   public void testAttributeDomainCaching() throws EpiException
   {
   	   Query q = new Query("city", "city.name = 'Test AD Cache'", null);
   	   cleanup(q);
   	    
   	   UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
   	   Metadata meta = uow.getApplication().getMetadata();
   	   AttributeDomain states = meta.getAttributeDomain("states");
   	   // Prior property values are kept so the finally block can restore them even when an
   	   // assertion fails.
   	   Object oldCached = states.getProperty("Cache Values");
   	   Object oldRefresh = states.getProperty("Cache Refresh Interval Seconds");
   	   try 
   	   {
   	   	   states.setProperty("Cache Values", "true");
   	   	   states.setProperty("Cache Refresh Interval Seconds", IntegerConstants.getInteger(1)); // refresh every 1 sec.
   	    
   	   	   Bio city = uow.createBio("city");
   	   	   city.set("name", "Test AD Cache");
   	   	   // The new city is expected to add one entry to the states dropdown once the cache
   	   	   // refreshes.
   	   	   city.set("state", "XF");
   	   	    
   	   	   // This first read fills the cache before the save.
   	   	   List values = states.getDropdownContents().getValues(new DropdownContentsContextImpl(uow, null));
   	   	   int numElementsInDC = values.size();
   	    
   	   	   // The save comes after the cached read, so the next read within the one-second interval
   	   	   // must still return the old count.
   	   	   uow.save();
   	   	    
   	   	   // this should open the cached content
   	   	   List newValues = states.getDropdownContents().getValues(new DropdownContentsContextImpl(uow, null));
   	   	   int newNumElementsInDC = newValues.size();
    
   	   	   // the values should be the same
   	   	   assertEquals(numElementsInDC, newNumElementsInDC);
   	    
   	   	   // now, i will put in a 1 sec wait for the cached values to refresh based on refresh time.
   	   	   try { Thread.sleep(1200); } catch (InterruptedException e) { }
   	   	    
   	   	   // this should open the un-cached content
   	   	   newValues = states.getDropdownContents().getValues(new DropdownContentsContextImpl(uow, null));
   	   	   newNumElementsInDC = newValues.size();
   	    
   	   	   // the values should be different
   	   	   assertEquals(numElementsInDC+1, newNumElementsInDC);
   	   	   println("Old values in AD are ");
   	   	   for (int i = 0; i < values.size(); i++)
   	   	   	   println(""+values.get(i));
   	   	   println("New values in AD are ");
   	   	   for (int i = 0; i < newValues.size(); i++)
   	   	   	   println(""+newValues.get(i));
   	    
   	   	   uow.close();
   	   }
   	   finally 
   	   {
   	   	   states.setProperty("Cache Values", oldCached); 
   	   	   states.setProperty("Cache Refresh Interval Seconds", oldRefresh);
   	   }  	     	
   }    

   /**
    * test case for import
    */
   public void testNagarajImport() throws EpiDataException
   {
   	   String APP_NM = "BUSINESS_DATA";
   	   UnitOfWorkImpl uow = getUOWImpl(APP_NM);
   	    
   	   // The cast assumes the unit of work carries a DummyContext. Any other context type throws
   	   // ClassCastException here.
   	   DummyContext dc = (DummyContext) uow.getServiceContext();
   	   dc.enableAllPerms();
   	    
   	   ArrayList al = new ArrayList();
   	   al.add(null);
   	   assertNull(al.get(0));
   	    
   	   Bio au = uow.createBio("agent_user");
   	   GUID agent_id = new GUID();
   	   GUID user_data_id = new GUID();
   	   au.set("agent_id", agent_id);
   	   au.set("user_data", au);
   	   au.set("user_data_id", user_data_id);
   }
    
   /**
    * test case to validate that set and get of relationship constraints functions as expected.
    */
   public void testRelConstraintsGetAndSet() throws EpiDataException
   {
   	   // The empty where clause removes every note, so the collection count checked later is
   	   // exactly one.
   	   cleanup(new Query("note", "", ""));
   	    
   	   UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
   	   Bio note = uow.createBio("note");
   	   BioCollection bc = uow.findByQuery(new Query("cust", "cust.lastname = 'Testperson'", ""));
   	   // Seeded data must hold at least one customer with this last name; elementAt(0) depends on
   	   // it.
   	   Bio customer = bc.elementAt(0);
   	   customer.addToBioCollection("notes", note);
   	   // Adding to the customer's collection must fill in the note's side of the relationship
   	   // before any save.
   	   assertEquals("Testperson", note.get("customer.lastname"));
   	   uow.save(); 
   	   uow.close();
   	    
   	   uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
   	   bc = uow.findByQuery(new Query("cust", "cust.lastname = 'Testperson'", ""));
   	   customer = bc.elementAt(0);
   	   BioCollection notes = customer.getBioCollection("notes");
   	   assertEquals(1, notes.size());
   	   uow.close();
   	    
   }
    
   /**
    * test case to validate that set and get of relationship constraints functions as expected.
    */
   public void testRelConstraintsGetBC() throws EpiDataException
   {
   	   cleanup(new Query("note", "", ""));
   	    
   	   UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
   	   Bio note = uow.createBio("note");
   	   BioCollection bc = uow.findByQuery(new Query("cust", "cust.lastname = 'Testperson'", ""));
   	   Bio customer = bc.elementAt(0);
   	   note.set("customer", customer);
   	   // This is the reverse direction: setting the note's customer must add it to the customer's
   	   // collection without a save.
   	   assertEquals(1, customer.getBioCollection("notes").size());
   	   uow.save(); 
   	   uow.close();
   	    
   	   uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
   	   bc = uow.findByQuery(new Query("note", "note.customer.lastname = 'Testperson'", ""));
   	   note = bc.elementAt(0);
   	   customer = note.getBio("customer");
   	   assertEquals("Testperson", customer.get("lastname"));
   	   uow.close();
   }
    
   public void testRelConstraintsQuery() throws EpiDataException
   {
   	   cleanup(new Query("note", "", ""));
   	    
   	   UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
   	   Bio note = uow.createBio("note");
   	   BioCollection bc = uow.findByQuery(new Query("cust", "cust.lastname = 'Testperson'", ""));
   	   Bio customer = bc.elementAt(0);
   	   note.set("customer", customer);
   	   assertEquals(1, customer.getBioCollection("notes").size());
   	   uow.save(); 
   	   uow.close();
   	    
   	   uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
   	   // The customer is found through a condition on its own notes that leads back to itself.
   	   bc = uow.findByQuery(new Query("cust", "exists x in cust.notes: (x.customer.lastname = 'Testperson')", ""));
   	   customer = bc.elementAt(0);
   	   assertEquals("Testperson", customer.get("lastname"));
   	   uow.close();
   }
    
    
   public void testTempMappedSorting() throws EpiDataException
   {
   	   UnitOfWork uow = getUOWIfc(IP_TEST_APPLICATION_NAME);
   	   Query q = new Query("city", null, "city.temp_attr ASC, city.name ASC");
   	   BioCollection c1 = uow.findByQuery(q);
   	   int numElems = c1.size();
   	    
   	   // The values are rotated so the stored order is not the sorted order. For five rows: S3,
   	   // S4, S0, S1, S2, which must sort to S0 through S4.
   	   for (int i = 0; i < numElems; i++)
   	   	   c1.elementAt(i).set("temp_attr", "S"+((i+3)%numElems));
   	    
   	   println("Retreived "+numElems+" rows from the db. Resorting");
   	    
   	   // Filtering in memory with the same query re-sorts on temp_attr. The where clause is null,
   	   // so no rows are dropped, and no save is called on these values.
   	   BioCollection c2 = c1.filter(q);
   	   for (int i = 0; i < numElems; i++)
   	   	   println("Temp attr for row "+i+" is "+c2.elementAt(i).getString("temp_attr"));
   	   for (int i = 0; i < numElems; i++)
   	   	   assertEquals("S"+i, c2.elementAt(i).getString("temp_attr"));
   	    
   	   uow.close();
   }
    
   public void testInheritPerms() throws EpiDataException
   {
   	   Query cq1 = new Query("cust", "cust.lastname = 'Test Inh'", null);
   	   Query cq2 = new Query("note", "note.content = 'Test Inh'", null);
   	   // Notes are removed before the customers they are attached to.
   	   cleanup(cq2);
   	   cleanup(cq1);
   	   UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
   	    
   	   Query q1 = new Query("household", "household.city.name = 'San Francisco'", null);
   	   BioCollection coll = uow.findByQuery(q1);
   	    
   	   Bio b = uow.createBio("cust");
   	   b.set("firstname", "Test Inh");
   	   b.set("lastname", "Test Inh");
   	   b.set("household", coll.elementAt(0));
   	   // This id matches the user name passed to DummyContext below.
   	   b.set("id", "nflanders");
   	   b.set("email", "inh@mail.example");

   	   Bio n1 = uow.createBio("note");
   	   n1.set("content", "Test Inh");

   	   // One note hangs off the new customer and the other off a product, so the two notes differ
   	   // only in their owner.
   	   b.addToBioCollection("notes", n1);
   	    
   	   Bio n2 = uow.createBio("note");
   	   n2.set("content", "Test Inh");
   	    
   	   // assign note to the first product
   	   Bio prod = uow.findByQuery(new Query("product", "", "")).elementAt(0);
   	   prod.addToBioCollection("notes", n2);
   	    
   	   uow.save();
   	    
   	   uow.close();
   	    
   	   Query tq2 = new Query("note_secure", "note_secure.content = 'Test Inh'", "");

   	   uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
   	   uow.setServiceContext(new DummyContext("nflanders", new String[] {"CA", "ZX"}));
   	   BioCollection c1 = uow.findByQuery(cq2);
   	   BioCollection c2 = uow.findByQuery(tq2);
   	   // The plain note type returns both notes, while the secured type must expose only one of
   	   // them to this user and group set.
   	   assertEquals(2, c1.size());
   	   assertEquals(1, c2.size());
   	   uow.close();
   	    
   	   cleanup(cq2);
   	   cleanup(cq1);
   	    
   }
    
   public void testSetUnfetchedBioRelatedByAK() throws EpiDataException
   {
   	   Query q1 = new Query("cust", "cust.firstname = 'SetUnfetchedBioRelatedByAK'", null);
   	   Query q2 = new Query("custSecondary", "custSecondary.firstname = 'SetUnfetchedBioRelatedByAK'", null);
   	   cleanup(q1);
   	   cleanup(q2);
   	    
   	   UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
   	   Bio cust = uow.createBio("cust");
   	   cust.set("firstname", "SetUnfetchedBioRelatedByAK");
   	   // create a custSecondary with a unique id
   	   Bio custS = uow.createBio("custSecondary");
   	   custS.set("firstname", "SetUnfetchedBioRelatedByAK");  
   	   custS.set("lastname", "Test");
   	   custS.set("uniqueid", "SetUnfetchedBioRelatedByAK");
   	   uow.save();
   	   // The references are taken after the save so the same rows can be fetched in later units of
   	   // work.
   	   BioRef custRef = cust.getBioRef();
   	   BioRef custSRef = custS.getBioRef();
   	    
   	   uow.close();
   	    
   	   uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
   	   cust = uow.fetchBio(custRef);
   	   custS = uow.fetchBio(custSRef);
   	   // now set via relationship with alt key
   	   cust.set("custSecondaryAK", custS);
    
   	   uow.save();
   	   uow.close();
   	    
   	   uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
   	   cust = uow.fetchBio(custRef);
   	   custS = cust.getBio("custSecondaryAK");
   	   // make sure that the custSecondary is set
   	   assertNotNull(custS);
   	   assertEquals(custSRef, custS.getBioRef());
   	   uow.close();
   	    
   	   // now replace it with new one
   	   uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
   	   cust = uow.fetchBio(custRef);
   	   custS = uow.createBio("custSecondary");
   	   custS.set("firstname", "SetUnfetchedBioRelatedByAK");  
   	   custS.set("lastname", "Test2");
   	   // The uniqueid differs from the first row so the replacement has its own alternate key
   	   // value.
   	   custS.set("uniqueid", "SetUnfetchedBioRelatedByAK2");
   	   // now set via relationship with alt key
   	   cust.set("custSecondaryAK", custS);
   	   uow.save();
   	   custSRef = custS.getBioRef();
   	   uow.close();
   	    
   	   uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
   	   cust = uow.fetchBio(custRef);
   	   custS = cust.getBio("custSecondaryAK");
   	   // make sure that the custSecondary is set
   	   assertNotNull(custS);
   	   // After the replacement the relationship must resolve to the new row, not the first one.
   	   assertEquals(custSRef, custS.getBioRef());
   	   uow.close();
   	    
   	   cleanup(q1);
   	   cleanup(q2);
   }
    
   public void testCrossDSJoinQueries() throws EpiDataException
   {
    
   	   UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
   	   BioCollection bc = 
   	   	   uow.findByQuery(new Query(
   	   	   	   	   "custSecondary",
   	   	   	   	   "custSecondary.lastname='Testperson'", 
   	   	   	   	   null));
   	   // Exactly one custSecondary with this last name must exist in the seeded data.
   	   assertEquals(bc.size(),1);
   	   String custSecondaryRef =
   	   	   QueryHelper.getBioString(bc.elementAt(0).getBioRef());
    
   	   // The same reference is used with both the custSecondary relationship and the alternate-key
   	   // relationship. Each query must find one customer.
   	   Query q1 = new Query(
   	   	   	   	   "cust", 
   	   	   	    	"cust.custSecondary = "+custSecondaryRef, 
   	   	   	   	   null);
    
   	   Query q2 = new Query(
   	   	   	   	   "cust", 
   	   	   	    	"cust.custSecondaryAK = "+custSecondaryRef, 
   	   	   	   	   null);
    
   	   uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
   	   bc = uow.findByQuery(q1);
   	   assertEquals(bc.size(),1);
   	   bc = uow.findByQuery(q2);
   	   assertEquals(bc.size(),1);
   }
    
   /** test case to validate saving a customer whose household relationship was set and then cleared before the save
    */
   public void testArtificialKeyReplacing() throws EpiDataException
   {
   	   testArtificialKeyReplacing(false);
   }
    
   /** test case to validate saving a customer whose household relationship was set and then cleared, when the household
    * is deleted in the same save.
    */
   public void testArtificialKeyReplacingWithDelete() throws EpiDataException
   {
   	   testArtificialKeyReplacing(true);
   }

   public void testArtificialKeyReplacing(boolean deleteHH) throws EpiDataException
   {
   	   // first, delete those bios if present
   	   Query q = new Query("cust", "cust.firstname = 'Test' AND cust.lastname = 'Art Key Replace'", null);
   	   cleanup(q);
   	   Query q1 = new Query("household", "household.address = 'Test Art Key Replace'", null);
   	   cleanup(q1);
   	   
   	   UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
   	   Bio cust = uow.createBio("cust");
   	   Bio hh = uow.createBio("household");
   	   hh.set("address", "Test Art Key Replace");
   	    
   	   // set relationship, then clear it
   	   cust.set("household", hh);
   	   // The household is set and then cleared before the save, so the stored customer must have
   	   // no household.
   	   cust.set("household", null);
    
   	   cust.set("firstname", "Test");
   	   cust.set("lastname", "Art Key Replace");
   	   // A household that is created and deleted in the same save must never be stored.
   	   if (deleteHH)
   	   	   hh.delete();
   	   uow.save();
   	   
   	   uow.close();
   	   
   	   uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
   	   
   	   assertEquals(1, uow.findByQuery(q).size());
   	   // The household survives only when it was not deleted.
   	   assertEquals(deleteHH ? 0 : 1, uow.findByQuery(q1).size());
   	   
   	   uow.close();

   	   cleanup(q);
   	   cleanup(q1);
   }
    
   public void testRelMappedCollectionAfterSave() throws EpiDataException
   {
   	   Query q1 = new Query("household", "household.address = 'Test RelMappedColl After Save'", null);
   	   Query q2 = new Query("cust", "cust.household.address = 'Test RelMappedColl After Save'", null);

   	   cleanup(q2);
   	   cleanup(q1);
   	    
   	   UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
   	   Bio hh = uow.createBio("household");
   	   hh.set("address", "Test RelMappedColl After Save");
   	   // This takes whichever city comes first and assumes at least one city exists.
   	   Bio city = uow.findByQuery(new Query("city", null, null)).elementAt(0);
   	   hh.set("city", city);
   	    
   	   uow.save();
   	   uow.close();
    
   	   uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
   	   hh = uow.findByQuery(q1).elementAt(0);
   	   Bio cust = uow.createBio("cust");
   	   String fn = "Test RMC";
   	   String ln = "After Save";
   	   cust.set("firstname", fn);
   	   cust.set("lastname", ln);
   	    
   	   // The new customer has not been saved yet, but it must already appear in the household's
   	   // collection.
   	   hh.addToBioCollection("customers", cust);
   	    
   	   BioCollection coll = hh.getBioCollection("customers");
   	   assertEquals(1, coll.size());
   	    
   	   uow.save();
   	    
   	   // Read again after the save, the collection must return the customer with the values set
   	   // before it.
   	   coll = hh.getBioCollection("customers");
   	   cust = coll.elementAt(0);
   	   String fn1 = cust.getString("firstname");
   	   String ln1 = cust.getString("lastname");
   	   String email = cust.getString("email");
   	   println("Cust from coll is "+fn1+" "+ln1+" "+email);
   	   assertEquals(fn, fn1);
   	   assertEquals(ln, ln1);
   	    
   	   cleanup(q2);
   	   cleanup(q1);
   }
    
   public void testAKSetOnQuery() throws EpiDataException
   {
   	   UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
   	   Query q = new Query("cust", "cust.lastname = 'Testperson' AND cust.firstname = 'Dana'", null);
   	   BioCollection coll = uow.findByQuery(q);
   	   assertTrue("Could not find Dana Testperson", coll.size() > 0);
   	   Bio cust = coll.elementAt(0);
   	   // The values are read in firstname, lastname order to match the alternate key's field order
   	   // checked below.
   	   Object[] keyValues = cust.get(new String[] {"firstname", "lastname"});
   	    
   	   RecordKey rkey = new RecordKey(keyValues, null);
   	   RecordSetType rst = uow.getMetadata().getRecordSetType("customer");
   	   FieldSet akfs = null;
   	   List l = rst.getFieldSets();
   	   // The loop stops at the first two-field alternate key on first_name then last_name.
   	   for (int i = 0; i < l.size() && akfs == null; i++)
   	   {
   	   	   FieldSet fs = (FieldSet) l.get(i);
   	   	   if (fs.isAlternateKey() &&
   	   	   	   fs.getNumFields() == 2 &&
   	   	   	   "first_name".equals(fs.getFieldAt(0).getName()) &&
   	   	   	   "last_name".equals(fs.getFieldAt(1).getName()))
   	   	   {
   	   	   	   akfs = fs;
   	   	   }
   	   }
   	   assertNotNull("Couldn't find the AK- meta changed?", akfs);
   	   // A customer fetched by query must also be cached under that alternate key, so this lookup
   	   // must find it without querying.
   	   assertNotNull(uow.getLocalCache().getRecord(rst, rkey, akfs.getKeyNum()));
   	    
   	   uow.close();
   }

   public void testSetNullInHelperBio() throws EpiDataException
   {
   	   UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
   	    
   	   HelperBio dh = uow.createHelperBioWithDefaults("defaults");
   	   // A null set explicitly must stay null, while a cleared attribute must get its default when
   	   // the bio is created.
   	   dh.set("abs_date_col", null);
   	   dh.clear("rel_date_col"); // clear it.
   	   // defaults should get applied.
   	   Bio d = uow.createBio(dh);
   	   assertTrue(d.get("abs_date_col") == null);
   	   assertTrue(d.get("rel_date_col") != null);
    
   	   uow.close();
   }
    
   public void testOrgSuperclassOld() throws EpiException
   {
   	   UnitOfWorkImpl uow = getUOWImpl("BUSINESS_DATA");
   	   DummyContext ctxt = new DummyContext("EPIPHANY\\demo", new String[] {"EPIPHANY\\Domain Users"});
   	   ctxt.enableAllPerms();
   	   uow.setServiceContext(ctxt);
   	   Query q = new Query("organization", null, null);
   	   BioCollection c = uow.findByQuery(q);

   	   // first, test setting superclass
   	   BioImpl org = (BioImpl) c.elementAt(0);
   	   org.set("superclass", null);
   	   // With the second argument true, get still returns the value from before the change; the
   	   // plain get returns the new null.
   	   assertNotNull(org.get("superclass", true));
   	   assertNull(org.get("superclass"));
    
   	   uow.close();
   	   uow = getUOWImpl("BUSINESS_DATA");
   	   uow.setServiceContext(ctxt);
   	   c = uow.findByQuery(q);
   	   org = (BioImpl) c.elementAt(0);
   	   org.delete();
   	   // After delete, the same split holds. The expression evaluated with the flag true must see
   	   // the earlier non-null superclass.
   	   assertNotNull(org.get("superclass", true));
   	   assertNull(org.get("superclass"));
   	   QueryExpression qe = QueryExpression.parseQueryExpression("NOT (organization.superclass IS NULL)", uow.getApplication().getMetadata());
   	   assertTrue(qe.evaluateExpression(org, true, false, uow.getUserInfo()));
    
   	   uow.close();
   }	 

	/**
	   * Tests violation of the minimum length validation rule
	   *
	 * @throws EpiDataException
	   */
	public void testVRuleLen() throws EpiDataException {
		testVRule(true);
	}

	/**
	 * Tests violation of the ValidationRule.ALPHA_NUM validation rule
	 *
	 * @throws EpiDataException
	 */
	public void testVRuleAlphaN() throws EpiDataException {
	  testVRule(false);
	}

	/**
	 * Tests violation of validation rules (edit check) for a attribute when setting values into a Bio.  Available tests are (1) setting a value that violates the minimum length of the field, (2) setting values that violate the ValidationRule.ALPHA_NUM validation rule
	 *
	 * @param testLen      If <code>true</code>, tests validation rules concerning length; if <code>false</code> tests violation of the ALPHA_NUM validation rule
	 * @throws EpiDataException
	 */
	protected void testVRule(boolean testLen) throws EpiDataException {
	  // Every city this test writes has a name starting with 'XW', so the same query clears
	  // leftovers before the run and again in the finally block.
	  Query q = new Query("city", "city.name ~= 'XW%'", null);
		cleanup(q);


		try {
			UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);

			Bio city = uow.createBio("city");
			city.set("name", "XWSSS"); // name must be set so the attribute can't be NULL (required attribute)
			city.set("state", "XW"); // state must be set so the attribute can't be NULL (required attribute)
			// A valid city is saved first. The 5-character name saves, while the 2-character name
			// below fails, which places the minimum length between 3 and 5.
			uow.save();

			uow.close();
			// A fresh UoW means the later save holds only the invalid city, so the expected
			// failure cannot come from the first bio.
			uow = getUOWImpl(IP_TEST_APPLICATION_NAME);

			city = uow.createBio("city");

			if (testLen) {
				// name too short
				city.set("name", "XW"); // name must be set so the attribute can't be NULL (required attribute)
				city.set("state", "XW"); // state must be set so the attribute can't be NULL (required attribute)
			} else {
				// state is not alphanumeric
				city.set("name", "XWSSSS"); // name must be set so the attribute can't be NULL (required attribute)
				city.set("state", "--"); // state must be set so the attribute can't be NULL (required attribute)
			}

            try {
				uow.save();

				// The failure raised by assertTrue is a JUnit error, not a UoWUserException, so
				// the catch below does not swallow it.
				assertTrue("The save should have thrown an exception", false);
            } catch (UoWUserException ex) {
				printErr(ex);
				assertEquals("EXP_VALIDATION_FAILED_ATTR", ex.getErrorName());
            }

			uow.close();
		} finally {
			cleanup(q);
		}
	}

	/**
	 * Tests the "inclusive" number range validation rule with a value on the boundary
	 *
	 * @throws EpiDataException
	 */
	public void testVRuleNumRangeIncl() throws EpiDataException {
		testVRuleRange(true, false, true);
	}

	/**
	 * Tests violation of the number range validation rule
	 *
	 * @throws EpiDataException
	 */
	public void testVRuleNumRange() throws EpiDataException {
		testVRuleRange(true, false, false);
	}

	/**
	 * Tests violation of the date range validation rule
	 *
	 * @throws EpiDataException
	 */
	public void testVRuleDateRange() throws EpiDataException {
		testVRuleRange(false, false, false);
	}

	/**
	 * Tests violation of the inter-bio range validation rule (a value must be within a computed range within a bio)
	 *
	 * @throws EpiDataException
	 */
	public void testVRuleIBR() throws EpiDataException {
		testVRuleRange(false, true, false);
	}

	/**
	 * Tests violation of validation rules (edit check) for an attribute when setting values into a Bio.  Available tests are (1) setting values that violate the maximum value of the field, (2) setting dates that violate the Date range rule, (3) setting values that violate the inter-bio range validation rule (ie, where the min and max values are computed)
	 *
	 * @param testNum              If <code>true</code>, tests validation rules values falling outside of the attribute's upper bound; if <code>false</code> tests date range validation rules
	 * @param testIBR              If <code>true</code>, tests validation rules concerning inter-bio range validation rule; if <code>false</code>, test normal number validation range rules
	 * @param testBoundary         If <code>false</code>, tests a value greater than the LARGEST valid value, otherwise tests a value EQUAL to the LARGEST valid value
	 * @throws EpiDataException
	 */
	protected void testVRuleRange(boolean testNum, boolean testIBR,
			boolean testBoundary) throws EpiDataException {

	  // This one query removes every order this method writes. The valid and boundary totals
	  // (930000000, 1000000000) are above 900000000, and the inter-bio value (-252622.4) is below
	  // -100000. It runs before and after, so a rerun starts clean.
	  Query q = new Query("order", "order.total > 900000000 OR order.total < -100000", null);
	  cleanup(q);

	  try {
		  // Note: This test case uses the 'cust','order' bios
		  BioCollection custs;
		  Bio cust;
		  Bio order;
		  Calendar cal;

		  UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);

		  /*	  TEST CASE				EX
				1. date		future			EXP_VALIDATION_FAILED_ATTR
				2. number	out of range	EXP_VALIDATION_FAILED_ATTR
				3. inter-bio range			EXP_VALIDATION_FAILED_BIO
		   */


		  // first save a valid order
		  custs = uow.findByQuery(new Query("cust", "cust.lastname = 'Siboni'", null));
		  // The tests rely on exactly one seeded customer with last name 'Siboni'.
		  assertEquals(1, custs.size());
		  cust = custs.elementAt(0);

		  order = uow.createBio("order");
		  order.set("customer", cust);
		  order.set("total", new Float(930000000.0)); // total must be set so the attribute can't be NULL (required attribute)
		  cal = Calendar.getInstance();
		  // The date uses GMT so the stored value does not depend on the JVM's default time zone.
		  cal.setTimeZone(TimeZone.getTimeZone("GMT"));
		  order.set("date", cal);
		  uow.save();

		  uow.close();
		  // The customer is looked up again in the new UoW instead of reusing the bio from the
		  // closed one.
		  uow = getUOWImpl(IP_TEST_APPLICATION_NAME);

		  custs = uow.findByQuery(new Query("cust", "cust.lastname = 'Siboni'", null));
		  assertEquals(1, custs.size());
		  cust = custs.elementAt(0);

		  order = uow.createBio("order");
		  order.set("customer", cust);
		  cal = Calendar.getInstance();
		  cal.setTimeZone(TimeZone.getTimeZone("GMT"));
		  if (testNum) {
		    // The boundary value 1000000000.0f is expected to save. 1100000002.0f cannot be held
		    // exactly in a float: values near 1.1e9 are spaced 128 apart, so it is stored as
		    // 1100000000.0f. That is still above the boundary, so it is expected to fail.
		    order.set("total", testBoundary ? new Float(1000000000.0f) : new Float(1100000002.0f)); // total must be set so the attribute can't be NULL (required attribute)
		  } else if (testIBR) {
			  // a value outside of the allowed inter-bio range
			  order.set("total", new Float(-252622.4f)); 
		  } else {
			  order.set("total", new Float(930000000.0)); // total must be set so the attribute can't be NULL (required attribute)
			  // Thirty years ahead is expected to fall outside the allowed date range.
			  cal.add(Calendar.YEAR, 30);
		  }
		  order.set("date", cal);
		  try {
			  uow.save();

			  // Reaching this line means the save succeeded. That only passes when the inclusive
			  // boundary value is under test; every other case expects the save to throw.
			  assertTrue("The save should have thrown an exception", testNum && testBoundary);
		  } catch (UoWUserException ex) {
			  printErr(ex);
			  String errMsgBio = "EXP_VALIDATION_FAILED_BIO";
			  String errMsgAttr = "EXP_VALIDATION_FAILED_ATTR";
			  // Inter-bio range checks are reported at bio level; single-attribute checks (length,
			  // alphanumeric, number range, date range) are reported at attribute level.
			  assertEquals(testIBR ? errMsgBio : errMsgAttr, ex.getErrorName());
		  }

		  uow.close();
	  } finally {
		  cleanup(q);
	  }
	}

	/**
	 * Verify that polymorphic relationships work correctly.
	 */
	public void testPolymorphicRelationships() throws EpiDataException {
		
		// Delete old records
		cleanup(new Query("note", "", ""));
		cleanup(new Query("Guid1", "Guid1.b ~= 'polymorphic test%'", ""));
		cleanup(new Query("Guid2", "Guid2.b ~= 'polymorphic test%'", ""));

		// Tie notes to four "notable" entities, and save.
		UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);

		BioCollection bc = uow.findByQuery(new Query("cust", "cust.lastname = 'Siboni'", ""));
		Bio roger = bc.elementAt(0);
		Bio note = uow.createBio("note");
		note.set("content", "roger's note");
		roger.addToBioCollection("notes", note);

		bc = uow.findByQuery(new Query("product", "product.name = 'Dell Computer'", ""));
		Bio product = bc.elementAt(0);
		note = uow.createBio("note");
		note.set("content", "dell's note");
		product.addToBioCollection("notes", note);
		
		Bio guid1 = uow.createBio("Guid1");
		guid1.set("b", "polymorphic test 1");
		note = uow.createBio("note");
		note.set("content", "guid1's note");
		guid1.addToBioCollection("notes", note);

		Bio guid2 = uow.createBio("Guid2");
		guid2.set("b", "polymorphic test 2");
		note = uow.createBio("note");
		note.set("content", "guid2's note");
		guid2.addToBioCollection("notes", note);
		
		uow.save();
		
		// Get a list of the BioRefs for all four entities
		// Close this UOW, open a new UOW
		// Fetch those BioRefs
		// Check the notes
		BioRef rogerRef = roger.getBioRef();
		BioRef productRef = product.getBioRef();
		BioRef guid1Ref = guid1.getBioRef();
		BioRef guid2Ref = guid2.getBioRef();
		uow.close();
		uow = getUOWImpl(IP_TEST_APPLICATION_NAME);

		roger = uow.fetchBio(rogerRef);
		BioCollection notes = roger.getBioCollection("notes");
		assertEquals(1, notes.size());
		note = notes.elementAt(0);
		assertEquals("roger's note", note.get("content"));
		// The polymorphic "notable" side must resolve to the same bio, whichever type owns the
		// note.
		assertEquals(roger, note.get("notable"));
		
		product = uow.fetchBio(productRef);
		notes = product.getBioCollection("notes");
		assertEquals(1, notes.size());
		note = notes.elementAt(0);
		assertEquals("dell's note", note.get("content"));
		assertEquals(product, note.get("notable"));		
		
		guid1 = uow.fetchBio(guid1Ref);
		notes = guid1.getBioCollection("notes");
		assertEquals(1, notes.size());
		note = notes.elementAt(0);
		assertEquals("guid1's note", note.get("content"));
		assertEquals(guid1, note.get("notable"));		

		guid2 = uow.fetchBio(guid2Ref);
		notes = guid2.getBioCollection("notes");
		assertEquals(1, notes.size());
		note = notes.elementAt(0);
		assertEquals("guid2's note", note.get("content"));
		assertEquals(guid2, note.get("notable"));		

		uow.close();
		
		// Delete old records
		cleanup(new Query("note", "", ""));
		cleanup(new Query("Guid1", "Guid1.b ~= 'polymorphic test%'", ""));
		cleanup(new Query("Guid2", "Guid2.b ~= 'polymorphic test%'", ""));		

	}

    public void testRelConstraintsRMB() throws EpiDataException {
		// ensure that a many-to-1 constraint is in place for Notes (Bio Note can be related to ONE of cust or product)
		// and the setting of a related bio changes the IDs of BOTH REL FROM TABLE RECORDS (not just the targets)

	  cleanup(new Query("note", "", ""));

	  UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);

	  Query q = new Query("product", "", "");
	  BioCollection coll = uow.findByQuery(q);
	  // The cast chain takes the first row and its first column, which is the product Bio. At
	  // least one product must exist.
	  Bio prod = (Bio) ((Object[]) coll.getAttributes(new String[]{"Bio"}, 0, 1)[0])[0];
	  Bio note = uow.createBio("note");
			prod.addToBioCollection("notes", note);
		println("Note attached to prod: Rel id = " + note.get("related_id") + ", tbl = " + note.get("related_type"));

	  // While the note is tied to a product, its customer side reads null.
	  assertTrue(null == note.get("customer"));

	  BioCollection bc = uow.findByQuery(new Query("cust", "cust.lastname = 'Siboni'", ""));
	  Bio roger = bc.elementAt(0);

	  // Adding the note to a customer must move it off the product. No save is made, so nothing
	  // from this test is written.
	  roger.addToBioCollection("notes", note); // note already has a related prod
      println("Note attached to roger: Rel id = " + note.get("related_id") + ", tbl = " + note.get("related_type"));

	  assertEquals("Roger", note.getBio("customer").get("firstname"));

	  uow.close();
	}

	/**
	 * This test case tests both the cardinality and additional referential integrity constraints that come with a one-to-one
	 * relationship
	 *
	 * @throws EpiDataException
	 */
	public void testRelConstraintOneToOneSetBio() throws EpiDataException {
	  Query q1 = new Query("cust", "cust.lastname ~= 'testRelConstraintOneToOneSetBio%'", null);
	  Query q2 = new Query("household", "household.address = 'testRelConstraintOneToOneSetBio'", null);
	  cleanup(q1);
	  cleanup(q2);

	  // first test that when we set a value into the attribute, then if we do a get of the value, we get it back
	  UnitOfWorkImpl uow;
	  Bio household;
	  Object c1;
	  Object c2;
	  Bio cust;
	  Bio cust2;
	  BioRef hhRef;
	  BioRef custRef;
	  BioRef cust2Ref;
	  // i == 0 never saves; i == 1 saves and refetches; i == 2 also refetches both customers and
	  // replaces the head of household.
	  for (int i = 0; i < 3; i++) {
		uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
		household = uow.createBio("household");
		household.set("address", "testRelConstraintOneToOneSetBio");

		cust = uow.createBio("cust");
		custRef = null;
		cust.set("lastname", "testRelConstraintOneToOneSetBio");
		cust.set("firstname", "testRelConstraintOneToOneSetBio");
		cust2 = null;
		cust2Ref = null;
		if (i == 2) {
			cust2 = uow.createBio("cust");
			cust2.set("lastname", "testRelConstraintOneToOneSetBio2");
			cust2.set("firstname", "testRelConstraintOneToOneSetBio2");
			
		}

		// On a new household the relationship may be unset. Reading it then may throw
		// EpiDataReadUninitializedException, which is ignored here.
		try {
			household.get("head_of_household");
		} catch (EpiDataReadUninitializedException ex) {
		}
		household.set("head_of_household", cust);

		if (i > 0) {
			uow.save();
			hhRef = household.getBioRef();
			custRef = cust.getBioRef();
			if (i == 2)
				cust2Ref = cust2.getBioRef();
			uow.close();
			uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
			household = uow.fetchBio(hhRef);
			if (i == 2) {
				cust = uow.fetchBio(custRef);
				cust2 = uow.fetchBio(cust2Ref);
				household.set("head_of_household", cust, true); // test revert original
				household.set("head_of_household", cust2); // test change of related bio

			}
		}

		// For i == 2 the expected value is the first customer, even though cust2 was set last. The
		// read with true must therefore return the value given in the set(..., true) call.
		c1 = household.get("head_of_household", (i==2));
		// Once saved, the bio is read in a different UoW than the one that created it, so BioRefs
		// are compared instead of Bio instances. For i == 0 nothing is saved, and the bio objects
		// are compared directly.
		c1 = i > 0 ? ((Bio) c1).getBioRef() : c1;
		c2 = i > 0 ? custRef : cust;

		assertEquals("Could not get related BIO-type attribute based on a One-to-One constrained relationship, i = " + i, c1, c2);

		uow.close();
	  }
	cleanup(q1);
	cleanup(q2);
	}
	
	/**
	   * This test verifies that bio values cached at the UoW State level are
	   * used for subsequent queries and property fetches
	   *
	 * @throws EpiDataException
	   */
	public void testSessionCaching() throws EpiDataException {
		testSessionCaching(false, false);
	}

	public void testSessionCachingNewRecord() throws EpiDataException {
		testSessionCaching(false, true);		
	}

	public void testSessionCachingMultipleRecords() throws EpiDataException {
		testSessionCaching(true, false);
	}

	/**
	   * This test verifies that bio values cached at the UoW State level are
	   * used for subsequent queries and property fetches
	   *
	 * @throws EpiDataException
	   */
	public void testSessionCaching(boolean multipleRecords, boolean newRecord) throws EpiDataException {
		// The cleanup query matches both records this method can create, since both share the last
		// name 'Session Caching'.
		Query q = new Query("custSecondary", "custSecondary.lastname='Session Caching'", null) ;
		this.cleanup(q);
		UnitOfWorkState uows1 = null;
		UnitOfWorkState uows2 = null;
		BioRef ref = null;
		String phone1 = null;
		String phone2 = null;
		String phone3 = null;
		
		UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
		Bio custSecondary = uow.createBio("custSecondary");
		custSecondary.set("firstname", "Test");
		custSecondary.set("lastname", "Session Caching");
		custSecondary.set("uniqueid", "tssessionC");
		custSecondary.set("fullname", "Test Session Caching");
		custSecondary.set("phone", "650-555-8111");
		// save the phone - test that we get this back
		phone1 = custSecondary.getString("phone");
		
		Bio custSecondary2 = null;
		if (multipleRecords) {
			custSecondary2 = uow.createBio("custSecondary");
			custSecondary2.set("firstname", "Test2");
			custSecondary2.set("lastname", "Session Caching");
			custSecondary2.set("uniqueid", "t2ssessionC");
			custSecondary2.set("fullname", "Test2 Session Caching");
			custSecondary2.set("phone", "650-555-8652");
			
			phone3 = custSecondary.getString("phone");
		}

		uow.save();
		ref = custSecondary.getBioRef();		
		if (newRecord||multipleRecords) {
			uows1 = uow.getState();
		}
		uow.close();
		
		// Only the single-record case opens a separate UoW to fetch the record and keeps that
		// state. The other cases use the state captured straight after the save.
		if (!newRecord &&!multipleRecords) {
			uow = getUOWImpl(IP_TEST_APPLICATION_NAME);		
			custSecondary = uow.fetchBio(ref);
			phone2 = custSecondary.getString("phone");
			assertEquals(phone1, phone2);				
			uows2 = uow.getState();							
			uow.close();
		}
		
		// Change the phone in a different UoW
		uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
		custSecondary = uow.fetchBio(ref);
		custSecondary.set("phone", "650-555-9877");
		phone2 = custSecondary.getString("phone");
		uow.save();
		
		uow.close();
		uow = getUOWImpl(IP_TEST_APPLICATION_NAME);		
		custSecondary = uow.fetchBio(ref);
		assertEquals(phone2, custSecondary.getString("phone"));
		uow.close();
		
		if (!newRecord&&!multipleRecords) {
			uow = getUOWImpl(uows2);
			custSecondary = uow.fetchBio(ref);
			assertEquals(phone1, custSecondary.getString("phone"));

			// Fetching by ref from the cached state still returns the old phone. A new query,
			// however, sees the phone written by the other UoW.
			testSessionCacheWithNewQuery(uow);											

			uow.close();
		} else {
			uow = getUOWImpl(uows1);
			
			custSecondary = uow.fetchBio(ref);
			assertEquals(phone1, custSecondary.getString("phone"));
			
			if (multipleRecords) {
				custSecondary2 = uow.fetchBio(ref);
				assertEquals(phone3, custSecondary2.getString("phone"));
			}
			
			testSessionCacheWithNewQuery(uow);		
			uow.close();
		}
		
		cleanup(q);
	}
	
	public void testSessionCacheWithNewQuery(UnitOfWork uow) throws EpiDataException {
		Query q1 = new Query("custSecondary", "custSecondary.firstname='Test'", null);
		BioCollection custs = uow.findByQuery(q1);
		assertEquals(1, custs.size()) ;

		Bio cust = custs.elementAt(0);
		// Only the record with first name 'Test' matches, so the count is 1 even when the 'Test2'
		// record also exists.
		assertEquals("650-555-9877", cust.getString("phone"));			
	}
	
	public void testSessionCachingQuery() throws EpiDataException {
		testSessionCachingQuery(false);		
	}

	public void testSessionCachingRel() throws EpiDataException {
		testSessionCachingQuery(true);
	}
	
	public void testSessionCachingQuery(boolean testRel) throws EpiDataException {
		Query q = new Query("custSecondary", "custSecondary.lastname='Session Caching'", null) ;
		this.cleanup(q);
		
		Query qhh = new Query("household", "household.address='Session Caching Rel'", null);
		if (testRel) {
			this.cleanup(qhh);
		}
		
		UnitOfWorkState uows1 = null;
		UnitOfWorkState uows2 = null;
		BioRef ref = null;
		BioRef ref2 = null;
		String phone1 = null;
		String phone2 = null;
		String phone3 = null;
		
		UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
		
		Bio hh = null;
		Bio custSecondary = uow.createBio("custSecondary");
		custSecondary.set("firstname", "Test");
		custSecondary.set("lastname", "Session Caching");
		custSecondary.set("uniqueid", "tssessionC");
		custSecondary.set("fullname", "Test Session Caching");
		custSecondary.set("phone", "650-555-8111");
		// save the phone - test that we get this back
		phone1 = custSecondary.getString("phone");

		Bio custSecondary2 = null;		
		custSecondary2 = uow.createBio("custSecondary");
		custSecondary2.set("firstname", "Test2");
		custSecondary2.set("lastname", "Session Caching");
		custSecondary2.set("uniqueid", "t2ssessionC");
		custSecondary2.set("fullname", "Test2 Session Caching");
		custSecondary2.set("phone", "650-555-8652");
		
		phone3 = custSecondary.getString("phone");

		if (testRel) {
			hh = uow.createBio("household");
			hh.set("address", "Session Caching Rel");
			hh.addToBioCollection("custSecs", custSecondary);
			hh.addToBioCollection("custSecs", custSecondary2);
		}

		uow.save();
		uow.close();
		
		if (testRel) {
			uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
			BioCollection hhCol = uow.findByQuery(qhh);
			assertEquals(1, hhCol.size());
			hh = hhCol.elementAt(0);
			
			BioCollection csecs = hh.getBioCollection("custSecs");
			assertEquals(2, csecs.size());
			
			// This state is captured while the household still holds both children. It keeps
			// reporting 2 after a child is removed in another UoW.
			uows1 = uow.getState();
			
			hh.removeFromBioCollection("custSecs", csecs.elementAt(0));
			uow.save();
			uow.close();
			
			uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
			hhCol = uow.findByQuery(qhh);
			assertEquals(1, hhCol.size());
			hh = hhCol.elementAt(0);
			
			csecs = hh.getBioCollection("custSecs");
			assertEquals(1, csecs.size());
			
			uows2 = uow.getState();

			uow.close();
			
			uow = this.getUOWImpl(uows1);
			hhCol = uow.findByQuery(qhh);
			assertEquals(1, hhCol.size());
			hh = hhCol.elementAt(0);
			
			csecs = hh.getBioCollection("custSecs");
			assertEquals(2, csecs.size());
			
			uow.close();
			// Dropping the household from the cached state forces it to be read again, and the
			// read then sees the single remaining child.
			uows1.removeFromState(hh.getBioRef());						
			
			uow = getUOWImpl(uows1);
			hhCol = uow.findByQuery(qhh);
			assertEquals(1, hhCol.size());
			hh = hhCol.elementAt(0);
			
			csecs = hh.getBioCollection("custSecs");
			assertEquals(1, csecs.size());
			
			uow.close();
			
			uow = this.getUOWImpl(uows2);
			hhCol = uow.findByQuery(qhh);
			assertEquals(1, hhCol.size());
			hh = hhCol.elementAt(0);
			
			csecs = hh.getBioCollection("custSecs");
			assertEquals(1, csecs.size());
			
			uow.close();						

		} else {
			uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
			Query q1 = new Query("custSecondary", "custSecondary.lastname='Session Caching' AND custSecondary.firstname ~= 'Tes%'", null);
			BioCollection coll = uow.findByQuery(q1);
			assertEquals(2, coll.size());
			
			custSecondary = coll.elementAt(0);
			custSecondary.set("firstname", "Terry");
			uow.save();
			// The state is taken after one record is renamed to 'Terry'. Queries on this state
			// still return 2 rows, while a fresh UoW returns only 1.
			uows1 = uow.getState();
			uow.close();
			
			uow = getUOWImpl(uows1);
			coll = uow.findByQuery(q1);
			assertEquals(2, coll.size());
			
			coll = coll.filter(new Query("custSecondary", null, "custSecondary.lastname"));
			assertEquals(2, coll.size());
			
			BioCollectionRef collRef = coll.getBioCollectionRef();
			
			uows1 = uow.getState();
			uow.close();
			
			uow = getUOWImpl(uows1);
			coll = uow.fetchBioCollection(collRef);
			assertEquals(2, coll.size());			
			uow.close();
			
			uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
			coll = uow.findByQuery(q1);
			assertEquals(1, coll.size()); // the renamed record no longer matches
			
			uow.close();					
		}
		
		this.cleanup(q);
		if (testRel) {
			this.cleanup(qhh);
		}
	}

    /**
     * This test verifies that an error is thrown when reading a non-existent attribute.
     *
     * @throws EpiDataException
     */
    public void testBioNotFoundErrorPropagation() throws EpiDataException {
        UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
        Query q = new Query("cust", "cust.firstname = 'Roger' and cust.lastname = 'Siboni'", null);
        Bio cust = uow.findByQuery(q).elementAt(0);
        try {
            // The catch takes any Exception, but the JUnit failure on the next line is an Error,
            // so a missing exception still fails the test.
            cust.get("notExists");
            assertTrue("Should have gotten an error, but did not", false);
        } catch (Exception ex) {
            printErr(ex);
        }

        uow.close();
    }

    /**
     * This test verifies that the rel is already setup properly when the record
     * is inserted.
     *
     * <p>A Household record has a collection of CustomerSecondary objects (one-to-many).
     * This test:
     * <ul>
     * <li>Creates a Household bio, saves it, and keeps the UoW state
     * <li>Adds a CustomerSecondary bio to the bio.custSecs collection
     * <li>Saves the uow
     * <li>Fetches the Household bio using the saved state
     * <li>Verifies that there is only one Household bio
     * <li>Verifies that the collection (bio.custSecs) is empty when loaded from the saved state
     * <li>Verifies that when we query for the CustomerSecondary bio there is one
     * <li>Creates a new UoW and loads the Household record again
     * to verify that its custSecs collection holds the CustomerSecondary record.
     * </ul>
     */
    public void testRelCompleteOnInsert() throws EpiDataException {
        Query q1 = new Query("household", "household.address = 'Test Rel Complete On Insert'", null, true);
        Query q2 = new Query("custSecondary", "custSecondary.firstname = 'Test Rel' AND custSecondary.lastname = 'Complete On Insert'", null);

        // clean up any existing test
        cleanup(q2);
        cleanup(q1);

        UnitOfWorkImpl uow1 = getUOWImpl(IP_TEST_APPLICATION_NAME);
        Bio hh = uow1.createBio("household");
        hh.set("address", "Test Rel Complete On Insert");
        uow1.save();
        UnitOfWorkState uows = uow1.getState();

        uow1.close(); // ensure that we don't just pull the bio from the uow

        UnitOfWorkImpl uow2 = getUOWImpl(IP_TEST_APPLICATION_NAME);
        BioCollection coll = uow2.findByQuery(q1);
        assertEquals(1, coll.size());
        hh = coll.elementAt(0);

        Bio custSec = uow2.createBio("custSecondary");
        custSec.set("firstname", "Test Rel");
        custSec.set("lastname", "Complete On Insert");
        custSec.set("uniqueid", "trcOnInsert");
        custSec.set("fullname", "Test Rel Complete On Insert");
        custSec.set("phone", "650-555-8334");

        hh.addToBioCollection("custSecs", custSec);
        uow2.save();

        // this will fetch the hh from the saved state
        uow2 = getUOWImpl(uows);
        coll = uow2.findByQuery(q1);
        assertEquals(1, coll.size());

        hh = coll.elementAt(0);

        BioCollection custSecs = hh.getBioCollection("custSecs");
        println("Cust sec coll from state has " + custSecs.size() + " rows");
        // the collection cached in the saved state does not hold the new child
        assertEquals(0, custSecs.size());

        // now get this from a new query
        custSecs = uow2.findByQuery(q2);
        println("Cust sec coll using query has " + custSecs.size() + " rows");
        assertEquals(1, custSecs.size());

        uow2.close();

        // Now test against the source DB.
        uow2 = getUOWImpl(IP_TEST_APPLICATION_NAME);
        coll = uow2.findByQuery(q1);
        println("Cust sec coll from data source has " + custSecs.size() + " rows");

        // A UoW opened by application name reads the data source, where the inserted child is
        // already linked to the household.
        assertEquals(1, coll.size());
        hh = coll.elementAt(0);
        custSecs = hh.getBioCollection("custSecs");
        assertEquals(1, custSecs.size());

        uow2.close();

        // clean up again
        cleanup(q2);
        cleanup(q1);
    }


  public void testEnhancedPaths() throws EpiDataException, ParseException {
    String[] attrNames = new String[] {
        "Bio",
        "orders",
        "@INDEX(orders, 0).total", 
        "@FILTER(orders, '', 'order.total ASC', @LAST).total", 
        "household.city.@LABEL(state)",
        "@AGGREGATE(orders, @SIZE)",
        "@FILTER(orders, 'order.total > 2000.2', '', @FIRST).customer.@AGGREGATE(orders, @SIZE)",
        "@INDEX(comms, 0).@CAST(bio, phone)",
        "@INDEX(comms, 0).@CAST(bio, email)",
        "@AGGREGATE(orders, @SUM, total)",
        "Bio"
    };
    String[] convertedAttrNames = new String[attrNames.length];
    for (int i = 0; i < attrNames.length; i++) {
      List pathList = AttributePathParser.parsePath(attrNames[i]);
      // When parsePath returns null, the path is kept as written.
      convertedAttrNames[i] = pathList != null ? AttributePathParser.convertToString(pathList) : attrNames[i];
      println("Actual " + attrNames[i] + " Converted " + convertedAttrNames[i]);
    }
    String[][] attrNames2 = new String[][] {attrNames, convertedAttrNames };
    // Pass 0 uses the raw paths and pass 1 the parsed-then-printed ones. Both must produce the
    // same values, so parse and print have to round-trip.
    for (int k=0; k < 2; k++) {
      UnitOfWork uow = getUOWIfc(IP_TEST_APPLICATION_NAME);
      Query query = new Query("cust", "cust.lastname = 'Varnham'", null);
      BioCollection coll = uow.findByQuery(query);
      String[] currAttrNames = attrNames2[k];
      Object[] attrs = coll.getAttributes(currAttrNames);
      assertEquals(1, attrs.length);
      Object[] vals = (Object[]) attrs[0];
      println("Values are ");
      for (int i = 0; i < vals.length; i++) {
        println("\t" + i + "\t" + currAttrNames[i] + "\n\t\t" + vals[i] + ", class:" + 
            (vals[i] != null ? vals[i].getClass().getName() : null));
      }
      Bio cust = coll.elementAt(0);
      BioCollection orders = cust.getBioCollection("orders");
      int orderSize = orders.size();
      // The vals indices follow the positions in attrNames.
      assertEquals(orders.elementAt(0).get("total"), vals[2]);
      assertEquals(orders.filter(new Query("order", "", "order.total ASC")).elementAt(orderSize-1).get("total"), vals[3]);
      assertEquals(cust.getLabel("household.city.state"), vals[4]);
      assertEquals(orderSize, ((Integer)vals[5]).intValue());
      // The order found by the filter leads back to the same customer, so its order count equals
      // orderSize.
      assertEquals(orderSize, ((Integer)vals[6]).intValue());
      // Together with the next assert: exactly one of the two casts of the first comm yields a
      // bio, and the other yields null.
      assertTrue((vals[7]!= null && ((BioImpl)vals[7]).getTypeName().equalsIgnoreCase("phone")) || (vals[8]!= null &&((BioImpl)vals[8]).getTypeName().equalsIgnoreCase("email")));
      assertTrue(vals[7]==null || vals[8]==null);
      assertEquals(orders.sum("total"), vals[9]);
      uow.close();
    }
  }
  
  public void testEnhancedPathAttrTypes() throws EpiDataException {
    String[] attrNames = new String[] {
        "Bio",
        "orders",
        "@INDEX(orders, 0).total",
        "@FILTER(orders, '', 'order.total ASC', @LAST).total",
        "household.city.@LABEL(state)",
        "@AGGREGATE(orders, @SIZE)",
        "@FILTER(orders, 'order.total > 2000.2', '', @FIRST).customer.@AGGREGATE(orders, @SIZE)",
        "@INDEX(comms, 0).@CAST(bio, phone)",
        "@INDEX(comms, 0).@CAST(bio, email)",
        "@AGGREGATE(orders, @SUM, total)",
        "Bio"
    };
    // Each position holds the expected type for the same position in attrNames.
    int[] attrTypes = new int[] {10, 11, 3, 3, 1, 2, 2, 10, 10, 3, 10};
    UnitOfWork uow = getUOWIfc(IP_TEST_APPLICATION_NAME);
    Query query = new Query("cust", "cust.lastname = 'Varnham'", null);
    BioCollection coll = uow.findByQuery(query);
    Bio cust = coll.elementAt(0);
    println("Values are ");
    for (int i = 0; i < attrNames.length; i++) {
      int attrType = cust.getType(attrNames[i]);
      // TYPE_STRINGS is indexed by the type code and is used only for the printout.
      println("\t" + i + "\t" + attrNames[i] + "\t" + BioAttributeTypes.TYPE_STRINGS[attrType]);
      assertEquals(attrTypes[i], attrType);
    }
    uow.close();
  }

  public void testBioAttributesInCollection() throws EpiDataException {
    final int CHILD_FACTOR = 4;
    Query cleanup1 = new Query("lineitem", "lineitem.order.customer.lastname ~= 'testBioAttributesInCollection%'", null);
    Query cleanup2 = new Query("order", "order.customer.lastname ~= 'testBioAttributesInCollection%'", null);
    Query cleanup3 = new Query("cust", "cust.lastname ~= 'testBioAttributesInCollection%'", null);
    Query cleanup4 = new Query("household", "household.address ~= 'testBioAttributesInCollection%'", null);
    // Rows are deleted children first, so each delete runs before the rows it references. This
    // also clears leftovers from an earlier run that did not finish.
    cleanup(cleanup1);
    cleanup(cleanup2);
    cleanup(cleanup3);
    cleanup(cleanup4);
    UnitOfWork uow = getUOWIfc(IP_TEST_APPLICATION_NAME);
    for (int i = 0; i < CHILD_FACTOR; i++) {
      Bio hh = uow.createBio("household");
      hh.set("address", "testBioAttributesInCollection"+i);
      for (int j = 0; j < CHILD_FACTOR; j++) {
        Bio cust = uow.createBio("cust");
        cust.set("firstname", "testBioAttributesInCollection"+i+j);
        cust.set("lastname", "testBioAttributesInCollection"+i+j);
        cust.set("household", hh);
        for (int k = 0; k < CHILD_FACTOR; k++) {
          Bio order = uow.createBio("order");
          order.set("customer", cust);
          for (int m = 0; m < CHILD_FACTOR; m++) {
            Bio li = uow.createBio("lineitem");
            // Each index becomes one decimal digit (i=2, j=1, k=3, m=0 gives 2130), so every value
            // is unique. The quantity filter further down depends on this, and it only holds while
            // CHILD_FACTOR <= 10.
            li.set("price", new Integer(1000*i + 100*j + 10*k + m));
            li.set("quantity", new Integer(1000*i + 100*j + 10*k + m));
            li.set("order", order);
          }
        }
      }
    }
    uow.save();

    BioAttributesInCollection hhCustomersCollection = 
      new BioAttributesInCollection("customers", 
          new String[] { "firstname", "lastname", "city.name" }, new BioAttributesInCollection[] {
          new BioAttributesInCollection("comms", new String[] { "description" }),
          new BioAttributesInCollection("orders", new String[] { "total" }, new BioAttributesInCollection[] {
              new BioAttributesInCollection("lineitems", new String[] { "price" })
          }) });
    // Counting starts after save(), so the inserts are not counted. Each entity must then be
    // fetched by exactly one query, with no per-row loads.
    TestQueryCountingSQLDataProviderImpl.startCountingQueries();
    
    BioCollection households = uow.findByQuery(
        new Query("household", "household.address ~= 'testBioAttributesInCollection%'", null));
    Object[] dataTree = households.getAttributes(new String[] { "address" }, new BioAttributesInCollection[] {
        hhCustomersCollection
    });

    assertEquals(TestQueryCountingSQLDataProviderImpl.getQueryCount("household"), 1);
    assertEquals(TestQueryCountingSQLDataProviderImpl.getQueryCount("customer"), 1);
    // No lazy loads - so they should be pre-fetched
    assertEquals(TestQueryCountingSQLDataProviderImpl.getQueryCount("orders"), 1);
    // No lazy loads - so they should be pre-fetched
    assertEquals(TestQueryCountingSQLDataProviderImpl.getQueryCount("lineitem"), 1);
    TestQueryCountingSQLDataProviderImpl.stopCountingQueries();

    uow.close();
    
    assertEquals(dataTree.length, CHILD_FACTOR);
    for (int i = 0; i < CHILD_FACTOR; i++) {
      Object[] layer1 = (Object[]) dataTree[i];
      // A household row holds address [0] and the customers collection [1].
      assertEquals(layer1.length, 2);
      Object[] layer2 = (Object[]) layer1[1];
      assertEquals(layer2.length, CHILD_FACTOR);
      for (int j = 0; j < CHILD_FACTOR; j++) {
        Object[] layer3 = (Object[]) layer2[j];
        assertEquals(layer3.length, 5); // the 5th element holds the orders
        Object[] layer4 = (Object[]) layer3[4];
        assertEquals(layer4.length, CHILD_FACTOR);
        for (int k = 0; k < CHILD_FACTOR; k++) {
          Object[] layer5 = (Object[]) layer4[k];
          // An order row holds total [0] and the line items [1].
          assertEquals(layer5.length, 2);
          Object[] layer6 = (Object[]) layer5[1];
          assertEquals(layer6.length, CHILD_FACTOR);
          for (int m = 0; m < CHILD_FACTOR; m++) {
            Object[] layer7 = (Object[]) layer6[m];
            // A line item row holds only price.
            assertEquals(layer7.length, 1);
          }
        }
      }
    }
    // Now cleanup a bunch of orders and order items
    cleanup(new Query("lineitem", "lineitem.order.customer.lastname ~= 'testBioAttributesInCollection0%'", null));
    // Only customer 01 loses its orders; household 0's line items went on the line above.
    cleanup(new Query("order", "order.customer.lastname ~= 'testBioAttributesInCollection01%'", null));
    uow = getUOWIfc(IP_TEST_APPLICATION_NAME);
    
    TestQueryCountingSQLDataProviderImpl.startCountingQueries();
    
    households = uow.findByQuery(
        new Query("household", "household.address ~= 'testBioAttributesInCollection%'", null));
    dataTree = households.getAttributes(new String[] { "address" }, new BioAttributesInCollection[] {
        hhCustomersCollection
    });

    assertEquals(TestQueryCountingSQLDataProviderImpl.getQueryCount("household"), 1);
    assertEquals(TestQueryCountingSQLDataProviderImpl.getQueryCount("customer"), 1);
    assertEquals(TestQueryCountingSQLDataProviderImpl.getQueryCount("orders"), 1);
    assertEquals(TestQueryCountingSQLDataProviderImpl.getQueryCount("lineitem"), 1);
    TestQueryCountingSQLDataProviderImpl.stopCountingQueries();
    uow.close();
    
    int total = 0;
    for (int i = 0; i < dataTree.length; i++) {
      Object[] layer1 = (Object[]) dataTree[i];
      Object[] layer2 = (Object[]) layer1[1];
      for (int j = 0; j < layer2.length; j++) {
        
        Object[] layer3 = (Object[]) layer2[j];
        Object[] layer4 = (Object[]) layer3[4];
        for (int k = 0; k < layer4.length; k++) {
          Object[] layer5 = (Object[]) layer4[k];
          Object[] layer6 = (Object[]) layer5[1];
          total+=layer6.length;
        }
      }
    }
    // Household 0's customers (lastname prefix "...0") lost all their line items, so 64 of the 256
    // are gone: 4*4*4*(4-1) = 192. Removing customer 01's orders drops no more line items, because
    // those orders were already empty.
    assertEquals(total, CHILD_FACTOR*CHILD_FACTOR*CHILD_FACTOR*(CHILD_FACTOR-1));
    
    // Test recursive usages
    BioAttributesInCollection childrenCollection = 
      new BioAttributesInCollection("children", new String[] { "firstname", "lastname" });
    childrenCollection.setCollectionAttrs(new BioAttributesInCollection[] {
          childrenCollection, 
          new BioAttributesInCollection("orders", new String[] { "total" }, new BioAttributesInCollection[] {
              new BioAttributesInCollection("lineitems", new String[] { "price" }, new Query("lineitem", "lineitem.quantity % 10 = 0", "lineitem.quantity"), -1)
          }, null, CHILD_FACTOR) });
    hhCustomersCollection = 
        new BioAttributesInCollection("customers", 
        new String[] { "firstname", "lastname", "city.name" }, new BioAttributesInCollection[] {
        childrenCollection });
    
    // Make customer #0 of each household the parent of all customers of the next household

    uow = getUOWIfc(IP_TEST_APPLICATION_NAME);
    // Stops one short, because the last household has no next household to adopt.
    for (int i = 0; i < CHILD_FACTOR-1; i++) {
      Bio cust0 = uow.findByQuery(new Query("cust", "cust.lastname = 'testBioAttributesInCollection"+i+"0'", null)).
        elementAt(0);
      BioCollection nextHH = 
        uow.findByQuery(new Query("cust", "cust.lastname ~= 'testBioAttributesInCollection"+(i+1)+"%'", null));
      nextHH.setAll("parent", cust0);
    }
    uow.save();
    
    TestQueryCountingSQLDataProviderImpl.startCountingQueries();

    households = uow.findByQuery(
        new Query("household", "household.address = 'testBioAttributesInCollection0'", null));
    dataTree = households.getAttributes(new String[] { "address" }, new BioAttributesInCollection[] {
        hhCustomersCollection
    });

    // These counts follow from the chain built above: 4 households' customers linked over 3
    // levels, with 12 child customers reached in all.
    assertEquals(TestQueryCountingSQLDataProviderImpl.getQueryCount("household"), 1);
    assertEquals(TestQueryCountingSQLDataProviderImpl.getQueryCount("customer"), 1);
    assertEquals(TestQueryCountingSQLDataProviderImpl.getQueryCount("cust_rel"), CHILD_FACTOR*CHILD_FACTOR);
    assertEquals(TestQueryCountingSQLDataProviderImpl.getQueryCount("orders"), CHILD_FACTOR*(CHILD_FACTOR-1));
    assertEquals(TestQueryCountingSQLDataProviderImpl.getQueryCount("lineitem"), CHILD_FACTOR-1);

    TestQueryCountingSQLDataProviderImpl.stopCountingQueries();
    uow.close();
    
    total = 0;
    for (int i = 0; i < dataTree.length; i++) {
      Object[] layer1 = (Object[]) dataTree[i];
      println("hh " + i + ": " + layer1[0]);
      Object[] layer2 = (Object[]) layer1[1];
      for (int j = 0; j < layer2.length; j++) {
        Object[] layer3 = (Object[]) layer2[j];
        println("  cust " + i + j + ": " + layer3[0]);        
        String prefix = "    ";     
        int depth = 1;
        // Index 3 holds the children, after firstname, lastname and city.name.
        Object[] childrenLayer = (Object[]) layer3[3];
        while (childrenLayer != null) {
          Object[] nextChildrenLayer = null;
          for (int k = 0; k < childrenLayer.length; k++) {
            Object[] layer5 = (Object[]) childrenLayer[k];
            println(prefix + "child " +j+depth+k+ ": " + layer5[0]);        
            // A child row is firstname, lastname, then children [2] and orders [3].
            Object[] layer6 = (Object[]) layer5[3];
            for (int m = 0; m < layer6.length; m++) {
              Object[] layer7 = (Object[]) layer6[m];
              println(prefix + "  order " +j+depth+k+m+ ": " + layer7[0]);      
              // An order row is total [0], then line items [1].
              Object[] layer8 = (Object[]) layer7[1];
              total += layer8.length;
              for (int n = 0; n < layer8.length; n++) {
                Object[] layer9 = (Object[]) layer8[n];
                println(prefix + "    li " +j+depth+k+m+n+ ": " + layer9[0]);              
              }
            }
            // The next level comes from the last child whose children list is non-empty. This
            // follows only one branch, so it relies on exactly one customer per household
            // (customer x0) being a parent.
            if (((Object[]) layer5[2]).length > 0) {
              nextChildrenLayer = (Object[]) layer5[2];
            }
          }
          childrenLayer = nextChildrenLayer;
          prefix+="      ";
          depth++;
        }
      }
    }
    // Only customer 00 in household 0 heads a chain: its children 10..13, then 20..23 under 10,
    // then 30..33 under 20. That gives 12 children, each with 4 orders holding one matching line
    // item: 4*4*(4-1) = 48.
    assertEquals(total, CHILD_FACTOR*CHILD_FACTOR*(CHILD_FACTOR-1));
    
    cleanup(cleanup1);
    cleanup(cleanup2);
    cleanup(cleanup3);
    cleanup(cleanup4);
  }

  public void testDecToIntConversion() throws EpiDataException {
    UnitOfWork uow = getUOWIfc(IP_TEST_APPLICATION_NAME);
    Bio rfm = uow.createBio("custRFM");
    BigDecimal bd1 = new BigDecimal("1.2");
    BigDecimal bd2 = new BigDecimal("15272526267864614642564614561461.2");
    rfm.set("RFM", bd1);
    println("Set " + bd1 + ", Get " + rfm.get("RFM"));
    // Setting 1.2 on RFM must come back as Integer 1, so the fraction is dropped on set.
    assertEquals(IntegerConstants.getInteger(1), rfm.get("RFM"));
    try {
      // A value this large must make set throw. The assertTrue(false) is reached only if no
      // exception was thrown.
      rfm.set("RFM", bd2);
      println("This line shouldn't be printed, an exception must have been thrown");
      assertTrue(false);
    }
    catch (EpiDataException ex) {
      printErr(ex);
    }
    uow.close();
  }
  
  public void testSupPM() throws EpiDataException {
    UnitOfWork uow = getUOWIfc(IP_TEST_APPLICATION_NAME);
    Query q = new Query("emailh", "", null);
    BioCollection coll = uow.findByQuery(q);
    assertTrue(coll.size()>0);
    Bio em = coll.elementAt(0);
    String custFN = em.getString("pathm");
    println("Got firstname " + custFN);
    uow.close();
  }

  public void testSupPMJay() throws EpiDataException {
    String appName = "BUSINESS_DATA";
    UnitOfWorkImpl uow = getUOWImpl(appName);
    DummyContext ctxt = new DummyContext("testuser", new String[]{"foo", "bar"});
    ctxt.enableAllPerms();
    uow.setServiceContext(ctxt);
    Query q = new Query("agent_user", "", null);
    BioCollection coll = uow.findByQuery(q);
    assertTrue(coll.size()>0);
    for (int i=0; i<coll.size(); i++) {
      Bio em = coll.elementAt(i);
      String custFN = em.getString("title");
      println("Got title " + custFN + " for agent " + em.get("agent_name"));
    }
    uow.close();
  }
  
  public void testCalendarBug() throws EpiDataException {
    String appName = "BUSINESS_DATA";
    UnitOfWorkImpl uow = getUOWImpl(appName);
    DummyContext ctxt = new DummyContext("testuser", new String[]{"foo", "bar"});
    ctxt.enableAllPerms();
    uow.setServiceContext(ctxt);
    Bio appt = uow.createBio("e_appointment");
    appt.set("reminder_default_flag", IntegerConstants.getInteger(1));
    appt.set("private_flag", IntegerConstants.getInteger(1));
    uow.save();
    uow.close();
  }
  
  public void testAttributeDomainFilters() throws EpiDataException {
    try {
      Application application = ApplicationManager.getApplication(IP_TEST_APPLICATION_NAME);
      Metadata metadata = application.getMetadata();
      UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);

      AttributeDomain ad = metadata.getAttributeDomain("computed");
      DropdownContents dc = ad.getDropdownContents();
      DropdownContentsContext ctxt = new DropdownContentsContextImpl(uow, null);

      List[] valuesAndLabels = dc.getValuesAndLabelsMatching(ctxt, new String[]{"La"}, DropdownContents.MATCH_OPERATOR_STARTS_WITH);
      // The result holds two lists, values [0] and labels [1], and here they hold the same
      // strings.
      assertEquals(2, valuesAndLabels.length);
      assertEquals(1, valuesAndLabels[0].size());
      assertEquals(1, valuesAndLabels[1].size());
      assertTrue(valuesAndLabels[0].contains("Large"));
      assertTrue(valuesAndLabels[1].contains("Large"));
      
      // "a" matches Small as well as Large, so matching is by substring, not prefix. Medium has no
      // "a" and is excluded.
      valuesAndLabels = dc.getValuesAndLabelsMatching(ctxt, new String[]{"a"}, DropdownContents.MATCH_OPERATOR_CONTAINS);
      assertEquals(2, valuesAndLabels.length);
      assertEquals(2, valuesAndLabels[0].size());
      assertEquals(2, valuesAndLabels[1].size());
      assertTrue(valuesAndLabels[0].contains("Large"));
      assertTrue(valuesAndLabels[0].contains("Small"));
      assertTrue(valuesAndLabels[1].contains("Large"));
      assertTrue(valuesAndLabels[1].contains("Small"));
    } 
    catch (Throwable t) {
      t.printStackTrace();
      fail("Error: "+t.toString());
    }
  }
  
  public void testNullSorting() throws EpiDataException {
    UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
    BioCollection customers = uow.findByQuery(new Query("cust", "", ""));
    for (int i=0; i<customers.size(); i++) {
      Bio bio = customers.elementAt(i);
      bio.get("title");
    }
    Query sort = new Query("cust", "", "cust.title DESC");
    customers = customers.filter(sort);
    String prevTitle = null;
    String nextTitle = null;
    for (int i=0; i<customers.size(); i++) {
      Bio bio = customers.elementAt(i);
      Object title = bio.get("title");
      nextTitle = (title!=null) ? title.toString() : null;
      
      println(nextTitle);
      // Titles must descend, and nulls must come after every non-null title. A non-null title
      // after a null one fails.
      assertTrue(i==0 ||
          (prevTitle==null && nextTitle==null) ||
          (prevTitle!=null && nextTitle==null) ||
          (prevTitle!=null && prevTitle.compareTo(nextTitle)>=0));
      
      prevTitle = nextTitle;
    }
    uow.close();
  }
  
  public void testComputedAttributeDomains() throws EpiDataException {
    try {
    Application application = ApplicationManager.getApplication(IP_TEST_APPLICATION_NAME);
    Metadata metadata = application.getMetadata();
    UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);

    AttributeDomain ad = metadata.getAttributeDomain("computed");
    DropdownContents dc = ad.getDropdownContents();
    DropdownContentsContext ctxt = new DropdownContentsContextImpl(uow, null);

    List l = dc.getLabels(ctxt);
    assertEquals(3, l.size());
    assertTrue(l.contains("Large"));
    assertTrue(l.contains("Medium"));
    assertTrue(l.contains("Small"));

    HierarchicalDropdownContents hdc = ad.getHierarchicalDropdownContents();
    assertTrue(hdc instanceof HierarchicalDropdownContents);

    List selection = new ArrayList();
    selection.add("Medium");
    // The selection is a path from the top level: Medium leads to Blue and Red, and Medium then
    // Red leads to Siren.
    l = hdc.getLabels(ctxt, selection);
    assertTrue(l.size()==2);
    assertTrue(l.contains("Blue"));
    assertTrue(l.contains("Red"));
    
    selection.add("Red");
    l = hdc.getLabels(ctxt, selection);
    assertTrue(l.size()==1);
    assertTrue(l.contains("Siren"));

    } 
    catch (Throwable t) {
      t.printStackTrace();
      fail("Error: "+t.toString());
    }
  }

    /**
     * Tests insert, delete and updates of the same object
     *
     */
    public void testInsDelUpdSame() throws EpiDataException {
        String lName = "TestInsDelUpdSameCust";
        String fName = "fooBar";
        String email1 = "x@y.z";
        String email2 = "x@y.w";


        // start from a clean state for the test customer
        Query q = new Query("cust", "cust.lastname = '"+ lName + "'", null);
        // Removing any leftover rows with this last name lets the counts on lines 53 and 93 expect
        // exactly one customer.
        cleanup(q);

        UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);

        // insert a customer
        Bio b = uow.createBio("cust");

        b.set("email",email1);
        b.set("firstname", fName);
        b.set("lastname", lName);
        uow.save();
        uow.close();

        // A fresh unit of work is opened so the read is not answered by the one that created the
        // customer.
        uow = getUOWImpl(IP_TEST_APPLICATION_NAME);

        // now read that customer from elsewhere
        BioCollection coll = uow.findByQuery(q);
        assertEquals(1, coll.size());
        Bio b1 = coll.elementAt(0);
        println("Cust info " + b1.get("custkey") + " " +
                        b1.get("firstname")+ " " + b1.get("lastname") + " "+ b1.get("email"));


        // check the values in
        Object custKey = b1.get("custkey");

        assertEquals(email1, b1.getString("email"));
        assertEquals(fName, b1.getString("firstname"));
        assertEquals(lName, b1.getString("lastname"));

        // delete the customer now
        b1.delete();

        // create a new customer, set the custkey and a new email
        b = uow.createBio("cust");
        // Reusing the key of the customer deleted above makes this unit of work save a delete and
        // an insert of the same key together. The later check on line 101 expects the key to
        // survive that.
        b.set("custkey", custKey);

        // at this point the deleted dirties are set only for deleted bios (Hence the ugly
        // isDeleted(1) below)
        assertTrue(b1.isDeleted(1));

        // set the email to something new but valid
        b.set("email", email2);
        b.set("lastname", lName);
        b.set("firstname", fName);
        // copy the remaining values from the deleted customer
        b.set("title", b1.get("title"));
        // These attributes are copied from the deleted customer so that the new row differs from
        // the old one only in its email.
        b.set("id", b1.get("id"));
        b.set("household", b1.get("household"));


        uow.save();
        uow.close();

        uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
        // now check in another uow
        coll = uow.findByQuery(q);
        assertEquals(1, coll.size());
        b1 = coll.elementAt(0);
        println("Cust info " + b1.get("custkey") + " " +
                        b1.get("firstname")+ " " + b1.get("lastname") + " "+ b1.get("email"));

        assertEquals(email2, b1.getString("email"));
        assertEquals(fName, b1.getString("firstname"));
        assertEquals(lName, b1.getString("lastname"));
        assertEquals(custKey, b1.get("custkey"));

        // clean up
        b1.delete(2);
        uow.save();
        uow.close();

    }

    /**
     * Runs a query on user data with a service context that has all permissions.
     */
    public void testJVMZeroOutOfRange() throws EpiDataException {
        String appName = "BUSINESS_DATA";
        UnitOfWorkImpl uow = getUOWImpl(appName);
        DummyContext ctxt = new DummyContext("flanders", new String[] {"foo", "bar"});
        // With every permission granted, the query runs unrestricted. The test asserts nothing and
        // fails only if an exception is thrown.
        ctxt.enableAllPerms();
        uow.setServiceContext(ctxt);

        // The Java literal holds two backslash characters, so the query text reads
        // 'Corp\\testuser'.
        Query q = new Query("user_data", "user_data.user_name = 'Corp\\\\testuser'", null);
        BioCollection coll = uow.findByQuery(q);
        println("Query returned " + coll.size() + " rows");
        uow.close();

    }


    /** Test the use case where a data source does not return the query data in order
     * specified in the query.
     *
     */
    public void testSortingNotSupportedByDataSource() throws EpiException {
        // check that the attributes are reported as sortable
        UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);

        // These attributes must be reported as sortable, so the sort order asked for below is
        // expected of the framework even when the data source returns rows unsorted.
        assertTrue(uow.getBioAttributeMetadata("customer_no_sort", "firstname").isSortable());
        assertTrue(uow.getBioAttributeMetadata("customer_no_sort",
                                                "reverseFN").isSortable());
        assertTrue(uow.getBioAttributeMetadata("customer_no_sort",
                                                "title").isSortable());

        BioAttributeComparator bac = BioAttributeComparator.getInstance(Locale.ENGLISH, false, false, false, false);
        BioCollection bc = uow.findByQuery(new Query("customer_no_sort",
                "NOT(customer_no_sort.firstname is null)", "customer_no_sort.firstname ASC"));
        boolean sorted = true;
        int size = bc.size();
        for (int i = 1; i< size; i++) {
            // Each element is compared with its predecessor using the English-locale comparator.
            // Results of 0 or 1 rows pass trivially.
            sorted &= (bac.compare(bc.elementAt(i).getString("firstname"),
                                bc.elementAt(i-1).getString("firstname")) >= 0);
        }
        if (!sorted) {
            StringBuffer sb = new StringBuffer("The following should be sorted but are not!:");
            size = bc.size();
            for (int i =0; i< size;i++) {
                sb.append("\n" + bc.elementAt(i).getString("firstname"));
            }
            // This always fails, using the buffer as the message so the unsorted values get
            // listed.
            assertTrue(sb.toString(), false);
        }

        // also check that sorting happens in-memory as well
        bc = bc.filter(new Query("customer_no_sort",
                "NOT(customer_no_sort.lastname is null)", "customer_no_sort.firstname DESC"));
        size = bc.size();
        for (int i = 1; i< size; i++) {
            sorted &= (bac.compare(bc.elementAt(i).getString("firstname"),
                                bc.elementAt(i-1).getString("firstname")) <= 0);
        }
        if (!sorted) {
            StringBuffer sb = new StringBuffer("The following should be sorted but are not!:");
            size = bc.size();
            for (int i =0; i< size;i++) {
                sb.append("\n" + bc.elementAt(i).getString("firstname"));
            }
            assertTrue(sb.toString(), false);
        }

        // similar test for derived attributes
        bc = uow.findByQuery(new Query("customer_no_sort", null, "customer_no_sort.reverseFN ASC"));
        size = bc.size();
        for (int i = 1; i< size; i++) {
            sorted &= (bac.compare(bc.elementAt(i).getString("reverseFN"),
                                bc.elementAt(i-1).getString("reverseFN")) >= 0);
        }
        if (!sorted) {
            StringBuffer sb = new StringBuffer("The following should be sorted but are not!:");
            size = bc.size();
            for (int i =0; i< size;i++) {
                sb.append("\n" + bc.elementAt(i).getString("reverseFN"));
            }
            assertTrue(sb.toString(), false);
        }
        // gone through all tests, close the uow
        uow.close();

        // check sorting by bc labels once again
        testBCSortingByLabels(true);

    }


    public void testMultipleDataSourceQueries() {
        try {
            UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
            BioCollection bc = uow.findByQuery(new Query("cust",
                    "cust.lastname = 'Doe'", ""));

            // A non-null maximum means at least one 'Doe' customer exists in the single-source
            // query.
            Object max = bc.max("uniqueid");
            assertNotNull(max);

            // now try it against a bogus data source
            try {
                bc = uow.findByQuery(new Query("cust",
                       "cust.lastname = 'Doe' and cust.uniqueid = 'blah'", ""));
                // size() forces the query to run, so the expected exception may come either from
                // findByQuery or from reading the collection.
                bc.size();
                // This is reached only if no exception was thrown. Its assertion error is then
                // caught by the Throwable handler below and reported through fail().
                assertTrue(false);
            } catch (MultipleDataSourceQueryException m) {
                // this is expected here
            }


            uow.close();
        } catch (Throwable ex) {
            ex.printStackTrace();
            fail("Unexpected exception caught: " + ex.getMessage());
        }

    }

    // test for multi-root expressions
    // For e.g instead of sending
    // cust.items.x.description = 'x'
    // we should send
    // item.x.description = 'x'
    // at the DAL.
    public void testTopElementConversion() throws EpiDataException, com.quaretec.shr.data.query.qeparser.ParseException {

        String s = "request.cust.request = 'foo request' AND 10=request";
        QueryExpressionParser qp = new QueryExpressionParser(new StringReader(s));
        StringBuffer sb = new StringBuffer();
        qp.convertTopElement("request", "blah.request", sb);
        String out = sb.toString();
        // Only the top element "request" is rewritten, while "cust.request" stays as it is. The
        // output puts spaces around tokens, so "10=request" becomes "10 = blah.request" and the
        // string starts with a space.
        String gold = " blah.request.cust.request = 'foo request' AND 10 = blah.request";

        println("Converted string is\n\t" + out + "\nGold is\n\t" + gold);
        assertEquals(gold, out);
    }

    public void testRevRelElementRMB() throws EpiDataException, ParseException {
        UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
        Query q1 = new Query("cust", "cust.@REV_REL(household, customers).city.state = 'CA'", null);
        Query q2 = new Query("cust", "cust.household.city.state = 'CA'", null);
        BioCollection c1 = uow.findByQuery(q1);
        BioCollection c2 = uow.findByQuery(q2);

        println("Rev elem query returned " + c1.size() + " elems, regular returned " + c2.size() + " elems");
        // @REV_REL(household, customers) walks back to the household, so it must match as many
        // customers as the forward path cust.household.
        assertEquals(c2.size(), c1.size());
    }

    public void testRevRelElementRMBInMem() throws EpiDataException, ParseException {
        UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
        Query q1 = new Query("cust", "cust.@REV_REL(household, customers).city.state = 'CA'", null);
        Query q2 = new Query("cust", null, null);
        Query q3 = new Query("cust", "cust.household.city.state = 'CA'", null);
        BioCollection c2 = uow.findByQuery(q2);
        // The attribute "Bio" is fetched for every customer before the reverse-relation query is
        // applied in memory to the full, unfiltered set.
        c2.getAttributes(new String[] {"Bio"});
        // The in-memory reverse-relation filter must match as many customers as the forward path
        // queried from the data source.
        BioCollection c1 = c2.filter(q1);
        c2 = uow.findByQuery(q3);

        println("Rev elem query returned " + c1.size() + " elems, regular returned " + c2.size() + " elems");
        assertEquals(c2.size(), c1.size());
    }

    public void testRevRelElementRMI() throws EpiDataException, ParseException {
        UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
        Query q1 = new Query("documentType1", "documentType1.@REV_REL(docAuthor, documents).firstName = 'Test Query'", null);
        Query q2 = new Query("documentType1", "documentType1.author.firstName = 'Test Query'", null);
        BioCollection c1 = uow.findByQuery(q1);
        BioCollection c2 = uow.findByQuery(q2);

        println("Rev elem query returned " + c1.size() + " elems, regular returned " + c2.size() + " elems");
        assertEquals(c2.size(), c1.size());
    }

    public void testRevRelElementRMIInMem() throws EpiDataException, ParseException {
        UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
        Query q1 = new Query("documentType1", "documentType1.@REV_REL(docAuthor, documents).firstName = 'Test Query'", null);
        Query q2 = new Query("documentType1", "documentType1.author.firstName = 'Test Query'", null);
        BioCollection c3 = uow.findByQuery(q1);
        c3.getAttributes(new String[] {"Bio"});
        // The collection already came from q1, so filtering it again in memory by q1 must drop
        // nothing for the size to equal the forward query.
        BioCollection c1 = c3.filter(q1);
        BioCollection c2 = uow.findByQuery(q2);
        println("Rev elem query returned " + c1.size() + " elems, regular returned " + c2.size() + " elems");
        assertEquals(c2.size(), c1.size());
    }

    public void testRevRelElementOneOneRMB() throws EpiDataException, ParseException {
        UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
        Query q1 = new Query("cust", "cust.@REV_REL(custSecondary, cust).uniqueid ~= '%simposon'", null);
        Query q2 = new Query("cust", "cust.custSecondary.uniqueid ~= '%simposon'", null);
        BioCollection c1 = uow.findByQuery(q1);
        BioCollection c2 = uow.findByQuery(q2);
        println("Rev elem query returned " + c1.size() + " elems, regular returned " + c2.size() + " elems");
        assertEquals(c2.size(), c1.size());
    }

    public void testRevRelElementOneOneRMBInMem() throws EpiDataException, ParseException {
        UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
        Query q1 = new Query("cust", "cust.@REV_REL(custSecondary, cust).uniqueid ~= '%simposon'", null);
        Query q2 = new Query("cust", "cust.custSecondary.uniqueid ~= '%simposon'", null);
        BioCollection c3 = uow.findByQuery(q1);
        c3.getAttributes(new String[] {"Bio"});
        BioCollection c1 = c3.filter(q1);
        BioCollection c2 = uow.findByQuery(q2);
        println("Rev elem query returned " + c1.size() + " elems, regular returned " + c2.size() + " elems");
        assertEquals(c2.size(), c1.size());
    }

    public void testRevRelElementOneManyRMB() throws EpiDataException, ParseException {
        UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
        // An EXISTS over the reverse relation of order.customer must count the same customers as
        // the same EXISTS over cust.orders.
        Query q1 = new Query("cust", "EXISTS x IN cust.@REV_REL(order, customer) : (x.total > 100)", null);
        Query q2 = new Query("cust", "EXISTS x IN cust.orders : (x.total > 100)", null);
        BioCollection c1 = uow.findByQuery(q1);
        BioCollection c2 = uow.findByQuery(q2);
        println("Rev elem query returned " + c1.size() + " elems, regular returned " + c2.size() + " elems");
        assertEquals(c2.size(), c1.size());
    }

    public void testRevRelElementOneManyRMBInMem() throws EpiDataException, ParseException {
        UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
        Query q1 = new Query("cust", "EXISTS x IN cust.@REV_REL(order, customer) : (x.total > 100)", null);
        Query q2 = new Query("cust", "EXISTS x IN cust.orders : (x.total > 100)", null);
        BioCollection c3 = uow.findByQuery(q1);
        c3.getAttributes(new String[] {"Bio"});
        BioCollection c1 = c3.filter(q1);
        BioCollection c2 = uow.findByQuery(q2);
        println("Rev elem query returned " + c1.size() + " elems, regular returned " + c2.size() + " elems");
        assertEquals(c2.size(), c1.size());
    }





    public void testQBEView() throws EpiDataException{
        UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
        HelperBio hbio = uow.createHelperBio("cust");
        hbio.set("lastname", "Flanders");
        hbio.set("state", "ZX");
        // Each value set on the helper bio becomes an equality term. The terms are AND'ed, as the
        // gold query shows.
        View v = View.createView(hbio);

        Query goldQ = new Query("cust", "cust.lastname = 'Flanders' AND cust.state = 'ZX'", null);

        testViewHelper(uow, v, goldQ);

        uow.close();
    }

    public void testViewAdditionalFilter() throws EpiDataException{
        UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
        HelperBio hbio = uow.createHelperBio("cust");
        hbio.set("lastname", "Flanders");
        View v = View.createView(hbio);
        v.setAdditionalQueryExpression("cust.firstname ~= 'N%'");

        Query goldQ = new Query("cust", "cust.lastname = 'Flanders' AND cust.firstname ~= 'N%'", null);

        testViewHelper(uow, v, goldQ);

        uow.close();
    }

    public void testStaticView() throws EpiDataException {
        UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
        Query q = new Query("cust", "cust.lastname = 'Flanders' AND NOT (cust.firstname = 'Ned')", null);
        BioCollection coll = uow.findByQuery(q);
        // The refs capture the query result as fixed bio references. An empty result gives an
        // empty array and a static view with no members.
        BioRef[] refs = new BioRef[coll.size()];
        for (int i =0; i<coll.size(); i++) {
            refs[i] = coll.elementAt(i).getBioRef();
        }
        View statView = View.createView("cust", refs);

        testViewHelper(uow, statView, q);

        uow.close();

    }

    public void testComplicatedView1() throws EpiDataException {
        // first view is a QBE view
        UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
        HelperBio hbio = uow.createHelperBio("cust");
        hbio.set("lastname", "Flanders");
        View v = View.createView(hbio);

        // second view is a qexp view with enclosed view
        Query q1 = new Query("household",
                "household.state = 'ZX' AND 'Springfield' = household.city.name", null);
        View v2 = View.createView(q1);
        // The household view is carried over to cust through the household relation, which matches
        // the cust.household terms in the gold query.
        View cross = View.createView("cust", "household", v2);

        // and is an AND between the two
        View andView = View.createIntersectionView(cross, v);

        Query goldQ = new Query("cust", "cust.lastname = 'Flanders' AND cust.household.state = 'ZX' AND cust.household.city.name = 'Springfield'", null);
        testViewHelper(uow, andView, goldQ);

        uow.close();
    }

    public void testComplicatedView2() throws EpiDataException {
        // statView is a static view
        UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
        Query q = new Query("cust", "cust.lastname = 'Flanders' AND NOT (cust.firstname = 'Ned')", null);
        BioCollection coll = uow.findByQuery(q);
        BioRef[] refs = new BioRef[coll.size()];
        for (int i =0; i<coll.size(); i++) {
            refs[i] = coll.elementAt(i).getBioRef();
        }
        View statView = View.createView("cust", refs);

        // v is a QBE over cust
        HelperBio hbio = uow.createHelperBio("cust");
        hbio.set("lastname", "Simposon");
        View v = View.createView(hbio);

        // orView is an OR list
        View orView = View.createMergeView(v, statView);

        // v2 is a query view
        Query q1 = new Query("cust", "'Springfield' = cust.household.city.name", null);
        View v2 = View.createView(q1);

        // andView is an AND between the OR list and v2
        View andView = View.createIntersectionView(orView, v2);

        Query goldQ = new Query("cust",
            "((cust.lastname = 'Flanders' AND NOT (cust.firstname = 'Ned')) OR (cust.lastname = 'Simposon')) AND cust.household.city.name = 'Springfield'", null);

        testViewHelper(uow, andView, goldQ);

        uow.close();

    }

    /**
     * The view is round-tripped through its ref string. The gold query, the view's query and the
     * rebuilt view's query must all return the same number of rows; only counts are compared, not
     * the rows themselves.
     */
    protected void testViewHelper(UnitOfWorkImpl uow, View v, Query goldQ) throws EpiDataException {
        Query viewQ = v.getQuery();

        String s = v.getRefString();

        // now convert
        View v2 = View.createViewFromRefString(s, uow.getMetadata());
        Query viewQ2 = v2.getQuery();

        println("Exprs\n\tGold       :" + goldQ.getQueryExpression() +
                            "\n\tView orig  :" + viewQ.getQueryExpression() +
                            "\n\tView conv  :" + viewQ2.getQueryExpression());

        BioCollection coll1 = uow.findByQuery(goldQ);
        BioCollection coll2 = uow.findByQuery(viewQ);
        BioCollection coll3 = uow.findByQuery(viewQ2);

        println("Sizes " + coll1.size() + " " + coll2.size() + " " + coll3.size());
        assertEquals(coll1.size(), coll2.size());
        assertEquals(coll1.size(), coll3.size());
    }


    /**
     * Does comparisons similar to LIKE using in-memory Java methods.
     */
    public void testInMemoryLikeComparison() throws EpiDataException {
        UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
        // 'User1.doc' ~= 'user%' is true, so matching ignores case. 'user' without a wildcard is
        // false, so the whole value must match. '%ser' is false because the value ends in "doc".
        String exps[] = new String[]{"'x.doc' ~= 'doc%'",
                        "'doc1' ~= 'doc%'",
                        "'User1.doc' ~= 'user'",
                        "'User1.doc' ~= 'user%'",
                        "'User1.doc' ~= 'User1%'",
                        "'a' ~= 'b'",
                        "'User1.doc' ~= '%doc'",
                        "'User1.doc' ~= '%ser%'",
                        "'User1.doc' ~= '%ser'"};

        // Each expected value is at the same index as its expression in exps.
        boolean[] expValues = new boolean[]{ false, true, false, true, true, false, true, true, false };
        // The expressions hold only literals; the unsaved bio serves only as the evaluation
        // target.
        BioImpl dummyBio = (BioImpl) uow.createBio("cust");
        boolean[] actualValues = new boolean[expValues.length];
        for (int i=0; i < exps.length; i++) {
            QueryExpression qexp = QueryExpression.parseQueryExpression(exps[i], uow.getMetadata());

            actualValues[i] = qexp.evaluateExpression(dummyBio);
            println("Exp " + exps[i] + " evaluated to " + actualValues[i]);
        }

        // All results are computed and printed before the first mismatch stops the test.
        for (int i=0; i< exps.length; i++) {
            assertEquals("Exp " + exps[i] + " should evaluate to " + expValues[i] + ", but was " + actualValues[i], expValues[i], actualValues[i]);
        }

        uow.close();
    }

    public void testIfcSingleImplementer() {
        try {
            UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);

            // The query names the interface, not its implementer. It expects exactly one John Doe.
            Query q = new Query("singleImplementerIfc",
                "singleImplementerIfc.firstname = 'John' and singleImplementerIfc.lastname = 'Doe'", "");
            BioCollection bc = uow.findByQuery(q);
            assertEquals(1, bc.size());

            uow.close();
        } catch (Throwable ex) {
            ex.printStackTrace();
            fail("Unexpected exception caught: " + ex.getMessage());
        }
    }

    public void testGetOverSizeAttributes()throws EpiDataException {
        UnitOfWork uow = getUOWIfc(IP_TEST_APPLICATION_NAME);
        Query query = new Query("cust",null,null);
        BioCollection bioColl = uow.findByQuery(query);
        String[] attrPaths = new String[]{"firstname","lastname","id"};
        // The assertion needs cust to have more rows than the array returned. An empty table
        // fails, since 0 < 0 is false.
        Object[] oldValues = bioColl.getAttributes(attrPaths, 10, 1000000);
        System.out.println("The length of object array returned "+oldValues.length);
        assertTrue(oldValues.length < bioColl.size());
        uow.close();
    }

    public void testQueryMappedBCGetQuery() throws EpiDataException {
        UnitOfWork uow = getUOWIfc(IP_TEST_APPLICATION_NAME);
        Query query = new Query("cust", "cust.lastname = 'Doe'", null);
        BioCollection bioColl = uow.findByQuery(query);
        // At least one 'Doe' customer must exist, or elementAt(0) has nothing to return.
        Bio customer = bioColl.elementAt(0);
        BioCollection bc = customer.getBioCollection("householdOrders");
        int size = bc.size();
        Query q = bc.getQuery();
        // Running the query taken from the related collection must reproduce its size.
        bc = uow.findByQuery(q);
        assertEquals(size, bc.size());
        uow.close();
    }

    public void testTwoWayListDeltas() throws EpiDataException
    {
        Query q1 = new Query("order", "order.customer.firstname = 'Test' and order.customer.lastname = 'TWL Coll'", "");
        // Orders are removed before their customer, and both are cleared so that leftovers from an
        // earlier run do not change the counts.
        cleanup(q1);
        Query q = new Query("cust", "cust.firstname = 'Test' and cust.lastname = 'TWL Coll'", null);
        cleanup(q);

        UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
        Bio cust = uow.createBio("cust");
        cust.set("firstname", "Test");
        cust.set("lastname", "TWL Coll");

        int ELEMS = 20;
        for(int i = 0; i < ELEMS; i++)
        {
            Bio order = uow.createBio("order");
            order.set("total", new Double(i));
            order.set("customer", cust);
            order.set("date", Calendar.getInstance(TimeZone.getTimeZone("GMT")));
        }
        uow.save();
        uow.close();

        uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
        BioCollection customers = uow.findByQuery(q);
        cust = customers.elementAt(0);
        BioCollection orders = cust.getBioCollection("orders");

        // Loads the first 10 totals before the delete, so the following delete and insert act on a
        // collection that is already partly read.
        orders.getAttributes(new String[]{"total"}, 0, 10);

        orders.elementAt(0).delete();
        println("elementAt(0) - " + orders.elementAt(0).get("total"));

        Bio order = uow.createBio("order");
        order.set("total", new Double(20));
        order.set("customer", cust);
        order.set("date", Calendar.getInstance(TimeZone.getTimeZone("GMT")));

        uow.save();

        orders = cust.getBioCollection("orders");
        // 20 orders were saved, one was deleted and one was added, so exactly 20 elements are read
        // back.
        for(int i = 0; i < 20; i++)
        {
            Double total = (Double) orders.elementAt(i).get("total");
            println("total = " + total);
        }

        uow.close();
        cleanup(q);
        cleanup(q1);
    }

    public void testTwoWayListColl() throws EpiDataException
    {
        Query q1 = new Query("order", "order.customer.firstname = 'Test' and order.customer.lastname = 'TWL Coll'", null);
        cleanup(q1);
        Query q = new Query("cust", "cust.firstname = 'Test' and cust.lastname = 'TWL Coll'", null);
        cleanup(q);

        UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
        Bio cust = uow.createBio("cust");
        cust.set("firstname", "Test");
        cust.set("lastname", "TWL Coll");

        int ELEMS = 220;
        for(int i = 0; i < ELEMS; i++)
        {
	        Bio order = uow.createBio("order");
    	    order.set("total", new Double(i));
	        order.set("customer", cust);
	        order.set("date", Calendar.getInstance(TimeZone.getTimeZone("GMT")));
	    }
	    uow.save();

        uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
        BioCollection coll = uow.findByQuery(q);
       	assertTrue(coll.size() > 0);
        cust = coll.elementAt(0);
        BioCollection orders = cust.getBioCollection("orders");

        println("Expected size of orders is " + orders.size(false));
        assertEquals(ELEMS, orders.size(false));

        // Test getAttributes in range
        Object[] attrs = orders.getAttributes(new String[]{"total"}, ELEMS - 5, 10);

        assertEquals(5, attrs.length);
        Double[] vals = new Double[5];
        for(int i = ELEMS - 5; i < ELEMS; i++)
        {
            Double val = (Double) ((Object[]) attrs[i - (ELEMS - 5)])[0];
            println("Total is " + val);
            vals[i - (ELEMS - 5)] = val;
        }
        // Test getAttributes for all (should overflow to size of collection)
        attrs = orders.getAttributes(new String[]{"total"});

        assertEquals(ELEMS, attrs.length);
        for(int i = ELEMS - 5; i < ELEMS; i++)
        {
            Double val = (Double) ((Object[]) attrs[i])[0];
            println("Total is " + val);
            assertEquals(vals[i - (ELEMS - 5)], val);
        }

        uow.close();

        uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
        orders = uow.findByQuery(q1);

        // With start 10 and a count far past the end, only the remaining 220 - 10 = 210 rows come
        // back; the same call is made twice so that the second, possibly cached, read must give
        // the same length.
        attrs = orders.getAttributes(new String[]{"total"}, 10, 1000000);

        int l1 = attrs.length;
        println("Oversize retreived " + l1 + " elements starting from 10");

        attrs = orders.getAttributes(new String[]{"total"}, 10, 1000000);

        int l2 = attrs.length;
        println("Oversize retreived " + l2 + " elements starting from 10");

        // Start 1 must give 219 rows and start 0 all 220, checked together with the start-10 reads
        // below.
        attrs = orders.getAttributes(new String[]{"total"}, 1, 1000000);

        int l4 = attrs.length;
        println("Oversize retreived " + l4 + " elements starting from 1");

        attrs = orders.getAttributes(new String[]{"total"}, 0, 1000000);

        int l3 = attrs.length;
        println("Oversize retreived " + l3 + " elements starting from 0");
        assertEquals(ELEMS, l3);
        assertEquals(ELEMS - 1, l4);
        assertEquals(ELEMS - 10, l2);
        assertEquals(ELEMS - 10, l1);

        uow.close();

        cleanup(q1);
        cleanup(q);
    }

    public void testTwoWayListIfc() throws EpiDataException
    {
        Query q1 = new Query("document", "document.author.userName = 'Test TWL Ifc'", "document.locator ASC");
        cleanup(q1);
        Query q = new Query("docAuthor", "docAuthor.userName = 'Test TWL Ifc'", null);
        cleanup(q);

        UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
        Bio auth = uow.createBio("docAuthor");
        auth.set("firstname", "Test");
        auth.set("lastname", "TWL Ifc");
        auth.set("userName", "Test TWL Ifc");

        int ELEMS = 220;
        int SMALL = 5;
        NumberFormat fmt = NumberFormat.getInstance();
        // Three minimum digits make data values such as "b007" and "b123".
        fmt.setMinimumIntegerDigits(3);
        for(int i = 0; i < ELEMS; i++)
        {
            Bio doc;
            // Among the first 15 documents, indexes not divisible by 3 become documentType1 or
            // documentType2 and the rest documentType3, so the collection mixes subtypes.
            if(i < SMALL * 3 && i % 3 != 0)
            {
                doc = uow.createBio("documentType" + (i % 3));
            }
            else
            {
                doc = uow.createBio("documentType3");
            }
	        doc.set("data", "b" + fmt.format(i));
	        // Locators run from 171 to 390, and the query sorts by locator ascending, so element i
	        // must carry 171 + i.
	        doc.set("locator", IntegerConstants.getInteger(171 + i));
	        doc.set("author", auth);
	    }
	    uow.save();

        uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
        BioCollection coll = uow.findByQuery(q);
       	assertTrue(coll.size() > 0);
        auth = coll.elementAt(0);
        BioCollection docs1 = uow.findByQuery(q1);

        println("Expected size of docs1 is " + docs1.size(false));
        assertEquals(ELEMS, docs1.size(false));

        // Test getAttributes in range
        Object[] attrs = docs1.getAttributes(new String[]{"locator"}, ELEMS - 5, 10);

        assertEquals(5, attrs.length);
        for(int i = ELEMS - 5; i < ELEMS; i++)
        {
            assertEquals(
                IntegerConstants.getInteger(171 + i),
                ((Object[]) attrs[i - (ELEMS - 5)])[0]);
        }
        // Test getAttributes for all (should overflow to size of collection)
        attrs = docs1.getAttributes(new String[]{"locator"});

        assertEquals(ELEMS, attrs.length);

        // Now test every element, subclasses included
        for(int i = 0; i < ELEMS; i++)
        {
            println("Testing element " + i);
            Object[] attrsi = (Object[]) attrs[i];
            assertNotNull(attrsi);
            Object val = attrsi[0];
            assertNotNull(val);
            assertEquals(IntegerConstants.getInteger(171 + i), val);
        }

        uow.close();

        cleanup(q1);
        cleanup(q);
    }

    public void testTwoWayListAtThreshold() throws EpiDataException
    {
        Query q = new Query("city", "city.name ~= 'Two Way%'", null);
        cleanup(q);
        try
        {
	        UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
            // Exactly TWO_WAY_THRESHOLD cities are created, so the collection sits at the
            // threshold and its last index is TWO_WAY_THRESHOLD - 1.
            for(int i = 0; i < TwoWayList.TWO_WAY_THRESHOLD; i++)
            {
	            Bio city = uow.createBio("city");
    	        city.set("name", "Two Way " + i);
        	    city.set("state", "TW");
            }
            uow.save();

        	uow.close();

	        uow = getUOWImpl(IP_TEST_APPLICATION_NAME);

    	    BioCollection coll = uow.findByQuery(q);
            println("Coll size " + coll.size(false));
        	assertEquals("TW", coll.elementAt(TwoWayList.TWO_WAY_THRESHOLD - 1).getString("state"));

            uow.close();
        }
        finally
        {
    	    cleanup(q);
        }
    }

    public void testSuperclassCreation()
    {
        try
        {
	        UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
            // Creating the base type directly must report that same type as the actual type.
            Bio comm = uow.createBio("comm");
            String actualType = comm.getActualTypeName();
            assertEquals("comm", actualType);
        }
        catch(Throwable ex)
        {
            ex.printStackTrace();
            fail("Unexpected exception caught: " + ex.getMessage());
        }
    }

    public void testSliceInstruction() throws EpiException
    {
        UnitOfWorkImpl uow = getUOWImpl("BUSINESS_DATA");
        
        DummyContext ctxt = new DummyContext("EPIPHANY\\demo", new String[] {"roles"});
        //Lookup some slice instructions
        Metadata metadata = uow.getApplication().getMetadata();
        RecordSetType rst = metadata.getRecordSetType("customer");
        DataSource ds = rst.getDataSource();
        // Slice instructions are listed for the data source behind the "customer" record set and
        // printed as complete query strings.
        List sliceInstructions = SliceInstruction.getSliceInstructions(ds, ctxt, "EPIPHANY\\demo");
        //to print them out
        println("\nAll Slice Instructions:\n");
        Iterator it = sliceInstructions.iterator();
        while(it.hasNext())
        {
            println(((SliceInstruction) it.next()).getDPQueryStringObject().completeQueryString() + "\n");
        }
    }

    public void testQMPath() throws EpiDataException
    {
        UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
        BioCollection c = uow.findByQuery(new Query("lineitem", null, "lineitem.price ASC"));
        for(int i = 0; i < c.size(); i++)
        {
            Bio li = c.elementAt(i);
            print("Item " + i + " price = " + li.get("price"));
            // Prints the qmtotal attribute next to the order.total path and the item's own total
            // for comparison.
            println(" QM total=" + li.get("qmtotal") + ", total=" + li.get("order.total") + ", li total=" + li.get("total"));
        }

        uow.close();
    }

    public void testDateRange() throws EpiDataException
    {
        UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
        UserInfo info = new UserInfo(uow.getServiceContext(), uow);
        Query q = new Query("cust", null, null);
        BioImpl b = (BioImpl) uow.findByQuery(q).elementAt(0);
        String dateStr = QueryHelper.getDateString(Calendar.getInstance());
        for(int i = 0; i < NAMED_DATE_SUFFIX.length; i++)
        {
            // Each expression is evaluated against the first customer, then its getString() form
            // is parsed and evaluated again; both must be true.
            String qeStr = dateStr + NAMED_DATE_SUFFIX[i];
            QueryExpression qe = QueryExpression.parseQueryExpression(qeStr, uow.getMetadata());
            println("Evaluating\n\t" + qeStr);
            assertTrue(qe.evaluateExpression(b, false, true, info));
            String convertedStr = qe.getString();
            qe = QueryExpression.parseQueryExpression(convertedStr, uow.getMetadata());
            println("Evaluating converted expr\n\t" + convertedStr);
            assertTrue(qe.evaluateExpression(b, false, true, info));
        }
        uow.close();
    }

    public void testHeartbeat() throws EpiDataException
    {
        String appName = "BUSINESS_DATA";
        UnitOfWorkImpl uow = getUOWImpl(appName);
        DummyContext ctxt = new DummyContext("flanders", new String[]{"foo", "bar"});
        ctxt.enableAllPerms();
        uow.setServiceContext(ctxt);

        String serviceName = "PerfAggregator";
        Query q = new Query("cws_heartbeat", "cws_heartbeat.service_name = '" + serviceName + "'", null);
        BioCollection coll = uow.findByQuery(q);
        println("Coll size " + coll.size());
        // A heartbeat row is created only when none exists for the service, so the check below
        // expects exactly one row however often the test runs.
        if(coll.size() == 0)
        {
            Bio bio = uow.createBio("cws_heartbeat");
            bio.set("service_name", serviceName);
            bio.set("host_name", "foo");
            bio.set("host_port", new Integer(1976));
            bio.set("unique_host_instance_id", "ABCBCBCBCBCBCBCBBCBCBCB");
            bio.set("is_sleeping_flag", new Boolean(true));
            // A pulse at time zero, stored both as a simple date string and as a calendar.
            Date pulseDate = new Date((long) 0);
            bio.set("pulse_time", SimpleDateString.toSimpleDateString(pulseDate));
            GregorianCalendar c = new GregorianCalendar();
            c.setTime(pulseDate);
            bio.set("datetime_pulse", c);
            uow.save();
        }

        uow.close();

        uow = getUOWImpl(appName);
        uow.setServiceContext(ctxt);

        coll = uow.findByQuery(q);

        assertEquals(coll.size(), 1);

        uow.close();
    }

    public void testBioIsNull() throws EpiDataException
    {
        String appName = "BUSINESS_DATA";
        UnitOfWorkImpl uow = getUOWImpl(appName);
        DummyContext ctxt = new DummyContext("flanders", new String[]{"foo", "bar"});
        ctxt.enableAllPerms();
        uow.setServiceContext(ctxt);

        Query q = new Query("queue_item", "queue_item.queue IS NULL", null);
        BioCollection coll = uow.findByQuery(q);

        if(coll.size() == 0)
        {
            // Add a queue_item with a null queue object
            Bio qi = uow.createBio("queue_item");
            GUID qi_id = new GUID();
            qi.set("queue_item_id", qi_id);
            // The item gets a queue_id but no queue object, and it is expected to match "queue IS
            // NULL".
            qi.set("queue_id", new GUID());
            uow.save();
            uow.close();

            uow = getUOWImpl(appName);
            uow.setServiceContext(ctxt);
            coll = uow.findByQuery(q);

            assertEquals(1, coll.size());
            // Removing the item again means the next run also takes the create path.
            coll.elementAt(0).delete(2);
            uow.save();
        }

        uow.close();
    }

    public void testSFawcettIntValidation() throws EpiDataException
    {
        String appName = "BUSINESS_DATA";
        UnitOfWorkImpl uow = getUOWImpl(appName);
        DummyContext ctxt = new DummyContext("flanders", new String[]{"foo", "bar"});
        ctxt.enableAllPerms();
        uow.setServiceContext(ctxt);

        // Negative values given as strings
        Bio prod = uow.createBio("product");
        // Negative numbers given as strings, one with a leading zero, must be accepted by the
        // numeric fields without the save throwing.
        prod.set("price", "-098");
        prod.set("cost_of_goods_value", "-33.0");

        uow.save();
        uow.close();
    }

    public void testAnnKQMinPath() throws EpiDataException
    {
        String appName = "BUSINESS_DATA";
        UnitOfWorkImpl uow = getUOWImpl(appName);
        DummyContext ctxt = new DummyContext("flanders", new String[]{"foo", "bar"});
        ctxt.enableAllPerms();
        uow.setServiceContext(ctxt);

        Query q = new Query("individual", null, null);
        BioCollection c = uow.findByQuery(q);
        // Asks for the Bio itself together with a path attribute over a small range, then two
        // other attributes over a slightly larger one.
        c.getAttributes(new String[] {"Bio", "primary_email_address.address"}, 0, 2);
        c.getAttributes(new String[] {"primary_email_address_string", "primary_address"}, 0, 3);

        uow.close();
    }

    public void testAnnKTwoPath() throws EpiDataException
    {
        String appName = "BUSINESS_DATA";
        UnitOfWorkImpl uow = getUOWImpl(appName);
        DummyContext ctxt = new DummyContext("flanders", new String[]{"foo", "bar"});
        ctxt.enableAllPerms();
        uow.setServiceContext(ctxt);

        Query q = new Query("organization", null, null);
        BioCollection c = uow.findByQuery(q);
        // Without a range all rows are returned, each row holding the two attribute values in the
        // order requested.
        Object[] attrs = c.getAttributes(new String[]{"owner_agent_name", "territory_name"});
        for(int i = 0; i < attrs.length; i++)
        {
            Object[] row = (Object[]) attrs[i];
            println("Row " + i);
            println("\tAgent name " + row[0]);
            println("\tTerr " + row[1]);
        }

        uow.close();
    }

    public void testAnnKExistsQuery() throws EpiDataException
    {
        String appName = "BUSINESS_DATA";
        UnitOfWorkImpl uow = getUOWImpl(appName);
        DummyContext ctxt = new DummyContext("flanders", new String[]{"foo", "bar"});
        ctxt.enableAllPerms();
        uow.setServiceContext(ctxt);

        // Only building and counting the result is tested; size() forces the query to run.
        Query q = new Query("individual", "not (EXISTS x in individual_customer: (x.individual_id = individual.individual_id and not x.customer is null)) and individual.internal_flag = 0", null);
        BioCollection c = uow.findByQuery(q);
        c.size();
        uow.close();
    }

    public void testRelationshipArtKeyCleanup() throws EpiDataException {
        Query q = new Query("cust", "cust.lastname='testRelationshipArtKeyCleanup'", null);
        cleanup(q);
        UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
        Bio cust = uow.createBio("cust");
        cust.set("firstname", "testRelationshipArtKeyCleanup");
        cust.set("lastname", "testRelationshipArtKeyCleanup");
//        get the orders collection off the new cust before it is saved
        BioCollection bc = cust.getBioCollection("orders");
        uow.save();
        BioCollectionRef bcRef = bc.getBioCollectionRef();
        print(bcRef.toString());
        uow.close();
        cleanup(q);
    }

    public void testSandeepM2MQuery() throws EpiDataException
    {
        String appName = "BUSINESS_DATA";
        UnitOfWorkImpl uow = getUOWImpl(appName);
        DummyContext ctxt = new DummyContext("flanders", new String[]{"foo", "bar"});
        ctxt.enableAllPerms();
        uow.setServiceContext(ctxt);

        // The related bio is referenced by its literal key inside the NOT EXISTS clause.
        Query query = new Query("agent_user", "NOT EXISTS x in e_project_team: (x.agent_mapping = agent_user AND x.related_bio = @BIO['0@organization@6060EB330A03081600674BF60853C8ED'])", "");
        BioCollection c = uow.findByQuery(query);
        c.size();
        uow.close();
    }

    public void testObsoleteInSort() throws EpiDataException
    {
        String appName = "BUSINESS_DATA";
        UnitOfWorkImpl uow = getUOWImpl(appName);
        DummyContext ctxt = new DummyContext("flanders", new String[]{"foo", "bar"});
        ctxt.enableAllPerms();
        uow.setServiceContext(ctxt);

        // The first query sorts by first name, the second by reference code with no filter; only
        // row counts are printed.
        Query q = new Query("individual_customer", "individual_customer.first_name ~= '%'", "individual_customer.first_name ASC");
        BioCollection coll = uow.findByQuery(q);
        println("Query returned " + coll.size() + " rows");
        q = new Query("individual_customer", null, "individual_customer.reference_code ASC");
        coll = uow.findByQuery(q);
        println("Query returned " + coll.size() + " rows");

        uow.close();
    }

    public void testInsertAndDeleteSameKey() throws EpiDataException
    {
        testInsDelSame(false);
    }

    public void testInsertAndObsoleteSameKey() throws EpiDataException
    {
        testInsDelSame(true);
    }

    /**
     * Shared by the two tests above, which differ only in how the existing row is removed.
     */
    public void testInsDelSame(boolean isObsolete) throws EpiDataException
    {
        int kval = 178652;
        Query q = new Query("ldtestbio", "ldtestbio.key = " + kval, null);
        cleanup(q);

        UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
        Bio b = uow.createBio("ldtestbio");
        b.set("key", new Integer(kval));
        uow.save();

        uow.close();
        uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
        BioCollection coll = uow.findByQuery(q);

        assertEquals(1, coll.size());

        Bio b1 = coll.elementAt(0);
        // An obsolete-style removal passes 1 and a plain delete passes 2; in both cases the old
        // row must report isDeleted(1) before the save.
        b1.delete(isObsolete ? 1 : 2);
        // The new row reuses the key of the row removed in the same unit of work, and after the
        // save exactly one row with that key must remain.
        b = uow.createBio("ldtestbio");
        b.set("key", new Integer(kval));

        assertTrue(b1.isDeleted(1));

        uow.save();
        uow.close();

        uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
        coll = uow.findByQuery(q);

        assertEquals(1, coll.size());

        uow.close();
        cleanup(q);
    }

    /**
     * Not run by JUnit directly because it takes a parameter; a caller picks the class,
     * "customer_no_sort" or "cust", whose expected order for the "be" locale differs.
     */
    public void testBCSortingByLabels(boolean testSortingNotSupported) throws EpiException
    {
        String bioClassName = testSortingNotSupported ? "customer_no_sort" : "cust";
        Query q2 = new Query(bioClassName, bioClassName + ".lastname = 'Sorting By Labels'", null);
        cleanup(q2);
        try
        {
            UnitOfWorkImpl uow1 = getUOWImpl(IP_TEST_APPLICATION_NAME);
            Bio b = uow1.createBio(bioClassName);
            b.set("firstname", "Test");
            b.set("lastname", "Sorting By Labels");
            b.setLabel("title", "COMRADE", false, 0);
            uow1.save();
            uow1.close();

            // Rows are indexed like locales: gold[0] belongs to "be", gold[1] to "en_US".
            String[][] gold = {	
            	testSortingNotSupported ? new String[]{"Comrade", "Mr", "Mrs", "Ms"} : new String[]{"Mr", "Mrs", "Ms", "Comrade"}, 
            	{"Comrade", "Mister", "Mrs", "Mz"}
            }; // different labels per locale, to test locale-dependent sorting
            String[] locales = {"be", "en_US"};
            // Runs the locales from last to first, so "en_US" is checked before "be".
            for (int i = locales.length - 1; i >= 0; i--)
            {
                UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);

                DummyContext ctxt = new DummyContext("nflanders", new String[]{"foo", "bar"});
                ctxt._locale = locales[i];
                uow.setServiceContext(ctxt);

                Query q = new Query(bioClassName, null, bioClassName + ".title ASC");
                BioCollection bc = uow.findByQuery(q);

                List goldList = new ArrayList(gold[i].length);
                // A leading null makes customers with no title valid at the start of the order.
                // Any title missing from the list gives index -1 and fails the assertion.
                goldList.add(null);
                for (int k = 0; k < gold[i].length; k++)
                    goldList.add(gold[i][k]);
                println("Iter " + i + ", Locale " + locales[i]);
                int currSortIndex = 0;
                for (int j = 0; j < bc.size(); j++)
                {
                    Bio cust = bc.elementAt(j);
                    String title = (String) cust.getLabel("title");
                    println("\tCust " + j + ": " + (title != null ? title : "") + " " + cust.get("firstname") + " " + cust.get("lastname"));
                    int sortIndex = goldList.indexOf(title);
                    // Ascending order means each title's gold index never decreases along the
                    // collection.
                    assertTrue(sortIndex >= currSortIndex);
                    currSortIndex = sortIndex;
                }
                uow.close();
            }
        }
        finally
        {
            // Runs even when an assertion fails, so the inserted customer never outlives the test.
            cleanup(q2);
        }
    }

    /**
     * Test BioAttributeDomains.
     */
    public void testBioAttributeDomains()
    {
        try
        {
            Application application = ApplicationManager.getApplication(IP_TEST_APPLICATION_NAME);
            Metadata metadata = application.getMetadata();

            UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);

            println("Testing bio attribute domain cityBios");
            AttributeDomain ad = metadata.getAttributeDomain("cityBios");
            HierarchicalDropdownContents hdc = (HierarchicalDropdownContents) ad.getDropdownContents();
            DropdownContentsContext ctxt = new DropdownContentsContextImpl(uow, null);
            // The last level is the leaf level, so the list it gives holds every city, not only
            // those under one parent.
            assertEquals(2, hdc.getDepth());

            DropdownContents dc = hdc.getDropdownContents(hdc.getDepth() - 1);
            List l = dc.getLabels(ctxt);
            assertEquals(4, l.size());
            assertTrue(l.contains("San Francisco"));
            assertTrue(l.contains("San Carlos"));
            assertTrue(l.contains("San Mateo"));
            assertTrue(l.contains("Springfield"));
            l = dc.getValues(ctxt);
            assertTrue(l.size() == 4);

            // Labels below a selected parent value.
            hdc = ad.getHierarchicalDropdownContents();
            // The selection holds one chosen value per level above the requested one.
            List selection = new ArrayList();
            selection.add("CA");
            l = hdc.getLabels(ctxt, selection);
            // Only three of the four cities fall under "CA".
            assertTrue(l.size() == 3);
        }
        catch (Throwable t)
        {
            t.printStackTrace();
            fail("Error: " + t.toString());
        }
    }

    /**
     * Testing the Queryable flag on fields, computations and attributes.
     */
    public void testQueryableFlag()
    {
        try
        {

            UnitOfWork uowIfc = getUOWIfc(IP_TEST_APPLICATION_NAME);

            Query query = new Query("lineitem", "XX_DP_FIELD_ELEMENT:lineitem:revision = 0", "");
            try
            {
                BioCollection bc = uowIfc.findByQuery(query);
                // Reading the first element makes the query run, so the error is raised whether it
                // comes at find time or on first access.
                bc.elementAt(0);
                // Reached only if neither call threw; the resulting assertion failure is turned
                // into fail() by the outer catch.
                assertTrue(false);
            }
            catch (EpiDataException ede)
            {
                assertEquals("EXP_DATA_QUERY_COMP_FIELD_NOT_QUERYABLE", ede.getErrorName());
            }

            query = new Query("household", "household.addrImageNotQueryable = 'blah'", "");
            try
            {
                BioCollection bc = uowIfc.findByQuery(query);
                bc.elementAt(0);
                assertTrue(false);
            }
            catch (EpiDataException ede)
            {
                assertEquals("EXP_DATA_QUERY_COMP_ATTR_NOT_QUERYABLE", ede.getErrorName());
            }

        }
        catch (Throwable t)
        {
            t.printStackTrace();
            fail("Error: " + t.toString());
        }
    }

    /**
     * Test BioCollection behavior for record sets with no primary keys
     */
    public void testNoPrimaryKeyCollection()
    {
        testNoPrimaryKey(true);
    }

    /**
     * Test Query behavior for record sets with no primary keys
     */
    public void testNoPrimaryKeyQuery()
    {
        testNoPrimaryKey(false);
    }

    /**
     * Called by the two wrappers above. rcoll = true reaches the line items through the order's
     * "li_nopks" collection, false queries "li_nopk" directly; both must yield the same three
     * items.
     */
    public void testNoPrimaryKey(boolean rcoll)
    {
        int numSuccessfulSaves = 0;
        try
        {
            UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);

            BioCollection lis = null;
            if (rcoll)
            {
                Query q = new Query("order", "order.customer.lastname = 'Merrow' AND order.customer.firstname = 'Alden'", null);
                BioCollection coll = uow.findByQuery(q);
                assertTrue(coll.size() == 1);

                Bio b = coll.elementAt(0);
                lis = b.getBioCollection("li_nopks");
            }
            else
            {
                Query q = new Query("li_nopk", "li_nopk.order.customer.lastname = 'Merrow' AND li_nopk.order.customer.firstname = 'Alden'", null);
                lis = uow.findByQuery(q);
            }

            int eSize = 3;
            String[] pNames = new String[]{"Dell Computer", "HP Computer", "Dell Laptop"};
            boolean[] pFound = new boolean[eSize];
            assertTrue("Expected " + eSize + " elements, got " + lis.size(), lis.size() == eSize);

            // Order of the items is not checked, only that each expected product appears at least
            // once.
            for (int i = 0; i < eSize; i++)
            {
                Bio li = lis.elementAt(i);
                String lname = li.getString("order.customer.lastname");
                assertTrue("the order for linopk was from " + lname, "Merrow".equalsIgnoreCase(lname));
                for (int j = 0; j < eSize; j++)
                {
                    if (pNames[j].equals(li.getString("product.name")))
                        pFound[j] = true;
                }
            }

            for (int j = 0; j < eSize; j++)
            {
                assertTrue("Did not see the product " + pNames[j], pFound[j]);
            }

            uow.close();
        }
        catch (Throwable e)
        {
            e.printStackTrace();
            fail("Error: " + e.toString());
        }
    }

    /**
     * Test creating Bio in a record set that doesn't have fields that are marked
     * create but not write (i.e. error when call UOWIfc.createBio)
     */
    public void testUncreateableBio()
    {
        try
        {
            UnitOfWork uow = getUOWIfc(IP_TEST_APPLICATION_NAME);
            try
            {
                uow.createBio("li_nopk");
            }
            catch (EpiDataException ex) // should catch failure to create bio for rec set with non-writeable create fields
            {
                assertEquals("EXP_DATA_NOT_CREATEABLE_BIO_CREATE", ex.getErrorName());
            }
            uow.close();
        }
        catch (Throwable e)
        {
            e.printStackTrace();
            fail("Error: " + e.toString());
        }
    }

    /**
     * Test creating helper Bio in a record set that doesn't have fields that
     * are marked create but not write (i.e. error when call UOWIfc.createBio)
     */
    public void testUncreateableHelperBio()
    {
        try
        {
            UnitOfWork uow = getUOWIfc(IP_TEST_APPLICATION_NAME);
            // The helper bio is filled and read back after its unit of work is closed, then passed
            // to a new unit of work.
            HelperBio qb = uow.createHelperBio("li_nopk");
            uow.close();
            Double price = new Double(100.00);
            Integer quantity = IntegerConstants.getInteger(5);
            qb.set("price", price);
            qb.set("quantity", quantity);
            println("Set " + price + ", " + quantity);
            println("Get " + qb.get("price") + ", " + qb.get("quantity"));
            assertEquals(price, qb.get("price"));
            assertEquals(quantity, qb.get("quantity"));
            
            uow = getUOWIfc(IP_TEST_APPLICATION_NAME);

            try
            {
                uow.createBio(qb);
            }
            catch (EpiDataException ex) // should catch failure to create bio for rec set with non-writeable create fields
            {
                assertEquals("EXP_DATA_NOT_CREATEABLE_BIO_CREATE", ex.getErrorName());
            }

            uow.close();
        }
        catch (Throwable e)
        {
            e.printStackTrace();
            fail("Error: " + e.toString());
        }
    }

    /**
     * Check UnitOfWorkState.removeFromState().
     */
    public void testUoWStateRemove() throws EpiDataException
    {
        testUoWStateRemove(false);
    }

    /**
     * Similar to testUoWStateRemove, except that the UnitOfWorkState object is
     * serialized/deserialized at various points in the test
     */
    public void testUoWStateRemoveSerialization() throws EpiDataException
    {
        testUoWStateRemove(true);
    }

    /**
     * If testSer is true, the UnitOfWorkState is serialized and deserialized
     * at various points of the test.
     */
    public void testUoWStateRemove(boolean testSer) throws EpiDataException
    {
        Double liP1 = new Double(2726.13);
        Double liP2 = new Double(2726.15);

        // Prices identify this test's rows, so cleanup by the same query clears leftovers before
        // the run and removes the rows afterwards.
        Query q = new Query("lineitem", "lineitem.price IN (" + liP1 + ", " + liP2 + ")", null);
        cleanup(q);
        
        UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
    	RecordSetType rst = uow.getApplication().getMetadata().getRecordSetType("lineitem");
        int revIndex = rst.getRevisionFieldIndex();
    	Bio b1 = uow.createBio("lineitem");
    	b1.set("price", liP1);
    	Bio b2 = uow.createBio("lineitem");
    	b2.set("price", liP2);
    	uow.save();
    	
    	BioRef ref1 = b1.getBioRef();
    	BioRef ref2 = b2.getBioRef();
    	// The state is taken right after creation, so it records both line items at their first
    	// revision; the product update below does not touch it.
    	UnitOfWorkState uows = uow.getState();
    	int rev1 = ((Integer)(((BioImpl)b1).getPrimaryRecord().getField(revIndex))).intValue();
    	int rev2 = ((Integer)(((BioImpl)b2).getPrimaryRecord().getField(revIndex))).intValue();
    	uow.close();
    	
    	uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
    	b1 = uow.fetchBio(ref1);
    	b2 = uow.fetchBio(ref2);
        BioCollection coll = uow.findByQuery(new Query("product", null, null));
        // Assumes at least one product exists.
        Bio prod = coll.elementAt(0);
        
        b1.set("product", prod);
        b2.set("product", prod);
        uow.save();
        uow.close();
        
        // With testSer, the state goes through its string form and back, and every later check
        // must give the same result as without it.
        if (testSer)
        {
            String s = uows.getUnitOfWorkStateString();
            uows = UnitOfWorkState.createUnitOfWorkStateFromString(s);
        }
        
        //check revisions are correct after first update
        uow = getUOWImpl(uows);
    	b1 = uow.fetchBio(ref1);
    	b2 = uow.fetchBio(ref2);
    	int newrev1 = ((BioImpl)b1).getPrimaryRecord().getRevisionNum();
    	int newrev2 = ((BioImpl)b2).getPrimaryRecord().getRevisionNum();
    	assertEquals(rev1, newrev1);
    	assertEquals(rev2, newrev2);
        uow.close();

        uows.removeFromState(ref1);
        
        if (testSer)
        {
            String s = uows.getUnitOfWorkStateString();
            uows = UnitOfWorkState.createUnitOfWorkStateFromString(s);
        }

        //check revisions are correct after first ref removed
        uow = getUOWImpl(uows);
        b1 = uow.fetchBio(ref1);
    	b2 = uow.fetchBio(ref2);
    	Record r1 = ((BioImpl)b1).getPrimaryRecord();
    	Record r2 = ((BioImpl)b2).getPrimaryRecord();
    	RecordSetType rst1 = r1.getRecordSetType();
    	RecordSetType rst2 = r2.getRecordSetType();
    	// fetchFields rereads the revision field, so both records show the updated revision
    	// whether or not their ref is still in the state.
    	r1.fetchFields(new Field[] { rst1.getField(rst1.getRevisionFieldIndex()) }, uow);
    	r2.fetchFields(new Field[] { rst2.getField(rst2.getRevisionFieldIndex()) }, uow);
    	newrev1 = ((Integer)r1.getField(revIndex)).intValue();
    	newrev2 = ((Integer)r2.getField(revIndex)).intValue();
    	assertEquals(rev1 + 1, newrev1);
    	assertEquals(rev2 + 1, newrev2);
    	// ref2 is still in the state, so its original record keeps the revision it had when the
    	// state was taken.
    	assertEquals(rev2, r2.getOriginalRecord().getOldRevisionNum());
        uow.close();

        uows.removeFromState(ref2);

        if (testSer)
        {
            String s = uows.getUnitOfWorkStateString();
            uows = UnitOfWorkState.createUnitOfWorkStateFromString(s);
        }

        //check revisions are correct after second ref removed
        uow = getUOWImpl(uows);
        b1 = uow.fetchBio(ref1);
    	b2 = uow.fetchBio(ref2);
    	r1 = ((BioImpl)b1).getPrimaryRecord();
    	r2 = ((BioImpl)b2).getPrimaryRecord();
    	rst1 = r1.getRecordSetType();
    	rst2 = r2.getRecordSetType();
    	r1.fetchFields(new Field[] { rst1.getField(rst1.getRevisionFieldIndex()) }, uow);
    	r2.fetchFields(new Field[] { rst2.getField(rst2.getRevisionFieldIndex()) }, uow);
    	newrev1 = ((Integer)r1.getField(revIndex)).intValue();
    	newrev2 = ((Integer)r2.getField(revIndex)).intValue();
    	assertEquals(rev1 + 1, newrev1);
    	assertEquals(rev2 + 1, newrev2);
        uow.close();

        cleanup(q);
    }

    /**
     * Create an object, change the state, make a further simultaneous change to
     * the state, and attempt a save. An exception should be thrown
     * 
     * @throws EpiDataException
     */
    public void testUoWStateToNextState() throws EpiDataException
    {
        Double liP1 = new Double(2735.13);
        Double liP2 = new Double(2712.19);
        Double liP1_1 = new Double(4232.87);
        Double liP1_3 = new Double(1132.87);

        Query q = new Query("lineitem", "lineitem.price IN (" + liP1 + ", " + liP2 + ", " + liP1_1 + ", " + liP1_3 + ")", null);

        cleanup(q);
        
        try
		{
            UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
    	    uow.getApplication().getMetadata().getRecordSetType("lineitem");
        	Bio b1 = uow.createBio("lineitem");
        	b1.set("price", liP1);
        	Bio b2 = uow.createBio("lineitem");
        	b2.set("price", liP2);
        	uow.save();
        	
        	BioRef ref1 = b1.getBioRef();
        	BioRef ref2 = b2.getBioRef();
            // This state records b1 at the revision it had at creation, before any of the updates
            // below.
            UnitOfWorkState uows = uow.getState();
            uow.close();
            
            uow = getUOWImpl(uows);
        	b1 = uow.fetchBio(ref1);
        	b2 = uow.fetchBio(ref2);
        	b1.get("price");
        	b2.get("price");
            b1.set("price", liP1_1);
            uow.save();
            println("Updated first bio");
            uow.close();
            
            uow = getUOWImpl(uows);
            b1 = uow.fetchBio(ref1);
            b2 = uow.fetchBio(ref2);
            // Reading price loads each bio's record into this unit of work before the save and
            // before the state is taken.
            b1.get("price");
            b2.get("price");
            uow.save();
            println("Getting new state");
       		UnitOfWorkState uows2 = uow.getState();
       		uow.close();

       		// A save through uows2 is expected to succeed even after the first update.
       		uow = getUOWImpl(uows2);
            b1 = uow.fetchBio(ref1);
            b2 = uow.fetchBio(ref2);
            b1.get("price");
            b2.get("price");
            b1.set("price", liP1_3);
            uow.save();
            println("Updated first bio again with success");
            uow.close();

            // The original uows predates both updates of b1, so this save must throw
            // OptimisticLockFailureException; reaching the next assertion fails the test.
            uow = getUOWImpl(uows);
            b1 = uow.fetchBio(ref1);
            b2 = uow.fetchBio(ref2);
            b1.get("price");
            b2.get("price");
            b1.set("price", liP1);
    	    try
    	    {
       			uow.save();
       		    assertTrue("Save succeeded when we should have gotten optimistic lock failure", false);
    	    }
    	    catch (OptimisticLockFailureException ex)
    	    {
           	    println("Failure to update first bio, as expected");
    	    }
            uow.close();
 		}
		finally
		{
			cleanup(q);
		}
    }

    /**
     * Confirm behavior of unit of work's findByQuery() method with queries 
     * that include case-insensitive comparisons. The second query is run as a
     * filter in the Unit of Work itself.
     */
    public void testCaseInsensitiveComparison()
    {
        try
        {
            UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);

            // -------------
            // Do the query
            // -------------
            Query query = new Query("cust", "cust.firstname = 'alden' and cust.lastname = 'Merrow'", null);

            BioCollection bc = uow.findByQuery(query);
            assertEquals(1, bc.size());

            // ----------------------------------------------------
            // In the unit of work, filter the results with different case
            // ----------------------------------------------------
            Query inMemoryQuery = new Query("cust", "cust.firstname = 'ALDEN' and cust.lastname = 'Merrow'", null);

            // The filter runs in memory, so both the database query above and this filter must
            // match 'Alden' regardless of case.
            bc = bc.filter(inMemoryQuery);
            assertEquals(1, bc.size());
        }
        catch (Throwable ex)
        {
            ex.printStackTrace();
            fail("Unexpected exception caught: " + ex.getMessage());
        }
    }

    /**
     * Confirm behavior of unit of work's findByQuery() method with queries 
     * containing both case-insensitive comparisons and sorting.
     */
    public void testCaseInsensitiveSorting() throws EpiDataException
    {
    	cleanup(new Query ("cust", "cust.lastname='lowercase'", ""));
    	
        UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
    	// A lowercase last name makes the order differ between case-sensitive and case-insensitive
    	// sorting.
    	Bio bio = uow.createBio("cust");
    	bio.set("firstname", "lowercase");
    	bio.set("lastname", "lowercase");
    	uow.save();
    	
        Query query = new Query("cust", "", "cust.lastname ASC");
        BioCollection bc = uow.findByQuery(query);
        String prevName = null;
        String nextName = null;
        for (int i=0; i < bc.size(); i++)
        {
        	nextName = (String)bc.elementAt(i).get("lastname");
        	println(nextName);
        	// Comparing uppercase forms requires ascending order that ignores case.
        	assertTrue((i == 0) || (nextName.toUpperCase().compareTo(prevName.toUpperCase()) >= 0));
        	prevName = nextName;
        }
        
        query = new Query("cust", "", "");

        bc = uow.findByQuery(query);
        // Loads every customer so that the sorted filter below runs over records already in
        // memory.
        for (int i=0; i < bc.size(); i++)
        {
        	bc.elementAt(i);
        }
        
        query = new Query("cust", "", "cust.lastname ASC");
        bc = bc.filter(query);
        prevName = null;
        nextName = null;
        for (int i=0; i < bc.size(); i++)
        {
        	nextName = (String)bc.elementAt(i).get("lastname");
        	println(nextName);
        	assertTrue((i == 0) || (nextName.toUpperCase().compareTo(prevName.toUpperCase()) >= 0));
        	prevName = nextName;
        }
        uow.close();
    }

    /**
     * Test get() with attribute array, no prefetching, collection whose size 
     * has not yet been retrieved.
     */
    public void testBCUnsortedGet() throws EpiDataException
    {
        UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
        Query q = new Query("cust", "cust.lastname = 'Flanders'", null);
        BioCollection bc = uow.findByQuery(q);
        
        bc.getAttributes(new String[]{"lastname", "firstname"});
        uow.close();
        
        uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
        bc = uow.findByQuery(q);
        // The same range is requested once before size() has been computed and once after.
        bc.getAttributes(new String[]{"lastname", "firstname"}, -1, 4);
        uow.close();
        
        uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
        bc = uow.findByQuery(q);
        bc.size();
        bc.getAttributes(new String[]{"lastname", "firstname"}, -1, 4);
        uow.close();
    }

    /**
     * Check Bio.getBio()
     *
     */
    public void testGetBioWithPath() throws EpiDataException
    {
        UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);

        Query q = new Query("cust", "cust.firstname = 'Alden' and cust.lastname = 'Merrow'", null);
        BioCollection coll = uow.findByQuery(q);

        assertTrue(coll.size() > 0);

        Bio b = coll.elementAt(0);
        // Passes if resolving the path throws nothing.
        b.getBio("household.city");
        uow.close();
    }

    /**
     * Check support for attributes with null physical mappings.
     *
     */
    public void testNullPMA() throws EpiDataException
    {
        UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);

        Query q = new Query("cust", "cust.firstname = 'Alden' and cust.lastname = 'Merrow'", null);
        BioCollection coll = uow.findByQuery(q);

        assertTrue(coll.size() > 0);

        Bio b = coll.elementAt(0);
        String fn1 = b.getString("firstname");
        // "fn2" has no physical mapping and must give the same value as "firstname".
        String fn2 = b.getString("fn2");
        println("First name = " + fn1 + ", alias = " + fn2);
        assertEquals(fn1, fn2);

        uow.close();
    }

    /**
     * Check temporary fields.
     *
     */
    public void testTempAttr() throws EpiDataException
    {
        UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);

        Query q = new Query("cust", "cust.firstname = 'Alden' and cust.lastname = 'Merrow'", null);
        BioCollection coll = uow.findByQuery(q);

        assertTrue(coll.size() > 0);

        Bio b = coll.elementAt(0);
        // b and c reach the same city bio, so a temporary value set through one is read through
        // the other; nothing is saved.
        Bio c = b.getBio("household.city");
        println("Temp attr is " + c.get("temp_attr"));
        assertTrue(c.get("temp_attr") == null);
        String temp = "foo";
        b.set("household.city.temp_attr", temp);
        println("Temp attr is " + c.get("temp_attr"));
        assertEquals(temp, c.get("temp_attr"));

        temp = "bar";
        c.set("temp_attr", temp);
        println("Temp attr is " + c.get("temp_attr"));
        assertEquals(temp, b.get("household.city.temp_attr"));

        uow.close();
    }
    /**
     * filterFirst with a query that matches nothing must throw EmptyFilterFirstException;
     * returning normally is a failure.
     */
    public void testEmptyFilterFirst()
    {   
        try
        {
            UnitOfWork uow = getUOWIfc(IP_TEST_APPLICATION_NAME);
            
            BioCollection coll = uow.findByQuery(new Query("cust",
                "cust.firstname = 'Dana' AND cust.lastname = 'Marlow'", null));
            
            // Precondition: the seeded data holds exactly one such customer, so the filter below
            // runs on a one-element collection.
            assertTrue(coll.size()==1);
            
            try {
              // Should fail
              coll.filterFirst(new Query("cust", "cust.firstname = 'DDDDD'", null));
              assertTrue("Expected exception not thrown", false);
            } catch (EmptyFilterFirstException ex) {
            }
        }
        catch (Throwable e)
        {
          // Throwable also catches JUnit's AssertionFailedError from the asserts above. An
          // assertion failure is therefore reported again through fail, with the "Error:" prefix
          // and a stack trace.
          e.printStackTrace(); 
          fail("Error: " + e.toString());
        }
    }
    
    /**
     * Test that helper method for checking whether an attribute of a bio type is initialized.
     */
    public void testReadUninitializedHelper()
    {
        try
        {
            UnitOfWork uow = getUOWIfc(IP_TEST_APPLICATION_NAME);
            
            Bio b = uow.createBio("cust");
            
            b.set("firstname","Foo");
            
            // The two arrays are read pairwise by index and must stay the same length. Only
            // firstname was set on the new bio, so only index 0 is expected to be initialized.
            String[] testAttrs = {"firstname", "state", "city", "household"};
            boolean[] testResults = {true, false, false, false};
            
            for (int i=0; i<testAttrs.length; i++)
            {
                assertTrue(
                    "Helper method reports wrong value for initialized for attribute '"
                    + testAttrs[i] + "'",
                    BioUtil.isInitialized(b, testAttrs[i]) == testResults[i]);
            }
            
        }
        catch (Throwable e)
        {
          e.printStackTrace(); 
          fail("Error: " + e.toString());
        }
    }
    
    /**
     * Test that attempting to read an uninitialized attribute fails with an exception.
     */
    public void readUninitialized()
    {
        try
        {
            UnitOfWork uow = getUOWIfc(IP_TEST_APPLICATION_NAME);
            
            Bio b = uow.createBio("cust");
            
            String[] testAttrs = {"firstname", "state", "city", "household"};
            
            for (int i=0; i<testAttrs.length; i++)
            {
                try
                {
                    // b.get is expected to throw before println prints anything; the assertion
                    // below is reached only when no exception came.
                    println("New cust: " + testAttrs[i] + " = " + b.get(testAttrs[i]));
                    assertTrue("Expected exception not thrown when reading uninitizalized attribute '" + testAttrs[i] + "'", false);
                }
                catch (EpiDataReadUninitializedException ex) {}
            }
            
        }
        catch (Throwable e)
        {
          e.printStackTrace(); 
          fail("Error: " + e.toString());
        }
    }
    
    public void testSQLDQuery()
    {
        UnitOfWorkImpl uow = null;
        DPConnection conn = null;
        try {
            uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
            Application app = uow.getApplication();
            
            com.quaretec.shr.data.query.Query q = com.quaretec.shr.data.query.Query.createQuery(uow, "cust",
                    "cust.lastname = 'Flanders' OR cust.lastname = 'Simposon'", 
                    null, app.getMetadata());
            q.compile(new UserInfo(new DummyContext("dummy", new String[]{"dummy_role"}), uow));
            
            RecordSetType rst = app.getMetadata().getRecordSetType("customer");
            conn = uow.getConnection(rst.getDataSource());
            try {
              
              // Query object compiled above will be specific for this query. But this should have
              // no affect, since DQuery should ignore security and other clauses not related to
              // user-specified query.
              
              // Query flanders only by last name, which is attribute on the top-level table.
              DPFieldElement[] fields = new FieldElement[1];
              // Single column from the top-level table: one row per matching customer, two in all.
              fields[0] = new FieldElement(rst.getField("last_name"), "cust");
              Object[][] res = ((SQLDataProviderImpl)rst.getQueryInstance()).dquery(conn, rst, q, fields);
              assertTrue(res.length==2);
              
              // Query firstname and lastname, including elements from 1 join.
              fields = new FieldElement[2];
              fields[0] = new FieldElement(rst.getField("last_name"), "cust");
              fields[1] = new FieldElement(rst.getField("first_name"), "cust");
              res = ((SQLDataProviderImpl)rst.getQueryInstance()).dquery(conn, rst, q, fields);
              // Adding first_name is expected to return more rows than the single-table query
              // above.
              assertTrue(res.length>2);
              
              // Query lastname and state, including elements from 2 joins.
              BioType bt = app.getMetadata().getBioType("cust");
              IndirectFieldMappedAttributeType attr = 
                (IndirectFieldMappedAttributeType)bt.getAttributeType("state");
              // Only index 1 is replaced, so index 0 stays last_name. The relationship elements
              // give the path by which dquery joins to the state field.
              fields[1] = new FieldElement(attr.getField(), attr.getRelationshipTypeElements(),"cust");   
              res = ((SQLDataProviderImpl)rst.getQueryInstance()).dquery(conn, rst, q, fields);
              assertTrue(res.length==2);
              // Result columns follow the order of fields, so [row][1] is the state; both rows
              // must hold "ZX".
              assertTrue(res[0][1].equals("ZX") && res[1][1].equals("ZX"));
            } finally {if (conn != null) conn.close();}
            uow.close();
        } catch (Throwable e) {
          e.printStackTrace(); 
          fail("Error: " + e.toString());
        }
        finally
        {
          if (uow != null)
            if (conn != null) uow.closeConnection(conn);
        }
    }
    
    public void testEQ()
    {
        try
        {
            // q1 and q2 state the same condition, once from cust and once reached from order
            // through order.customer; both must find rows.
            Query q1 = new Query(
                "cust",
                "(EXISTS x IN cust.comms : (x.description = 'indignant')) AND (cust.firstname = 'Dana')", null);
            Query q2 = new Query(
                "order",
                "(EXISTS x IN order.customer.comms : (x.description = 'indignant')) AND (order.customer.firstname = 'Dana')", null);

            UnitOfWork uow = getUOWIfc(IP_TEST_APPLICATION_NAME);
            BioCollection coll = uow.findByQuery(q1);
            assertTrue(coll.size()>0);
            coll = uow.findByQuery(q2);
            assertTrue(coll.size()>0);
        }
        catch (Throwable e)
        {
          e.printStackTrace(); 
          fail("Error: " + e.toString());
        }
    }
    
    public void testEQWithParentRef()
    {
        try
        {
            // delete old
            Query q1 = new Query("comm", "comm.description = 'DM Test EQ Parent Ref'", null);
            // Removes rows left by earlier runs so the size()==1 checks below see only this run's
            // customer; the comms are removed before the customer they refer to.
            cleanup(q1);
            Query q2 = new Query("cust", "cust.firstname = 'DM Test EQ Parent Ref'", null);
            cleanup(q2);
            
            // insert comm objs
            UnitOfWork uow = getUOWIfc(IP_TEST_APPLICATION_NAME);
              Bio cust = uow.createBio("cust");
              cust.set("firstname", "DM Test EQ Parent Ref");
              cust.set("lastname", "DM Test EQ Parent Ref");
              
              String []bTypes = new String []{"phone", "emailh", "emaill"};
              for (int i=0; i<bTypes.length; i++)
              {
                Bio b = uow.createBio(bTypes[i]);
                b.set("description", "DM Test EQ Parent Ref");
                b.set("cust", cust);
                // Both "emailh" and "emaill" start with "email" and get an address; "phone" gets a
                // number.
                if (bTypes[i].startsWith("email")) b.set("address","dmtest@eqparent.ref");
                  else b.set("number","DMT REF EQPR");
              }
              
            uow.save();
            uow.close();
            
            uow = getUOWIfc(IP_TEST_APPLICATION_NAME);
            
            // check that we retrieve data in all cases
            String []cTypes = new String []{"phone", "email"};
            // The loop bound 2 matches cTypes.length. For "email" two comms match, but EXISTS
            // returns the customer once, so the size is still 1.
            for (int i=0; i<2; i++)
            {
               // Compares each comm's description with its parent customer's lastname; both were
               // set to the same string above.
               Query q = new Query("cust",
                 "(EXISTS x IN cust.comms : "
                    + "(x.description = cust.lastname AND x.type = '" + cTypes[i] + "'))",
                 null);
               
               BioCollection coll = uow.findByQuery(q);
               assertTrue(coll.size()==1);
            } //for all cTypes
            
            uow.close();
            
            // delete old
            cleanup(q1);
            cleanup(q2);
        }
        catch (Throwable e)
        {
          e.printStackTrace(); 
          fail("Error: " + e.toString());
        }
    }
    
    public void testQueryExtraElemsInAttrPath()
    {
        try
        {
            Query q;
            // An extra path element after a plain attribute is expected to be tolerated: the query
            // must still return the Marlow customer.
            q = new Query("cust",  "cust.lastname.foobar = 'Marlow'", null);
           UnitOfWork uow = getUOWIfc(IP_TEST_APPLICATION_NAME);
            println("Executing query qe " + q.getQueryExpression());
            BioCollection coll = uow.findByQuery(q);
            assertTrue(coll.size()>0);
            uow.close();
        } catch (Throwable e) {
          e.printStackTrace(); 
          fail("Error: " + e.toString());
        }
    }
    
    public void testDoubleSave()
    {
        try
        {
            Query q = new Query("product", "product.name = 'Test Double Save'", null);
            cleanup(q);
            Query q1 = new Query("product", "product.name = 'Test Double Save2'", null);
            cleanup(q1);
            
            UnitOfWork uow = getUOWIfc(IP_TEST_APPLICATION_NAME);
            Bio b = uow.createBio("product");
             b.set("name","Test Double Save");
             // Each save commits only what changed since the last one. If the first bio were
             // written again, q would find two rows.
             uow.save();
               b = uow.createBio("product");
             b.set("name","Test Double Save2");
             uow.save();

              uow.close();
            uow = getUOWIfc(IP_TEST_APPLICATION_NAME);
            BioCollection bc = uow.findByQuery(q);
                    println("Coll has " + bc.size() + " elements");
                    assertTrue(bc.size() == 1);
            uow.close();
          
            cleanup(q);
            cleanup(q1);
        }
        catch (Throwable e)
        {
          e.printStackTrace(); 
          fail("Error: " + e.toString());
        }
    }
    
    public void testDoubleSaveDMGenKey()
    {
        try
        {
            final String name1 = "Test Double Save DMGen Key1";
            final String name2 = "Test Double Save DMGen Key2";
            Query q1 = new Query("Guid1", "Guid1.b = '" + name1 + "'", null);
            cleanup(q1);
            Query q2 = new Query("Guid1", "Guid1.b = '" + name2 + "'", null);
            cleanup(q2);
            
            UnitOfWork uow = getUOWIfc(IP_TEST_APPLICATION_NAME);
            Bio b = uow.createBio("Guid1");
            b.set("b", name1);
            uow.save();
            // A second save with no changes in between must not insert the bio a second time.
            uow.save();
            BioCollection bc = uow.findByQuery(q1);
            println("Coll has " + bc.size() + " elements");
            assertTrue(bc.size() == 1);
            
            b = uow.createBio("Guid2");
            b.set("b", name2);
            uow.save();
            
              uow.close();
              
            uow = getUOWIfc(IP_TEST_APPLICATION_NAME);
            bc = uow.findByQuery(q1);
            println("Coll has " + bc.size() + " elements");
            assertTrue(bc.size() == 1);
            uow.close();
          
            cleanup(q1);
            cleanup(q2);
        }
        catch (Throwable e)
        {
          e.printStackTrace(); 
          fail("Error: " + e.toString());
        }
    }

    public void testQueryWithBoolean()
    {
        try
        {
            String name = "Test Query With Boolean";
            Query q = new Query("Guid1", "Guid1.b = '" + name + "'", null);
            Query q1 = new Query("Guid1", "Guid1.b = '" + name + "' AND Guid1.a = TRUE", null);
            Query q2 = new Query("Guid1", "Guid1.b = '" + name + "' AND Guid1.a = FALSE", null);
            cleanup(q);
            
            UnitOfWork uow = getUOWIfc(IP_TEST_APPLICATION_NAME);
            Bio b = uow.createBio("Guid1");
            b.set("b", name);
            // The integer values 0 and 1 stand for the boolean attribute, so the TRUE query and
            // the FALSE query must each match exactly one of the two rows.
            b.set("a", IntegerConstants.getInteger(0));
            b = uow.createBio("Guid1");
            b.set("b", name);
            b.set("a", IntegerConstants.getInteger(1));
            uow.save();
            
            BioCollection bc = uow.findByQuery(q1);
            println("True coll has " + bc.size() + " elements");
            assertTrue(bc.size() == 1);
            bc = uow.findByQuery(q2);
            println("True coll has " + bc.size() + " elements");
           assertTrue(bc.size() == 1);
            uow.close();
            cleanup(q);
        }
        catch (Throwable e)
        {
          e.printStackTrace(); 
          fail("Error: " + e.toString());
        }
    }

    public void testQueryCompareSuperclasses() throws EpiDataException {
      UnitOfWork uow = getUOWIfc(IP_TEST_APPLICATION_NAME);
      
      Bio email = uow.findByQuery(new Query("email",
                                            "email.address='user1@mail.example'",
                                            null)).elementAt(0);
      Bio emailH = uow.findByQuery(new Query("emailh", null, null)).elementAt(0);
      
      assertEquals(1, uow.findByQuery(new Query("cust", "EXISTS x IN cust.comms : (x = " + QueryHelper.getBioString(email) + ")", null)).size(false));
      assertEquals(1, uow.findByQuery(new Query("cust", "EXISTS x IN cust.comms : (x = " + QueryHelper.getBioString(emailH) + ")", null)).size(false));
      
      // The same object, referenced through its supertype "comm", must still compare equal to
      // emailh. The email bio found by address is expected to be a different object, so its
      // comparisons give 0.
      Bio comm = emailH.cast("comm");
      assertEquals(1, uow.findByQuery(new Query("emailh","emailh = " + QueryHelper.getBioString(comm), null)).size(false));
      assertEquals(0, uow.findByQuery(new Query("emailh","emailh = " + QueryHelper.getBioString(email), null)).size(false));
      // Both sides are fixed bio references, so the condition is the same for every row; any
      // nonzero count shows it evaluated true.
      assertTrue(0 != uow.findByQuery(new Query("emailh", QueryHelper.getBioString(emailH) + " = " + QueryHelper.getBioString(comm), null)).size(false));
      assertEquals(0, uow.findByQuery(new Query("emailh", QueryHelper.getBioString(emailH) + " = " + QueryHelper.getBioString(email), null)).size(false));

      assertTrue(0 != uow.findByQuery(new Query("email", "EXISTS x IN cust : (EXISTS y IN x.comms : (y = email))", null)).size(false));
      assertTrue(0 != uow.findByQuery(new Query("emailh", "EXISTS x IN cust : (EXISTS y IN x.comms : (y = emailh))", null)).size(false));

      uow.close();
    }
    
    /**
     * Setup test data for row-level permission tests.
     */
    private void setupRLPTest() throws EpiDataException {
        UnitOfWork uow = getUOWIfc(IP_TEST_APPLICATION_NAME);
         // setup new flanders objs
        Bio firstFn[] = new Bio[3];
        // The three arrays are read by the same index and the loop bound 3 matches them.
        // elementAt(0) requires at least one household per city in the seeded data.
        String firstCity[] = new String[] {"San Francisco", "San Mateo", "Springfield"};
        String firstId[] = new String[] {"nflanders", "msimposon", "mflanders"};
        for (int i=0; i<3; i++) {
          Query q = new Query("household", "household.city.name = '" + firstCity[i]
                              + "'", null);
          BioCollection coll = uow.findByQuery(q);
          firstFn[i] = coll.elementAt(0);
          
          Bio b = uow.createBio("cust");
          b.set("firstname", "Test RLP fn" + i);
          b.set("lastname", "Test RLP");
          b.set("household", firstFn[i]);
          b.set("id", firstId[i]);
          b.set("email", "rlp" + i + "@rlp.example");
        }
        uow.save();
        uow.close();
    }
    
    public void testUserContextApplication() throws EpiDataException {
      DummyContext ctxt = new DummyContext("dummy", new String[]{"roles"});
      ctxt.enableAllPerms();
      DummyContext.DummyUserContext uCtxt = (DummyContext.DummyUserContext)ctxt.getUserContext();
      
      String [] appNames = new String[] {"Sales", "Service", "Dummy1", "Dummy2",
          "Dummy"};
      // the last entry differs from its application name, so the expression must evaluate to false
      String [] expAppNames = new String[] {"Sales", "Service", "Dummy1", "Dummy2",
          "FalseTest"};
      
      for (int i=0; i<appNames.length; i++) {
        // A fresh unit of work per case takes the context with the application set for that case.
        // The expression is then evaluated with that context's user info.
        UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
        
        uCtxt.setApplication(appNames[i]);
        
        uow.setServiceContext(ctxt);
        
        String expStr = "@UserContext.application = '" + expAppNames[i] + "'";
        QueryExpression qexp = QueryExpression.parseQueryExpression(
            expStr, uow.getMetadata());
        boolean eval = qexp.evaluateExpression(uow, null, false,
                  false, uow.getUserInfo());
        
        println("testUserContextApplication: " + expStr + " evaluated to " + eval +
            " for app " + appNames[i]);
        // The expected value is just name equality: true for the first four cases, false for the
        // last.
        assertEquals(appNames[i].equals(expAppNames[i]), eval);
        
        uow.close();
      }
      
    }
    
    /**
     * Test that data base users with row-level permission granted only on particular subset of
     * data cannot read data outside that subset.
     */
    public void testRLPReadBio() {
      // Query for the objects we will use for the tests.
      Query q = new Query("cust", "cust.lastname = 'Test RLP'", null);
      try {
        cleanup(q);
        setupRLPTest();    
      
        // now query them for different database users, each with different perms
        Query q1 = new Query("cust_secure", "cust_secure.lastname = 'Test RLP'", null);
        DummyContext[] ctxts = new DummyContext[] {
            new DummyContext("nflanders", new String[] {"CA", "ZX"}),
            new DummyContext("rlpuser", new String[] {"CA"}),
            new DummyContext("nflanders", new String[] {"CA"}),
        };
        // Make the first two contexts fail exempt perm checks.
        ctxts[0].disableExemptPerms();
        ctxts[1].disableExemptPerms();
        ctxts[2].enableRowPermPerms(Metadata.getInstance(IP_TEST_APPLICATION_NAME));
        
        // Read counts expected per context, in the same order as ctxts.
        int[] numReadsGold = new int[] {3, 2, 3};
        
        for (int i=0; i<ctxts.length; i++) {
          UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
          BioCollection coll = uow.findByQuery(q1); 
          uow.setServiceContext(ctxts[i]);
          println("User " + ctxts[i].getUserName() + " able to read " + coll.size() +
              " rows");
          assertEquals(numReadsGold[i], coll.size());
          
          // now get first names to make sure each user gets different rows
          int numRowsRead=0;
          for (int j=0; j<coll.size(); j++) {
            Bio b = coll.elementAt(j);
            try {
              String fn = b.getString("firstname");
              
              println("User " + ctxts[i].getUserName() + " able to read fn " +
                  fn);
              
              // assert that the user with only state priv does not read the fn.
              assertTrue(i != 1 || !fn.equals("Test RLP fn2"));
              
              // A row counts only when its firstname is readable. The check below demands that
              // every row in the collection was readable.
              numRowsRead ++;
            } catch (PermissionDeniedException ex) {
            }
          }

          uow.close();
          
          assertTrue(numRowsRead == numReadsGold[i]);
        } //end for each user
        
        // delete old
        cleanup(q);
        
      } catch (Throwable e) {
        e.printStackTrace(); 
        fail("Error: " + e.toString());
      }
    }

    /**
     * Test that data base user with row-level permission granted only on particular subset
     * data cannot update data outside that subset.
     */
    public void testRLPUpdateBio() { 
      // Query for the objects we will use for the tests.
      Query q = new Query("cust", "cust.lastname = 'Test RLP'", null);
      try {
        cleanup(q);
        setupRLPTest();    
      
        // now query them for different database users, each with different perms
        Query q1 = new Query("cust_secure", "cust_secure.firstname = 'Test RLP fn1'", null);
        // user 1 can update the row; user 2 can not update.
        DummyContext[] ctxts = new DummyContext[] {
            new DummyContext("nflanders", new String[] {"CA", "ZX", "San Mateo"}),
            new DummyContext("rlpuser", new String[] {"CA"}),
        };
        // Make all contexts fail exempt perm checks.
        ctxts[0].disableExemptPerms();
        ctxts[1].disableExemptPerms();
        
        for (int i=0; i<2; i++) {
          UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
          BioCollection coll = uow.findByQuery(q1); 
          assertTrue(coll.size()==1);
          uow.setServiceContext(ctxts[i]);
          
          // Read an attr, then change the email.
          Bio b = coll.elementAt(0);
          String fn = b.getString("firstname");
          
          println("User " + ctxts[i].getUserName() + " able to read fn " +
              fn);
          b.set("email", "rlp1_" + i + "@rlp.example");
          
          try {
            uow.save();
            
            println("User " + ctxts[i].getUserName() + " able to update fn" +
                fn);
            // The save must succeed for context 0. If context 1 gets here, the assertion fails.
            assertTrue(i!=1);
           
          } catch (PermissionDeniedException ex) {
            println("User " + ctxts[i].getUserName() + " not able to update fn" +
                fn);
            // A PermissionDeniedException from the save is expected only for context 1.
            assertTrue(i==1);
          }
          
          
          uow.close();
          
        }//for user 0 and user 1
        
        // delete old
        cleanup(q);
        
      } catch (Throwable e) {
        e.printStackTrace(); 
        fail("Error: " + e.toString());
      }
      
    }
    
    /**
     * Both tests run the same overload and differ only in the boolean.
     */
    public void testRLPDeleteBio() { testRLPDeleteBio(false); }
    public void testRLPEscapeUser() { testRLPDeleteBio(true); }

    /**
     * This takes parameters, so JUnit 3 does not run it directly; a no-arg caller has to pick the
     * mode. testAttribute 0 or 2 reads the author's "documents" collection, and 2 also re-fetches
     * those rows by BioRef. Any other value runs getIfcQuery1 instead. With testBCRef the loop
     * runs twice, and the second pass rebuilds the collection from a ref string.
     */
    public void testIfcCollectionElements(int testAttribute, boolean getQuery, boolean testBCRef) {
        try {
			setupIfcTest();
            String bcrefstr = null;
            // Pass 1 parses the bcrefstr saved at the end of pass 0. It is only reached when
            // testBCRef is true, because line 83 breaks out otherwise.
            for (int k = 0; k < 2; k++) {
                UnitOfWork uowIfc = getUOWIfc(IP_TEST_APPLICATION_NAME);
                BioCollection coll = null;
                if (k == 0) {
                    //query approach
                    if (testAttribute == 0 || testAttribute == 2) {
                        Query q = getIfcQuery2();
                        BioCollection c = uowIfc.findByQuery(q);
                        assertTrue(c.size() == 1);
                        Bio author = c.elementAt(0);
                        assertTrue("Test Query".equals(author.get("firstName")));
                        assertTrue("And Create".equals(author.get("lastName")));
                        assertTrue("testQueryAndCreate".equals(author.get("userName")));
                        coll = author.getBioCollection("documents");
                        if (testAttribute == 2) {
                            //re-read this
                            Object[] values = coll.getAttributes(new String[]{"BioRef"});
                            println("values.length = " + values.length);
                            BioRef[] bioRefs = new BioRef[values.length];
                            for (int i = 0; i < values.length; i++) {
                                Object[] value = (Object[]) values[i];
                                bioRefs[i] = (BioRef) value[0];
                            }
                            coll = uowIfc.fetchBioCollection("document", bioRefs);
                        }
                    } else {
                        Query q = getIfcQuery1();
                        coll = uowIfc.findByQuery(q);
                        // With getQuery set, the test stops before any size or subtype check. It
                        // only shows that getQuery on this collection does not throw.
                        if (getQuery) {
                            coll.getQuery();
                            uowIfc.close();
                            return;
                        }
                    }
                } else {
                    //bc ref approach
                    BioCollectionRef bcref = BioCollectionRef.createBioCollectionRefFromString(bcrefstr);
                    coll = uowIfc.fetchBioCollection(bcref);
                }
                // The counts below expect 2 rows of documentType1, 1 of documentType2 and 1 of
                // documentType3, which adds up to 4.
                assertEquals(4, coll.size());
                //verify subtypes are constructed correctly
                int[] numBios = new int[4];
                for (int i = 0; i < 4; i++) {
                    Bio bio = coll.elementAt(i);
                    String bioName = bio.getTypeName();
                    assertTrue(bioName.startsWith("documentType"));
                    // The type index is the last character of the type name, so "documentType3"
                    // gives 3. The array has four slots and slot 0 is never counted. A name ending
                    // in a non-digit throws NumberFormatException, which the catch reports through
                    // fail.
                    int bioix = Integer.parseInt(bioName.substring(bioName.length() - 1));
                    numBios[bioix]++;
                }
                assertTrue(numBios[1] == 2);
                assertTrue(numBios[2] == 1);
                assertTrue(numBios[3] == 1);
                if (testBCRef) {
                    BioCollectionRef bcref = coll.getBioCollectionRef();
                    bcrefstr = bcref.getBioCollectionRefString();
                    println("\nBC Ref for ifc coll is \n\t" + bcrefstr);
                }
                uowIfc.close();
                if (!testBCRef) break;
            }
        } catch (Throwable thr) {
            thr.printStackTrace();
            fail("Error: " + thr.toString());
        }
    }

    public void testIfcCollectionCD() {
        try {
			// This test deletes documents that testIfcCollectionElements counts. Both start with
			// setupIfcTest.
			setupIfcTest();
            UnitOfWork uowIfc = getUOWIfc(IP_TEST_APPLICATION_NAME);
            Query q = getIfcQuery2();
            BioCollection c = uowIfc.findByQuery(q);
            assertTrue(c.size() == 1);
            Bio author = c.elementAt(0);
            assertTrue("Test Query".equals(author.get("firstName")));
            assertTrue("And Create".equals(author.get("lastName")));
            assertTrue("testQueryAndCreate".equals(author.get("userName")));
            BioCollection coll = author.getBioCollection("documents");
            assertTrue(coll.size() == 4);
            author.delete(2);
            uowIfc.save();
            uowIfc.close();
            //verify that delete was on the container
            uowIfc = getUOWIfc(IP_TEST_APPLICATION_NAME);
            q = getIfcQuery1();
            coll = uowIfc.findByQuery(q);
            // Of the four documents the interface query counted, one remains after the delete.
            assertTrue(coll.size() == 1);
            //make sure subtypes were not cd aswell.
            for (int i = 1; i < 4; i++) {
                String bioType = "documentType" + i;
                Query qq = new Query(bioType, bioType + ".locator = 123", null);
                coll = uowIfc.findByQuery(qq);
                // After the delete, types 1 and 3 have no row with locator 123, and type 2 keeps
                // its one row.
                assertTrue(coll.size() == (i == 1 || i == 3 ? 0 : 1));
            }
            uowIfc.close();
        } catch (Throwable thr) {
            thr.printStackTrace();
            fail("Error: " + thr.toString());
        }
    }

    public void testRMISingleAttribute() {
        try {
        setupIfcTest();
        UnitOfWork uowIfc = getUOWIfc(IP_TEST_APPLICATION_NAME);
        Query q2 = getIfcQuery2();
        BioCollection c = uowIfc.findByQuery(q2);
        assertTrue(c.size() == 1);
        Bio author = c.elementAt(0);
        Bio doc;
        Query q1 = new Query("documentType1", "documentType1.locator = 123", null);
        BioCollection coll = uowIfc.findByQuery(q1);
        assertTrue(coll.size() > 0);
        doc = coll.elementAt(0);
        author.set("primaryDoc", doc);
        // primaryDocType follows the type of the bio assigned to primaryDoc: "impl1" for
        // documentType1 and "impl3" for documentType3.
        assertTrue("impl1".equals(author.getString("primaryDocType")));
        uowIfc.save();
        uowIfc.close();
        //read it back
        uowIfc = getUOWIfc(IP_TEST_APPLICATION_NAME);
        q2 = getIfcQuery2();
        c = uowIfc.findByQuery(q2);
        assertTrue(c.size() == 1);
        author = c.elementAt(0);
        doc = author.getBio("primaryDoc");
        assertTrue(doc != null && doc.getTypeName().equals("documentType1"));
        assertTrue("impl1".equals(author.getString("primaryDocType")));
        //now point it at a documentType3
        q1 = new Query("documentType3", "documentType3.locator = 123", null);
        coll = uowIfc.findByQuery(q1);
        assertTrue(coll.size() > 0);
        doc = coll.elementAt(0);
        author.set("primaryDoc", doc);
        assertTrue("impl3".equals(author.getString("primaryDocType")));
        uowIfc.save();
        uowIfc.close();
        //read it back
        uowIfc = getUOWIfc(IP_TEST_APPLICATION_NAME);
        q2 = getIfcQuery2();
        c = uowIfc.findByQuery(q2);
        assertTrue(c.size() == 1);
        author = c.elementAt(0);
        doc = author.getBio("primaryDoc");
        assertTrue(doc != null && doc.getTypeName().equals("documentType3"));
        assertTrue("impl3".equals(author.getString("primaryDocType")));
        //set it to null
        author.set("primaryDoc", null);
        // Clearing primaryDoc also clears its type column.
        assertTrue(author.getString("primaryDocType") == null);
        uowIfc.save();
        uowIfc.close();
        //and read it back to verify.
        uowIfc = getUOWIfc(IP_TEST_APPLICATION_NAME);
        q2 = getIfcQuery2();
        c = uowIfc.findByQuery(q2);
        assertTrue(c.size() == 1);
        author = c.elementAt(0);
        doc = author.getBio("primaryDoc");
        assertTrue(doc == null);
        uowIfc.close();

        } catch (Throwable thr) {
            thr.printStackTrace();
            fail("Error: " + thr.toString());
        }
    }

    public void testComputedBioRefComparisonSimple() {
        testComputedBioRefComparison(false);
    }

    public void testComputedBioRefComparisonComposite() {
        testComputedBioRefComparison(true);
    }

    public void testComputedBioRefComparison(boolean compositeKey) {
        String bioName = compositeKey ? "custRFM" : "cust";
        String caRowDesc = (compositeKey ? "Composite" : "Simple") + " Computed BioRef Test";
        //cleanup old test data
        try {
            // The desc differs between the simple and composite runs, so neither variant deletes
            // the other's row.
            Query q = new Query("storedRef", "storedRef.desc = '" + caRowDesc + "'", null);
            cleanup(q);

            //insert a new row that refs a row of the cust type.
            //query for the row that we will ref
            UnitOfWork uowIfc = getUOWIfc(IP_TEST_APPLICATION_NAME);
            Bio storedRef = uowIfc.createBio("storedRef");
            Query q2 = new Query(bioName, bioName + ".firstname = 'Dana' AND " + bioName + ".lastname = 'Kessler'", null);
            BioCollection bc = uowIfc.findByQuery(q2);
            assertTrue(bc.size() > 0);
            Bio cust = bc.elementAt(0);
            // This ref outlives the unit of work it was read in and is reused by every later
            // query.
            BioRef custBioRef = (BioRef) cust.get("BioRef");
            storedRef.set("desc", caRowDesc);
            storedRef.set("attachedBio", custBioRef);
            uowIfc.save();
            uowIfc.close();
            // The literal @BIOREF form below carries a single key value, so it only runs for the
            // single-key type.
            if (!compositeKey) {
                //read it back
                uowIfc = getUOWIfc(IP_TEST_APPLICATION_NAME);
                //use a literal @BIOREF constant here
                Query q3 = new Query("storedRef", "storedRef.attachedBio = @BIOREF['" + custBioRef.getBioTypeName() + "', '00000001']", null);
                bc = uowIfc.findByQuery(q3);
                assertTrue(bc.size() == 1);
                storedRef = bc.elementAt(0);
                assertTrue(storedRef.get("desc").equals(caRowDesc));
                //close the second uow
                uowIfc.close();
            }

            //read it back
            uowIfc = getUOWIfc(IP_TEST_APPLICATION_NAME);
            //use biorefstring function here
            Query q4 = new Query("storedRef", "storedRef.attachedBio = " + QueryHelper.getBioRefString(custBioRef), null);
            bc = uowIfc.findByQuery(q4);
            assertTrue(bc.size() == 1);
            storedRef = bc.elementAt(0);
            assertTrue(storedRef.get("desc").equals(caRowDesc));
            //close the second uow
            uowIfc.close();


            //read it back comparing the attribute with itself
            uowIfc = getUOWIfc(IP_TEST_APPLICATION_NAME);
            // There is no desc filter here. The count of 1 holds only while this is the single
            // storedRef row the comparison matches.
            Query q5 = new Query("storedRef", "storedRef.attachedBio = storedRef.attachedBio", null);
            bc = uowIfc.findByQuery(q5);
            assertTrue(bc.size() == 1);
            storedRef = bc.elementAt(0);
            assertTrue(storedRef.get("desc").equals(caRowDesc));
            //close the second uow
            uowIfc.close();

            //read it back using helper bio
            uowIfc = getUOWIfc(IP_TEST_APPLICATION_NAME);
            // The helper bio is still used after its unit of work closes. Its query runs in a
            // fresh one.
            HelperBio qb = uowIfc.createHelperBio("storedRef");
            uowIfc.close();
            qb.set("attachedBio", custBioRef);
            Query q6 = qb.getQuery();
            uowIfc = getUOWIfc(IP_TEST_APPLICATION_NAME);
            bc = uowIfc.findByQuery(q6);
            assertTrue(bc.size() == 1);
            storedRef = bc.elementAt(0);
            assertTrue(storedRef.get("desc").equals(caRowDesc));

            //cleanup
            storedRef.delete(2);
            uowIfc.save();
            uowIfc.close();
        } catch (Throwable thr) {
            thr.printStackTrace();
            fail("Error: " + thr.toString());
        }
    }

    public void testBioComparisonSimple() {
        String bioName = "cust";
        try {
            UnitOfWork uowIfc = getUOWIfc(IP_TEST_APPLICATION_NAME);
            //first query a row that we want to find
            Query q = new Query(bioName, bioName + ".firstname = 'Dana' and " + bioName + ".lastname = 'Kessler'", null);
            BioCollection bc = uowIfc.findByQuery(q);
            assertTrue(bc.size() == 1);
            Bio person = bc.elementAt(0);
            Bio personsHouse = (Bio) person.get("household");
            BioRef personsHouseRef = personsHouse.getBioRef();
            uowIfc.close();
            //find the person by household using a bio ref string
            uowIfc = getUOWIfc(IP_TEST_APPLICATION_NAME);
            //use biorefstring function here
            q = new Query(bioName,
                          bioName + ".household = @BIO['" + personsHouseRef.getBioRefString() + "'] AND " +
                          bioName + ".lastname = 'Kessler'", null);
            bc = uowIfc.findByQuery(q);
            // The lastname term narrows the household match to one person.
            assertTrue("Expected 1 row, got " + bc.size(), (bc.size() == 1));
            person = bc.elementAt(0);
            assertTrue(((String) person.get("firstName")).equals("Dana"));
            uowIfc.close();
            //read it back using a helper bio
            uowIfc = getUOWIfc(IP_TEST_APPLICATION_NAME);
            HelperBio qb = uowIfc.createHelperBio(bioName);
            uowIfc.close();
            qb.set("household", personsHouseRef);
            qb.set("lastname", "Kessler");
            q = qb.getQuery();
            uowIfc = getUOWIfc(IP_TEST_APPLICATION_NAME);
            bc = uowIfc.findByQuery(q);
            assertTrue(bc.size() == 1);
            person = bc.elementAt(0);
            assertTrue(((String) person.get("firstName")).equals("Dana"));
            uowIfc.close();
        } catch (Throwable thr) {
            thr.printStackTrace();
            fail("Error: " + thr.toString());
        }
    }

    public void testBioComparisonComposite() {
        String bioName = "custRFM";
        try {
            UnitOfWork uowIfc = getUOWIfc(IP_TEST_APPLICATION_NAME);
            //first query a row that we want to find
            Query q = new Query(bioName, bioName + ".firstname = 'Dana' and " + bioName + ".lastname = 'Kessler'", null);
            BioCollection bc = uowIfc.findByQuery(q);
            assertTrue(bc.size() == 1);
            Bio person = bc.elementAt(0);
            BioRef personRef = person.getBioRef();
            uowIfc.close();
            //find the person using a bio ref string
            uowIfc = getUOWIfc(IP_TEST_APPLICATION_NAME);
            //use biorefstring function here
            q = new Query(bioName, bioName + " = @BIO['" + personRef.getBioRefString() + "']", null);
            bc = uowIfc.findByQuery(q);
            assertTrue(bc.size() == 1);
            person = bc.elementAt(0);
            assertTrue(((String) person.get("firstName")).equals("Dana"));
            uowIfc.close();
        } catch (Throwable thr) {
            thr.printStackTrace();
            fail("Error: " + thr.toString());
        }
    }

    public void testDateConstantQuery() {
        try {
            UnitOfWork uowIfc = getUOWIfc(IP_TEST_APPLICATION_NAME);
            // The first argument is the pattern used to read the second. All three matching orders
            // share this date.
            Query q = new Query("order", "order.date = @DATE['MM-dd-yyyy HH:mm:ss:SS zz', '06-22-2001 00:00:00:00 GMT']", null);
            BioCollection bc = uowIfc.findByQuery(q);
            println("q: " + q.getQueryExpression());
            println("rows: " + bc.size());
            assertTrue(bc.size() == 3);
            Bio order = bc.elementAt(0);
            Calendar c = (Calendar) order.get("date");
            uowIfc.close();

            //parameterize the query through a helper bio
            uowIfc = getUOWIfc(IP_TEST_APPLICATION_NAME);
            HelperBio qb = uowIfc.createHelperBio("order");
            uowIfc.close();
            // The Calendar from the first row is fed back through a helper bio, so the generated
            // query must find the same 3 rows.
            qb.set("date", c);
            q = qb.getQuery();
            println("q: " + q.getQueryExpression());
            uowIfc = getUOWIfc(IP_TEST_APPLICATION_NAME);
            bc = uowIfc.findByQuery(q);
            println("rows: " + bc.size());
            assertTrue(bc.size() == 3);
            uowIfc.close();
        } catch (Throwable thr) {
            thr.printStackTrace();
            fail("Error: " + thr.toString());
        }
    }

    public void testDMGenKeyInsertString() {
        testDMGenKeyInsert("Guid1");
    }

    public void testDMGenKeyInsertGUID() {
        testDMGenKeyInsert("Guid2");
    }

    private void testDMGenKeyInsert(String bioTypeName) {
        //insert a row whose key is generated by the DM and read it back
        try {
            //cleanup
            Query q = new Query(bioTypeName, bioTypeName + ".a = 754", null);
            cleanup(q);
            //test
            UnitOfWork uowIfc = getUOWIfc(IP_TEST_APPLICATION_NAME);
            BioCollection bc = uowIfc.findByQuery(q);
            assertTrue(bc.size() == 0);
            Bio bio = uowIfc.createBio(bioTypeName);
            bio.set("a", IntegerConstants.getInteger(754));
            uowIfc.save();
            uowIfc.close();
            uowIfc = getUOWIfc(IP_TEST_APPLICATION_NAME);
            bc = uowIfc.findByQuery(q);
            assertTrue(bc.size() == 1);
            uowIfc.close();
        } catch (Throwable thr) {
            thr.printStackTrace();
            fail("Error: " + thr.toString());
        }
    }

    public void testDMGenKeyAndRelations() {
        try {
            //cleanup
            Query q3 = new Query("GuidRel", "GuidRel.guid1.a = 87654 AND GuidRel.guid2.a = 87654", null);
            cleanup(q3);
            Query q1 = new Query("Guid1", "Guid1.a = 87654", null);
            cleanup(q1);
            Query q2 = new Query("Guid2", "Guid2.a = 87654", null);
            cleanup(q2);
            //test
            UnitOfWork uowIfc = getUOWIfc(IP_TEST_APPLICATION_NAME);
            Bio bio1 = uowIfc.createBio("Guid1");
            bio1.set("a", IntegerConstants.getInteger(87654));
            Bio bio2 = uowIfc.createBio("Guid2");
            bio2.set("a", IntegerConstants.getInteger(87654));
            Bio rel = uowIfc.createBio("GuidRel");
            rel.set("guid1", bio1);
            rel.set("guid2", bio2);
            // One save inserts both keyed rows and the relation that points at them. None of their
            // keys are set here.
            uowIfc.save();
            uowIfc.close();
            uowIfc = getUOWIfc(IP_TEST_APPLICATION_NAME);
            BioCollection bc = uowIfc.findByQuery(q3);
            assertTrue(bc.size() == 1);
            uowIfc.close();
        } catch (Throwable thr) {
            thr.printStackTrace();
            fail("Error: " + thr.toString());
        }
    }

    public void testInsertOnUpdateLookup() throws EpiDataException {
        testInsertOnUpdate(true, false, false);
    }

    public void testInsertOnUpdateNonLookup() throws EpiDataException {
        testInsertOnUpdate(false, false, false);
    }

    public void testDeleteIndirectRecord() throws EpiDataException {
        testInsertOnUpdate(false, true, false);
    }

    public void testNotDeleteIndirectRecord() throws EpiDataException {
        testInsertOnUpdate(true, true, false);
    }

    public void testInsertOnUpdateLookupWithMultipleRelations() throws EpiDataException {
        testInsertOnUpdate(true, false, true);
    }

    public void testInsertOnUpdate(boolean lookup, boolean testDelete, boolean multipleRelations) throws EpiDataException {
        Query q1 = null;
        Query q2 = null;
        Query q3 = null;
        try {
            if (!multipleRelations) {
                q2 = new Query("documentType3", "documentType3.locator = '87524'", null);
                // q1 matches both the old and the new indirect value. Its row count therefore
                // shows whether the first indirect row survived the update or the delete.
                q1 = lookup ? new Query("dummyBLKPBio", "dummyBLKPBio.lkp_str = 'x7' OR dummyBLKPBio.lkp_str = 'x8'", null) :
                        new Query("dummyDocumentType3Ext", "dummyDocumentType3Ext.x = '8647' OR dummyDocumentType3Ext.x = '8648'", null);
            } else {
                q2 = new Query("custSecondary", "custSecondary.firstname = 'testInsertOnUpdate'", null);
                q1 = new Query("household", "household.address = 'testInsertOnUpdate1' OR household.address = 'testInsertOnUpdate2'", null);
                q3 = new Query("custSummary", "custSummary.firstname = 'testInsertOnUpdate'", null);
                // custSummary rows are only cleaned in the multiple-relations mode, where the
                // custSecondary insert is used.
                cleanup(q3);
            }
            cleanup(q1);
            cleanup(q2);
            // The indirect attribute and its two values depend on the mode. Non-lookup uses the
            // Integers 8647 and 8648 on "x". Lookup uses "x7" and "x8" on "data". The
            // multiple-relations mode uses the two household addresses.
            String indirAttr = multipleRelations ? "cust_household_address" : lookup ? "data" : "x";
            Object val1 = multipleRelations ? "testInsertOnUpdate1" : lookup ? "x7" : new Integer(8647);
            Object val2 = multipleRelations ? "testInsertOnUpdate2" : lookup ? "x8" : new Integer(8648);
            UnitOfWork uow = getUOWIfc(IP_TEST_APPLICATION_NAME);
            Bio bio = null;
            Object loc = null;
            if (!multipleRelations) {
                bio = uow.createBio("documentType3");
                loc = new Integer(87524);
                bio.set("locator", loc);
                bio.set("data", "b1");
            } else {
                bio = uow.createBio("custSecondary");
                loc = "testInsertOnUpdate";
                bio.set("firstname", loc);
                bio.set("lastname", "testInsertOnUpdate");
            }
            bio.set(indirAttr, val1);
            uow.save();
            uow.close();

            //verify the inserted data and the indirect record
            uow = getUOWIfc(IP_TEST_APPLICATION_NAME);
            BioCollection coll = uow.findByQuery(q2);
            assertTrue(coll.size() == 1);
            bio = coll.elementAt(0);
            assertTrue(bio.get(indirAttr).equals(val1));
            // The key attribute must survive the round trip alongside the indirect value.
            assertTrue(bio.get(!multipleRelations ? "locator" : "firstname").equals(loc));
            coll = uow.findByQuery(q1);
            // Exactly one indirect row exists after the first insert.
            assertTrue(coll.size() == 1);
            if (!testDelete) {
                //change the relation
                bio.set(indirAttr, val2);
                uow.save();
                uow.close();
                //make sure we have a valid set of data now.
                uow = getUOWIfc(IP_TEST_APPLICATION_NAME);
                coll = uow.findByQuery(q2);
                assertTrue(coll.size() == 1);
                bio = coll.elementAt(0);
                assertTrue(bio.get(indirAttr).equals(val2));
                assertTrue(bio.get(!multipleRelations ? "locator" : "firstname").equals(loc));
                coll = uow.findByQuery(q1);
                // A lookup keeps its old row when the value changes, so both rows match. A
                // non-lookup leaves just one.
                assertTrue(coll.size() == (lookup ? 2 : 1));
            } else {
                //delete the parent
                bio.delete(2);
                uow.save();
                uow.close();
                //make sure we have a valid set of data now.
                uow = getUOWIfc(IP_TEST_APPLICATION_NAME);
                coll = uow.findByQuery(q2);
                assertTrue(coll.size() == 0);
                coll = uow.findByQuery(q1);
                // Deleting the parent leaves a lookup row in place but removes a non-lookup one.
                assertTrue(coll.size() == (lookup ? 1 : 0));
            }
            uow.close();
        } catch (Throwable thr) {
            thr.printStackTrace();
            fail("Error: " + thr.toString());
            cleanup(q2);
            cleanup(q1);
            if (multipleRelations)
                cleanup(q3);
        }
    }

    public void testBinaryDataType()
    {
        try
        {
            // check for existing data
            UnitOfWork uowIfc = getUOWIfc(IP_TEST_APPLICATION_NAME);
            // Deletes rows left by an earlier run so the later size() == 1 check holds. The
            // deletes only persist on save().
            Query query = new Query("household", "household.address = 'Test Binary Data Type'", null);
            BioCollection coll = uowIfc.findByQuery(query);
            for (int i=0; i<coll.size(); i++) coll.elementAt(i).delete(2);
            uowIfc.save();
            uowIfc.close();

            // put in new data
            uowIfc = getUOWIfc(IP_TEST_APPLICATION_NAME);
            Bio hh = uowIfc.createBio("household");
            hh.set("address", "Test Binary Data Type");
            coll = uowIfc.findByQuery(new Query("city", null, null));
            // A household needs a city; this relies on at least one city row existing.
            hh.set("city", coll.elementAt(0));
            int imgLen = 128;
            byte[] img = new byte[imgLen];
            // Values 0..127 fit in a byte without wrapping, so byte i compares equal to int i
            // below. At 128, (byte)128 would be -128.
            for (int j=0; j<imgLen; j++) img[j] = (byte)j;
            hh.set("addrImage", img);
            uowIfc.save();
            uowIfc.close();

            // retrieve new data & cleanup
            uowIfc = getUOWIfc(IP_TEST_APPLICATION_NAME);
            query = new Query("household", "household.address = 'Test Binary Data Type'", null);
            coll = uowIfc.findByQuery(query);
            assertTrue (coll.size() == 1);
            hh = coll.elementAt(0);
            assertTrue (hh.getString("address").equals("Test Binary Data Type"));
            img = (byte[])hh.get("addrImage");
            println("Addr image - len = "+img.length);
            assertTrue (img.length == imgLen);
            for (int i=0; i<imgLen; i++) assertTrue (img[i] == i);
            hh.delete(2);
            uowIfc.save();
            uowIfc.close();
        }
        catch (Throwable e)
        {
            e.printStackTrace();
            fail("Error: "+e.toString());
        }
    }

    public void testLookupOnUpdate()
    {
        try
        {
            // check for existing data
            UnitOfWork uowIfc = getUOWIfc(IP_TEST_APPLICATION_NAME);
            Query query = new Query("household", "household.address = 'Test Lookup On Update'", null);
            BioCollection coll = uowIfc.findByQuery(query);
            for (int i=0; i<coll.size(); i++) coll.elementAt(i).delete(2);
            uowIfc.save();
            uowIfc.close();

            // put in new data
            uowIfc = getUOWIfc(IP_TEST_APPLICATION_NAME);
            Bio hh = uowIfc.createBio("household");
            hh.set("address", "Test Lookup On Update");
            // Setting cityname must fill state by lookup before save: Springfield gives ZX.
            hh.set("cityname", "Springfield");
            String cityname = hh.getString("cityname");
            String statename = hh.getString("state");
            println("City = "+cityname+"; state = "+statename);
            assertTrue (cityname.equals("Springfield") && statename.equals("ZX"));
            uowIfc.save();
            uowIfc.close();

            // retrieve & update
            uowIfc = getUOWIfc(IP_TEST_APPLICATION_NAME);
            query = new Query("household", "household.address = 'Test Lookup On Update'", null);
            coll = uowIfc.findByQuery(query);
            assertTrue (coll.size() == 1);
            hh = coll.elementAt(0);
            assertTrue (hh.getString("address").equals("Test Lookup On Update"));
            cityname = hh.getString("cityname");
            statename = hh.getString("state");
            println("City = "+cityname+"; state = "+statename);
            assertTrue (cityname.equals("Springfield") && statename.equals("ZX"));
            // The lookup must also run on update: San Mateo gives CA before the save.
            hh.set("cityname", "San Mateo");
            cityname = hh.getString("cityname");
            statename = hh.getString("state");
            println("City = "+cityname+"; state = "+statename);
            assertTrue (cityname.equals("San Mateo") && statename.equals("CA"));
            uowIfc.save();
            uowIfc.close();

            // verify update & cleanup
            uowIfc = getUOWIfc(IP_TEST_APPLICATION_NAME);
            query = new Query("household", "household.address = 'Test Lookup On Update'", null);
            coll = uowIfc.findByQuery(query);
            assertTrue (coll.size() == 1);
            hh = coll.elementAt(0);
            cityname = hh.getString("cityname");
            statename = hh.getString("state");
            println("City = "+cityname+"; state = "+statename);
            assertTrue (cityname.equals("San Mateo") && statename.equals("CA"));
            hh.delete(2);
            uowIfc.save();
            uowIfc.close();
        }
        catch (Throwable e)
        {
            e.printStackTrace();
            fail("Error: "+e.toString());
        }
    }

    public void testDefaultAndRequiredFlags()
    {
        try
        {
            // cleanup old test data
            UnitOfWork uowIfc = getUOWIfc(IP_TEST_APPLICATION_NAME);
            // The OR matches rows from both phases: one created with lastname set, and one found
            // by firstname whose lastname gets the default.
            Query q = new Query("cust", "cust.lastname = 'Default field set' OR cust.firstname = 'Required field set'", null);
            BioCollection bc = uowIfc.findByQuery(q);
            for (int i=0; i<bc.size(); i++) bc.elementAt(i).delete(2);
            uowIfc.save();
            uowIfc.close();

            // Verify that a required field is enforced
            uowIfc = getUOWIfc(IP_TEST_APPLICATION_NAME);
            // Only lastname is set, so the save must fail with the required-field error. The flag
            // proves the exception was actually thrown.
            Bio cust = uowIfc.createBio("cust");
            cust.set("lastname", "Default field set");
            boolean error = false;
            try { uowIfc.save(); }
            catch (UnitOfWorkException ex)
            {
                error = true;
                println("Got error for trying to save without a required field");
                assertTrue(ex.getErrorName().equals("EXP_DATA_UOW_REQUIRED_FIELD_NOT_SET_EXCEPTION"));
            }
            assertTrue(error);

            // Create a new Bio with a required field set
            uowIfc = getUOWIfc(IP_TEST_APPLICATION_NAME);
            cust = uowIfc.createBio("cust");
            cust.set("firstname", "Required field set");
            uowIfc.save();

            // Test that the default value for lastname was set
            assertTrue (cust.get("lastname").equals("LN_DEFAULT_VALUE"));
            uowIfc.close();
            uowIfc = getUOWIfc(IP_TEST_APPLICATION_NAME);
            bc = uowIfc.findByQuery(q);
            assertTrue(bc.size() == 1);
            cust = bc.elementAt(0);
            assertTrue (cust.get("lastname").equals("LN_DEFAULT_VALUE"));
            uowIfc.close();

            // cleanup
            cust.delete(2);
            uowIfc.save();
            uowIfc.close();
        }
        catch (Throwable e)
        {
            e.printStackTrace();
            fail("Error: "+e.toString());
        }
    }

    private static void cleanup(Query q) throws EpiDataException { cleanup(q, IP_TEST_APPLICATION_NAME); }

    /**
     * Switches the DummyContext to full permissions so leftover rows are deleted whatever a test
     * restricted. The cast assumes the unit of work's service context is a DummyContext.
     */
    private static void cleanup(Query q, String appName) throws EpiDataException 
    {
         UnitOfWorkImpl uow = getUOWImpl(appName);
         ((DummyContext)uow.getServiceContext()).enableAllPerms();
         BioCollection bc = uow.findByQuery(q);
         for (int i=0; i<bc.size(); i++) bc.elementAt(i).delete(2);
         uow.save();
         uow.close();
    }

    /**
     * JUnit runs only public no-argument test methods, so each flag value gets its own wrapper.
     */
    public void testPermNull() throws EpiDataException 
    { 
        testPermNull(false); 
    }
    
    public void testPermBioRef() throws EpiDataException 
    { 
        testPermNull(true); 
    }

    /**
     * Pass 0 uses the default context. Pass 1 uses a DummyContext that has READ only on order,
     * order.customer, order.c_sec, cust and cust.lastname, and no grant on cust_secure. Both
     * passes rely on an order whose customer's lastname is 'Testerman'.
     */
    public void testPermNull(boolean testBioRef) throws EpiDataException
    {
        // Two passes:
        // 1) with full access and make sure we get a hit
        // 2) with restricted access, and make sure that secured data is not returned

        for (int i=0; i<2; i++)
        {
            UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
            
            if (i==1)
            {
                // Setup restricted service context
                DummyContext ctxt = new DummyContext("blah", new String[]{"blah"}, false);
                Metadata metadata = uow.getMetadata();

                // Add permissions
                ctxt.addPermission(metadata.getBioType("order").getID(), "READ");
                ctxt.addPermission(metadata.getBioType("order").getAttributeType("customer").getID(), "READ");
                ctxt.addPermission(metadata.getBioType("order").getAttributeType("c_sec").getID(), "READ");
                ctxt.addPermission(metadata.getBioType("cust").getID(), "READ");
                // Without READ on cust.lastname the restricted query below could not filter on
                // order.customer.lastname.
                ctxt.addPermission(metadata.getBioType("cust").getAttributeType("lastname").getID(), "READ");
                
                uow.setServiceContext(ctxt);
            }

            Query q = new Query("order", "order.customer.lastname = 'Testerman'", null);
            BioCollection coll = uow.findByQuery(q);
            Bio order = coll.elementAt(0);
            
            // Check permissions
            assertNotNull(order.get("customer"));
            BioRef ref = order.getBio("customer").getBioRef();

            if (testBioRef)
            {
                try
                {
                    // The cust_secure ref reuses the customer's key bytes. Pass 0 must find it,
                    // and the restricted pass 1 must get BioNotFoundException.
                    BioRef secRef = BioRefImpl.createBioRef("cust_secure", ref.getKeyBytes());
                    uow.fetchBio(secRef);
                    println("Found cust_secure for "+uow.getServiceContext().getUserName());
                    assertTrue(i == 0);
                }
                catch (BioNotFoundException ex)
                {
                    println("Did not find cust_secure for "+uow.getServiceContext().getUserName());
                    assertTrue(i == 1);
                }
            }
            else
            {
                if (i == 0)
                    assertNotNull(order.get("customer"));
                else
                    assertNull(order.get("c_sec"));
            }
            
            uow.close();
        }
        
    }
    
    public void testNonAutoKeyRelSimple()
    {
        testNonAutoKeyRel(false);
    }

    public void testNonAutoKeyRelComplex()
    {
        testNonAutoKeyRel(true);
    }

    /**
     * complexCase links cust to custRFM before custRFM's lastname and firstname are set; the
     * simple case links it after. The checks read lastname and firstname from cust, which are
     * never set on cust directly. So the values set on custRFM must reach cust whichever order was
     * used.
     */
    public void testNonAutoKeyRel(boolean complexCase)
    {
        try
        {
            //Cleanup
            Query q1 = new Query("cust", "cust.lastname = 'Composite PK And Rels'", null);
            cleanup(q1);
            Query q2 = new Query("custRFM", "custRFM.lastname = 'Composite PK And Rels'", null);
            cleanup(q2);
            
            //Create
            UnitOfWork uowIfc = getUOWIfc(IP_TEST_APPLICATION_NAME);
            Bio cust2 = uowIfc.createBio("custRFM");
            Bio cust = uowIfc.createBio("cust");

            // RFM is compared with equals(), so the same Integer value must come back after the
            // round trip.
            Integer rfm = IntegerConstants.getInteger(7);
            cust2.set("RFM", rfm);
            if (complexCase)
                cust.set("custRFM", cust2);
            cust2.set("lastname", "Composite PK And Rels");
            cust2.set("firstname","Test non auto");
            if (!complexCase)
                cust.set("custRFM", cust2);
            uowIfc.save();
            uowIfc.close();
            
            //Query
            uowIfc = getUOWIfc(IP_TEST_APPLICATION_NAME);
            BioCollection bc = uowIfc.findByQuery(q1);
            assertTrue("Size of result is not 1, it is " + bc.size(), bc.size() == 1);
            cust = bc.elementAt(0);
            cust2 = cust.getBio("custRFM");
            assertTrue ( cust.get("lastname").equals("Composite PK And Rels") );
            assertTrue ( cust.get("firstname").equals("Test non auto") );
            assertTrue ( cust2.get("lastname").equals("Composite PK And Rels") );
            assertTrue ( cust2.get("firstname").equals("Test non auto") );
            assertTrue ( cust2.get("RFM").equals(rfm) );
            
            //Cleanup
            cust.delete(2);
            cust2.delete(2);
            uowIfc.save();
            uowIfc.close();
        }
        catch (Throwable e)
        {
            e.printStackTrace();
            fail("Error: "+e.toString());
        }
    }
    
    /**
     * Declares EpiDataException instead of catching it, and the finally block removes the row even
     * when an assertion fails.
     */
    public void testDifferentPhysicalAndLogicalNames() throws EpiDataException
    {
        Query q = new Query("custRFM", "custRFM.firstname = 'Diff Phys And Log'", null);
        cleanup(q);
        try
        {
            //Create
            UnitOfWork uowIfc = getUOWIfc(IP_TEST_APPLICATION_NAME);
            Bio custRFM = uowIfc.createBio("custRFM");
            Integer rfm = IntegerConstants.getInteger(7);
            custRFM.set("RFM", rfm);
            custRFM.set("firstname", "Diff Phys And Log");
            custRFM.set("lastname", "Names");
            uowIfc.save();
            uowIfc.close();
            
            //Query
            uowIfc = getUOWIfc(IP_TEST_APPLICATION_NAME);
            BioCollection bc = uowIfc.findByQuery(q);
            assertEquals(1,bc.size());
            custRFM = bc.elementAt(0);
            assertTrue ( custRFM.get("lastname").equals("Names"));
            assertTrue ( custRFM.get("firstname").equals("Diff Phys And Log") );
            assertTrue ( custRFM.get("RFM").equals(rfm) );
             
            //Update
            rfm = IntegerConstants.getInteger(9);
            custRFM.set("RFM",rfm);
            uowIfc.save();
            uowIfc.close();
            
            //Query
            uowIfc = getUOWIfc(IP_TEST_APPLICATION_NAME);
            bc =  uowIfc.findByQuery(q);
            assertTrue (bc.size()==1);
            custRFM = bc.elementAt(0);
            assertTrue ( custRFM.get("RFM").equals(rfm) );
             
            //Cleanup
            custRFM.delete(2);
            uowIfc.save();
            uowIfc.close();
        }
        finally
        {
            cleanup(q);
        }
    }

    public void testComputedBioRefSimple()
    {
        testComputedBioRef(false);
    }

    public void testComputedBioRefComposite()
    {
        testComputedBioRef(true);
    }

    /**
     * Runs against either the single-key "cust" type or the composite-key "custRFM" type. It
     * relies on rows for Dale Testerman and Ned Flanders already existing in that type. caRowDesc
     * is "Simple Computed BioRef Test" or "Composite Computed BioRef Test", so the two variants
     * never delete each other's rows.
     */
    public void testComputedBioRef(boolean compositeKey)
    {
        String bioName = (compositeKey ? "custRFM" : "cust");
        String caRowDesc = (compositeKey ? "Composite" : "Simple")+" Computed BioRef Test";
        try
        {
            // Cleanup any old junk for this BIO..
            Query q = new Query("storedRef", "storedRef.desc = '"+caRowDesc+"'", null);
            cleanup(q);

            UnitOfWork uowIfc = getUOWIfc(IP_TEST_APPLICATION_NAME);
            Bio storedRef = uowIfc.createBio("storedRef");

            // Create the real bio ref
            Query q2 = new Query(bioName, bioName+".firstname = 'Dale' AND "+bioName+".lastname = 'Testerman'", null);
            BioCollection bc = uowIfc.findByQuery(q2);
            assertTrue (bc.size() > 0);
            Bio cust = bc.elementAt(0);
            BioRef realRef = cust.getBioRef();

            // Save real bio ref
            storedRef.set("desc", caRowDesc);
            storedRef.set("attachedBio", realRef);
            uowIfc.save();
            uowIfc.close();

            // Re-fetch and check type of bio
            uowIfc = getUOWIfc(IP_TEST_APPLICATION_NAME);
            bc = uowIfc.findByQuery(q);
            assertTrue(bc.size() == 1);
            storedRef = bc.elementAt(0);
            assertTrue(storedRef.get("desc").equals(caRowDesc));

            BioRef ref = (BioRef)storedRef.get("attachedBio");
            cust = uowIfc.fetchBio(ref);
            assertEquals("Dale", cust.get("firstname"));
            assertEquals("Testerman", cust.get("lastname"));
            // The stored and re-read ref must equal the one originally taken from the Bio.
            assertTrue(ref.equals(realRef));

            // Update bio ref to another bio
            q2 = new Query(bioName, bioName+".firstname = 'Ned' AND "+bioName+".lastname = 'Flanders'", null);
            bc = uowIfc.findByQuery(q2);
            assertTrue (bc.size() > 0);
            cust = bc.elementAt(0);
            // The reference is read through the "BioRef" attribute here, instead of getBioRef() as
            // above.
            storedRef.set("attachedBio", cust.get("BioRef"));
            uowIfc.save();
            uowIfc.close();

            // Re-fetch and check #2
            uowIfc = getUOWIfc(IP_TEST_APPLICATION_NAME);
            bc = uowIfc.findByQuery(q);
            assertTrue(bc.size() == 1);
            storedRef = bc.elementAt(0);
            assertTrue(storedRef.get("desc").equals(caRowDesc));

            ref = (BioRef)storedRef.get("attachedBio");
            cust = uowIfc.fetchBio(ref);
            assertTrue(cust.get("firstname").equals("Ned"));
            assertTrue(cust.get("lastname").equals("Flanders"));

            // Cleanup
            storedRef.delete(2);
            uowIfc.save();
            uowIfc.close();
        }
        catch (Throwable e)
        {
            e.printStackTrace();
            fail("Error: "+e.toString());
        }
    }

    private Query getIfcQuery1() { return new Query("document", "document.locator = 123", null); }
    private Query getIfcQuery1Sort() { return new Query("document", "document.locator = 123", "document.data ASC"); }
    private Query getIfcQuery2() { return new Query("docAuthor", "docAuthor.userName = 'testQueryAndCreate'", null); }
    private Query getIfcQuery2_1() { return new Query("document", "document.author.userName = 'testQueryAndCreate'", null); }
    private Query getIfcQuery3() { return new Query("docAuthor", "docAuthor.primaryDoc.locator = 123", null); }
    /**
     * Matches authors having at least one document whose data is 'b2'.
     */
    private Query getIfcQuery4() { return new Query("docAuthor", "exists d in docAuthor.documents: (d.data = 'b2')", null); }

    /**
     * Creates four documents with locator 123: two documentType1, one documentType2 and one
     * documentType3, all by one author. The counts are then checked per type as 2, 1, 1.
     */
    private void setupIfcTest() throws EpiDataException
    {
        Query q = getIfcQuery1();
        cleanup(q);
        Query q1 = getIfcQuery2();
        cleanup(q1);
        UnitOfWork uowIfc = getUOWIfc(IP_TEST_APPLICATION_NAME);
        Bio[] docs = new Bio[4];
        docs[0] = uowIfc.createBio("documentType1");
        docs[1] = uowIfc.createBio("documentType1");
        docs[2] = uowIfc.createBio("documentType2");
        docs[3] = uowIfc.createBio("documentType3");
        Bio author =  uowIfc.createBio("docAuthor");
        author.set("firstName", "Test Query");
        author.set("lastName", "And Create");
        author.set("userName", "testQueryAndCreate");
        for (int i=0; i<4; i++)
        {
            docs[i].set("data", "b"+i);
            docs[i].set("locator", IntegerConstants.getInteger(123));
            docs[i].set("author", author);
        }
        uowIfc.save();
        // primaryDoc is set after the first save, so the documents and author exist before the
        // author points back at docs[3].
        author.set("primaryDoc", docs[3]);
        uowIfc.save();
        uowIfc.close();
        uowIfc = getUOWIfc(IP_TEST_APPLICATION_NAME);
        for (int i=1; i<4; i++)
        {
            String bioType = "documentType"+i;
            q = new Query(bioType, bioType+".locator = 123", null);
            BioCollection coll = uowIfc.findByQuery(q);
            assertEquals(coll.size(), ((i==1) ? 2 : 1));
        }
        uowIfc.close();
    }

    /**
     * Creates 3 types x 52 = 156 documents with data "b"+(100*i+j), from "b100" to "b351". Every
     * value has three digits, so the ascending string sort of q1s matches the creation order
     * checked below.
     */
    public void testParallelIfcQuery() throws EpiDataException
    {
        Query q1 = new Query("document2", "document2.locator = 234", null);
        Query q1s = new Query("document2", "document2.locator = 234", "document2.data");
        Query q2 = new Query("docAuthor", "docAuthor.userName='testParallelInterfaceQuery'", null);

        cleanup(q1);
        cleanup(q2);

        UnitOfWork uowIfc = getUOWIfc(IP_TEST_APPLICATION_NAME);
        Bio author = uowIfc.createBio("docAuthor");
        author.set("firstName", "Test Parallel");
        author.set("lastName", "Interface Query");
        author.set("userName", "testParallelInterfaceQuery");
        Bio bio = null;
        for (int i=1; i<4; i++)
        {
            for (int j=0; j<52; j++)
            {
                bio = uowIfc.createBio("documentType"+i);
                bio.set("data", "b"+(100*i+j));
                bio.set("locator", IntegerConstants.getInteger(234));
                bio.set("author", author);
            }
        }
        uowIfc.save();
        // After the loops, bio is the last documentType3 created ("b351"). It is linked only after
        // the first save.
        author.set("primaryDoc", bio);
        uowIfc.save();
        uowIfc.close();

        // Repeats the three reads ten times, each in a fresh unit of work.
        for (int h=0; h<10; h++)
        {
            uowIfc = getUOWIfc(IP_TEST_APPLICATION_NAME);
            BioCollection bc = uowIfc.findByQuery(q1);
            assertEquals(bc.size(), 156);
            uowIfc.close();

            uowIfc = getUOWIfc(IP_TEST_APPLICATION_NAME);
            bc = uowIfc.findByQuery(q1);
            // One row of "data" values per document, so the length must also be 156.
            assertEquals(bc.getAttributes(new String[]{"data"}).length, 156);
            uowIfc.close();

            uowIfc = getUOWIfc(IP_TEST_APPLICATION_NAME);
            bc = uowIfc.findByQuery(q1s);
            int k = 0;
            for (int i=1; i<4; i++)
            {
                for (int j=0; j<52; j++)
                {
                    bio = bc.elementAt(k);
                    assertEquals(bio.get("data"), "b"+(100*i+j));
                    k++;
                }
            }
            uowIfc.close();
        }
        cleanup(q1);
        cleanup(q2);
    }

    public void testIfcCollectionBioRefs()
    {
        testIfcCollectionElements(2, false, true);
    }

    public void testIfcCollectionElements()
    {
        testIfcCollectionElements(1, false, false);
    }

    public void testIfcCollectionAttribute()
    {
        testIfcCollectionElements(0, false, false);
    }

    public void testIfcCollectionGetQuery()
    {
        testIfcCollectionElements(1, true, false);
    }

    public void testIfcCollBCRefQuery()
    {
        testIfcCollectionElements(1, false, true);
    }

    public void testIfcCollBCRefAttrs()
    {
        testIfcCollectionElements(0, false, true);
    }

	/**
	 * Test that an EXISTS over a single bio matches the equivalent path query.
	 */
	public void testExistsWithSingleBio()
		throws EpiDataException
	{
		UnitOfWork uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
		
		Query q1 = new Query("cust", "EXISTS x in cust.household : (x.cityname = 'San Mateo' or x.cityname = 'San Francisco')", null);
		Query q2 = new Query("cust", "cust.household.cityname = 'San Mateo' or cust.household.cityname = 'San Francisco'", null);

		BioCollection c1 = uow.findByQuery(q1);
		BioCollection c2 = uow.findByQuery(q2);
		
		// Comparing element by element relies on both unsorted queries returning rows in the same
		// order.
		assertEquals(c1.size(), c2.size());
		for (int i = 0; i < c2.size(); i++)
			assertEquals(c1.elementAt(i).get("firstname"), c2.elementAt(i).get("firstname"));

		uow.close();
	}

	/**
	 * Test filtering.
	 */
	public void testBioCollectionFilters()
	{
		try
		{			
			UnitOfWorkImpl uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
			Query query = new Query("cust", "cust.household.cityname = 'San Mateo' or cust.household.cityname = 'San Francisco'", "cust.lastname");
			
			BioCollection coll = uowImpl.findByQuery(query);
			int initSize = coll.size();
			// filter on firstname to order ascending
			query = new Query("cust", "cust.lastname = 'Rassen' or cust.household.cityname = 'San Mateo'", "cust.firstname, cust.lastname ASC");
			// filter works within the existing collection, so the result can only shrink. The
			// strict less-than below needs at least one San Francisco customer who is not a
			// Rassen.
			coll = coll.filter( query );
			println(coll.getQuery().getQueryExpression());
			println(coll.getQuery().getSortOrders());
			
			// should have filter the part cities but not remove the Rassens
			int newSize = coll.size();
			assertTrue(newSize < initSize);
				
			String currName, prevName;
			Bio bio = coll.elementAt(0);
			currName = (String) bio.get("firstname");
			prevName = currName;
			println(currName);
				
			// ascertain that they are in order by firstname
			for (int i = 1; i < coll.size(); i++)
			{
				bio = coll.elementAt(i);
				currName = (String) bio.get("firstname");
				println(currName);
					
				// Equal neighbours are allowed, since the order is ascending but not strict.
				assertTrue(currName.compareTo(prevName) >= 0);
					
				prevName = currName;
			}
				
			// verify filtering
			for (int i = 0; i < coll.size(); i++)
			{
				bio = coll.elementAt(i);
				
				String lastName = (String) bio.get("lastname");
				String city = (String) bio.get("household.cityname");
				
				assertTrue(lastName.equals("Rassen") 
						|| city.equals("San Mateo"));	
			}
			
			//filter on lastname
			//Babcock is the first alphabetically in the set
			query = new Query("cust", null, "cust.lastname");
			// filterFirst returns the first bio under the given sort and leaves the collection
			// size unchanged.
			bio = coll.filterFirst(query);
			assertTrue(bio.get("lastname").equals("Babcock"));
			//Size of the collection remains the same
			assertTrue(coll.size() == 7);
				
			// "for all" drops every customer that has an order with total 1000 or less. The data
			// makes this remove only the Litvak row, leaving 6.
			query = new Query("cust", "for all v in cust.orders: (v.total > 1000)", null);
			coll = coll.filter(query);
					
			assertTrue(coll.size() == 6);
			for (int i = 0; i < coll.size(); i++)
			{
				bio = coll.elementAt(i);
				String lastName = (String) bio.get("lastname");
				assertTrue(!lastName.equals("Litvak"));
			}
			
			query = new Query("cust", "cust.firstname = 'nobody is named nobody'", "");
			coll = uowImpl.findByQuery(query);
			assertEquals(0, coll.size());
			//make a filter on the empty collection - should remain an empty collection.
			coll = coll.filter(new Query("cust", "cust.lastname = 'useless extra filter'", ""));
			assertEquals(0, coll.size());
		}
		catch (Throwable e)
		{
			e.printStackTrace();
			fail("Error: " + e.toString());
		}
	}

	/**
	 * Test the use of the IN clause.
	 */
	public void testQueryInClause()
	{
		try
		{
			UnitOfWork uow = getUOWIfc(IP_TEST_APPLICATION_NAME);
			Query q1 = new Query("cust", "cust.lastname = 'Flanders' OR cust.lastname = 'Simposon'", null);
			Query q2 = new Query("cust", "cust.lastname IN ('Flanders', 'Simposon')", null);

			BioCollection c1 = uow.findByQuery(q1);
			BioCollection c2 = uow.findByQuery(q2);
			println("Sizes OR - " + c1.size() + ", IN - " + c2.size());

			assertTrue("Sizes should be the same OR - " + c1.size() + ", IN - " + c2.size(), c1.size() == c2.size());
		}
		catch (Throwable e)
		{
			e.printStackTrace();
			fail("Error: " + e.toString());
		}
	}

	/**
	 * Verifies that 'name' queries are case insensitive.
	 */
	public void testQueryCaseInsensitive()
	{
		try
		{
			UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
			Metadata metadata = uow.getApplication().getMetadata();
			RecordSetType rst = metadata.getRecordSetType("customer");
			Field f = rst.getField("last_name");
			HashMap props = f.getProperties();
			// The metadata properties belong to the application and outlive this unit of work. The
			// prior value is restored in finally: it is removed, then put back only if one
			// existed.
			Object oldValue = props.get("CaseSensitiveSearch");
			try {
				props.put("CaseSensitiveSearch", "false");
				Query q1 = new Query("cust", "cust.lastname = 'FLANDERS' OR cust.lastname = 'SIMPOSON'", "cust.lastname");
				Query q2 = new Query("cust", "cust.lastname IN ('FLANDERS', 'SIMPOSON')", "cust.lastname");
	
				BioCollection c1 = uow.findByQuery(q1);
				BioCollection c2 = uow.findByQuery(q2);
				println("Sizes OR - " + c1.size() + ", IN - " + c2.size());
	
				assertTrue("Sizes should be the same OR - " + c1.size() + ", IN - " + c2.size(), c1.size() == c2.size());
				uow.close();
			} finally {
				if (props != null)
				{
					props.remove("CaseSensitiveSearch");
				}
				if (oldValue != null)
				{
					props.put("CaseSensitiveSearch", oldValue);
				}
			}
		}
		catch (Throwable e)
		{
			e.printStackTrace();
			fail("Error: " + e.toString());
		}
	}

	/**
	 * Test the use of the @THIS element bound to a bio.
	 */
	public void testStaticAttributeElement()
	{
		try
		{
			Application application = ApplicationManager.getApplication(IP_TEST_APPLICATION_NAME);
			UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
			
			QueryExpression qe = QueryExpression.parseQueryExpression("for all v in cust.orders: (v.total > @THIS.total)", application);
			
			BioType custBioType = application.getMetadata().getBioType("cust");
			BioType orderBioType = application.getMetadata().getBioType("order");
			
			//test with a static bio reference
			RecordKey key = new RecordKey(new Object[] {new Integer(1)},null);
			// The order with key 1 is bound as @THIS through the last constructor argument.
			Bio bio = uow.getBioByKey(key, orderBioType.getBioDescriptor());
			com.quaretec.shr.data.query.Query query = new com.quaretec.shr.data.query.Query(uow, application.getMetadata(), 
					custBioType, qe, null, bio);
			BioCollection coll = uow.findByQuery(query);

			assertTrue("Expected 20 customers, got " + coll.size(), coll.size() == 20);			
			
			//test with the bio written into the query string
			Query q = new Query("cust","for all v in cust.orders: (v.total > " + QueryHelper.getBioString(bio) + ".total)", null);			
			coll = uow.findByQuery(q);
			
			assertTrue("Expected 20 customers, got " + coll.size(), coll.size() == 20);			
			
			//test comparing @THIS with the bio string
			qe = QueryExpression.parseQueryExpression("@THIS = " + QueryHelper.getBioString(bio),application);
			query = new com.quaretec.shr.data.query.Query(uow, application.getMetadata(), 
						orderBioType, qe, null, bio);
			coll = uow.findByQuery(query);
									
			assertTrue("Expected 20 customers, got " + coll.size(), coll.size() == 20);	
			assertTrue(coll.size() > 0);
			
			//test with a bio reference
			qe = QueryExpression.parseQueryExpression("order.customer = @THIS", application);
						
			// Key 1 is now looked up as a customer, and exactly one order is expected to reference
			// it.
			key = new RecordKey(new Object[] {new Integer(1)},null);
			bio = uow.getBioByKey(key, custBioType.getBioDescriptor());
			
			query = new com.quaretec.shr.data.query.Query(uow, application.getMetadata(), 
							orderBioType, qe, null, bio);
			coll = uow.findByQuery(query);
			assertTrue(coll.size() == 1);
		}
		catch (Throwable e)
		{
			e.printStackTrace();
			fail("Error: " + e.toString());
		}
	}
	
	/**
	 * Test query mapped bio collection attributes.
	 */
	public void testQueryMappedAttribute()
	{
		try
		{
			UnitOfWork uowIfc = getUOWIfc(IP_TEST_APPLICATION_NAME);
			Query query = new Query("cust", "cust.lastname = 'Siboni'", null);

			BioCollection coll = uowIfc.findByQuery(query);
			assertTrue( coll.size() > 0 );
			Bio cust = coll.elementAt(0);
			BioCollection flandersOrders = cust.getBioCollection("FlandersOrders");
			assertTrue( flandersOrders.size() == 4 );
			BioCollection rogersOrders = cust.getBioCollection("householdOrders");
			BioCollection rogersOrdersGold = uowIfc.findByQuery(new Query("order" , "EXISTS x in order.customer.household.customers : (x.lastname = 'Siboni')" , null));
			assertEquals(rogersOrdersGold.size() , rogersOrders.size());

			query = new Query("cust", "cust.firstname = 'Homer'", null);

			coll = uowIfc.findByQuery(query);
			assertTrue( coll.size() > 0 );
			cust = coll.elementAt(0);
			flandersOrders = cust.getBioCollection("FlandersOrders");
			assertTrue( flandersOrders.size() == 4 );
			BioCollection simpsonFamily = cust.getBioCollection("householdMembers");
			assertTrue( simpsonFamily.size() == 4 );
		
			query = new Query("cust","exists v in cust.householdMembers: (v.firstname = 'Homer' and v.lastname = 'Simposon')", null);
			simpsonFamily = uowIfc.findByQuery(query);
			assertTrue( simpsonFamily.size() == 4 );

			// The empty EXISTS body requires at least one household member. Without it, "for all"
			// would also hold for customers with no members.
			query = new Query("cust","exists hhmember in cust.householdMembers: () AND for all hhmember in cust.householdMembers: (hhmember.lastname = 'Simposon')", null);
			simpsonFamily = uowIfc.findByQuery(query);
			assertTrue( simpsonFamily.size() == 5 );
		
			// The query is kept past the close to check that a query from one unit of work gives
			// the same result in a new one.
			query = simpsonFamily.getQuery();
		
			uowIfc.close();
			uowIfc = getUOWIfc(IP_TEST_APPLICATION_NAME);
		
			simpsonFamily = uowIfc.findByQuery(query);
			assertTrue( simpsonFamily.size() == 5 );
		}
		catch (Throwable e)
		{
			e.printStackTrace();
			fail("Error: " + e.toString());
		}
	}
	
	public void testIndirectMapOldValue() throws EpiDataException
	{
		testOldValue(false);
	}
	
	public void testDirectMapOldValue() throws EpiDataException
	{
		testOldValue(true);
	}

	/**
	 * JUnit 3 runs only public no-argument test methods, so this method runs only through the two
	 * wrappers above.
	 */
	public void testOldValue(boolean isDirectMapped) throws EpiDataException
	{
		UnitOfWork uowIfc = getUOWIfc(IP_TEST_APPLICATION_NAME);
		Query query = new Query("cust", "cust.lastname = 'Siboni'", null);

		BioCollection coll = uowIfc.findByQuery(query);
		assertTrue( coll.size() > 0 );
		Bio cust = coll.elementAt(0);
		assertEquals(cust.getString("firstname"), "Roger");
		if (isDirectMapped){
			cust.set("email", "fake email");
			// The second argument asks for the old value. After set, the stored value is still
			// expected, and nothing is saved.
			String email = (String)cust.get("email", true);
			println("Old value of email is " + email);
			assertEquals("user@example.com", email);
		} else {
			// The change is made on the related city bio, but the old value is read as "state"
			// through the customer. This checks that old values are kept for indirectly mapped
			// attributes.
			Bio city = (Bio)cust.get("household.city");
			city.set("state", "blah");
			String state = (String)cust.get("state", true);
			println("Old value of state is " + state);
			assertEquals("CA", state);
		}
		uowIfc.close();

	}

	/**
	 * Test that queries over a query mapped single bio match the directly mapped ones.
	 */
	public void testQueryMappedSingleBioQuery()
	{
		try
		{
			UnitOfWork uowIfc = getUOWIfc(IP_TEST_APPLICATION_NAME);
			Query testQuery = new Query("lineitem", "lineitem.orderQM = lineitem.order", null);
			Query ctrlQuery = new Query("lineitem", "lineitem.order = lineitem.order", null);

			BioCollection testColl = uowIfc.findByQuery(testQuery);
			BioCollection ctrlColl = uowIfc.findByQuery(ctrlQuery);
			assertEquals( testColl.size(), ctrlColl.size() );

			String[] lnames = new String[] {"Siboni", "Flanders", "Litvak"};
			for ( int i = 0; i < 3; i++ )
			{
				testQuery = new Query("lineitem", "lineitem.orderQM.customer.lastname = '" + lnames[i] + "'", null);
				ctrlQuery = new Query("lineitem", "lineitem.order.customer.lastname = '" + lnames[i] + "'", null);

				testColl = uowIfc.findByQuery(testQuery);
				ctrlColl = uowIfc.findByQuery(ctrlQuery);
				assertEquals( testColl.size(), ctrlColl.size() );

				for ( int j = 0; j < testColl.size(); j++ )
				{
					Bio testBio = testColl.elementAt(j);
					Bio ctrlBio = ctrlColl.elementAt(j);
					// Comparing by position relies on both queries returning rows in the same
					// order.
					assertEquals(testBio.getBioRef(), ctrlBio.getBioRef()); 
				}
			}
			uowIfc.close();
		}
		catch (Throwable e)
		{
			e.printStackTrace();
			fail("Error: " + e.toString());
		}
	}

	/**
	 * Test the use of the query with NULL comparisons
	 * @throws EpiDataException
	 */
	public void testQueryMappedSingleBioNullComparisonQuery() throws EpiDataException
	{
		Query q = new Query("lineitem", "lineitem.order is null", null);
		// Called both before the test and in finally with the same query the assertion counts. The
		// created line item is then expected to be the only one without an order.
		cleanup(q);
		try {
			UnitOfWork uowIfc = getUOWIfc(IP_TEST_APPLICATION_NAME);
			// No order is set, so this line item is the row that both "is null" queries must find.
			Bio li = uowIfc.createBio("lineitem");
			li.set("price", "2930.8");
			uowIfc.save();
			uowIfc.close();

			uowIfc = getUOWIfc(IP_TEST_APPLICATION_NAME);
			Query testQuery = new Query("lineitem", "lineitem.orderQM is null", null);
			Query ctrlQuery = q;

			BioCollection testColl = uowIfc.findByQuery(testQuery);
			BioCollection ctrlColl = uowIfc.findByQuery(ctrlQuery);
			println("Test size = " + testColl.size() + ", ctrl size = " + ctrlColl.size());
			assertEquals( testColl.size(), ctrlColl.size() );
			assertEquals(1, testColl.size());
			
			uowIfc.close();
		} finally {
			cleanup(q);
		}
	}

	/**
	 * Test that a query mapped single bio attribute resolves to the same bio as the direct one.
	 */
	public void testQueryMappedSingleBioAttribute()
	{
		try
		{
			String[] lnames = new String[] {"Siboni", "Flanders", "Litvak"};
			for ( int i = 0; i < 3; i++ )
			{
				UnitOfWork uowIfc = getUOWIfc(IP_TEST_APPLICATION_NAME);
				Query query = new Query("order", "order.customer.lastname = '" + lnames[i] + "'", null);

				BioCollection coll = uowIfc.findByQuery(query);
				assertTrue( coll.size() > 0 );
				Bio order = coll.elementAt(0);
				BioCollection lis = order.getBioCollection("lineitems");
				assertTrue( lis.size() > 0 );
				Bio li = lis.elementAt(0);
				Bio orderQM = li.getBio("orderQM");
				println( lnames[i] );
				println( "\torder   total - " + order.get("total") );
				println( "\torderQM total - " + orderQM.get("total") );
				// The query-mapped orderQM must resolve to the same stored order as the direct
				// order reference.
				assertTrue( order.getBioRef().equals(orderQM.getBioRef()) );

				uowIfc.close();
			}
		}
		catch (Throwable e)
		{
			e.printStackTrace();
			fail("Error: " + e.toString());
		}
	}
	
	/**
	 * Test cascade delete with the default delete type.
	 */
	public void testCascadeDeleteDefault()
	{
		cascadeDelete(0);
	}
	
	/**
	 * Test cascade delete with delete type 2.
	 */
	public void testCascadeDeleteRemove()
	{
		cascadeDelete(2);
	}
	
	private void cascadeDelete(int deleteType)
	{
		try
		{
			UnitOfWork uowIfc = getUOWIfc(IP_TEST_APPLICATION_NAME);
				
			//delete previous records related to the cascade test
			Query query = new Query("lineitem", "lineitem.order.customer.lastname = 'CascadeDeleteLN'", null);
			BioCollection coll = uowIfc.findByQuery(query);
			// Leftover rows from an earlier run are removed first, always with delete type 2
			// whatever deleteType is. Each level is saved and closed in its own unit of work
			// before the next query runs.
			for (int i = 0; i < coll.size(); i++) {
				coll.elementAt(i).delete(2);
			}
			uowIfc.save();
			uowIfc.close();
			
			uowIfc = getUOWIfc(IP_TEST_APPLICATION_NAME);	
			query = new Query("order", "order.customer.lastname = 'CascadeDeleteLN'", null);
			coll = uowIfc.findByQuery(query);
			for (int i = 0; i < coll.size(); i++) {
				coll.elementAt(i).delete(2);
			}
			uowIfc.save();
			uowIfc.close();
			
			uowIfc = getUOWIfc(IP_TEST_APPLICATION_NAME);	
			query = new Query("cust", "cust.lastname = 'CascadeDeleteLN'", null);
			coll = uowIfc.findByQuery(query);
			for (int i = 0; i < coll.size(); i++) {
				coll.elementAt(i).delete(2);
			}
			uowIfc.save();
			uowIfc.close();

			uowIfc = getUOWIfc(IP_TEST_APPLICATION_NAME);	
			query = new Query("custSecondary", "custSecondary.firstname = 'CascadeDeleteFN'", null);
			coll = uowIfc.findByQuery(query);
			for (int i = 0; i < coll.size(); i++) {
				coll.elementAt(i).delete(2);
			}
			uowIfc.save();
			uowIfc.close();

			//create cascade delete test data
			uowIfc = getUOWIfc(IP_TEST_APPLICATION_NAME);
			Bio cust = uowIfc.createBio("cust");
			cust.set("firstname", "CascadeDeleteFN");
			cust.set("lastname", "CascadeDeleteLN");
			query = new Query("household", null, null);
			coll = uowIfc.findByQuery(query);
			cust.set("household", coll.elementAt(0));
			
			Bio custSecondary = uowIfc.createBio("custSecondary");
			custSecondary.set("lastname","CascadeDeleteLN");
			custSecondary.set("uniqueid","CDelete");
			custSecondary.set("firstname","CascadeDeleteFN");
			custSecondary.set("custAK", cust);
			custSecondary.set("cust", cust);
			
			query = new Query("product", null, null);
			coll = uowIfc.findByQuery(query);
			
			Bio order = uowIfc.createBio("order");
			order.set("total","2000");
			order.set("customer", cust);
			order.set("date", Calendar.getInstance(TimeZone.getTimeZone ("GMT")));
			for (int i = 0; i < 2; i++) {
				Bio li = uowIfc.createBio("lineitem");
				// The index is clamped to the last product, so a product list of size 1 gives
				// index 0 for both line items. At least one product and one household must exist,
				// or elementAt fails.
				li.set("product", coll.elementAt( i < coll.size() ? i : coll.size() - 1) );
				// Prices are 0 and 100 here, and 0, 100 and 200 in the second order.
				li.set("price", new Double(i * 100));
				li.set("order", order);
			}
			
			order = uowIfc.createBio("order");
			order.set("total","3000");
			order.set("customer", cust);
			order.set("date", Calendar.getInstance(TimeZone.getTimeZone ("GMT")));
			for (int i = 0; i < 3; i++) {
				Bio li = uowIfc.createBio("lineitem");
				// Products are taken from the end of the product list. With 5 products the indexes
				// are 4, 3 and 2; when fewer than i + 1 products exist, index 0 is used.
				li.set("product", coll.elementAt( coll.size() > i ? coll.size() - i - 1 : 0) );
				li.set("price", new Double(i * 100));
				li.set("order", order);
			}
			uowIfc.save();
			uowIfc.close();
			
			ArrayList bioRefs = new ArrayList(8);
			
			//verify that 9 of them exist 5 li, 2 ord, 1 cu, 1 secondary cu
			uowIfc = getUOWIfc(IP_TEST_APPLICATION_NAME);
			
			query = new Query("lineitem", "lineitem.order.customer.lastname = 'CascadeDeleteLN'", null);
			coll = uowIfc.findByQuery(query);
			// Two orders with 2 and 3 line items give 5 line items in total.
			assertTrue( coll.size() == 5);
			for (int i = 0; i < coll.size(); i++) {
				bioRefs.add(coll.elementAt(i).getBioRef().getBioRefString());
			}
			
			query = new Query("order", "order.customer.lastname = 'CascadeDeleteLN'", null);
			coll = uowIfc.findByQuery(query);
			assertTrue( coll.size() == 2);
			for (int i = 0; i < coll.size(); i++) {
				bioRefs.add(coll.elementAt(i).getBioRef().getBioRefString());
			}
			
			query = new Query("cust", "cust.lastname = 'CascadeDeleteLN'", null);
			coll = uowIfc.findByQuery(query);
			assertTrue( coll.size() == 1);
			for (int i = 0; i < coll.size(); i++) {
				bioRefs.add(coll.elementAt(i).getBioRef().getBioRefString());
				// The secondary customer is reached through the custSecondaryAK reference rather
				// than by query. This brings the list to 9 references: 5 line items, 2 orders, 1
				// customer and 1 secondary customer.
				bioRefs.add(coll.elementAt(i).getBio("custSecondaryAK").getBioRef().getBioRefString());
			}
			uowIfc.close();

			uowIfc = getUOWIfc(IP_TEST_APPLICATION_NAME);
			query = new Query("cust", "cust.lastname = 'CascadeDeleteLN'", null);
			coll = uowIfc.findByQuery(query);
			assertTrue( coll.size() == 1);
			cust = coll.elementAt(0);
			// Only the customer is deleted explicitly. All nine rows recorded above must disappear
			// through the cascade.
			cust.delete(deleteType);
			
			uowIfc.save();
			uowIfc.close();
		
			uowIfc = getUOWIfc(IP_TEST_APPLICATION_NAME);	
			for (int i = 0; i < bioRefs.size(); i++) {
				Bio b=null;
				try {
					b = uowIfc.fetchBio(BioRef.createBioRefFromString((String) bioRefs.get(i)) );
					// The attribute read per type is part of the probe, so a row that is gone can
					// fail here as well as in fetchBio. Any type other than the four created by
					// this test fails at once.
					if (b.getTypeName().equals("cust"))
						b.get("firstname");
					else if (b.getTypeName().equals("order"))
						b.get("total");
					else if (b.getTypeName().equals("lineitem"))
						b.get("price");
					else if (b.getTypeName().equals("custSecondary"))
						b.get("custAK");
					else  assertTrue( "Unexpected type " + b.getTypeName(), false);
					// Reaching this line means the row survived the customer delete. Either the
					// fetch or the attribute read above must throw one of the exceptions caught
					// below for the row to count as cascade deleted.
					assertTrue("The row should have been cascade deleted " + b.getTypeName(), false);
				} catch (BioNotFoundException e) { //good
				} catch (RecordNotFoundException e) {} //secondary, also fine
			}
			uowIfc.close();
		}
		catch (Throwable e)
		{
			e.printStackTrace();
			fail("Error: " + e.toString());
		}	
	}

	public void testSubclassDelete() {
		try {
			ApplicationManager.getApplication(IP_TEST_APPLICATION_NAME);

			UnitOfWorkImpl uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
			BioCollection coll;
			BioImpl comm;
			String type;
			
			// first find them to make sure they are there
			coll = uowImpl.findByQuery(new Query("comm","comm.description = 'DM Unit Testing'", null));
			// Expects exactly five seeded comm rows with this description. The test deletes them
			// and then asserts zero, so it passes only once per data load.
			assertTrue(coll.size() == 5);
			
			// delete them
			for (int i = 0; i < coll.size(); i++) {
				comm = (BioImpl)coll.elementAt(i);
				// Each row is deleted through its actual type. Phone is deleted directly; emaill
				// goes through its own cast; every other type, including any emailh row checked
				// below, is cast to email.
				type = comm.getActualTypeName();
				if (type.equals("phone")) {
					comm.delete();
				} else if (type.equals("emaill")) {
					Bio emaill = comm.castTo("emaill");
					emaill.delete();
				} else {
					Bio email = comm.castTo("email");
					email.delete();
				}
			}
			
			// save & close
			uowImpl.save();
			uowImpl.close();
			
			// start over all over again
			uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);

			// should not find any comms
			coll = uowImpl.findByQuery(new Query("comm","comm.description = 'DM Unit Testing'", null));
			assertTrue(coll.size() == 0);

			// now find the specific subtypes
			coll = uowImpl.findByQuery(new Query("phone","phone.number = '650 555 FILK'", null));
			assertTrue(coll.size() == 0);
			coll = uowImpl.findByQuery(new Query("email","email.address = 'DM@Unit.Testing'", null));
			assertTrue(coll.size() == 0);
			coll = uowImpl.findByQuery(new Query("emaill","emaill.info = 'DM Unit Testing'", null));
			assertTrue(coll.size() == 0);
			coll = uowImpl.findByQuery(new Query("emailh","emailh.info = 'DM Unit Testing'", null));
			assertTrue(coll.size() == 0);
			
			uowImpl.close();
		} catch (Throwable e) {
			e.printStackTrace();
			fail("Error: " + e.toString());
		}
	}

	
	public void testVariableInQuery() throws EpiException {
		UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
		try {
			String [] lastNames = new String[] {"Siboni", "Flanders", "Simposon"};
			// $varname is bound per name on a new query built from q1. The control query inlines
			// the same name between single quotes, so names here must not contain a quote.
			Query q1 = new Query("cust", "cust.lastname = $varname", null);
			String exp = "cust.lastname = '";
			for(int i=0; i<lastNames.length; ++i) {
				com.quaretec.shr.data.query.Query q = com.quaretec.shr.data.query.Query.createQuery(uow, q1, uow.getApplication().getMetadata());
				q.setVariable("varname", lastNames[i]);
				BioCollection c1 = uow.findByQuery(q);
				BioCollection c2 = uow.findByQuery(new Query("cust", exp+lastNames[i]+"'", null));
				println("Lastname " + lastNames[i] + "test size = " + c1.size() + ", ctrl size " + c2.size());
				assertEquals(c2.size(), c1.size());
			}
		} finally {
			uow.close();
		}
	}

	public void testInAlignmentListQuery() throws EpiDataException {
		
		// The household ID '4' is in the list, but the gold query covers only cust keys 1 to 3, so
		// IDs of another record set type must not widen a cust filter.
		Query q1 = new Query("cust",
		 	"cust @INALIGNMENTLIST (@ALIGNMENTID(customer, '1'), @ALIGNMENTID(customer, '2'), @ALIGNMENTID(customer, '3'), @ALIGNMENTID(household, '4'))", null);
		
		Query q1Gold = new Query("cust", "cust.custkey IN (1, 2, 3)", null); 

		UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
		try {
			BioCollection c1 = uow.findByQuery(q1);
			BioCollection c1Gold = uow.findByQuery(q1Gold);
			
			println("Gold size : " + c1Gold.size() + ", Actual : " + c1.size());
			assertEquals(c1Gold.size(), c1.size());
		} finally {
			uow.close();
		}
	}

	public void testInAlignmentListVarQuery() throws EpiDataException {
		
		// The same $v1 is used twice: households match their own IDs, and the EXISTS branch
		// matches customer IDs. The gold query is the OR of g1 and g2.
		Query q1 = new Query("household", "household @INALIGNMENTLIST $v1 OR EXISTS x IN household.customers : (x @INALIGNMENTLIST $v1)", null);
		Query g1 = new Query("household", "household.address ~= '%Evergreen Terrace%'", null);
		Query g2 = new Query("cust", "cust.custkey IN (1, 2, 3)", null);
		Query gold = new Query("household", "household.address ~= '%Evergreen Terrace%' OR EXISTS x IN household.customers : (x.custkey IN (1, 2, 3))", null);

		UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
		try {
			BioCollection cg1 = uow.findByQuery(g1);
			BioCollection cg2 = uow.findByQuery(g2);

			Metadata meta = uow.getApplication().getMetadata();
			RecordSetType custRST = meta.getRecordSetType("customer");
			RecordSetType hhRST = meta.getRecordSetType("household");
			// Mixed list of customer and household alignment IDs, built from the rows g2 and g1
			// return.
			List idList = new ArrayList();
			for (int i = 0; i < cg2.size(); ++i) {
				BioImpl cust = (BioImpl)cg2.elementAt(i);
				idList.add(new AlignmentID(custRST, cust.getRecordKey()));
			}
			for (int i = 0; i < cg1.size(); ++i) {
				BioImpl hh = (BioImpl)cg1.elementAt(i);
				idList.add(new AlignmentID(hhRST, hh.getRecordKey()));
			}
			
			com.quaretec.shr.data.query.Query q = com.quaretec.shr.data.query.Query.createQuery(uow, q1, uow.getApplication().getMetadata());
			q.setVariable("v1", new QueryListElement(idList));

			BioCollection c1 = uow.findByQuery(q);
			BioCollection cg = uow.findByQuery(gold);
			println("Gold size : " + cg.size() + ", Actual : " + c1.size());
			assertEquals(cg.size(), c1.size());
		} finally {
			uow.close();
		}
	}

	public void testDPEQuery() throws EpiDataException {
		// Each DPE expression is paired by index with goldExp, so both arrays must keep the same
		// length and order. Double quotes wrap inner SQL that holds single quotes.
		String [] dpeExp = {
			"DPE('SQL', '@[cust.custkey] IN (1, 2, 3)')",
			"EXISTS x IN cust.household.customers : (DPE('SQL', '@[x.custkey] IN (1,2,3)'))",
			"DPE('SQL', \"@[cust.cityname] = 'Springfield'\")",
			"DPE('SQL', \"@[cust.household.city.name] = 'Springfield'\")",
			"DPE('SQL', \"@[cust.state] = 'CA'\")"
		};
		String [] goldExp = {
			"cust.custkey IN (1, 2, 3)",
			"EXISTS x IN cust.household.customers : (x.custkey IN (1,2,3))",
			"cust.cityname = 'Springfield'",
			"cust.household.city.name = 'Springfield'",
			"cust.state = 'CA'"
		};

		UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
		try {		
			for (int i = 0; i < dpeExp.length; ++i) {
				Query q1 = new Query("cust", dpeExp[i], null);
				Query q2 = new Query("cust", goldExp[i], null);
				
				BioCollection c1 = uow.findByQuery(q1);
				BioCollection c2 = uow.findByQuery(q2);
				println("i = " + i + ", Gold size : " + c2.size() + ", Actual : " + c1.size());
				assertEquals(c2.size(), c1.size());
			}
		} finally {
			if (uow != null) uow.close();
		}
	}

	// CHECKSTYLE:OFF
	public void testSearchableBiosAPI() throws EpiException {
		UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
		DummyContext ctxt = new DummyContext("flanders", new String[] {"foo", "bar"});
		ctxt.enableAllPerms();
		// Pass 0 reads the unfiltered list, pass 1 the list filtered by ctxt with all permissions
		// enabled. Both must yield only cust.
		for (int k = 0; k < 2; ++k) {
			BioType [] searchable =
				(k==0) ? uow.getApplication().getMetadata().getGlobalSearchableBioTypes() : 
				(BioType [])uow.getApplication().getMetadata().getGlobalSearchableBioTypes(ctxt).toArray(new BioType[0]);
			println("Found " + searchable.length + " searchable bio types");
			for(int i=0; i<searchable.length; ++i) {
				println("\t" + searchable[i].getName());
			}
			assertEquals(1, searchable.length);
			assertEquals("cust", searchable[0].getName());
		}
		uow.close();
	}
	
	public void testGSHelper() throws EpiException {
		testGSHelper(false);
	}
	
	public void testGSHelperEmptyAD() throws EpiException {
		testGSHelper(true);
	}
	
	
	// CHECKSTYLE:OFF
	public void testGSHelper(boolean testEmptyAD) throws EpiException {
		Query q = new Query("cust", "cust.lastname ~= 'TestGS%'", null);
		// Runs before the inserts and again at the end with the same lastname filter, so earlier
		// TestGS rows do not change the counts.
		cleanup(q);
		
		UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
		// Four customers, each with the search term in a different place: lastname, firstname
		// exactly "COMRAD", the title label, and firstname "COMRADE COM". Among these four, the
		// first gold query matches three: the last row equals 'COMRAD' in no field. The OMRAD gold
		// query matches only the first.
		Bio cust = uow.createBio("cust");
		cust.set("lastname", "TestGS COMRADE foo");
		cust.set("firstname", "foo");
		cust.setLabel("title", "MR", false, 0);
		cust = uow.createBio("cust");
		cust.set("lastname", "TestGS foo");
		cust.set("firstname", "COMRAD");
		cust.setLabel("title", "MR", false, 0);
		cust = uow.createBio("cust");
		cust.set("lastname", "TestGS foo");
		cust.set("firstname", "foo");
		cust.setLabel("title", "COMRADE", false, 0);
		cust = uow.createBio("cust");
		cust.set("lastname", "TestGS foo");
		cust.set("firstname", "COMRADE COM");
		cust.setLabel("title", "MR", false, 0);
		
		// Saved and reopened so the global search reads the stored rows.
		uow.save();
		uow.close();
		uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
		BioType custType = uow.getApplication().getMetadata().getBioType("cust");
		Query q1 = GlobalSearchHelper.getGlobalSearchQuery(custType, (testEmptyAD) ? "OMRADE" : "COMRAD", null, uow);
		println("GS qexp is : " + q1.getQueryExpression());
		
		Query q2;
		// The title is compared by lookup ID, since it is set as a label code above.
		if (! testEmptyAD) q2 = new Query("cust", "cust.lastname ~= '%COMRAD%' OR cust.firstname = 'COMRAD' OR cust.title = @CODE_STRING_TO_LOOKUP_ID['cust', 'title', 'COMRADE']", null);
		else q2 = new Query("cust", "cust.lastname ~= '%OMRAD%' OR cust.firstname = 'OMRAD'", null);

		BioCollection c1 = uow.findByQuery(q1);
		BioCollection c2 = uow.findByQuery(q2);
		println("Size GS size " + c1.size() + ", query size " + c2.size());
		assertEquals(c2.size(), c1.size());
		uow.close();
		cleanup(q);
	}
	
	/**
	 * No assertion; the test passes if the query runs without an exception.
	 */
	public void testTwoLevelIsNull() throws EpiDataException {	
		Query q = new Query("cust", "cust.household.address IS NULL", null);
		UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
		BioCollection c = uow.findByQuery(q);
		println("Returned " + c.size() + " rows");
		uow.close();
	}

	public void testOptimizedDownlineExpression() throws EpiException {	
		UnitOfWorkImpl uow = getUOWImpl("BUSINESS_DATA");
		DummyContext ctxt = new DummyContext("EPIPHANY\\demo", new String[] {"roles"});
		ctxt.enableAllPerms();
		uow.setServiceContext(ctxt);
		Query bioQuery = new Query("customer",
"exists myACLEntry in customer.ACLEntries : "
+"((myACLEntry.everyone_flag = true OR "
+" @OPTIMIZED_DOWNLINE(myACLEntry.agent_id, 10, @AgentBio.agent_id, "
+ "@AgentBio.downline_size, @AgentBio.downline_agent_rels, "
+ "'agent_1_id', "
+"(myACLEntry.agent_id = @AgentBio.agent_id OR exists userACL in myACLEntry.agent_user.upline: (userACL.agent_id=@AgentBio.agent_id))"
+"))"
+"  AND  "
+"((myACLEntry.permission_mask > 8) or (myACLEntry.permission_mask > 0 and myACLEntry.permission_mask < 8 "
+")))",

null);
		// Both permission checks are turned off, so only the explicit ACL expression filters the
		// rows.
		com.quaretec.shr.data.query.Query query = com.quaretec.shr.data.query.Query.createQuery(uow, bioQuery, uow.getMetadata());
		query.setCheckStaticPermissions(false);
		query.setCheckDynamicPermissions(false);
		BioCollection icusts = uow.findByQuery(query);
		println("Query returned " + icusts.size() + " rows");
		uow.close();
	}


	public void testOptimizedDownlineExpressionInPerm() throws EpiException {	

		UnitOfWorkImpl uow = getUOWImpl("BUSINESS_DATA");
		DummyContext ctxt = new DummyContext("EPIPHANY\\demo", new String[] {"roles"});
		ctxt.enableAllPerms();
		// No query expression and only dynamic checks off, so the rows returned depend on the
		// static read permissions of ctxt with exempt permissions disabled.
		ctxt.disableExemptPerms();
		uow.setServiceContext(ctxt);
		Query bioQuery = new Query("customer",
		null,
		null);
		com.quaretec.shr.data.query.Query query = com.quaretec.shr.data.query.Query.createQuery(uow, bioQuery, uow.getMetadata());
		query.setCheckDynamicPermissions(false);
		BioCollection icusts = uow.findByQuery(query);
		println("Query returned " + icusts.size() + " rows");
		uow.close();
	}

    
    public void testInheritedQE() throws EpiException {
        UnitOfWorkImpl uow = getUOWImpl("BUSINESS_DATA");
        DummyContext ctxt = new DummyContext("EPIPHANY\\demo", new String[] {"roles"}, false);
        uow.setServiceContext(ctxt);
        String [] bioTypeNames = new String[] {"customer", "e_opportunity", "individual_customer"};
        for (int i = 0; i < bioTypeNames.length; ++i) {
            String bioTypeName = bioTypeNames[i];
            BioType oppBioType = uow.getMetadata().getBioType(bioTypeName);
            QueryExpression readPerm = oppBioType.getReadPermissionsFilter().getQueryExpression(bioTypeName, ctxt);
            println("Read perm for " + bioTypeName + " : " + readPerm.toString());
            // Runs before getViewHints, whose map is then printed per record.
            readPerm.computeTopLevelViewHints();
            Map viewHints = readPerm.getViewHints();
            println("\tPerm has " + viewHints.size() + " view hints");
            for (Iterator iter = viewHints.entrySet().iterator(); iter.hasNext(); ) {
                Map.Entry entry = (Map.Entry)iter.next();
                println("\tRecord : " + entry.getKey() + ", view : " + entry.getValue());
            }
        }
        uow.close();   
    }
   
    public void testBDSlice() throws EpiException {
        UnitOfWorkImpl uow = getUOWImpl("BUSINESS_DATA");
        DummyContext ctxt = new DummyContext("EPIPHANY\\demo", new String[] {"EPIPHANY\\Domain Users"}, false);
        uow.setServiceContext(ctxt);
        DataSource ds = uow.getMetadata().getMetaFactory().getDataSourceFactory().getByName("SQL");
        HashSet rstNames = new HashSet();
        rstNames.add("e_opportunity");
        rstNames.add("individual");        
        rstNames.add("organization");
        rstNames.add("e_cal_series");  
        SQLDPConnection dpConn = null;
        Connection conn = null;
        Statement stmt = null;
        ResultSet rs = null;
        String query = null;
        
        try {
            // This connection is held for the whole loop and released in finally after the JDBC
            // objects.
            dpConn = (SQLDPConnection) ds.getConnectionFactory().getConnection();       
            conn = dpConn.getConnection();
            
            DataSource dsSQL = uow.getMetadata().getMetaFactory().getDataSourceFactory().getByName("SQL");
            List instrs = SliceInstruction.getSliceInstructions(dsSQL, ctxt, (List)null);
            
            for (int i = 0; i < instrs.size(); ++i) {
                SliceInstruction instr = (SliceInstruction)instrs.get(i);
                // Only slice queries of the four named record set types are run. A failing query
                // throws before its print and ends the loop, and the catch prints it instead.
                if (rstNames.contains(instr.getRecordSetType().getName()))  {
                    query = instr.getDPQueryStringObject().completeQueryString();
                    stmt = conn.createStatement();
                    rs = stmt.executeQuery(query); 
                    // Rows are never read; the check is only that the generated SQL executes.
                    SQLFactory.safeClose(rs);                
                    println("RST: " + instr.getRecordSetType().getName() + "\n\t" + query);
                }
            }
        } catch (SQLException e) {
            println("Query failed:\n" + query);
            printErr(e);
        } finally {
            // Result set, statement and connection are closed before the DP connection that
            // supplied them.
            SQLFactory.safeClose(rs, stmt, conn);
            if (dpConn != null) dpConn.close();
        }
        uow.close();
    }
    
    public void testSundarMSlice() throws EpiException {
        UnitOfWorkImpl uow = getUOWImpl("BUSINESS_DATA");
        DummyContext ctxt = new DummyContext("EPIPHANY\\demo", new String[] {"roles"});
        ctxt.enableAllPerms();
        uow.setServiceContext(ctxt);
        // Needs at least one customer with an individual_id; the assertion below fails on an empty
        // result.
        Query q = new Query("customer", "NOT (customer.individual_id IS NULL)", null);
        BioCollection c = uow.findByQuery(q);
        assertTrue(c.size() > 0);
        Bio icust = c.elementAt(0);
        // Two alignment IDs from the same row: its individual and the customer itself, each a
        // one-column GUID key parsed from its string form.
        List ids = new ArrayList(2);
        String idStr = icust.get("individual_id").toString();
        GUID idGUID = new GUID(idStr);
        RecordSetType rst = uow.getMetadata().getRecordSetType("individual");
        ids.add(new AlignmentID(rst, new RecordKey(new Object[] {idGUID}, null)));
        idStr = icust.get("customer_id").toString();
        idGUID = new GUID(idStr);
        rst = uow.getMetadata().getRecordSetType("customer");
        ids.add(new AlignmentID(rst, new RecordKey(new Object[] {idGUID}, null)));
        
        HashSet rstNames = new HashSet(3);
        rstNames.add("customer");
        rstNames.add("organization");
        rstNames.add("individual");        
    	rstNames.add("household");
    	
        // rst was last set to the customer record set type, so its data source is used.
        List instrs = SliceInstruction.getSliceInstructions(rst.getDataSource(), ctxt, ids);
        
        for (int i = 0; i < instrs.size(); ++i) {
            SliceInstruction instr = (SliceInstruction)instrs.get(i);
            if (rstNames.contains(instr.getRecordSetType().getName())) {
	        	println("RST: " + instr.getRecordSetType().getName() + "\n\t" + 
		        			instr.getDPQueryStringObject().completeQueryString());
            }
        }
        uow.close();
    }

    public void testSundarMSlice2() throws EpiException {
        UnitOfWorkImpl uow = getUOWImpl("BUSINESS_DATA");
        DummyContext ctxt = new DummyContext("EPIPHANY\\demo", new String[] {"roles"});
        ctxt.enableAllPerms();
        uow.setServiceContext(ctxt);
        List ids = new ArrayList(1);
        // Slice instructions are built for a key made from new GUID(); the result is only printed.
        GUID idGUID = new GUID();
        RecordSetType rst = uow.getMetadata().getRecordSetType("e_opportunity");
        ids.add(new AlignmentID(rst, new RecordKey(new Object[] {idGUID}, null)));
        HashSet rstNames = new HashSet(3);
        rstNames.add("e_opportunity");
        rstNames.add("orders");
    	
        List instrs = SliceInstruction.getSliceInstructions(rst.getDataSource(), ctxt, ids);
        
        for (int i = 0; i < instrs.size(); ++i) {
            SliceInstruction instr = (SliceInstruction)instrs.get(i);
            if (rstNames.contains(instr.getRecordSetType().getName())) {
	        	println("\nRST: " + instr.getRecordSetType().getName() + "\n\t" + 
		        			instr.getDPQueryStringObject().completeQueryString());
            }
        }
        uow.close();
    }
    
    public void testPGautamPerms() throws EpiException {   	
    	for (int i = 0; i < 1; ++i) {
	        UnitOfWorkImpl uow = getUOWImpl("BUSINESS_DATA");
	        DummyContext ctxt = new DummyContext("EPIPHANY\\demo", new String[] {"roles"});
	        ctxt.enableAllPerms();
	        if (i == 1) {
	        	ctxt.enableRowPermPerms(uow.getApplication().getMetadata());
	        }
	        uow.setServiceContext(ctxt);
	        Query q = new Query("saved_view", "saved_view.folder.folder_name = 'bar'", null);
	        BioCollection c = uow.findByQuery(q);
	        println("Query\n\t" + q.getQueryExpression() + "\n\tretrieved " + c.size() + " views");
	        uow.close();
    	}
    }
    
    public void testM2MRef() throws EpiDataException {
        UnitOfWorkImpl uow = getUOWImpl("BUSINESS_DATA");
        DummyContext ctxt = new DummyContext("EPIPHANY\\demo", new String[] {"roles"});
        ctxt.enableAllPerms();
        uow.setServiceContext(ctxt);
        
        Query q = new Query("agent_user", null, null);
        BioCollection c = uow.findByQuery(q);
        // Needs at least one agent_user row.
        Bio au = c.elementAt(0);
        BioCollection dr = au.getBioCollection("direct_reports");
        
        // The reference string is taken here and read back in a new unit of work with the same
        // context, so the collection must be rebuilt from the string alone.
        BioCollectionRef bcref = dr.getBioCollectionRef();
        String str = bcref.getBioCollectionRefString();
        println("Ref str : " + str);
        uow.close();
        uow = getUOWImpl("BUSINESS_DATA");
        uow.setServiceContext(ctxt);
        bcref = BioCollectionRef.createBioCollectionRefFromString(str);
        dr = uow.fetchBioCollection(bcref);
        println("Size of retrieved collection " + dr.size());
    }

    /**
     * Test that a bio collection can be filtered, shrunk and grown again
     */
    public void testModifyIfcCollection() {
        try {
            setupIfcTest();
            UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
            Query q = getIfcQuery2();
            BioCollection c = uow.findByQuery(q);
            assertTrue(c.size() == 1);
            BioImpl author = (BioImpl) c.elementAt(0);
            assertTrue("Test Query".equals(author.get("firstName")));
            assertTrue("And Create".equals(author.get("lastName")));
            assertTrue("testQueryAndCreate".equals(author.get("userName")));
            BioCollection coll = author.getBioCollection("documents");
            assertTrue(coll.size() == 4);

            // find the second document
            BioImpl doc2 = null;
            // Assumes exactly four documents. If none is named documentType2, doc2 stays null.
            for (int i=0; i<4; i++) {
                Bio bio = coll.elementAt(i);
                String bioName = bio.getTypeName();
                assertTrue(bioName.startsWith("documentType"));
                if ("documentType2".equals(bioName)) {
                    doc2 = (BioImpl) bio;
                }
            }

            // filter the collection in memory
            BioCollection filteredBC = coll.filter(new Query("document", "", "document.data DESC"));
            Object[] results = filteredBC.getAttributes(new String[]{"data"});
            filteredBC = coll.filter(new Query("document", "document.data = 'b1'", ""));
            results = filteredBC.getAttributes(new String[]{"data"});
            Object[] result = (Object[]) results[0];
            // Only the document whose data is 'b1' may survive the filter, with or without an
            // ordering.
            assertEquals("b1", (String) result[0]);
            filteredBC = coll.filter(new Query("document", "document.data = 'b1'", "document.data DESC"));
            results = filteredBC.getAttributes(new String[]{"data"});
            result = (Object[]) results[0];
            assertEquals("b1", (String) result[0]);

            // remove the second document and save
            author.removeFromBioCollection("documents", doc2);
            coll = author.getBioCollection("documents");
            assertTrue(coll.size() == 3);
            uow.save();
            uow.close();

            uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
            q = getIfcQuery2();
            c = uow.findByQuery(q);
            assertTrue(c.size() == 1);
            author = (BioImpl) c.elementAt(0);
            coll = author.getBioCollection("documents");
            assertTrue(coll.size() == 3);

            // add the second document back
            q = getIfcQuery1();
            // getIfcQuery1 is expected to return all four documents, including the one just
            // removed from the author.
            coll = uow.findByQuery(q);
            assertTrue(coll.size() == 4);
            doc2 = null;
            for (int i=0; i<4; i++) {
                Bio bio = coll.elementAt(i);
                String bioName = bio.getTypeName();
                assertTrue(bioName.startsWith("documentType"));
                if ("documentType2".equals(bioName)) {
                    doc2 = (BioImpl) bio;
                }
            }
            // Puts the data back to four documents. If the test stops between the save above and
            // this save, the author keeps three documents, and the size checks fail on the next
            // run.
            author.addToBioCollection("documents", doc2);
            coll = author.getBioCollection("documents");
            assertTrue(coll.size() == 4);
            uow.save();
            uow.close();
        } catch (Throwable e) {
            // Throwable is caught, so assertion failures are also reported through fail, with
            // "Error: " added before the original text.
            e.printStackTrace();
            fail("Error: " + e.toString());
        }
    }

    /**
     * Test that a Bio can be created from a HelperBio
     */
    public void testBioFromHelperBio() {
        try {
            UnitOfWork uow = getUOWIfc(IP_TEST_APPLICATION_NAME);
            HelperBio qb = uow.createHelperBio("cust");
            // The helper bio is filled after its unit of work is closed, and is then turned into a
            // bio by a new one. The test relies on it staying usable on its own in between.
            uow.close();

            String ln = "Dog";
            String fn = "O";
            String em = "o@dog.example";
            qb.set("lastname", ln);
            qb.set("firstname", fn);
            qb.set("email", em);

            uow = getUOWIfc(IP_TEST_APPLICATION_NAME);
            Bio bio = uow.createBio(qb);
            println("Set " + fn + ", " + ln + ", " + em);
            println("Get " + bio.get("firstname") + ", " + bio.get("lastname") + ", " + bio.get("email"));
            assertTrue("Expected " + fn + ", got " + bio.get("firstname"), bio.get("firstname").equals(fn));
            assertTrue(bio.get("lastname").equals(ln));
            assertTrue(bio.get("email").equals(em));
            uow.close();
        } catch (Throwable e) {
            e.printStackTrace();
            fail("Error: " + e.toString());
        }
    }

    /**
     * Test that a Bio can be created from a HelperBio holding another HelperBio
     */
    public void testBioFromNestedHelperBio() {
        try {
            UnitOfWork uow = getUOWIfc(IP_TEST_APPLICATION_NAME);
            HelperBio hBio = uow.createHelperBio("household");
            HelperBio qb = uow.createHelperBio("cust");
            uow.close();

            String addr = "O Dog Street";
            String ln = "Dog";
            String fn = "O";
            String em = "o@dog.example";
            qb.set("lastname", ln);
            qb.set("firstname", fn);
            qb.set("email", em);
            qb.set("household", hBio);
            // The address is set after hBio is attached to qb. The assertions below pass only if
            // qb keeps a reference to hBio rather than the values it had when attached.
            hBio.set("address", addr);

            uow = getUOWIfc(IP_TEST_APPLICATION_NAME);
            Bio bio = uow.createBio(qb);
            println("Set " + fn + ", " + ln + ", " + em + ", " + addr);
            println("Get " + bio.get("firstname") + ", " + bio.get("lastname") + ", " + bio.get("email")
                    + ", " + bio.get("address"));
            assertTrue("Expected " + fn + ", got " + bio.get("firstname"), bio.get("firstname").equals(fn));
            assertTrue(bio.get("lastname").equals(ln));
            assertTrue(bio.get("email").equals(em));
            // The household's address is expected to be readable directly on the cust bio, as well
            // as through getBio("household").
            assertTrue(bio.get("address").equals(addr));
            assertTrue(bio.getBio("household").get("address").equals(addr));
            uow.close();
        } catch (Throwable e) {
            e.printStackTrace();
            fail("Error: " + e.toString());
        }
    }

    /**
     * Test that a string value set on an integer attribute is converted
     */
    public void testTypeConversion() {
        try {
            ApplicationManager.getApplication(IP_TEST_APPLICATION_NAME);
            UnitOfWork uow = getUOWIfc(IP_TEST_APPLICATION_NAME);
            BioCollection coll = uow.findByQuery(new Query("cust",
                    "cust.firstname = 'Jordan' AND cust.lastname = 'Testperson'", null));
            assertTrue(coll.size() == 1);
            Bio bio = coll.elementAt(0);
            // A string is set on an integer attribute and must come back as an Integer. Nothing is
            // saved here, so the test does not depend on the value reaching the database.
            bio.set("custkey", "187");
            assertTrue(bio.get("custkey") instanceof Integer);
            uow.close();
        } catch (Throwable e) {
            e.printStackTrace();
            fail("Error: " + e.toString());
        }
    }

    /**
     * Test that query literals are converted to the attribute types
     */
    public void testQueryTypeConversion() {
	    try {
		    UnitOfWork uow = getUOWIfc(IP_TEST_APPLICATION_NAME);

		    // cleanup previous runs
		    Query query = new Query("defaults", "defaults.decimal_col = 408", null);
		    // Runs before the insert, so rows left by an earlier run cannot push the match count
		    // at the end above 1.
		    cleanup(query);

		    // create new values
		    java.util.Calendar c = java.util.Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		    Bio bio = uow.createBio("defaults");

		    bio.set("decimal_col", new Integer(408));
		    bio.set("int_col", new Integer(1));
		    bio.set("abs_date_col", c);
		    bio.set("string_col", c);
		    bio.set("seq_col", new Integer(408));
		    bio.set("user_bio_col", "hello");
		    bio.set("user_pref_col", "true");


		    uow.save();
		    uow.close();

		    // now query it
		    uow = getUOWIfc(IP_TEST_APPLICATION_NAME);

                  StringBuffer whereClause = new StringBuffer();
                  // Each literal is given in a form other than the one stored: decimal 408 as a
                  // quoted string, int_col 1 as TRUE, and user_pref_col "true" as TRUE. The single
                  // match depends on each literal being converted to its attribute's type.
                  whereClause.append("defaults.decimal_col = '408'");
                  whereClause.append(" AND ");
                  whereClause.append("defaults.int_col = TRUE");
                  whereClause.append(" AND ");
                  whereClause.append("defaults.abs_date_col = " + QueryHelper.getDateString(c));
                  whereClause.append(" AND ");
                  // string_col was set from a Calendar, so it must match the same date string used
                  // for abs_date_col.
                  whereClause.append("defaults.string_col = " + QueryHelper.getDateString(c));
                  whereClause.append(" AND ");
                  whereClause.append("defaults.seq_col = 408");
                  whereClause.append(" AND ");
                  whereClause.append("defaults.user_bio_col = 'hello'");
                  whereClause.append(" AND ");
                  whereClause.append("defaults.user_pref_col = TRUE");

                  query = new Query("defaults", whereClause.toString(), null);

		    BioCollection coll = uow.findByQuery(query);

		    // The message includes the generated clause, so a failure shows which expression did
		    // not match.
		    assertTrue("The following query did not match the data: " + query.getQueryExpression(), coll.size() == 1);

		    // cleanup
		    query = new Query("defaults", "defaults.decimal_col = 408", null);
		    cleanup(query);
	    } catch (Throwable e) {
		    e.printStackTrace();
		    fail("Error: " + e.toString());
	    }
    }

    public void testFetchInheritedAttribute() {
        try {
            ApplicationManager.getApplication(IP_TEST_APPLICATION_NAME);

            UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);

            BioCollection coll;

            // test inherited cases

            // email - super, sub
            coll = uow.findByQuery(new Query("email", null, null));
            // Both the email row and its subclass row are returned. The checks below assume the
            // first element is the fixture row with this address.
            assertEquals(2, coll.size());

            BioImpl bio = (BioImpl) coll.elementAt(0);
            assertEquals("jt@mail.example", bio.get("address"));
            assertEquals("first response", bio.get("description"));

            // test inherited for 2-level inheritance
            coll = uow.findByQuery(new Query("phone", null, null));
            // phone inherits through comm, so description comes from two levels up.
            assertTrue (coll.size() == 1);

            bio = (BioImpl) coll.elementAt(0);
            assertTrue ((bio.get("number").equals("650 555 0100")));
            assertTrue ((bio.get("description").equals(("indignant"))));

            uow.close();
        } catch (Throwable e) {
            e.printStackTrace();
            fail("Error: " + e.toString());
        }
    }

    /**
     * Test that we can set attributes in subclassed Bio which are inherited from Super
     * classed Bio
     */
    public void testInheritedAttributeInHelperBio() {
        try {
            ApplicationManager.getApplication(IP_TEST_APPLICATION_NAME);

            UnitOfWork uow = getUOWIfc(IP_TEST_APPLICATION_NAME);

            uow.close();
            // test inherited cases
            HelperBio hb = uow.createHelperBio("emailh");

            // info belongs to emailh, while address and description are inherited from its
            // superclasses.
            hb.set("info", "fake info");
            hb.set("address", "foo@bar.com");
            hb.set("description", "descxxx");

            assertTrue ((hb.get("info").equals("fake info")));
            assertTrue ((hb.get("address").equals("foo@bar.com")));
            assertTrue ((hb.get("description").equals("descxxx")));

            uow = getUOWIfc(IP_TEST_APPLICATION_NAME);

            // test inherited for 2-level inheritance
            Bio bio = uow.createBio(hb);

            assertTrue ((bio.get("info").equals("fake info")));
            assertTrue ((bio.get("address").equals("foo@bar.com")));
            assertTrue ((bio.get("description").equals("descxxx")));

            uow.close();
        } catch (Throwable e) {
            e.printStackTrace();
            fail("Error: " + e.toString());
        }
    }

    /**
     * Test that BioCollection performs casting
     */
    public void testCasting() {
        try {
            ApplicationManager.getApplication(IP_TEST_APPLICATION_NAME);

            UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
            BioCollection coll = uow.findByQuery(new Query("comm", null, null));
            // Expects only the three fixture comm rows, so the rows added by testSubclassInsert
            // must not be present.
            assertTrue((coll.size() == 3));

            for (int i=0; i<coll.size(); i++) {
                BioImpl bio = (BioImpl) coll.elementAt(i);
                assertTrue(bio.getTypeName().equals("comm"));

                String actualType = bio.getActualTypeName();

                // get the typed Bio, i.e. that typed by the actual bio type in the database
                BioImpl typedBio = bio.castTo(actualType);
                if (actualType.equals("phone")) {
                    // These reads have no assertions. They check that subclass attributes can be
                    // read on the cast bio without an exception.
                    typedBio.get("number");
                    typedBio.get("description");
                } else {
                    typedBio.get("address");
                    typedBio.get("description");
                }

                // upcast and check
                bio = typedBio.castTo("comm");

                assertTrue(bio.getTypeName().equals("comm"));

            }
            uow.close();
        } catch (Throwable e) {
            e.printStackTrace();
            fail("Error: " + e.toString());
        }
    }

    /**
     * Test that BioCollection iterator updates and setting of undelying bio works
     */
    public void testSubclassUpdateIterator() throws EpiDataException {
        UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
        BioCollection coll = uow.findByQuery(new Query("comm", null, null));
        assertTrue((coll.size() == 3));

        // save off bios for later testing
        BioImpl[] bios = new BioImpl[5];
        for (int i=0; i<coll.size(); i++) {
            BioImpl bio = (BioImpl) coll.elementAt(i);
            assertTrue(bio.getTypeName().equals("comm"));

            String actualType = bio.getActualTypeName();

            // get the typed Bio, i.e. that typed by the actual bio type in the database
            BioImpl typedBio = bio.castTo(actualType);
            if (actualType.equals("phone")) {
                // typedBio is phone, bio is essentially 'comm'
                bios[0] = bio;
                bios[1] = typedBio;
            } else if (actualType.equals("emaill")) {
                // typedBio is emaill and bio is essentially 'comm'; also keep the 'email' view
                bios[2] = bio;
                bios[3] = bio.castTo("email");
                bios[4] = typedBio;
            }
        }

        bios[1].set("description", "foo");
        bios[2].set("description", "foo");

        bios[1].set("number", "1233");

        bios[4].set("address", "foo@bar");

        bios[4].set("info", "nothing");

        // expect update lengths
        int[] updatesGold = {1, 2, 1, 2, 3};
        // check update lengths
        for (int i=0; i<5; i++) {
            ArrayList attrs = bios[i].getUpdatedAttributeNames();
            print("Bio type " + bios[i].getTypeName() + ": Num updates " + attrs.size() + ", Updates on ");
            for (int j=0; j<attrs.size(); j++) {
                print("[" + attrs.get(j) + "] ");
            }
            println("");
        }
         for (int i=0; i<5; i++) {
            ArrayList attrs = bios[i].getUpdatedAttributeNames();
            assertEquals(updatesGold[i], attrs.size());
        }

        uow.close();
    }

    /**
     * Test that a bio collection holding several subclasses can be read
     */
    public void testHeterogeneousBioCollection() {
        try {
            ApplicationManager.getApplication(IP_TEST_APPLICATION_NAME);
            UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);

            // get all the names for cust 1
            BioCollection coll = uow.findByQuery(new Query("cust", "cust.key = 1", null));
            assertTrue ((coll.size() == 1));
            BioImpl cust = (BioImpl) coll.elementAt(0);
            String firstName = cust.getString("firstname");
            String lastName  = cust.getString("lastname");
            assertTrue(firstName.equals("Jordan"));
            assertTrue(lastName.equals("Testperson"));

            // get the comms of the customer
            coll = cust.getBioCollection("comms");
            // Customer 1 has three comms of mixed actual types. description is read on the comm
            // view, and number or address only after casting to the actual type.
            assertTrue(coll.size() == 3);
            for (int i=0; i<coll.size(); i++) {
                // the description exists in the 'comm' superclass
                BioImpl bio = (BioImpl)coll.elementAt(i);
                assertTrue(bio.get("description") != null);

                String actualType = bio.getActualTypeName();
                BioImpl typedBio = bio.castTo(actualType);
                if (actualType.equals("phone")) {
                    assertTrue(typedBio.get("number") != null);
                } else {
                    assertTrue(typedBio.get("address") != null);
                }
            }
            uow.close();
        } catch (Throwable e) {
            e.printStackTrace();
            fail("Error: " + e.toString());
        }
    }

    /**
     * Test that deleting through the superclass removes the subclass rows.
     */
    public void testSuperclassDelete() {
        try {
            ApplicationManager.getApplication(IP_TEST_APPLICATION_NAME);
            UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
            BioCollection coll = uow.findByQuery(new Query("comm", "comm.description = 'DM Unit Testing'", null));
            for (int i=0; i<coll.size(); i++) {
                Bio comm = coll.elementAt(i);
                // Deletion goes through the comm superclass view. The empty result below shows the
                // email, emaill, emailh and phone rows are removed too.
                comm.delete();
            }
            uow.save();
            uow.close();

            // check that nothing is left
            uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
            coll = uow.findByQuery(new Query("comm", "comm.description = 'DM Unit Testing'", null));
            assertTrue ((coll.size() == 0));

            uow.close();
        } catch (Throwable e) {
            e.printStackTrace();
            fail("Error: " + e.toString());
        }
    }

    /**
     * Test that bio Queries return the correct resultset for subclass tables.
     * Also test set and get on subclass row attributes.
     */
    public void testSubclassInsert() {
        try {
            // clean up previous test attempt, if exists
            ApplicationManager.getApplication(IP_TEST_APPLICATION_NAME);
            UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
            // Clears rows from an earlier attempt first, so the counts checked below start from
            // zero.
            BioCollection coll = uow.findByQuery(new Query("comm", "comm.description = 'DM Unit Testing'", null));
            for (int i=0; i<coll.size(); i++) {
                Bio comm = coll.elementAt(i);
                comm.delete();
            }
            uow.save();
            uow.close();

            // newly created values
            uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
            Bio email = uow.createBio("email");
            email.set("address", "DM@Unit.Testing");
            email.set("description", "DM Unit Testing");

            uow.save();
            uow.close();

            uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
            Bio emaill = uow.createBio("emaill");
            emaill.set("info", "DM Unit Testing");
            emaill.set("address", "DM@Unit.Testing");
            emaill.set("description", "DM Unit Testing");

            uow.save();
            uow.close();

            uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
            Bio emailh1 = uow.createBio("emailh");
            emailh1.set("info", "DM Unit Testing");
            emailh1.set("address", "DM@Unit.Testing");
            emailh1.set("description", "DM Unit Testing");

            uow.save();
            uow.close();

            uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
            Bio emailh2 = uow.createBio("emailh");
            emailh2.set("info", "DM Unit Testing");
            emailh2.set("address", "DM@Unit.Testing");
            emailh2.set("description", "DM Unit Testing");

            uow.save();
            uow.close();

            uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
            Bio phone = uow.createBio("phone");
            phone.set("number", "650 555 FILK");
            phone.set("description", "DM Unit Testing");

            uow.save();
            uow.close();

            // now check that the attributes are correct
            uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
            coll = uow.findByQuery(new Query("comm", "comm.description = 'DM Unit Testing'", null));
            // Five rows share this description: one email, one emaill, two emailh and one phone.
            // The email count of 4 includes the emaill and emailh rows, so both are read as email
            // subtypes.
            assertTrue ((coll.size() == 5));
            coll = uow.findByQuery(new Query("phone", "phone.number = '650 555 FILK'", null));
            assertTrue ((coll.size() == 1));
            coll = uow.findByQuery(new Query("email", "email.address = 'DM@Unit.Testing'",  null));
            assertTrue ((coll.size() == 4));
            coll = uow.findByQuery(new Query("emaill", "emaill.info = 'DM Unit Testing'",  null));
            assertTrue ((coll.size() == 1));
            coll = uow.findByQuery(new Query("emailh", "emailh.info = 'DM Unit Testing'", null));
            assertTrue ((coll.size() == 2));

            uow.close();
        } catch (Throwable e) {
            e.printStackTrace();
            fail("Error: " + e.toString());
        }
    }

    /**
     * Test that bio Queries return the correct resultset for subclass tables.
     */
    public void testSubclassQuery() {
        try {
            ApplicationManager.getApplication(IP_TEST_APPLICATION_NAME);
            UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
            BioCollection coll = uow.findByQuery(new Query("comm", "comm.description = 'DM Unit Testing'", null));
            // Relies on the five rows left by testSubclassInsert. Run it after that test and
            // before testSuperclassDelete.
            assertTrue ((coll.size() == 5));
            coll = uow.findByQuery(new Query("email", "email.description = 'DM Unit Testing'", null));
            assertTrue ((coll.size() == 4));
            coll = uow.findByQuery(new Query("phone", "phone.description = 'DM Unit Testing'", null));
            assertTrue ((coll.size() == 1));

            coll = uow.findByQuery(new Query("phone", "phone.number = '650 555 FILK'", null));
            assertTrue ((coll.size() == 1));
            coll = uow.findByQuery(new Query("email", "email.address = 'DM@Unit.Testing'", null));
            assertTrue ((coll.size() == 4));

            // subclasses
            coll = uow.findByQuery(new Query("emaill", "emaill.address = 'DM@Unit.Testing'", null));
            assertTrue ((coll.size() == 1));
            coll = uow.findByQuery(new Query("emailh", "emailh.address = 'DM@Unit.Testing'", null));
            assertTrue ((coll.size() == 2));

            coll = uow.findByQuery(new Query("emaill", "emaill.info = 'DM Unit Testing'", null));
            assertTrue ((coll.size() == 1));
            coll = uow.findByQuery(new Query("emailh", "emailh.info = 'DM Unit Testing'", null));
            assertTrue ((coll.size() == 2));

            uow.close();
        } catch (Throwable e) {
            e.printStackTrace();
            fail("Error: " + e.toString());
        }
    }

	public void testQBEOrs(boolean testNot, boolean testHBio) throws EpiDataException
	{
		UnitOfWork uow = getUOWIfc(IP_TEST_APPLICATION_NAME);
		HelperBio qb = uow.createHelperBio("cust");
		qb.useForQBE();
		if (testHBio)
		{
			HelperBio qb1 = uow.createHelperBio("household");
			qb1.useForQBE();
			qb1.set("cityname", "San Francisco");
			// Setting the same attribute a second time adds an alternative instead of replacing
			// the first. The expected query turns the two cities into an IN list.
			qb.set("household", qb1);
			qb1 = uow.createHelperBio("household");
			qb1.useForQBE();
			qb1.set("cityname", "San Carlos");
			qb.set("household", qb1);
		}
		else
		{
			// Two sets of cityname are expected to OR together as cityname IN (...).
			qb.set("cityname", "San Francisco");
			qb.set("cityname", "San Carlos");
		}
		qb.set("state", "CA");
		// The exclusion negates only the city condition, and state = 'CA' stays positive, as in
		// q2.
		if (testNot) qb.setExclusion("cityname");
		Query q1 = qb.getQuery();
		Query q2 = new Query("cust", "cust.state = 'CA' AND " + (testNot ? "NOT " : "") +
			"(cust.cityname IN ('San Francisco', 'San Carlos'))", null);
		println("Exp \n\tQBE = " + q1.getQueryExpression() + "\n\t Q = " + q2.getQueryExpression());
		BioCollection c1 = uow.findByQuery(q1);
		BioCollection c2 = uow.findByQuery(q2);
		println("QBE size = " + c1.size() + " Q size = " + c2.size());
		// Only row counts are compared. The generated expression is printed but never checked
		// against q2's text.
		assertEquals(c1.size(), c2.size() );
		// Clearing drops both earlier city values, so the next set gives a plain equality, not a
		// third IN member.
		qb.clear("cityname");
		if (testHBio)
		{
			// In the nested case state moves to the household helper while q2 still tests
			// cust.state. The counts then agree only if both paths select the same rows.
			qb.clear("state");
			qb.clear("household");
			HelperBio qb1 = uow.createHelperBio("household");
			qb1.useForQBE();
			qb1.set("cityname", "San Carlos");
			qb1.set("state", "CA");
			qb.set("household", qb1);
		}
		else
		{
			qb.set("cityname", "San Carlos");
		}
		if (testNot) qb.setExclusion("cityname");
		q1 = qb.getQuery();
		q2 = new Query("cust", "cust.state = 'CA' AND " + (testNot ? "NOT " : "") +
			"(cust.cityname = 'San Carlos')", null );
		println("Exp\n\tQBE = " + q1.getQueryExpression() + "\n\tQ = " + q2.getQueryExpression());
		c1 = uow.findByQuery(q1);
		c2 = uow.findByQuery(q2);
		println("QBE size = " + c1.size() + " Q size = " + c2.size());
		assertEquals(c1.size(), c2.size());
		uow.close();
	}

	public void testQBEHBioColl() throws EpiDataException { testQBEHBioColl(false); }
	public void testQBEHBioCollEmpty() throws EpiDataException { testQBEHBioColl(true); }
	public void testQBEHBioColl(boolean testEmpty) throws EpiDataException
	{
		UnitOfWork uow = getUOWIfc(IP_TEST_APPLICATION_NAME);
		// With testEmpty the loop runs only for i == 1, so an empty nested helper is always
		// checked together with the state condition, never alone.
		for (int i = testEmpty ? 1 : 0; i < 2; i++)
		{
			HelperBio cust = uow.createHelperBio("cust");
			HelperBio hh = uow.createHelperBio("household");
			cust.useForQBE();
			hh.useForQBE();
			if (!testEmpty)
			{
				cust.set("email", "%epiphany%");
				// A null lower bound means no lower limit, and with both flags false the upper
				// bound is exclusive, giving firstname < 'K'.
				cust.setRange("firstname", null, "K", false, false);
			}
			// A helper set on the to-many customers relationship becomes an EXISTS clause. An
			// empty helper is expected to add no clause at all.
			hh.set("customers", cust);
			if (i == 1)
			{
				hh.set("state", "CA");
			}
			// The wildcard variant is what turns '%epiphany%' into a ~= match instead of an
			// equality.
			Query q1 = hh.getQueryWithWildcards();
			Query q2 = new Query("household", (i == 1 ? "household.state = 'CA'" + (testEmpty ? "" : " AND ") : "") +
			(testEmpty ? "" : "EXISTS x in household.customers : (x.firstname < 'K' AND x.email ~= '%epiphany%')"), null);
			println("Exp \n\tQBE = " + q1.getQueryExpression() + "\n\t Q = " + q2.getQueryExpression());
			BioCollection c1 = uow.findByQuery(q1);
			BioCollection c2 = uow.findByQuery(q2);
			println("QBE size = " + c1.size() + " Q size = " + c2.size());
			assertEquals(c1.size(), c2.size() );
		}
		uow.close();
	}

	public void testQBELargeNumericValues() throws EpiDataException
	{
		Query q1 = new Query("defaults", "defaults.decimal_col = 123456789000.0", null);
		Query q2 = new Query("lineitem", "lineitem.price > 123456000000f AND lineitem.price < 123456999999f", null);
		// Deleting rows left by earlier runs keeps the match count at exactly one. The same
		// cleanup at the end leaves both tables as found.
		cleanup(q1);
		cleanup(q2);
		UnitOfWork uow=getUOWIfc(IP_TEST_APPLICATION_NAME);
		Bio bio = uow.createBio("defaults");
		bio.set("decimal_col",new BigDecimal("123456789000.0"));
		bio = uow.createBio("lineitem");
		// A float cannot hold 123456789000 exactly. Between 2^36 and 2^37 floats are 8192 apart,
		// so the stored price lands within 4096 of it, still well inside the range queried below.
		bio.set("price",new Float("123456789000.0"));
		uow.save();
		uow.close();
		uow=getUOWIfc(IP_TEST_APPLICATION_NAME);
		HelperBio h1 = uow.createHelperBio("defaults");
		h1.useForQBE();
		// The value is given as a string without the .0 scale, yet the assert expects it to match
		// the stored BigDecimal 123456789000.0.
		h1.set("decimal_col", "123456789000");
		BioCollection coll= uow.findByQuery(h1.getQuery());
		assertEquals(coll.size(), 1);
		HelperBio h2 = uow.createHelperBio("lineitem");
		h2.useForQBE();
		// Both bounds are exclusive, as the two false flags give in testQBEHBioColl, so this
		// matches 123456000000 < price < 123456999999.
		h2.setRange("price","123456000000","123456999999",false,false);
		coll= uow.findByQuery(h2.getQuery());
		assertEquals(coll.size(), 1);
		cleanup(q1);
		cleanup(q2);
	}

	public void testHelperBioWithDefaults()
	{
		try
		{
			UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
			HelperBio qb = uow.createHelperBioWithDefaults("cust");
			// The unit of work is closed before reading, so the asserts also show the helper's
			// values stay readable and writable after close.
			uow.close();
			assertTrue ( "LN_DEFAULT_VALUE".equals( qb.get("lastname") ) );
			// firstname has no default, so it comes back null.
			assertTrue ( qb.get("firstname") == null );
			String ln = "foobar";
			qb.set("lastname", ln);
			assertTrue ( ln.equals (qb.get("lastname")) );
		}
		catch (Throwable e)
		{
			e.printStackTrace();
			fail("Error: " + e.toString());
		}
	}

	public void testHelperBioWithGUID()
	{
		try
		{
			UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
			// This removes GuidRel rows from earlier runs so the lookup finds exactly the one
			// saved here.
			cleanup( new Query("GuidRel","GuidRel.guid2_key = 'ABC123'", null));
			Bio bio = uow.createBio ("GuidRel");
			bio.set ("guid2_key", "ABC123");
			bio.set ("guid1_key", "ABC123");
			uow.save();
			uow.close();
			uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
			// No useForQBE call is made here. The query comes from a defaults helper with only
			// guid2_key set and must still match one row.
			HelperBio qb = uow.createHelperBioWithDefaults("GuidRel");
			qb.set("guid2_key", "ABC123");
			BioCollection bc = uow.findByQuery(qb.getQuery());
			assertEquals (1, bc.size());
			uow.close();
		}
		catch (Throwable e)
		{
			e.printStackTrace();
			fail("Error: " + e.toString());
		}
	}

	public void testPMAttrInQuery() throws EpiDataException
	{
		UnitOfWork uow = getUOWIfc (IP_TEST_APPLICATION_NAME);
		String[] cities = {"San Francisco","San Mateo","Springfield"};
		for (int i=0; i<cities.length; i++)
		{
			Query q1 = new Query ("cust","cust.cityname = '" + cities[i] + "'",null );
			// cust.city.name reaches the city through a path. For each name both forms must return
			// the same number of customers.
			Query q2 = new Query ("cust","cust.city.name = '" + cities[i] + "'",null );
			BioCollection c1 = uow.findByQuery(q1);
			BioCollection c2 = uow.findByQuery(q2);
			println("For city " + cities[i] + ", c1 size = " + c1.size() + " c2 size = " + c2.size());
			assertEquals (c1.size(), c2.size());
		}
		uow.close();
	}

	public void testRelationshipDependencyOnUpdate() throws EpiDataException
	{
		testRelDepUpdate (false);
	}
	public void testRMCollOldValueOnUpdate() throws EpiDataException
	{
		testRelDepUpdate (true);
	}
	/**
	 * This relies on fixture data: the household at 743 Evergreen Terrace starts with 4 customers
	 * and the one at 742 with 5. The first block deletes O-dog customers from earlier runs so
	 * those counts hold.
	 */
	public void testRelDepUpdate(boolean testOldVal) throws EpiDataException
	{
		ApplicationManager.getApplication(IP_TEST_APPLICATION_NAME);
		UnitOfWork uowIfc = getUOWIfc(IP_TEST_APPLICATION_NAME);
		String qe = "cust.firstname = 'O-dog' AND cust.lastname = 'Flanders'";
		Query q = new Query("cust", qe, null);
		BioCollection coll = uowIfc.findByQuery(q);
		for ( int i=0; i<coll.size(); i++ )
		{
			coll.elementAt(i).delete(2);
		}
		uowIfc.save();
		uowIfc.close();

		// Fetch the household and customers, and try setting the household on a new customer.
		uowIfc = getUOWIfc(IP_TEST_APPLICATION_NAME);
		qe = "household.address = '743 Evergreen Terrace' AND household.cityname = 'Springfield'";
		q = new Query("household", qe, null);
		coll = uowIfc.findByQuery(q);
		assertEquals (1, coll.size());
		Bio hh = coll.elementAt(0);
		BioCollection custs = hh.getBioCollection("customers");
		BioCollection custsOld = null;
		if ( testOldVal)
		{
			// The asserts treat this old value as the committed state. It keeps the count from
			// before unsaved changes while the current collection moves.
			custsOld = (BioCollection) ((BioImpl)hh).get("customers",true,false);
		}
		assertEquals(4, custs.size());
		if ( testOldVal ) assertEquals (4, custsOld.size());
		Bio cust = uowIfc.createBio("cust");
		cust.set("firstname","O-dog");
		cust.set("lastname","Flanders");
		cust.set("email","odog@household.example");
		// Setting the household does not change collections already fetched. Only a new
		// getBioCollection call shows the extra member.
		cust.set("household", hh);
		// the old collection should be unaffected.
		assertEquals(4, custs.size());
		if ( testOldVal ) assertEquals (4, custsOld.size());
		// The new collection should have the added bio.
		custs = hh.getBioCollection("customers");
		assertEquals(5, custs.size());
		if ( testOldVal )
		{
			custsOld = (BioCollection) ((BioImpl)hh).get("customers",true,false);
			assertEquals(4, custsOld.size());
			assertEquals(4, custsOld.getAttributes(new String[] {"Bio"}).length);
		}
		uowIfc.save();
		uowIfc.close();

		// Now fetch the collection and confirm that we get all 5 Bios.
		uowIfc = getUOWIfc(IP_TEST_APPLICATION_NAME);
		// q still holds the 743 household query from above.
		coll = uowIfc.findByQuery(q);
		assertEquals(1, coll.size());
		hh = coll.elementAt(0);
		custs = hh.getBioCollection("customers");
		if ( testOldVal )
		{
			custsOld = (BioCollection) ((BioImpl)hh).get("customers",true,false);
		}
		assertEquals(5, custs.size());
		if ( testOldVal ) assertEquals(5, custsOld.size());

		// Now fetch a customer and switch that customer to a different household.
		q = new Query("cust", "cust.firstname = 'O-dog' AND cust.lastname = 'Flanders'", null);
		coll = uowIfc.findByQuery(q);
		assertEquals(1, coll.size());
		cust = coll.elementAt(0);

		qe = "household.address = '742 Evergreen Terrace' AND household.cityname = 'Springfield'";
		q = new Query("household", qe, null);
		coll = uowIfc.findByQuery(q);
		assertEquals (1, coll.size());
		Bio shh = coll.elementAt(0);
		BioCollection simpsons = shh.getBioCollection("customers");
		assertEquals(5, simpsons.size());

		cust.set("household", shh);

		// The previously fetched collection is unchanged; a fresh fetch shows the moved customer.
		assertEquals(5, simpsons.size());
		simpsons = shh.getBioCollection("customers");
		assertEquals(6, simpsons.size());
		// old collection has not been touched.
		assertEquals(5, custs.size());
		custs = hh.getBioCollection("customers");
		assertEquals ( 4, custs.size());
		if ( testOldVal )
		{
			custsOld = (BioCollection) ((BioImpl)hh).get("customers",true,false);
			// Both old values still show the saved state: hh keeps the moved customer and shh does
			// not have it yet. getAttributes returns one row per member, so its length equals
			// size.
			assertEquals ( 5, custsOld.size());
			assertEquals ( 5, custsOld.getAttributes(new String[] {"Bio"}).length);
			custsOld = (BioCollection) ((BioImpl)shh).get("customers",true,false);
			assertEquals ( 5, custsOld.size());
			assertEquals ( 5, custsOld.getAttributes(new String[] {"Bio"}).length);
		}

		// Clear the household relationship.
		cust.set ("household", null);

		// simpsons was fetched after the move, so it keeps 6 until it is fetched again.
		assertEquals(6, simpsons.size());
		simpsons = shh.getBioCollection("customers");
		assertEquals(5, simpsons.size());

		// Delete the customer and commit.
		cust.delete(2);
		uowIfc.save();
		uowIfc.close();

		// Fetch the household again and confirm its customers are intact.
		uowIfc = getUOWIfc(IP_TEST_APPLICATION_NAME);
		qe = "household.address = '742 Evergreen Terrace' AND household.cityname = 'Springfield'";
		q = new Query("household", qe, null);
		coll = uowIfc.findByQuery(q);
		assertEquals(1, coll.size());
		shh = coll.elementAt(0);
		simpsons = shh.getBioCollection("customers");
		assertEquals(5, simpsons.size());

		// Refetch a few bios by ref in a new unit of work and modify them.
		BioRef ref1 = simpsons.elementAt(1).getBioRef();
		BioRef ref2 = simpsons.elementAt(2).getBioRef();
		BioRef refSHH = shh.getBioRef();
		uowIfc.close();
		uowIfc = getUOWIfc(IP_TEST_APPLICATION_NAME);
		// Changing email on two members must not change the count of the household collection
		// fetched afterwards.
		Bio bio1 = uowIfc.fetchBio(ref1);
		Bio bio2 = uowIfc.fetchBio(ref2);
		bio1.set ("email","testRelDepUpdate@one.example");
		bio2.set ("email","testRelDepUpdate@two.example");
		shh = uowIfc.fetchBio(refSHH);
		simpsons = shh.getBioCollection("customers");
		// There should still be 5 simpsons...
		assertEquals(5, simpsons.size(false));
	}

	public void testRelationshipDependencyOnDelete() throws EpiDataException
	{
		testRelDepDel (false);
	}
	public void testRMCollOldValueOnDelete() throws EpiDataException
	{
		testRelDepDel (true);
	}
	public void testRelDepDel(boolean testOldVal) throws EpiDataException
	{
		ApplicationManager.getApplication(IP_TEST_APPLICATION_NAME);
		UnitOfWork uowIfc = getUOWIfc(IP_TEST_APPLICATION_NAME);
		String qe = "cust.firstname = 'O-dog' AND cust.lastname = 'Flanders'";
		Query q = new Query("cust", qe, null);
		BioCollection coll = uowIfc.findByQuery(q);
		for ( int i=0; i<coll.size(); i++ )
		{
			coll.elementAt(i).delete(2);
		}
		uowIfc.save();
		uowIfc.close();

		// Fetch the household and customers, and try setting the household on a new customer.
		uowIfc = getUOWIfc(IP_TEST_APPLICATION_NAME);
		qe = "household.address = '743 Evergreen Terrace' AND household.cityname = 'Springfield'";
		q = new Query("household", qe, null);
		coll = uowIfc.findByQuery(q);
		assertEquals (1, coll.size());
		Bio hh = coll.elementAt(0);
		BioCollection custs = hh.getBioCollection("customers");
		BioCollection custsOld = null;
		if ( testOldVal)
		{
			custsOld = (BioCollection) ((BioImpl)hh).get("customers",true,false);
		}
		assertEquals(4, custs.size());
		if ( testOldVal ) assertEquals (4, custsOld.size());
		Bio cust = uowIfc.createBio("cust");
		cust.set("firstname","O-dog");
		cust.set("lastname","Flanders");
		cust.set("email","odog@household.example");
		cust.set("household", hh);
		// the old collection should be unaffected.
		assertEquals(4, custs.size());
		if ( testOldVal ) assertEquals (4, custsOld.size());
		// The new collection should have the added bio.
		custs = hh.getBioCollection("customers");
		assertEquals(5, custs.size());
		if ( testOldVal )
		{
			custsOld = (BioCollection) ((BioImpl)hh).get("customers",true,false);
			assertEquals(4, custsOld.size());
			assertEquals(4, custsOld.getAttributes(new String[] {"Bio"}).length);
		}
		uowIfc.save();
		uowIfc.close();

		// Now fetch the collection and confirm that we get all 5 Bios.
		uowIfc = getUOWIfc(IP_TEST_APPLICATION_NAME);
		// q still holds the 743 household query from above.
		coll = uowIfc.findByQuery(q);
		assertEquals(1, coll.size());
		hh = coll.elementAt(0);
		custs = hh.getBioCollection("customers");
		if ( testOldVal )
		{
			custsOld = (BioCollection) ((BioImpl)hh).get("customers",true,false);
		}
		assertEquals(5, custs.size());
		if ( testOldVal ) assertEquals(5, custsOld.size());

		// Now fetch the customer and delete him.  Verify that this is reflected in the old
		// and new collections.
		q = new Query("cust", "cust.firstname = 'O-dog' AND cust.lastname = 'Flanders'", null);
		coll = uowIfc.findByQuery(q);
		assertEquals(1, coll.size());
		cust = coll.elementAt(0);
		// Deleting leaves the collection fetched earlier and the old value at 5. Only a fresh
		// fetch drops to 4.
		cust.delete(2);
		assertEquals(5, custs.size());
		if ( testOldVal )
		{
			assertEquals(5, custsOld.size());
		}
		custs = hh.getBioCollection("customers");
		assertEquals(4, custs.size());
		if ( testOldVal )
		{
			custsOld = (BioCollection) ((BioImpl)hh).get("customers",true,false);
			assertEquals(5, custsOld.size());
			assertEquals(5, custsOld.getAttributes(new String[] {"Bio"}).length);
		}
		uowIfc.save();
		uowIfc.close();
	}

	public void testSetOldRel() throws EpiDataException
	{
		UnitOfWorkImpl uow=getUOWImpl(IP_TEST_APPLICATION_NAME);
		BioCollection bios = uow.findByQuery(new Query("cust","cust.lastname='Quenbry'",null));
		assertEquals (1,bios.size());
		Bio cust = bios.elementAt(0);
		Bio hh = cust.getBio("household");
		assertNotNull(hh);
		String state=cust.getString("state");
		System.out.println("State: "+state);
		assertNotNull(state);
		// keep refs to the hh and cust before we change them
		BioRef hhRef = hh.getBioRef();
		BioRef custRef = cust.getBioRef();
		try
		{	// reload the uow from its state
			// The unit of work is rebuilt from its captured state, so the changes below run in a
			// restored unit of work.
			UnitOfWorkState uows=uow.getState();
			uow.close();
			uow=getUOWImpl(uows);
			cust=uow.fetchBio(custRef);
			hh=uow.fetchBio(hhRef);

			// clear the household first, then set it again
			cust.set("household", null);

			// set the household again, overriding the user's value
			cust.set("household", hh, true);
			// With the override flag, re-setting the household clears cust.state, which was
			// non-null before.
			state=cust.getString("state");
			assertNull(state); // test the over-ride happened

			uow.close();
		}
		finally
		{
			// reset the cust
			uow=getUOWImpl(IP_TEST_APPLICATION_NAME);
			cust=uow.fetchBio(custRef);
			hh=uow.fetchBio(hhRef);
			// This runs even when an assert above fails, and it saves so the customer keeps its
			// household for later tests.
			cust.set("household", hh);
			uow.save();
			uow.close();
		}
	}

	public void testListBioCollectionFiltering()
	{
		try
		{
			setupIfcTest();
			UnitOfWorkImpl uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
			Query q = getIfcQuery2();
			BioCollection c = uowImpl.findByQuery(q);
			assertEquals(1, c.size());
			BioImpl author = (BioImpl)c.elementAt(0);
			assertEquals("Test Query",author.get("firstName"));
			assertEquals("And Create",author.get("lastName"));
			assertEquals("testQueryAndCreate",author.get("userName"));
			BioCollection coll = author.getBioCollection("documents");
			Object[] values = coll.getAttributes(new String[] {"BioRef"});
			println("values.length = " + values.length);
			BioRef[] bioRefs = new BioRef[values.length];
			for ( int i=0; i<values.length; i++ )
			{
				// Each entry is one row as an Object[] holding the requested attributes in order,
				// and index 0 is the BioRef.
				bioRefs[i] = (BioRef) ((Object[])values[i])[0];
			}
			// fetch the entire document collection
			coll = uowImpl.fetchBioCollection( "document", bioRefs );
			assertEquals(4, coll.size());
			// apply a filter to the collection such that the result has b2 and b0
			// in that order
			coll = coll.filter(new Query("document", "document.data = 'b0' or document.data = 'b2'", "document.data desc"));
			assertEquals(2, coll.size());
			// The ref keeps the filtered members and their descending order, so the next unit of
			// work gets b2 then b0.
			BioCollectionRef bcRef = coll.getBioCollectionRef();
			uowImpl.close();

			uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
			coll = uowImpl.fetchBioCollection(bcRef);
			assertEquals(2, coll.size());
			assertEquals("b2",coll.elementAt(0).get("data"));
			assertEquals("b0",coll.elementAt(1).get("data"));
			uowImpl.close();
		}
		catch (Throwable e)
		{
			e.printStackTrace();
			fail("Error: " + e.toString());
		}
	}

	public void testModifyBioCollection()
	{
		try
		{
			String qe = "cust.firstname = 'modify-bc' AND cust.lastname = 'Flanders'";
			Query q1 = new Query("cust", qe, null);
			// This deletes the modify-bc customer left by earlier runs so the household starts
			// with 4 customers.
			cleanup(q1);

			UnitOfWorkImpl uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
			qe = "household.address = '743 Evergreen Terrace' AND household.cityname = 'Springfield'";
			Query q = new Query("household", qe, null);
			BioCollection coll = uowImpl.findByQuery(q);
			assertTrue(coll.size() == 1);
			BioImpl hh = (BioImpl) coll.elementAt(0);
			BioCollection custs = hh.getBioCollection("customers");
			assertTrue(custs.size() == 4);
			Bio cust = uowImpl.createBio("cust");
			cust.set("firstname","modify-bc");
			cust.set("lastname","Flanders");
			cust.set("email","modify-bc@household.example");
			// Adding through the collection links the new customer to the household, and after
			// save a new unit of work sees 5.
			hh.addToBioCollection("customers",cust);
			custs = hh.getBioCollection("customers");
			assertTrue(custs.size() == 5);
			uowImpl.save();
			uowImpl.close();

			uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
			coll = uowImpl.findByQuery(q);
			assertTrue(coll.size() == 1);
			hh = (BioImpl) coll.elementAt(0);
			custs = hh.getBioCollection("customers");
			assertTrue(custs.size() == 5);

			coll = uowImpl.findByQuery(q1);
			assertTrue(coll.size() == 1);
			cust = coll.elementAt(0);
			hh.removeFromBioCollection("customers",cust);
			custs = hh.getBioCollection("customers");
			assertTrue(custs.size() == 4);

			uowImpl.save();
			uowImpl.close();
			// This runs cleanup again so no modify-bc customer is left for the next run.
			cleanup(q1);
		}
		catch (Throwable e)
		{
			e.printStackTrace();
			fail("Error: " + e.toString());
		}
	}

    public void
    testBioCollectionQuery1 ()
    {
        try
        {
            Application app = ApplicationManager.getApplication (IP_TEST_APPLICATION_NAME);
            app.getMetadata();

            UnitOfWork uowIfc = getUOWIfc (IP_TEST_APPLICATION_NAME);
            BioCollection col;
            col = uowIfc.findByQuery (new Query ("cust", "cust.firstname = 'Dana' AND cust.lastname = 'Kowalczyk'", null));
            assertTrue (col.size() == 1);

            Bio cust = col.elementAt (0);
            String lname = (String) cust.get ("lastname");
            assertTrue (lname.equals ("Kowalczyk"));

            // The query is taken from the collection and reused after the unit of work is closed,
            // checking that it stays valid on its own.
            Query q = col.getQuery ();

            uowIfc.close();
            uowIfc = getUOWIfc (IP_TEST_APPLICATION_NAME);

            col = uowIfc.findByQuery (q);
            assertTrue (col.size() == 1);
            cust = col.elementAt (0);
            cust.set ("lastname", "Kowal-czyk");
            uowIfc.save ();
            uowIfc.close();

            uowIfc = getUOWIfc (IP_TEST_APPLICATION_NAME);
            col = uowIfc.findByQuery (new Query ("cust", "cust.firstname = 'Dana' AND cust.lastname = 'Kowal-czyk'", null));
            assertTrue (col.size() == 1);
            cust = col.elementAt (0);
            // This query selects the renamed value, so reusing it below in a new unit of work
            // finds the same record.
            q = col.getQuery();
            lname = (String) cust.get ("lastname");
            assertTrue (lname.equals ("Kowal-czyk"));
            uowIfc.close();

            uowIfc = getUOWIfc (IP_TEST_APPLICATION_NAME);
            col = uowIfc.findByQuery (q);
            assertTrue (col.size() == 1);
            cust = col.elementAt (0);
            // Restores the original last name so the final lookup, and later runs, find the record
            // under its first name again.
            cust.set ("lastname", "Kowalczyk");
            uowIfc.save ();
            uowIfc.close();

            uowIfc = getUOWIfc (IP_TEST_APPLICATION_NAME);
            col = uowIfc.findByQuery (new Query ("cust", "cust.firstname = 'Dana' AND cust.lastname = 'Kowalczyk'", null));
            assertTrue (col.size() == 1);
            cust = col.elementAt (0);
            lname = (String) cust.get ("lastname");
            assertTrue (lname.equals ("Kowalczyk"));

            uowIfc.close();
        }
        catch (Throwable e)
        {
            e.printStackTrace();
            fail ("Error: " + e.toString());
        }
    }

    public void
    testBioCollectionQuery2()
    {
        testBioCollectionQuery2(true, false, false);
    }

    public void
    testBioCollectionBCRef()
    {
        testBioCollectionQuery2(false, false, false);
    }

    public void
    testBioCollectionBCRefWithSer()
    {
        testBioCollectionQuery2(false, false, true);
    }

    public void
    testBioCollectionQueryBCRefFilter()
    {
        testBioCollectionQuery2(true, true, false);
    }

    public void
    testBioCollectionBCRefFilter()
    {
        testBioCollectionQuery2(false, true, false);
    }

    public void
    testBioCollectionBCRefFilterWithSer()
    {
        testBioCollectionQuery2(false, true, true);
    }

    /**
     * Returns a new ref rebuilt from either the ref's string form or a Java serialization round
     * trip. The fetch that follows therefore uses only what survived the conversion. The string is
     * built even when serializing so the printed sizes of both forms can be compared.
     */
    private static BioCollectionRef
    refConvertor (BioCollectionRef bcref, boolean useSerialization) throws IOException, ClassNotFoundException
    {
        String bcrefStr = bcref.getBioCollectionRefString();
        println ("\nBCRef for Ned Flanders' orders \n\t" + bcrefStr);

        if (useSerialization)
        {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream (bos);
            oos.writeObject (bcref);
            byte[] bcrefBA = bos.toByteArray();

            println ("Str len = " + bcrefStr.length() + ", Str numbytes = " + bcrefStr.getBytes ("UTF-8").length + ", serialized num bytes = " + bcrefBA.length);

            ObjectInputStream ois = new ObjectInputStream (new ByteArrayInputStream (bcrefBA));

            return (BioCollectionRef) ois.readObject();
        }

        return BioCollectionRef.createBioCollectionRefFromString (bcrefStr);
    }

    /**
     * Runs one scenario per flag combination. With useQuery the collection is rebuilt by
     * re-running its query; otherwise its BioCollectionRef is turned into a string, or a
     * serialized object if useSerialization is set, and fetched back. testFilter repeats the round
     * trip for a filtered subset.
     */
    public void
    testBioCollectionQuery2(boolean useQuery, boolean testFilter, boolean useSerialization)
    {
        try
        {
            Application app = ApplicationManager.getApplication (IP_TEST_APPLICATION_NAME);
            app.getMetadata();

            UnitOfWork uowIfc = getUOWIfc (IP_TEST_APPLICATION_NAME);
            BioCollection col;

            col = uowIfc.findByQuery (new Query ("cust", "cust.firstname = 'Ned' AND cust.lastname = 'Flanders'", null));
            assertTrue (col.size() == 1);

            Bio cust = col.elementAt (0);
            BioCollection ordersColl = cust.getBioCollection ("orders");
            int ordsize = ordersColl.size();

            Query q = null;
            BioCollectionRef bcref = null;

            if (useQuery)
            {
                q = ordersColl.getQuery();
                println ("\nQuery for Ned Flanders' orders \n\t" + q.getQueryExpression());
            }
            else
            {
                bcref = ordersColl.getBioCollectionRef();
                bcref = refConvertor (bcref, useSerialization);
            }

            // The unit of work is closed and reopened so the collection is fetched in a fresh one,
            // using only the query or ref carried over.
            uowIfc.close();
            uowIfc = getUOWIfc (IP_TEST_APPLICATION_NAME);

            if (useQuery)
                ordersColl = uowIfc.findByQuery (q);
            else
                ordersColl = uowIfc.fetchBioCollection (bcref);

            assertTrue (ordersColl.size() == ordsize);

            // elementAt(0) assumes the customer has at least one order; an empty set would throw
            // here and be reported through fail.
            Bio order = ordersColl.elementAt (0);
            Bio custFetched = order.getBio ("customer");

            assertTrue ("Flanders".equals (custFetched.getString ("lastname")));
            assertTrue ("Ned".equals (custFetched.getString ("firstname")));

            if (testFilter)
            {
                // The assertion below needs this threshold to drop at least one order but keep the
                // count strictly below ordsize.
                Query fq = new Query ("order", "order.total > 11000.0", null);
                BioCollection filteredOrdersColl = ordersColl.filter (fq);
                int filterOrdSize = filteredOrdersColl.size();
                assertTrue (filteredOrdersColl.size() < ordsize);
                // The ref now describes the filtered subset, so the refetched size must equal
                // filterOrdSize, not ordsize.
                bcref = filteredOrdersColl.getBioCollectionRef();
                bcref = refConvertor (bcref, useSerialization);

                uowIfc.close();
                uowIfc = getUOWIfc (IP_TEST_APPLICATION_NAME);
                filteredOrdersColl = uowIfc.fetchBioCollection (bcref);
                assertTrue (filteredOrdersColl.size() == filterOrdSize);
            }

            uowIfc.close();
        }
        catch (Throwable e)
        {
            e.printStackTrace();
            fail ("Error: " + e.toString());
        }
    }

    /**
     * Changing a field of a filtered member and re-filtering must leave the filtered count
     * unchanged. Needs at least one order above 11000.0.
     */
    public void
    testBioCollectionModifyFilter() throws EpiDataException
    {
        UnitOfWork uowIfc = getUOWIfc(IP_TEST_APPLICATION_NAME);

        BioCollection col;

        col = uowIfc.findByQuery (new Query ("cust", "cust.firstname = 'Ned' AND cust.lastname = 'Flanders'", null));
        assertTrue (col.size() == 1);

        Bio cust = col.elementAt (0);
        BioCollection ordersColl = cust.getBioCollection ("orders");
        Query fq = new Query ("order", "order.total > 11000.0", null);
        BioCollection filteredOrdersColl = ordersColl.filter (fq);
        int origsize = filteredOrdersColl.size();
        assertTrue("No orders to test", origsize > 0);

        Bio ord = filteredOrdersColl.elementAt (0);
        ord.set ("date", Calendar.getInstance());
        ordersColl = cust.getBioCollection ("orders");
        filteredOrdersColl = ordersColl.filter (fq);
        assertEquals ("Duplicate data added to collection", origsize, filteredOrdersColl.size());

        uowIfc.close();
    }

    public void
    testIfcCollBCRefQ() throws EpiDataException
    {
        testIfcCollectionBCRef (true, false);
    }

    public void
    testIfcCollBCRefColl() throws EpiDataException
    {
        testIfcCollectionBCRef (false, false);
    }

    public void
    testIfcCollBCRefQFilter() throws EpiDataException
    {
        testIfcCollectionBCRef (true, true);
    }

    public void
    testIfcCollBCRefCollFilter() throws EpiDataException
    {
        testIfcCollectionBCRef (false, true);
    }

    /**
     * testQuery runs a query directly; otherwise the documents relationship of the first matching
     * record is used. The collection's ref string is then parsed back and fetched in a new unit of
     * work, and sizes must match.
     */
    public void
    testIfcCollectionBCRef(boolean testQuery, boolean useFilter) throws EpiDataException
    {
        setupIfcTest();

        UnitOfWork uow = getUOWIfc(IP_TEST_APPLICATION_NAME);

        BioCollection bc;
        if (!testQuery)
        {
            Query q = getIfcQuery2();
            BioCollection gcontColl = uow.findByQuery (q);

            assertTrue (gcontColl.size() > 0);

            Bio gcont = gcontColl.elementAt (0);
            bc = gcont.getBioCollection ("documents");
        }
        else
            bc = uow.findByQuery (getIfcQuery2_1());

        if (useFilter)
            bc = bc.filter (new Query ("document", "document.data = 'b2'", null));

        int bcsize = bc.size();

        BioCollectionRef bcref = bc.getBioCollectionRef();
        String bcrefStr = bcref.getBioCollectionRefString();
        println ("\nBCRef for docs \n\t" + bcrefStr);

        bcref = BioCollectionRef.createBioCollectionRefFromString (bcrefStr);

        uow.close();
        uow = getUOWIfc (IP_TEST_APPLICATION_NAME);
        bc = uow.fetchBioCollection (bcref);

        assertEquals (bc.size(), bcsize);

        uow.close();
    }

    public void
    testBioGetQuery()
    {
        try
        {
            UnitOfWork uowIfc = getUOWIfc (IP_TEST_APPLICATION_NAME);

            Query q = new Query ("cust", "cust.lastname = 'Flanders'", null);
            BioCollection col = uowIfc.findByQuery (q);
            assertTrue (col.size() == 4);

            Bio qbeBio = uowIfc.createBio ("cust");
            // "lastName" differs in case from the attribute used in the plain query; the count of
            // 4 below is expected from it all the same.
            qbeBio.set ("lastName", "Flanders");
            qbeBio.set ("household", col.elementAt (0).get ("household"));

            // The query is derived from the values set on the helper record, so it must select the
            // same 4 customers.
            Query q2 = qbeBio.getQuery();
            col = uowIfc.findByQuery (q2);
            assertTrue (col.size() == 4);

            uowIfc.close();
        }
        catch (Throwable e)
        {
            e.printStackTrace();
            fail ("Error: " + e.toString());
        }
    }

    public void
    testRelPrefetching() throws EpiDataException
    {
        UnitOfWorkImpl uow = getUOWImpl (IP_TEST_APPLICATION_NAME);
        Query q = new Query ("household", "EXISTS c in household.customers : (c.lastname = 'Flanders')", null);
        BioCollection hhColl = uow.findByQuery (q);
        assertTrue (hhColl.size() > 0);

        BioImpl hh = (BioImpl) hhColl.elementAt (0);
        BioCollection   hhCusts = hh.getBioCollection ("customers");
        int numCusts = hhCusts.size (false);

        BioRef hhRef = hh.getBioRef ();
        uow.close();

        uow = getUOWImpl (IP_TEST_APPLICATION_NAME);
        hh = (BioImpl) uow.fetchBio (hhRef);
        hhCusts = (BioCollection) hh.get ("customers");
        hh.get ("address");

        // Fill the customers relationship with a single made-up record and mark it complete
        ArrayList    rtes = new ArrayList (2);
        // Only the customers relationship element goes into the list; the capacity of 2 is only an
        // initial size.
        rtes.add (((RelMappedAttributeType) hh.getType().getAttributeType ("customers")).getRelationshipTypeElement());
        DPRelatedRecordSet rrs = FetchSpecification.getRelatedRecordSet (
            new DPRecordWrapper (hh.getPrimaryRecord(), uow), rtes, uow);

        DPRecordKey key = rrs.createNewKey (new Object [] {new Integer(87162)});
        DPRecord    custRecord = rrs.createNewRecord (key);
        custRecord.setField ("last_name", "blah");
        rrs.addToRelationship (key);

        // Marking the relationship complete makes getAttributes below use only the one record
        // added here. So exactly one name is expected, whatever numCusts holds.
        rrs.setRelationshipIsComplete();

        Object [] s = hhCusts.getAttributes (new String [] {"lastname"});
        println ("Have " + s.length + " names in cust collection, flanders = " + numCusts);
        assertEquals (1, s.length);
        println ("Last name is " + ((Object[]) s [0]) [0]);

        uow.close();
    }
    public void
    testListSizeAPI() throws EpiDataException
    {
        // The three arrays are read in parallel, one case per index.
        int [] blockSize    = new int [] { 4, 12, 100 };
        int [] startIndex     = new int [] { 0, 0, 4 };
        int numrecs = 5;

        for (int i = 0; i < blockSize.length; i++)
        {
            UnitOfWorkImpl uow = getUOWImpl (IP_TEST_APPLICATION_NAME);
            BioCollectionImpl bc = (BioCollectionImpl) uow.findByQuery (new Query ("cust", null, null));

            BioCollectionSizeAndAttributes bcs = bc.getSizeAndAttributes (
                new String [] { "Bio", "firstname" }, startIndex [i], numrecs, blockSize [i]);

            println ("Collection size=" + bcs.getSize() + " attrs len=" + bcs.getAttributes().length);

            // Expected size is the block size only when it is at least numrecs and no larger than
            // the collection. Otherwise it is the full size. With 5 records requested: block 4
            // gives bc.size(); block 12 gives 12 if the collection holds at least 12; block 100
            // gives bc.size() unless it holds 100 or more.
            assertEquals ((blockSize [i] >= numrecs && blockSize [i] <= bc.size())
                        ? blockSize [i]
                        : bc.size(),
                        bcs.getSize());
            // The attribute rows must number numrecs in every case; for index 2 that is 5 rows
            // starting at index 4.
            assertEquals (numrecs, bcs.getAttributes().length);
        }
    }

    public void
    testAttributePaths()
    {
        try
        {
            UnitOfWork uowIfc = getUOWIfc (IP_TEST_APPLICATION_NAME);

            Query q = new Query ("cust", "cust.lastname = 'Flanders'", null);
            BioCollection col = uowIfc.findByQuery (q);
            assertTrue (col.size() == 4);
            Bio bio = col.elementAt(0);
            // The same state is read directly and through one- and two-step paths; all three must
            // agree.
            String state1 = bio.getString ("state");
            String state2 = bio.getString ("household.state");
            String state3 = bio.getString ("household.city.state");

            assertTrue (state1.equals (state2));
            assertTrue (state1.equals (state3));
        }
        catch (Throwable e)
        {
            e.printStackTrace();
            fail ("Error: " + e.toString());
        }
    }

    public void
    testAttributePathTypes()
    {
        try
        {
            UnitOfWork uowIfc = getUOWIfc (IP_TEST_APPLICATION_NAME);

            Query q = new Query ("cust", "cust.lastname = 'Flanders'", null);
            BioCollection col = uowIfc.findByQuery (q);
            assertTrue (col.size() == 4);
            Bio bio = col.elementAt(0);
            // Type codes through the paths must equal the direct attribute's type.
            int t1 = bio.getType("state");
            int t2 = bio.getType("household.state");
            int t3 = bio.getType("household.city.state");

            assertTrue (t1 == t2 && t1 == t3);
        }
        catch (Throwable e)
        {
            e.printStackTrace();
            fail ("Error: " + e.toString());
        }
    }

    public void
    testIllegalTypeBadInt()
    {
        try
        {
            UnitOfWork uowIfc = getUOWIfc(IP_TEST_APPLICATION_NAME);
            Bio b = uowIfc.createBio ("Guid2");
            try
            {
                b.set ("a", "bad integer");
                // This assertion error is not an EpiDataIllegalTypeException, so it passes the
                // inner catch and is turned into fail by the outer one.
                assertTrue ("Bad integer parsed!!", false);
            }
            catch (EpiDataIllegalTypeException ex)
            {
                StringWriter sw = new StringWriter ();
                PrintWriter pw = new PrintWriter (sw);
                ex.printStackTrace(pw);
                StringBuffer sb = sw.getBuffer ();
                println ("Stack trace\n" + sb.toString());
                pw.close();
                try { sw.close(); } catch (IOException xe) {}
            }
        }
        catch (Throwable t)
        {
            t.printStackTrace();
            fail ("Error: " +t.toString());
        }
    }

    public void
    testHelperBio()
    {
        try
        {
            UnitOfWork uowIfc = getUOWIfc(IP_TEST_APPLICATION_NAME);
            // The unit of work is closed right away; the helper record is then set up and
            // serialized while detached from it.
            HelperBio qb = uowIfc.createHelperBio ("cust");
            uowIfc.close();

            qb.set ("lastname", "Flanders");

            Query q;

            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream (bos);
            oos.writeObject (qb);
            byte[] qbBA = bos.toByteArray();
            ObjectInputStream ois = new ObjectInputStream (new ByteArrayInputStream (qbBA));
            qb = (HelperBio) ois.readObject();

            q = qb.getQuery();

            println ("Query expression for QBE with lastname Flanders - " + q.getQueryExpression());
            uowIfc = getUOWIfc (IP_TEST_APPLICATION_NAME);
            BioCollection col = uowIfc.findByQuery (q);
            assertTrue (col.size() == 4);

            // Adds a clause to the existing one, narrowing 4 matches to 1.
            qb.set ("firstName", "Ned");

            q = qb.getQuery();

            println ("Query from QBE, added first name clause to prev query - " + q.getQueryExpression());
            col = uowIfc.findByQuery (q);
            assertTrue (col.size() == 1);

            uowIfc.close();

            // A second serialization round trip checks that the added clause survives it.
            bos = new ByteArrayOutputStream();
            oos = new ObjectOutputStream (bos);
            oos.writeObject (qb);
            qbBA = bos.toByteArray();
            ois = new ObjectInputStream (new ByteArrayInputStream (qbBA));
            qb = (HelperBio) ois.readObject();
            uowIfc = getUOWIfc (IP_TEST_APPLICATION_NAME);

            q = qb.getQuery();
            col = uowIfc.findByQuery (q);
            assertTrue (col.size() == 1);

            // Setting null removes the first-name clause, widening back to 4. The mixed case in
            // the name is expected to resolve to the same attribute.
            qb.set ("firstnamE", null);
            q = qb.getQuery();

            println ("Query from QBE, removed first name clause to prev query - " + q.getQueryExpression());
            col = uowIfc.findByQuery (q);
            assertTrue (col.size() == 4);

            uowIfc.close();
        }
        catch (Throwable e)
        {
            e.printStackTrace();
            fail ("Error: " + e.toString());
        }
    }

    public void
    testHelperBioPM()
    {
        try
        {
            UnitOfWork uowIfc = getUOWIfc(IP_TEST_APPLICATION_NAME);
            HelperBio qb = uowIfc.createHelperBio ("cust");
            uowIfc.close();

            qb.set ("cityname", "Springfield");

            Query q;

            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream (bos);
            oos.writeObject (qb);
            byte[] qbBA = bos.toByteArray();
            ObjectInputStream ois = new ObjectInputStream (new ByteArrayInputStream (qbBA));
            qb = (HelperBio) ois.readObject();

            q = qb.getQuery();

            uowIfc = getUOWIfc (IP_TEST_APPLICATION_NAME);
            BioCollection col = uowIfc.findByQuery (q);
            // Expects 11 customers in the city, narrowed to 4 once the last name is added.
            assertEquals (11, col.size());

            qb.set ("lastname", "Flanders");
            q = qb.getQuery(); 
            col = uowIfc.findByQuery (q);
            assertTrue (col.size() == 4);

            uowIfc.close();
        }
        catch (Throwable e)
        {
            e.printStackTrace();
            fail ("Error: " + e.toString());
        }
    }

    public void
    testQBERange() throws EpiDataException
    {
        UnitOfWork uowIfc = getUOWIfc (IP_TEST_APPLICATION_NAME);

        String []   start   = new String []  { "San Carlos", null, "San Carlos" };
        String []   end             = new String []  { null, "San Francisco", "San Francisco" };
        boolean []  ies           = new boolean [] { true, false, false };
        boolean []  iss           = new boolean [] { false, false, true };
        String []   op1           = new String []  { ">=", null, ">" };
        String []   op2           = new String []  { null, "<", "<=" };

        // The bound of 3 must match the length of the case arrays above.
        for (int i = 0; i < 3; i++)
        {
            HelperBio qb = uowIfc.createHelperBio ("cust");

            qb.useForQBE();

            qb.setRange ("cityname", start [i], end [i], ies [i], iss [i]);

            Query q1 = qb.getQuery();

            StringBuffer qexp = new StringBuffer();

            // " AND " is written only when both bounds exist. For index 2 this gives
            // "cust.cityname > 'San Carlos' AND cust.cityname <= 'San Francisco'".
            if (start [i] != null)
            {
                qexp.append ("cust.cityname ").append (op1 [i]).append (" '").append (start [i]).append ("'");
                if (end [i] != null)
                    qexp.append (" AND ");
            }

            if (end [i] != null)
                qexp.append ("cust.cityname ").append (op2 [i]).append (" '").append (end [i]).append ("'");

            Query q2 = new Query ("cust", qexp.toString(), null);

            println ("Exp\n\tQBE = " + q1.getQueryExpression() + "\n\t Q  = " + q2.getQueryExpression());

            BioCollection c1 = uowIfc.findByQuery (q1);
            BioCollection c2 = uowIfc.findByQuery (q2);

            println ("QBE size = " + c1.size() + " Q size = " + c2.size());

            // Only the result sizes are compared, not the two expressions.
            assertEquals (c1.size(), c2.size());
        }

        uowIfc.close();
    }

    public void
    testQBEOrs() throws EpiDataException
    {
        testQBEOrs (false, false);
    }

    public void
    testQBENot() throws EpiDataException
    {
        testQBEOrs (true, false);
    }

    public void
    testQBEHBio() throws EpiDataException
    {
        testQBEOrs (false, true);
    }

    /**
     * Test deletion of related bio.
     */
    public void testDelete() {
        try {
            Application application = ApplicationManager.getApplication(IP_TEST_APPLICATION_NAME);
            Metadata metadata = application.getMetadata();
            UnitOfWorkImpl uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);

            // This is required to load these bio types into memory and setup their global
            // caches.
            metadata.getBioType("cust");
            metadata.getBioType("household");

            // Removes the rows testInsert creates. The customers go and are saved first, and the
            // household they point to is deleted in a later save.
            Query query = new Query("cust", "cust.firstname = 'Johnx1'", null);
            BioCollection coll = uowImpl.findByQuery(query);

            for (int i = 0; i < coll.size(); i++) {
                Bio bio = coll.elementAt(i);
                bio.delete();
            }

            uowImpl.save();

            query = new Query("cust", "cust.firstname = 'O-dog'", null);

            coll = uowImpl.findByQuery(query);

            for (int i = 0; i < coll.size(); i++) {
                Bio bio = coll.elementAt(i);
                bio.delete();
            }

            query = new Query("household", "household.address = '100 Samplex1 Road'", null);
            coll = uowImpl.findByQuery(query);
            for (int i = 0; i < coll.size(); i++) {
                Bio bio = coll.elementAt(i);
                bio.delete();
            }

            uowImpl.save();
            uowImpl.close();

            uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
            query = new Query("cust", "cust.firstname = 'Johnx1'", null);
            coll = uowImpl.findByQuery(query);
            // A zero count shows that plain delete() left no Johnx1 customer visible to a normal
            // query.
            assertTrue(coll.size() == 0);

            query = new Query("household", "household.address = '100 Samplex1 Road'", null);
            coll = uowImpl.findByQuery(query);
            assertTrue(coll.size() == 0);
            uowImpl.close();
        } catch (Throwable e) {
            e.printStackTrace();
            fail("Error: " + e.toString());
        }
    }

    /**
     * Create a new bio, delete it and then save.
     */
     public void testNewDelete() {
        try {
            Query query = new Query("cust", "cust.firstname = 'Test' and cust.lastname = 'NewDeleted'", null);
            // Cleans up with the same query that is counted at the end, so leftovers from earlier
            // runs cannot affect the result.
            cleanup(query);
            
            UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
            Bio b = uow.createBio("cust");
            b.set("lastname", "NewDeleted");
            b.set("firstname", "Test");
            // The bio is deleted before it was ever saved. The save must then write nothing, which
            // the count of zero below confirms.
            b.delete(2);
            uow.save();
            uow.close();
            
            uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
            BioCollection coll = uow.findByQuery(query);
            assertEquals(coll.size(), 0);
            uow.close();
        } catch (Throwable e) {
            e.printStackTrace();
            fail("Error: " + e.toString());
        }
    }



    public void testEmptyCollection() {
        try {
            Application application = ApplicationManager.getApplication(IP_TEST_APPLICATION_NAME);
            Metadata metadata = application.getMetadata();
            UnitOfWorkImpl uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);

            // This is required to load these bio types into memory and setup their global
            // caches.
            metadata.getBioType("cust");
            metadata.getBioType("household");

            Query query = new Query("household", "household.address = 'foo foo foo'", null);
            BioCollection coll = uowImpl.findByQuery(query);
            // Relies on a household with this address existing and having no customers, so that
            // the relation yields an empty collection instead of null.
            Bio hh = coll.elementAt(0);
            coll = (BioCollection) hh.get("customers");
            assertTrue(coll.size() == 0);
            uowImpl.close();
        } catch (Throwable e) {
            e.printStackTrace();
            fail("Error: " + e.toString());
        }
    }
    
    /**
     * Basic test of a simple insert.
     */
    public void testAVerySimpleInsert() {
        try {
            UnitOfWorkImpl uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
            
            BioCollection coll = uowImpl.findByQuery(new Query("cust", 
                                                               "cust.firstname = 'A very simple'" 
                                                               + " AND cust.lastname = 'Insert'", null));
    
            for (int i = 0; i < coll.size(); i++) {
                    Bio bio = coll.elementAt(i);
                    // Physically removes rows from earlier runs so that repeated runs do not pile
                    // up duplicates of this customer.
                    bio.delete(2);
            }
            uowImpl.save();
            uowImpl.close();
            
            uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);

            Bio cust = uowImpl.createBio("cust");
            cust.set("firstname", "A very simple");
            cust.set("lastname", "Insert");
            uowImpl.save();
            uowImpl.close();

        } catch(Throwable e) {
            e.printStackTrace();
            fail("Error: " + e.toString());
        }
    }
    
    /**
     * Test for null relations when creating new records.
     */
    public void testNullRelationOnNewRecord() {
        try {
            //=== 1 ===
            UnitOfWorkImpl uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
            //=== 2 ===
            // Create new bio & set null relation
            uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
            Bio cust = uowImpl.createBio("cust");
             
            cust.set("firstname", "Null Relation");
            cust.set("lastname", "New Record");
            // Setting a relation to null on a new bio must make getBio return null rather than
            // throw.
            cust.set("household", null);

            Bio hh = cust.getBio("household");

            assertTrue(hh == null);
            
            uowImpl.close();
            
        } catch(Throwable e) {
            e.printStackTrace();
            fail("Error: " + e.toString());
        }
    }
    
    /**
    *
    Test insert.
    */
    public void testInsert() {

        try {
            Application application = 
                ApplicationManager.getApplication(IP_TEST_APPLICATION_NAME);
            Metadata metadata = application.getMetadata();
            metadata.getBioType("cust");
            metadata.getBioType("household");

            //=== 1 ===
            UnitOfWorkImpl uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
			
            //=== 2 ===
            Query query = new Query("household", "household.state = 'ZX'", null);
            BioCollection coll = uowImpl.findByQuery(query);
            // Requires at least one household with state ZX; an empty result fails here.
            Bio hh = coll.elementAt(0);
            coll = (BioCollection) hh.get("customers");

            for(int i=0; i < coll.size(); i++) {
                Bio c = coll.elementAt(i);
                println("HH member - " +
                                   c.getString("firstname") + " " +
                                   c.getString("lastname"));
            }

            // Create a new customer bio.
            Bio bio;
            bio = uowImpl.createBio("cust");
            bio.set("firstname", "Johnx1");
            bio.set("lastname",
                         "Smith");
            String firstName = bio.getString("firstname");
            String lastName = bio.getString("lastname");

            // Add a secondary record
            Bio custSecondary = uowImpl.createBio("custSecondary");
            custSecondary.set("firstname",
                              "Johnx1");
            custSecondary.set("lastname",
                              "Smith");
            custSecondary.set("uniqueid",
                              "jxsmith");
            custSecondary.set("fullname",
                              "Johnx1 Smith");
            custSecondary.set("phone",
                              "650-555-8234");


            Bio hh2 = uowImpl.createBio("household");

            hh2.set("address",
                          "100 Samplex1 Road");
            // Copying the city from the ZX household is what makes the state and cityname read
            // through the new customer equal hh's values asserted below.
            hh2.set("city", 
                          (Bio) hh.get("city"));

            // Setting relationship on bio
            bio.set("household",
                         hh2);

            Bio hh1 = (Bio) bio.get("household");
            String address =
                hh1.getString("address");

            // cityname and state are never set on this bio. They are read through its household
            // relation to hh2.
            String cityname = bio.getString("cityname");

            String state = bio.getString("state");
        
            println("Got bio with first name:" +
                               firstName + "/ last name:" +
                               lastName + "/ cityname:" + cityname +
                               "/ state:" + state + ".");
        
            // Compare values from original household and from newly created bio
            assertTrue(bio.getString("state").
                       equals(hh.getString("state")));
            assertTrue(bio.getString("cityname").
                       equals(hh.getString("cityname")));

            // Save the changes to users.
            uowImpl.save();
       
            // getBioRef throws EpiDataRefOnUnsavedBioException while key attributes are unset, so
            // these calls check that the save assigned keys to both new bios.
            bio.getBioRef();
            hh2.getBioRef();
            assertTrue(firstName.equals(bio.getString("firstname")));
            assertTrue(lastName.equals(bio.getString("lastname")));
            assertTrue(address.equals(hh1.getString("address")));
            // Address is also readable straight from the customer through the household relation.
            assertTrue(address.equals(bio.getString("address")));
            assertTrue(state.equals(bio.getString("state")));

            uowImpl.close();


            //=== 3 ===
            // Simple Check to see whether that record exists or not
            uowImpl =
                getUOWImpl(IP_TEST_APPLICATION_NAME);

            query = new Query("cust", "cust.firstname = 'Johnx1'", null);
            coll = uowImpl.findByQuery(query);

            // Exactly one match is expected, so the Johnx1 customer and this household must be
            // removed before testInsert runs again.
            assertTrue(coll.size() == 1);
        
            query = new Query("household", 
                              "household.address = '100 Samplex1 Road'", null);
        
            coll = uowImpl.findByQuery(query);
        
            assertTrue(coll.size() == 1);
            uowImpl.close();
        }
        catch(Throwable e) {
            e.printStackTrace();
            fail("Error: " + e.toString());
        }
    }

    /**
     * Test logical delete functionality.
     */
    public void testLogicalDelete() {
        try {
            Application application = ApplicationManager.getApplication(IP_TEST_APPLICATION_NAME);
            Metadata metadata = application.getMetadata();
            UnitOfWorkImpl uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);

            // This is required to load this bio type into memory and setup its global
            // cache.
            BioType beanBt = metadata.getBioType("ldtestbio");
            
            // Load existing record, check that logical delete is there.
            
            RecordKey key = new RecordKey(new Object[] {IntegerConstants.getInteger(2)}, null);
            BioDescriptor bioDescriptor = beanBt.getBioDescriptor();
            // Requires an ldtestbio row with key 2 whose ldf is 0 at the start of the run.
            Bio bio = uowImpl.getBioByKey(key, bioDescriptor);
            assertTrue(((Integer)bio.get("ldf")).intValue()==0);
            // Plain delete() on this type only sets ldf to 1; the row stays readable by key, as
            // the next read shows.
            bio.delete();
            uowImpl.save();
            uowImpl.close();
            
            // Verify delete
            
            uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
            bio = uowImpl.getBioByKey(key, bioDescriptor);
            assertTrue(((Integer)bio.get("ldf")).intValue()==1);
            // Reset for consistency
            bio.set("ldf", IntegerConstants.getInteger(0));
            uowImpl.save();
            uowImpl.close();

            // Verify undelete
            uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
            bio = uowImpl.getBioByKey(key, bioDescriptor);
            assertTrue(((Integer)bio.get("ldf")).intValue()==0);                    
            uowImpl.close();
            
            // Add the record and delete it
            uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
            bio = uowImpl.createBio("ldtestbio");

            Integer rkeyval = new Integer(2444);
            bio.set("ldf", IntegerConstants.getInteger(0));
            bio.set("key", rkeyval);
            uowImpl.save();
            uowImpl.close();

            uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
            key = new RecordKey(new Object[] {rkeyval}, null);            
            bio = uowImpl.getBioByKey(key, bioDescriptor);
            assertTrue(((Integer)bio.get("ldf")).intValue()==0);                    
            // A physical delete, so the key lookup below must throw BioNotFoundException.
            bio.delete(2);
            uowImpl.save();
            uowImpl.close();
            
            try {
                uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
                key = new RecordKey(new Object[] {rkeyval}, null);            
                bio = uowImpl.getBioByKey(key, bioDescriptor);
                // Reached only if the deleted row was found. Any exception other than
                // BioNotFoundException falls to the outer catch and fails the test.
                assertTrue("Somehow we were able to read a deleted bio !!", false);
            } catch (BioNotFoundException bex) {
                assertTrue(true);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            fail("Error: " + e.toString());
        }
    }
    
    public void testLogicalDeleteFlagSetting() {
        try {
            Application application = ApplicationManager.getApplication(IP_TEST_APPLICATION_NAME);
            Metadata metadata = application.getMetadata();
            UnitOfWorkImpl uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);

            // This is required to load this bio type into memory and setup its global
            // cache.
            BioType beanBt = metadata.getBioType("ldtestbio");
            
            Bio bio;
            RecordKey key;
            BioDescriptor bioDescriptor;

            // Now create and delete without setting logical delete
            bioDescriptor = beanBt.getBioDescriptor();
            bio = uowImpl.createBio("ldtestbio");
            Integer rkeyval = new Integer(2449);
            bio.set("key", rkeyval);
            uowImpl.save();
            uowImpl.close();

            uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
            key = new RecordKey(new Object[] {rkeyval}, null);            
            bio = uowImpl.getBioByKey(key, bioDescriptor);
            // ldf was never set on create, yet it reads 0, so new rows start out not logically
            // deleted.
            assertTrue(((Integer)bio.get("ldf")).intValue()==0);                    
            // A physical delete even though the flag was never touched.
            bio.delete(2);
            uowImpl.save();
            uowImpl.close();
            
            try {
                uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
                key = new RecordKey(new Object[] {rkeyval}, null);            
                bio = uowImpl.getBioByKey(key, bioDescriptor);
                assertTrue("Somehow we were able to read a deleted bio !!", false);
            } catch (BioNotFoundException bex) {
                assertTrue(true);
            }
        } catch(Throwable e) {
            e.printStackTrace();
            fail("Error: " + e.toString());
        }
    }

    /**
     * JUnit 3 runs only public no-argument test methods, so these two wrappers are how the boolean
     * overload gets run, without and with the isDeleted checks.
     */
    public void testLogicalDeleteQuery() throws EpiDataException {
        testLogicalDeleteQuery(false);
    }

    public void testLogicalDeleteQueryWithIsDelete() throws EpiDataException {
        testLogicalDeleteQuery(true);
    }

    public void testLogicalDeleteQuery(boolean testIsDelete) throws EpiDataException {
        final String LNAME = "Test LDQuery";
        Query q = new Query("cust", "cust.lastname = '"+LNAME+"'", null);
        // The fourth argument true lets q2 and ldq also match logically deleted rows. Without it,
        // q matches only rows that are not deleted.
        Query q2 = new Query("cust", "cust.lastname = '"+LNAME+"' and cust.firstname = 'T2'", null, true);
        Query ldq = new Query("cust", "cust.lastname = '"+LNAME+"'", null, true);
        // Cleans up with ldq so that rows logically deleted in an earlier run are matched as well.
        cleanup(ldq);
		UnitOfWork uow = getUOWIfc(IP_TEST_APPLICATION_NAME);
		try {
            String[] fns = {"T1", "T2", "T3"};
            Query q1 = new Query("household", null, null);
            BioCollection hhs = uow.findByQuery(q1);
            // Any household will do, but at least one must exist.
            Bio hh = hhs.elementAt(0);
            for (int i=0; i<fns.length; i++) {
                Bio cust = uow.createBio("cust");
                cust.set("firstname", fns[i]);
                cust.set("lastname", LNAME);
                cust.set("household", hh);
            }
            uow.save();
            uow.close();
            
            uow = getUOWIfc(IP_TEST_APPLICATION_NAME); 
            BioCollection c1 = uow.findByQuery(q);
            BioCollection c2 = uow.findByQuery(ldq);
            // both q and ldq should return 3 custs
            assertEquals(3, c1.size());
            assertEquals(3, c2.size());
            
            // Now delete one logically
            BioCollection c3 = uow.findByQuery(q2);
            assertEquals(1, c3.size());
            // delete(1) is a logical delete: afterwards q sees 2 customers while ldq still sees 3.
            c3.elementAt(0).delete(1);
            uow.save();
            uow.close();

            uow = getUOWIfc(IP_TEST_APPLICATION_NAME); 
            c1 = uow.findByQuery(q);
            c2 = uow.findByQuery(ldq);
            // ldq should return 3, q should return 2
            assertEquals(2, c1.size());
            assertEquals(3, c2.size());
            
            if (testIsDelete) {
                int numDel = 0;
                for (int i=0; i<c2.size(); i++) {
                    Bio cust = c2.elementAt(i);
                    // isDeleted(1) tests the logical-delete flag; exactly one of the three rows
                    // should have it.
                    if (cust.isDeleted(1)) {
                        numDel ++;
                    }
                    println("Cust with fn "+cust.get("firstname")+" is "+
                        (cust.isDeleted(1)?"":"not ") +
                            "deleted");
                }
                assertEquals(1, numDel);
            }

            // Now delete physically
            c3 = uow.findByQuery(q2);            
            assertEquals(1, c3.size());
            Bio deletedCust = c3.elementAt(0);
            if (testIsDelete) {
                assertTrue(deletedCust.isDeleted(1));
            }
            // delete(2) is a physical delete, so the row disappears from q and ldq alike.
            deletedCust.delete(2);
            uow.save();
            uow.close();

            uow = getUOWIfc(IP_TEST_APPLICATION_NAME);
            
            c1 = uow.findByQuery(q);
            c2 = uow.findByQuery(ldq);
            // both q and ldq should return 2
            assertEquals(2, c1.size());
            assertEquals(2, c2.size());
            uow.close();
		} finally {
			if (uow != null) {
				uow.close();
			}
            cleanup(q);
		}
    }

    /**
     * Test that purging the global cache removes the expired entries, including the
     * entry for a record that was not found.
     */
    public void testGlobalCachePurging() {
        try {
            Application application = ApplicationManager.getApplication(IP_TEST_APPLICATION_NAME);
            Metadata metadata = application.getMetadata();
            UnitOfWorkImpl uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
            
            RecordSetType rst = metadata.getRecordSetType("product");
            // Starts from an empty global cache so that the removal count below covers only
            // lookups made in this test.
            rst.getGlobalCache().clear();
            BioType bt = metadata.getBioType("product");

            RecordKey key;
            BioDescriptor bioDescriptor;

            // Look up a non-existent record
                        
            key = new RecordKey(new Object[] {IntegerConstants.getInteger(223)}, null);
            bioDescriptor = bt.getBioDescriptor();
            try {
                // The failed lookup is expected to leave a not-found entry in the global cache,
                // and the purge must remove that entry too.
                uowImpl.getBioByKey(key, bioDescriptor);
                assertTrue("Somehow we were able to read a non-existent bio - product '"+key+"'", false);
            } catch (BioNotFoundException bex) {}

            // Read an existing record so that it goes to the global cache

            key = new RecordKey(new Object[] {IntegerConstants.getInteger(2)}, null);
            uowImpl.getBioByKey(key, bioDescriptor);

            // Now wait for records to age past TTL
            InterruptedException iex = null;
            // Sleeps 200 ms at least once and sleeps again only if interrupted. The expected purge
            // count of 2 holds only if the product cache TTL is shorter than this wait.
            for (int i=0; i==0 || iex != null; i++) {
                iex = null;
                try {
                    Thread.sleep(200);
                } catch (InterruptedException ex) {
                    iex = ex;
                }
            }
            
            // Expects exactly the two entries this test added: the not-found marker for key 223
            // and the record for key 2. The clear above keeps entries from other tests out of the
            // count.
            int numRecordsRemoved = rst.getGlobalCache().removeExpiredEntries();
            assertTrue("Number of records removed in purge was "+numRecordsRemoved+", expected 2",
                       numRecordsRemoved==2);
            uowImpl.close();
        } catch (Throwable e) {
            e.printStackTrace();
            fail("Error: " + e.toString());
        }
    }

    public void testBioRef() {
        try {
            Application application = ApplicationManager.getApplication(IP_TEST_APPLICATION_NAME);
            application.getMetadata();
            UnitOfWork uowIfc = getUOWIfc(IP_TEST_APPLICATION_NAME);
            
            String name = "Alex";
            final String INITIAL_LAST_NAME = "Marlow";
            String lastName = INITIAL_LAST_NAME;

            BioCollection coll =
                uowIfc.findByQuery(new Query("cust",
				    "cust.firstname = '" + name + "' AND " + 
				    "cust.lastname = '" + lastName + "'", null));
            
            assertTrue(coll.size()==1);
            Bio bio = coll.elementAt(0);
            // The string form of the ref is the only thing carried into the next unit of work,
            // where the bio is rebuilt from it.
            String refStr = bio.getBioRef().getBioRefString();
            String lname = (String) bio.get("lastname");
            assertTrue(lname.equals(lastName));
            uowIfc.close();

            uowIfc = getUOWIfc(IP_TEST_APPLICATION_NAME);
            BioRef bref = BioRef.createBioRefFromString(refStr);
            bio = uowIfc.fetchBio(bref);
            lastName = "Mar-low";
            bio.set("lastname", lastName);
            uowIfc.save();
            uowIfc.close();

            uowIfc = getUOWIfc(IP_TEST_APPLICATION_NAME);
            coll =
                uowIfc.findByQuery(new Query("cust",
				    "cust.firstname = '" + name + "' AND " + 
				    "cust.lastname = '" + lastName + "'", null));
            
            assertTrue(coll.size()==1);
            bio = coll.elementAt(0);
            refStr = bio.getBioRef().getBioRefString();
            lname = (String) bio.get("lastname");
            assertTrue(lname.equals(lastName));
            uowIfc.close();

            uowIfc = getUOWIfc(IP_TEST_APPLICATION_NAME);            
            bref = BioRef.createBioRefFromString(refStr);
            bio = uowIfc.fetchBio(bref);
            // Restores the original last name so that the first query of the next run again finds
            // exactly one Alex Marlow.
            lastName = INITIAL_LAST_NAME;
            bio.set("lastname", lastName);
            uowIfc.save();
            uowIfc.close();
            
            uowIfc = getUOWIfc(IP_TEST_APPLICATION_NAME);
            coll =
                uowIfc.findByQuery(new Query("cust",
				    "cust.firstname = '" + name + "' AND " + 
				    "cust.lastname = '" + lastName + "'", null));
            
            assertTrue(coll.size()==1);
            bio = coll.elementAt(0);
            refStr = bio.getBioRef().getBioRefString();
            lname = (String) bio.get("lastname");
            assertTrue(lname.equals(lastName));
            uowIfc.close();

        } catch (Throwable e) {
            e.printStackTrace();
            fail("Error: " + e.toString());
        }
		
    }

    /**
     * Verify we can get a BioRef for a new bio as soon as its key attributes
     * are populated.  If they are not populated we should get an exception:
     */
    public void testBioRefNewBioKeyAssigned() {
        try {
            UnitOfWork uowIfc = getUOWIfc(IP_TEST_APPLICATION_NAME);
            Bio bio = uowIfc.createBio("cust");

            // try to make a bio ref before the key assigned will throw an exception:

            try {
                bio.getBioRef();
                assertTrue("Exception not thrown on artificial key bio ref", false);
            } catch (EpiDataRefOnUnsavedBioException err) {
                // success!
            }

            // Set the custkey to the artificial value to simulate assignment, verify
            // we can then get a bioRef
            
            bio.set("custkey", new Integer(87236));
            // Once the key attribute is set, getBioRef succeeds without a save. 87236 is an
            // arbitrary key and the bio is never saved.
            bio.getBioRef();
        
            uowIfc.close();
        } catch (Throwable e) {
            e.printStackTrace();
            fail("Error: " + e.toString());
        }
		
    }

    /**
     * Test BioRef with State.
     */
    public void testBioRefWithState() throws EpiDataException {

        UnitOfWork uow = getUOWIfc(IP_TEST_APPLICATION_NAME);

        // Find a line item to work with.  We are counting on there being more than 1 there - check that
        // to make sure we know we're getting one we really want (ie avoid a test that passes because the only one
        // is our current line)

        BioCollection coll = uow.findByQuery(new Query("lineitem", null, null));
        assertTrue(coll.size()>1);
        Bio bio = coll.elementAt(0);
        BioRef ref = (BioRef) bio.get("BioRefWithState");

        // Round-trip the ref through its string form so that it is rebuilt from scratch
        // for use in the next unit of work.

        ref = BioRef.createBioRefFromString(ref.getBioRefString());

        uow.close();
        
        uow = getUOWIfc(IP_TEST_APPLICATION_NAME);

        // Find the same line item again

        coll = uow.findByQuery(new Query("lineitem", null, null));
        // Relies on the unordered query returning the same line item first in each unit of work;
        // the equality check confirms it.
        assertTrue(coll.size()>1);
        bio = coll.elementAt(0);
        // The ref taken from "BioRefWithState" must compare equal to the plain ref of the same
        // line item. The assertion on ref2 below makes the same demand after the row has changed.
        assertEquals(ref, bio.getBioRef());
        Integer quantity = (Integer) bio.get("quantity");
        bio.set("quantity", new Integer(quantity.intValue()+1));

        uow.save();
        
        BioRef ref2 = (BioRef) bio.get("BioRefWithState");
        assertEquals(ref, ref2);

        uow.close();
        uow = getUOWIfc(IP_TEST_APPLICATION_NAME);

        // This checks that an optlock failure occurs on the target bio when it is saved
        // through the ref taken before the last change
                
        bio = uow.fetchBio(ref);
        bio.set("quantity", new Integer(quantity.intValue()+2));
        try {
            uow.save();
            // Reached only if the stale save succeeded, which fails the test.
            assertTrue(false);
        } catch (OptimisticLockFailureException e) {
        }
        
        uow.close();
        uow = getUOWIfc(IP_TEST_APPLICATION_NAME);
        bio = uow.fetchBio(ref2);
        // Restores the original quantity through ref2, which was taken after the last successful
        // save, so the next run starts from the same value.
        bio.set("quantity", quantity);
        uow.save();
    }

    public void testGetNewBiosRelatedCollection() throws EpiDataException {
        UnitOfWork uowIfc = getUOWIfc(IP_TEST_APPLICATION_NAME);

        Bio bio = uowIfc.createBio("cust");
        // Adds 60 new, unsaved notes to an unsaved customer. The collection size is only printed,
        // not asserted.
        for (int i=0; i<60; i++) {
        	bio.addToBioCollection("notes", uowIfc.createBio("note"));
        }
        BioCollection bc = bio.getBioCollection("notes");
        System.out.println(bc.size());
    }

  /**
   * Tests that changing the household and the primary key of a cust bio is
   * reflected in that bio and in the corresponding custSummary bio.
   */
  public void testCloningAndPrimaryKeyChange()
  {
    // Throwable also catches the AssertionFailedError thrown by assertTrue. Every failure is
    // therefore reported through fail() with its toString().
    try
    {
      Application application = ApplicationManager.getApplication(IP_TEST_APPLICATION_NAME);
      Metadata metadata = application.getMetadata();
      UnitOfWorkImpl uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);

      BioType bioType = metadata.getBioType("cust"); // get the bio type

      BioType summType = metadata.getBioType("custSummary");

      BioType hhBioType = metadata.getBioType("household");

      // fetch the bios by key
      BioDescriptor bioDescriptor = bioType.getBioDescriptor();
      // The summary bio is fetched with this same key. The test assumes custSummary uses the same
      // key value as cust.
      RecordKey key = new RecordKey(new Object[] { IntegerConstants.getInteger(3) },
          bioDescriptor.getPrimaryKeyFieldSet());
      Bio bio = uowImpl.getBioByKey(key, bioDescriptor);

      bioDescriptor = summType.getBioDescriptor();
      Bio summ = uowImpl.getBioByKey(key, bioDescriptor);

      bioDescriptor = hhBioType.getBioDescriptor();
      key = new RecordKey(new Object[] { IntegerConstants.getInteger(6) }, bioDescriptor
          .getPrimaryKeyFieldSet());
      Bio hh = uowImpl.getBioByKey(key, bioDescriptor);

      String firstName1 = bio.getString("firstname");
      String lastName1 = bio.getString("lastname");
      String email1 = bio.getString("email");
      String address1 = bio.getString("address");

      DMTestCase.println("Got bio with first name:" + firstName1 + "/ last name:" + lastName1 + "/ email:" + email1 + "/ address:" + address1 + ".");

      String firstName2 = summ.getString("firstname");
      String lastName2 = summ.getString("lastname");
      String email2 = summ.getString("email");
      String cityname2 = summ.getString("cityname");

      DMTestCase.println("Got summ with first name:" + firstName2 + "/ last name:" + lastName2 + "/ email:" + email2 + "/ cityname:" + cityname2 + ".");

      assertTrue(firstName1.equals(firstName2));
      assertTrue(lastName1.equals(lastName2));
      assertTrue(email1.equals(email2));

      // set the household
      bio.set("household", hh);

      // retrieve the attributes
      String firstName3 = bio.getString("firstname");
      String lastName3 = bio.getString("lastname");
      String email3 = bio.getString("email");
      String address3 = bio.getString("address");

      DMTestCase.println("Got bio with first name:" + firstName3 + "/ last name:" + lastName3 + "/ email:" + email3 + "/ address:" + address3 + ".");

      // firstname, last name, email should be the same but address should
      // be different
      assertTrue(firstName1.equals(firstName3));
      assertTrue(lastName1.equals(lastName3));
      assertTrue(email1.equals(email3));
      // The address follows the household, so household 6 must have a different address than cust
      // 3's current one.
      assertTrue(!address3.equals(address1));

      String firstName4 = summ.getString("firstname");
      String lastName4 = summ.getString("lastname");
      String email4 = summ.getString("email");
      String cityname4 = summ.getString("cityname");

      DMTestCase.println("Got summ with first name:" + firstName4 + "/ last name:" + lastName4 + "/ email:" + email4 + "/ cityname:" + cityname4 + ".");

      assertTrue(firstName1.equals(firstName4));
      assertTrue(lastName1.equals(lastName4));
      assertTrue(email1.equals(email4));
      // The summary bio is not refetched, yet it must already show the new household's city.
      assertTrue(!cityname2.equals(cityname4));

      // change the key of the bio
      Integer key1 = new Integer(110);
      bio.set("key", key1);

      // retrieve the attributes
      String firstName5 = bio.getString("firstname");
      String lastName5 = bio.getString("lastname");
      String email5 = bio.getString("email");
      String address5 = bio.getString("address");

      DMTestCase.println("Got bio with first name:" + firstName5 + "/ last name:" + lastName5 + "/ email:" + email5 + "/ address:" + address5 + ".");

      // firstname, last name, email should be the same
      assertTrue(firstName1.equals(firstName5));
      assertTrue(lastName1.equals(lastName5));
      assertTrue(email1.equals(email5));
      // address should be the same as the last one
      assertTrue(address3.equals(address5));
      // key should be changed
      assertTrue(key1.equals(bio.get("key")));

      String firstName6 = summ.getString("firstname");
      String lastName6 = summ.getString("lastname");
      String email6 = summ.getString("email");
      String cityname6 = summ.getString("cityname");

      DMTestCase.println("Got summ with first name:" + firstName6 + "/ last name:" + lastName6 + "/ email:" + email6 + "/ cityname:" + cityname6 + "/ key:" + summ.getString("key") + ".");

      assertTrue(firstName1.equals(firstName6));
      assertTrue(lastName1.equals(lastName6));
      assertTrue(email1.equals(email6));
      assertTrue(cityname4.equals(cityname6));
      // new key
      assertTrue(key1.equals(summ.get("key")));

      // now get the summary bio by new key
      bioDescriptor = summType.getBioDescriptor();
      // The lookup by the new key 110 has to succeed without any save.
      key = new RecordKey(new Object[] { key1 }, bioDescriptor.getPrimaryKeyFieldSet());
      summ = uowImpl.getBioByKey(key, bioDescriptor);

      firstName6 = summ.getString("firstname");
      lastName6 = summ.getString("lastname");
      email6 = summ.getString("email");
      cityname6 = summ.getString("cityname");

      DMTestCase.println("Got new fetch by key summ with first name:" + firstName6 + "/ last name:" + lastName6 + "/ email:" + email6 + "/ cityname:" + cityname6 + "/ key:" + summ.getString("key") + ".");

      assertTrue(firstName1.equals(firstName6));
      assertTrue(lastName1.equals(lastName6));
      assertTrue(email1.equals(email6));
      assertTrue(cityname4.equals(cityname6));
      // new key
      assertTrue(key1.equals(summ.get("key")));
      // This test never saves, so the household and key changes are only observed inside this unit
      // of work.
      uowImpl.close();
      DMTestCase.println("Primary key change test successful" + "\n");
    }
    catch (Throwable e)
    {
      e.printStackTrace();
      fail("Error: " + e.toString());
    }
  }

  /**
   * Tests whether a change to a one-to-one created bio will update the fields
   * of that bio and any fields in one-to-one related bios (a dependency).
   */
  public void testUpdateAndDependency()
  {
    try
    {
      Application application = ApplicationManager.getApplication(IP_TEST_APPLICATION_NAME);
      Metadata metadata = application.getMetadata();
      UnitOfWorkImpl uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);

      BioType bioType = metadata.getBioType("cust"); // get the bio type of
      // customer

      BioType hhBioType = metadata.getBioType("household"); // get the bio
      // type
      // of
      // household
      BioType cityBioType = metadata.getBioType("city");

      RecordKey key = new RecordKey(new Object[] { "3" }, null);

      bioType.getBioDescriptor();

      Query query = new Query("cust", "cust.state = 'CA' and cust.firstname = 'Martin'", null);
      BioCollection coll = uowImpl.findByQuery(query);
      DMTestCase.println("Got a bio collection of size:" + coll.size());
      assertTrue(coll.size() > 0);
      Bio cust;
      if (coll.size() > 0)
      {
        cust = coll.elementAt(0);
        String firstName = cust.getString("firstname");
        String lastName = cust.getString("lastname");
        assertTrue(firstName.equals("Martin"));
        assertTrue(lastName.equals("Holloway"));
      }

      // fetch bios
      key = new RecordKey(new Object[] { new Integer(1) }, null);
      cust = uowImpl.getBioByKey(key, bioType.getBioDescriptor());

      // assert the values from the fetched customer bio
      String firstName = cust.getString("firstname");
      String lastName = cust.getString("lastname");
      Bio city = cust.getBio("household").getBio("city");

      assertTrue(firstName.equals("Martin"));
      assertTrue(lastName.equals("Holloway"));
      assertTrue(city.getString("name").equals("San Francisco"));

      String email = cust.getString("email");
      Bio hh = (Bio) cust.get("household");

      String address = hh.getString("address");

      String cityname = cust.getString("cityname");
      String state = cust.getString("state");

      DMTestCase.println("Got bio with first name:" + firstName + "/ last name:" + lastName + "/ email:" + email + "/ address:" + address + "/ cityname:" + cityname + "/ state:" + state + ".");

      cust.set("lastname", "Hollo-way");
      // State is read through the household's city, so this change must show through cust.state
      // and household.city.state.
      city.set("state", "DD");

      DMTestCase.println("After change:last name:" + cust.getString("lastname") + "/ state:" + cust.getString("state") + "/ City bio state " + city.getString("state") + "/ Cust.hh.citybio state " + cust.getString("household.city.state") + ".");

      assertTrue(cust.getString("lastname").equals("Hollo-way"));
      assertTrue(cust.getString("state").equals("DD"));
      assertTrue(city.getString("state").equals("DD"));

      // now refetch the cust bio by Query and make sure the value of its
      // household is properly changed
      coll = uowImpl.findByQuery(query);

      cust = coll.elementAt(0);
      assertTrue(cust.getString("lastname").equals("Hollo-way"));
      assertTrue(cust.getString("state").equals("DD"));

      // now change the cust's household to ZX
      query = new Query("household", "household.state = 'ZX'", null);
      coll = uowImpl.findByQuery(query);

      hh = coll.elementAt(0);

      cust.set("household", hh);
      // Cust state follows the newly set household at once, before any save.
      assertTrue(cust.getString("state").equals("ZX"));
      // since there is no "state" field in cust, change in cust.hh.state should
      // be dynamic
      // up-to-state. Make sure that's the case.

      firstName = cust.getString("firstname");
      lastName = cust.getString("lastname");
      email = cust.getString("email");
      state = cust.getString("state");
      DMTestCase.println("After changing hh "+" - first name:" + firstName + "/ last name:" + lastName + "/ email:" + email + "/ state:" + state + ".");

      // This save stores the new last name, the "ZX" household and "DD" on the old household's
      // city.
      uowImpl.save();

      assertTrue(cust.getString("firstname").equals("Martin"));
      assertTrue(cust.getString("lastname").equals("Hollo-way"));
      assertTrue(cust.getString("state").equals("ZX"));
      // This variable still refers to the old household's city, which keeps "DD".
      assertTrue(city.getString("state").equals("DD"));

      uowImpl.close();

      // now refetch the bio, make sure its values are properly changed, and
      // continue with further changes
      uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);

      // fetch bios
      key = new RecordKey(new Object[] { new Integer(1) }, null);
      cust = uowImpl.getBioByKey(key, bioType.getBioDescriptor());

      // assert the values from the fetched customer bio
      firstName = cust.getString("firstname");
      lastName = cust.getString("lastname");
      city = cust.getBio("household").getBio("city");

      assertTrue(cust.getString("firstname").equals("Martin"));
      assertTrue(cust.getString("lastname").equals("Hollo-way"));
      assertTrue(cust.getString("state").equals("ZX"));

      // After reopening, household.city is the "ZX" household's city.
      assertTrue(city.getString("state").equals("ZX"));

      // Key 1 is reused for household and city. The test expects these to be the ones cust 1
      // pointed to at first, which is why city 1 shows the saved "DD".
      hh = uowImpl.getBioByKey(key, hhBioType.getBioDescriptor());
      city = uowImpl.getBioByKey(key, cityBioType.getBioDescriptor());
      assertTrue(city.getString("state").equals("DD"));

      // now set the cust's household back to household 1, and change the city
      // bio to CA
      cust.set("household", hh);
      // This restores the seed values the test reads at its start, so the next run finds
      // "Holloway" and "CA" again.
      cust.set("lastname", "Holloway");
      city.set("state", "CA");

      uowImpl.save();

      // now close and reopen the UOW
      uowImpl.close();

      uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);

      // fetch bios
      key = new RecordKey(new Object[] { new Integer(1) }, null);
      cust = uowImpl.getBioByKey(key, bioType.getBioDescriptor());

      // assert the values from the fetched customer bio
      firstName = cust.getString("firstname");
      lastName = cust.getString("lastname");
      city = cust.getBio("household").getBio("city");

      assertTrue(cust.getString("firstname").equals("Martin"));
      assertTrue(cust.getString("lastname").equals("Holloway"));
      assertTrue(cust.getString("state").equals("CA"));

      assertTrue(city.getString("state").equals("CA"));
      // Fetching the city by key checks the stored value directly, not only the one reached
      // through cust.
      city = uowImpl.getBioByKey(key, cityBioType.getBioDescriptor());
      assertTrue(city.getString("state").equals("CA"));

      uowImpl.close();
    }
    catch (Throwable e)
    {
      e.printStackTrace();
      fail("Error: " + e.toString());
    }
  }

  /**
   * Tests whether delete behavior with dependencies works as desired. This test
   * will create lineitem, product, order, and cust records to delete in the
   * server.
   */
  public void testLogicalDeleteTransform()
  {
    // References are added only after the first save succeeds. The finally block deletes only what
    // is listed here.
    ArrayList biosCreated = new ArrayList();
    UnitOfWorkImpl uowImpl;

    try
    {
      Application application = ApplicationManager.getApplication(IP_TEST_APPLICATION_NAME);
      application.getMetadata();
      uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
      Query query = new Query("household", null, null);
      BioCollection households = uowImpl.findByQuery(query);
      // This needs at least one household.
      Bio defaultHousehold = households.elementAt(0);

      Bio cust = uowImpl.createBio("cust");
      cust.set("firstname", "Architeuthis");
      cust.set("lastname", "Princeps");
      cust.set("household", defaultHousehold);

      Bio order = uowImpl.createBio("order");
      order.set("total", "1");
      order.set("customer", cust);

      order.set("date", Calendar.getInstance(TimeZone.getTimeZone("GMT")));

      Bio[] products = new Bio[3];
      for (int i = 0; i < 3; i++)
      {
        products[i] = uowImpl.createBio("product");
        products[i].set("name", "squidpaste" + i);
      }

      Bio[] lineitems = new Bio[3];
      for (int i = 0; i < 3; i++)
      {
        lineitems[i] = uowImpl.createBio("lineitem");
        lineitems[i].set("product", products[i]);
        // Prices are "0", "100" and "200" for squidpaste0, squidpaste1 and squidpaste2. The
        // quantifier checks below rely on these numbers.
        lineitems[i].set("price", String.valueOf(100 * i));
        lineitems[i].set("order", order);
        DMTestCase.println("added lineitem - product = " + lineitems[i].get("productname") + "; price = " + lineitems[i].get("price"));
      }

      uowImpl.save();
      // References are taken after save, once the new bios have been stored.
      biosCreated.add(cust.getBioRef());
      biosCreated.add(order.getBioRef());
      for (int i = 0; i < products.length; i++)
        biosCreated.add(products[i].getBioRef());
      for (int i = 0; i < lineitems.length; i++)
        biosCreated.add(lineitems[i].getBioRef());
      uowImpl.close();

      // ------------------ TEST FOR LINEITEMS ---------------------------
      // General lineitem tests
      uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
      query = new Query("lineitem", "lineitem.productname = 'squidpaste0'", null);
      BioCollection coll = uowImpl.findByQuery(query);
      for (int i = 0; i < coll.size(); i++)
      {
        Bio bio = coll.elementAt(i);
        // After delete(1) and save, the checks below expect no query to return this row, even a
        // negated one.
        bio.delete(1);
      }

      uowImpl.save();
      uowImpl.close();

      // Ensure that queries don't return the deleted lineitem
      uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
      query = new Query("lineitem", null, null);
      coll = uowImpl.findByQuery(query);

      // squidpaste1 and squidpaste2 remain, plus possibly one more existing row.
      assertTrue(coll.size() >= 2); // One more lineitem may already exist in
      // database
      for (int i = 0; i < coll.size(); i++)
      {
        Bio bio = coll.elementAt(i);
        DMTestCase.println("lineitem - product = " + bio.get("productname") + "; price = " + bio.get("price"));
        assertTrue(!("squidpaste0".equalsIgnoreCase((String) bio.get("productname"))));
      }

      // ------------------ TEST FOR EXISTS in metaqueries ---------------------
      query = new Query("lineitem", "lineitem.productname = 'squidpaste0'", null);
      coll = uowImpl.findByQuery(query);
      assertTrue(coll.size() == 0);

      // Same query, but wrapped in a "not =="
      query = new Query("lineitem", "not(lineitem.productname = 'squidpaste0')", null);
      coll = uowImpl.findByQuery(query);

      assertTrue(coll.size() >= 2); // One more lineitem may already exist in
      // database
      for (int i = 0; i < coll.size(); i++)
      {
        Bio bio = coll.elementAt(i);
        assertTrue(!("squidpaste0".equalsIgnoreCase((String) bio.get("productname"))));
      }

      // ---------------------------- TEST FOR ACCESSOR EXISTS in metaqueries
      // -------------------------------

      query = new Query("lineitem", "lineitem.order.customer.firstname = 'Architeuthis'", null);
      coll = uowImpl.findByQuery(query);

      DMTestCase.println("Got " + coll.size() + " lineitems for Architeuthis");
      // The rows are printed only when the count is off, to help diagnose leftovers.
      if (coll.size() != 2)
      {
        for (int i = 0; i < coll.size(); i++)
        {
          Bio bbb = coll.elementAt(i);
          DMTestCase.println("Lineitem #" + i + " - " + bbb.get("quantity") + ", "
              + bbb.get("price") + ", " + bbb.get("productname") + ", "
              + bbb.get("order.customer.custkey"));
        }
      }

      // Exactly 2 means prices 100 and 200. A leftover Architeuthis row from an earlier run would
      // break this, and the same goes for the counts below.
      assertTrue("Expected 2 lineitems, got " + coll.size(), coll.size() == 2);

      // Neither the deleted lineitem nor a zero-priced one for Architeuthis
      // should match
      query = new Query(
          "lineitem",
          "lineitem.productname = 'squidpaste0' or  (lineitem.price = 0 and lineitem.order.customer.firstname =  'Architeuthis')",
          null);
      coll = uowImpl.findByQuery(query);
      // Only squidpaste0 had price 0, and it is deleted, so neither branch of the "or" may match.
      assertTrue(coll.size() == 0);

      // ------------------------------ COMPOUND QUANTIFIERS ---------------------------
      query = new Query("order", "order.customer.firstname = 'Architeuthis' and (for all v in order.lineitems: (v.price >= 100))", null);
      coll = uowImpl.findByQuery(query);
      assertTrue(coll.size() == 1);
      order = coll.elementAt(0);
      coll = order.getBioCollection("lineitems");
      // The relation on the order also leaves out the deleted lineitem, so 2 are expected, not 3.
      assertTrue(coll.size() == 2);

      query = new Query("order", "order.customer.firstname = 'Architeuthis' and (exists v in order.lineitems: (v.price < 100))", null);
      coll = uowImpl.findByQuery(query);
      // The only price under 100 belonged to the deleted lineitem.
      assertTrue(coll.size() == 0);

      query = new Query("order", "exists v in order.lineitems: (v.price < 100 and v.order.customer.firstname = 'Architeuthis')", null);
      coll = uowImpl.findByQuery(query);
      assertTrue(coll.size() == 0);

      query = new Query("order", "order.customer.firstname = 'Architeuthis' and (not (exists v in order.lineitems: (v.price < 100 and v.order.customer.firstname = 'Architeuthis')))",
          null);
      coll = uowImpl.findByQuery(query);
      assertTrue(coll.size() == 1);

      // Nested quantified metaquery over intermediate nodes
      query = new Query(
          "cust",
          "cust.firstname = 'Architeuthis' and (for all  x in cust.orders: (for all y in x.lineitems: (y.price >= 100)))",
          null);
      coll = uowImpl.findByQuery(query);
      assertTrue(coll.size() == 1);

      uowImpl.close();

      uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
      query = new Query("order", "order.customer.firstname = 'Architeuthis'", null);
      coll = uowImpl.findByQuery(query);
      assertTrue(coll.size() == 1);
      order = coll.elementAt(0);
      // The order is deleted with 1 as well. The finally block deletes it again with 2.
      order.delete(1);
      uowImpl.save();
      uowImpl.close();

      uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
      // The order's total is "1", so this match needs the deleted order to be left out of
      // cust.orders. A "for all" over no orders then holds, and 1 cust is expected.
      query = new Query("cust", "cust.firstname = 'Architeuthis' and (for all v in cust.orders: (v.total = 5))", null);
      coll = uowImpl.findByQuery(query);
      assertTrue(coll.size() == 1);

      uowImpl.save();
      uowImpl.close();
    }
    catch (Throwable e)
    {
      e.printStackTrace();
      fail("Error: " + e.toString());
    }
    finally
    {
      // clean up after ourselves
      try
      {
        // get a new UOW
        uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
        for (Iterator i = biosCreated.iterator(); i.hasNext();)
        {
          BioRef ref = (BioRef) i.next();
          Bio bio = uowImpl.fetchBio(ref);
          // The catch sits outside the loop. One failing fetch or delete therefore skips the
          // remaining deletes and the save, and the error is ignored.
          bio.delete(2);

        }
        uowImpl.save();
        uowImpl.close();
      }
      catch (Exception e)
      {
        // ignore cleanup failures
      }
    }
  }

  /**
   * Tests delete with a lazy fetch.
   */
  public void testIsDeleteWithLazyFetch() throws EpiDataException
  {
    Query q = new Query("cust", "cust.firstname = 'Test Delete With' and cust.lastname = 'Lazy Fetch'", null);
    // The count of 1 below needs no other cust with these names to exist.
    cleanup(q);

    UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
    Bio cust = uow.createBio("cust");
    cust.set("firstname", "Test Delete With");
    cust.set("lastname", "Lazy Fetch");
    uow.save();
    uow.close();

    uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
    BioCollection coll = uow.findByQuery(q);
    assertEquals(1, coll.size());
    cust = coll.elementAt(0);
    // The reference is kept because the query no longer finds the bio once it is deleted.
    BioRef ref = cust.getBioRef();

    cust.delete(2);
    uow.save();
    uow.close();

    uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
    coll = uow.findByQuery(q);
    // After delete(2) and save, queries must not return the cust.
    assertEquals(0, coll.size());

    // A fetch by reference still returns the bio in a fresh unit of work, and it must report
    // itself deleted.
    cust = uow.fetchBio(ref);
    assertTrue(cust.isDeleted());

    uow.close();
  }
  public static String IP_TEST_APPLICATION_VERSION = "1.0";

  /**
   * Gates println, print, printErr and alwaysprintErr. alwaysPrintln and alwaysPrint ignore it.
   */
  public static boolean OUTPUT_TO_STDOUT = false;

  public static final int IFC_TEST_ATTRIBUTE = 0;
  public static final int IFC_TEST_QUERY = 1;
  public static final int IFC_TEST_BIOREFS = 2;
	/**
	 * Static and shared by every test in the JVM. testStaticPerm sets it and resets it in a
	 * finally block so later tests see false again.
	 */
	public static boolean _fakeExtension = false;
	
    /**
     * Takes an argument, so JUnit 3 does not run it as a test by itself; a caller chooses whether
     * the first context is included. Expected outcome: every context may update the email, and
     * only the last context may delete.
     */
    public void testRLPDeleteBio(boolean testEscape){
        //{Escape, {EXC_PERM, EXC_PERM, EXC_PERM}}
        Query q = new Query("cust", "cust.lastname = 'Test RLP'", null);  
        try {
            // Removing leftovers first keeps the single-row assert below valid after an earlier
            // run failed before its final cleanup.
            cleanup(q);
            setupRLPTest();
                        
            Query q1 = new Query("cust_secure", "cust_secure.firstname = 'Test RLP fn1'", null);
            DummyContext[] ctxts = new DummyContext[] {
                    new DummyContext("EPIPHANY\\mflanders", new String[] {"CA", "San Mateo"}),
                    new DummyContext("jtester", new String[] {"CA", "San Mateo"}),
                    new DummyContext("nflanders", new String[] {"CA", "San Mateo"})
            };
            // The expected results below assume none of these contexts is exempt from permission
            // checks.
            for (DummyContext ctxt : ctxts){
               ctxt.disableExemptPerms();
            }
            
            // With testEscape false, the first context is skipped entirely.
            int startIter = testEscape ? 0 : 1;         
            for (int i=startIter; i < ctxts.length; i++){
                // A fresh unit of work per context, because each iteration saves and closes its
                // own.
                UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
                BioCollection coll = uow.findByQuery(q1);
                assertTrue(coll.size()==1);
                // The context is set only after the row is fetched and counted, so the read
                // happens without it and only later access is checked.
                uow.setServiceContext(ctxts[i]);
                // First, try to escape the query, read the fields now from the read 
                // view but try to save back to the write view where permission is denied
                Bio b = coll.elementAt(0);
                String fn = b.getString("firstname");
                println("User " + ctxts[i].getUserName() + " able to read fn " + fn);
                b.set("email", "rlp1_" + i + "@rlp.example");
                // Not guarded: a PermissionDeniedException on the email update fails the whole
                // test through the outer catch.
                uow.save();
                println("User " + ctxts[i].getUserName() + " able to update fn" + fn);
                b.delete();
                try {
                    uow.save();
                    println("User " + ctxts[i].getUserName() + " able to delete fn" + fn);
                    // Reaching here is allowed only for the last context; any earlier one must be
                    // denied.
                    assertTrue("User " + ctxts[i].getUserName() + " able to delete fn" + fn, i== ctxts.length-1);
                } catch (PermissionDeniedException ex){
                    println("User " + ctxts[i].getUserName() + " not able to delete fn" + fn);
                    assertTrue(i!= ctxts.length-1);
                }
                uow.close();
            }            
            cleanup(q);
        } catch (Throwable e){
            e.printStackTrace();
            fail("Error: " + e.toString());
        }
    }	
    
    public void testRLPReadAttr(){
    	//{{Y,Y,Y},{Y,Y,N}};
        Query q = new Query("cust", "cust.lastname = 'Test RLP'", null);  
        try {
            cleanup(q);
            setupRLPTest();
                        
            Query q1 = new Query("cust_secure", "cust_secure.lastname = 'Test RLP'", null);
            DummyContext[] ctxts = new DummyContext[] {
                    new DummyContext("nflanders", new String[] {"CA", "ZX", "San Mateo", "San Francisco", "Springfield"}),
                    new DummyContext("jtester", new String[] {"CA", "San Mateo"})
            };
            for (DummyContext ctxt : ctxts){
               ctxt.disableExemptPerms();
            }
            // Expected counts per context. The first reads firstname on 3 rows and city on all 3.
            // The second reads firstname on 2 rows and city on only 1.
            int[] numReadsGold = {3, 2};
            int[] numReadAttrsGold = {3, 1};
            // The bound 2 must match the length of ctxts and both gold arrays.
            for (int i=0; i < 2; i++){
                UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
                BioCollection coll = uow.findByQuery(q1);
                uow.setServiceContext(ctxts[i]);
                // Checked after the context is set, and the expected size differs per context (3
                // versus 2) for the same query.
                assertTrue(coll.size()==(i==0 ? 3 : 2));
                int numRowsRead = 0;
                int numRowAttrsRead = 0;
                for (int j=0; j < coll.size(); j++){
                    Bio b = coll.elementAt(j);
                    // A denial on firstname counts nothing for that row. A denial on city still
                    // counts the row but not the attribute, which is why there are two counters.
                    try {
                        String fn = b.getString("firstname");
                        println("User " + ctxts[i].getUserName() + " able to read fn " + fn);
                        assertTrue(i != 1 || !fn.equals("Test RLP fn2"));
                        numRowsRead++;
                        String city = b.getString("city");
                        println("User " + ctxts[i].getUserName() + " able to read city " + city);
                        assertTrue(i != 1 || city.equals("San Mateo"));
                        numRowAttrsRead++;
                    } catch (PermissionDeniedException ex){}
                }
                uow.close();
                assertTrue(numRowsRead==numReadsGold[i]);
                assertTrue(numRowAttrsRead==numReadAttrsGold[i]);
            }            
            cleanup(q);
        } catch (Throwable e){
            e.printStackTrace();
            fail("Error: " + e.toString());
        }    	
    }
    
    public void testRLPUpdateAttr(){
    	//{{Y,Y,Y},{Y,Y,N,}}
        Query q = new Query("cust", "cust.lastname = 'Test RLP'", null);  
        try {
            cleanup(q);
            setupRLPTest();
                        
            // Expected to match exactly 2 rows of the seed data.
            Query q1 = new Query("cust_secure", "cust_secure.lastname = 'Test RLP' AND cust_secure.custid ~= '%flanders'", null);
            DummyContext ctxt = new DummyContext("nflanders", new String[] {"CA", "ZX", "San Mateo", "San Francisco", "Springfield"});
            ctxt.disableExemptPerms();
            UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
            BioCollection coll = uow.findByQuery(q1);
            assertTrue("Expected 2, got " + coll.size(), coll.size()==2);
            // The row count is checked before the context is set; only the saves below run under
            // it.
            uow.setServiceContext(ctxt);
            for (int i=0; i < coll.size(); i++){
                Bio b = coll.elementAt(i);
                String cid = b.getString("custid");
                b.set("email", "rlp1_" + i + "@rlp.example");
                // The email update must succeed for both rows.
                uow.save();
                println("User " + ctxt.getUserName() + " able to update email for id " + cid);
                
                // also verify that bios pointing from the read view's record flow
                // into the write view
                assertTrue("User bio is null ", b.get("userbio") != null);
                
                // we'd expect the manager to not be null
                assertTrue("User bio's manager is nulll ", b.get("userbio.manager")!=null);
                
                // check for write status onto attributes of 
                // user_secure alignment ID
                b.set("firstname", "Test RLP Homer");
                // The firstname update must be denied only on the row whose custid equals the
                // context's own user name, and allowed on the other.
                try {
                    uow.save();
                    println("User " + ctxt.getUserName() + " able to update fn for id " + cid);
                    assertTrue("User " + ctxt.getUserName() + " able to update fn for id " + cid, !cid.equals("nflanders"));
                } catch (PermissionDeniedException ex){
                    println("User " + ctxt.getUserName() + " not able to update fn for id " + cid);
                    assertTrue("User " + ctxt.getUserName() + " not able to update fn for id " + cid, cid.equals("nflanders"));
                }                
            }            
            uow.close();
            cleanup(q);
        } catch (Throwable e){
            e.printStackTrace();
            fail("Error: " + e.toString());
        }
    }
    
    public void testAlignmentIDSimple() throws EpiDataException{
    	Query q = new Query("cust", "cust.lastname = 'Vandermeer'", null);    	
        UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
    	BioCollection coll = uow.findByQuery(q);
    	BioImpl b = (BioImpl)coll.elementAt(0);
    	Record r = b.getPrimaryRecord();
    	// Expected to return no alignment IDs for either the cust record or its household record.
    	List l = r.getAlignmentIDs(uow, new HashMap(), false);
    	println("Got " + l.size() + " alignment ids for rst " + r.getRecordSetType().getName());
		assertEquals(0, l.size());
    	b = (BioImpl)b.get("household");
    	r = b.getPrimaryRecord();
    	l = r.getAlignmentIDs(uow, new HashMap(), false);
    	println("Got " + l.size() + " alignment ids for rst " + r.getRecordSetType().getName());
    	assertEquals(0, l.size());
		uow.close();
    }
    
    public void testStaticPerm(){
    	Query q = new Query("cust", "cust.lastname = 'Vandermeer'", null);    	
    	// Set before any unit of work is opened, so the whole test runs with the flag on.
    	_fakeExtension = true;
    	try {
            DummyContext[] ctxts = new DummyContext[] {
                    new DummyContext("jtester", new String[] {"CA"}),
                    new DummyContext("nflanders", new String[] {"CA"})
            };
        
            for (int i=0; i < 2; i++){
                UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
            	BioCollection coll = uow.findByQuery(q);
                assertTrue(coll.size()==1);
                // Only the first context is granted BIO_READ on cust.email, before the context is
                // attached.
                if (i==0){
                    ctxts[i].addPermission(uow.getApplication().getMetadata().getBioType("cust").getAttributeType("email").getID(), "BIO_READ");
                }
                uow.setServiceContext(ctxts[i]);
        		try {
            		BioImpl bio = (BioImpl)coll.elementAt(0);
            		// The extension is attached per bio so that the get below goes through the
            		// static permission check.
            		bio.setExtension(new BioSecurityDefaultExtension());
            		println("Reading i==" + i);
            		bio.get("email");
            		println("Done Reading i==" + i);
            		// Reached only if the read was allowed; for the second context the read must
            		// throw instead.
            		assertTrue("Managed to read an attribute for which we had no static permissions", i==0);
            	} catch (PermissionDeniedException ex){}
                uow.close();
            }            
        } catch (Throwable e){
            e.printStackTrace();
            fail("Error: " + e.toString());
        } finally {
            _fakeExtension = false;
        }
    }
    
    public void testKeywordMe() throws EpiDataException {
        // Both queries sort by firstname, so comparing element by element is meaningful. The
        // context is set before the finds here, so @ME is resolved from it.
        Query q1 = new Query("cust_secure", "cust_secure.custid = @ME", "cust_secure.firstname");
        Query q2 = new Query("cust_secure", "cust_secure.custid = 'nflanders'", "cust_secure.firstname");
        DummyContext ctxt = new DummyContext("nflanders", new String[] {"CA", "ZX", "San Mateo", "San Francisco", "Springfield"});
        UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
        uow.setServiceContext(ctxt);
        BioCollection coll1 = uow.findByQuery(q1);
        BioCollection coll2 = uow.findByQuery(q2);
        assertEquals(coll2.size(),coll1.size());
        println("Retreived " + coll2.size() + " rows");
        for (int i=0; i < coll1.size(); i++){
            assertEquals(coll1.elementAt(i).getString("firstname"), coll2.elementAt(i).getString("firstname"));
        }
        uow.close();
    }
    
    public void testUOWStateWithNewBio() {
         String fn = "Test UOW State";
         String ln = "With New Bio";
         Query q = new Query("cust", "cust.lastname = '" + ln + "' AND " +
                 "cust.firstname = '" + fn + "'", null);
        try {
        cleanup(q);
        UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);

        Bio cust = uow.createBio("cust");
        cust.set("firstname", fn);
        cust.set("lastname", ln);
        // The result is discarded; state is taken once before the save and once after.
        uow.getState();
        uow.save();
        UnitOfWorkState uows = uow.getState();
        uow.close();

        // Reopens a unit of work from the state taken after the save, checking that the round trip
        // works for a newly created, saved bio.
        uow = getUOWImpl(uows);
        uow.close();
        cleanup(q);
        } catch (Throwable ex) {
                ex.printStackTrace();
                fail("Unexpected exception caught: " + ex.getMessage());
        }
	}
    
    public void testUOWStateWithNewSubclassedBio() {
        String num = "650 555 UOWS";
        String desc = "Test New Subclass Bio";
        Query q = new Query("phone", "phone.number = '" + num + "' AND " + 
                "phone.description = '" + desc + "'", null);
       try {
       cleanup(q);
       UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);

       Bio cust = uow.createBio("phone");
       cust.set("number", num);
       cust.set("description", desc);
       boolean error = false;
       uow.getState();
       uow.save();
       UnitOfWorkState uows = uow.getState();
       uow.close();

       uow = getUOWImpl(uows);
       uow.close();
       cleanup(q);
       } catch (Throwable ex) {
               ex.printStackTrace();
               fail("Unexpected exception caught: " + ex.getMessage());
       }
	}
    
    public void testCurrMetadataTime() {
        try {
            UnitOfWork uow = getUOWIfc(IP_TEST_APPLICATION_NAME);
            // Passes as long as the call does not throw; the returned time is not checked.
            uow.getCurrentTimeFromMetadata();
        } catch (Throwable e){
            e.printStackTrace();
            fail("Error: " + e.toString());
        }    	
    }
    
    public void testPuma() {
    	try {
            UnitOfWork uowIfc = getUOWIfc("Puma");
            uowIfc.createBio("customer");
            uowIfc.close();
        } catch (Throwable e){
            e.printStackTrace();
            fail("Error: " + e.toString());
        }
    }
    public void testAttributeDomainLookupElement() {
    	try {
    		// Runs each check twice. With j==0 the condition goes into the query itself. With j==1
    		// all rows are fetched and the same condition is applied in memory with filter. Both
    		// paths must give the same result.
    		for (int j=0; j < 2; j ++){
	    		UnitOfWork uowIfc = getUOWIfc(IP_TEST_APPLICATION_NAME);
	    		BioCollection bc = null;
	    		Query q = null;
	    		if (j==0){ 
	    			// Converts the label CA_LABEL to the stored state value, so the query compares
	    			// stored values.
	    			q = new Query("city", "city.state = " + QueryHelper.getLabelToValueString("city","state", "CA_LABEL"), "city.state");
	    		} else {
	    			q = new Query("city", null, "city.state");
	    		}
	    		bc = uowIfc.findByQuery(q);
	    		if (j==1){
	    			// The result is discarded; the collection is sized before filter is applied.
	    			bc.size();
	    			bc = bc.filter(new Query("city", "city.state = " + QueryHelper.getLabelToValueString("city", "state", "CA_LABEL"), "city.state"));
	    		}
	    		assertEquals(3, bc.size());
	    		for (int i=0; i < bc.size(); i++){
	    			Bio b = bc.elementAt(i);
	    			assertEquals(b.get("state"), "CA");
	    		}
	    		uowIfc.close();
	    		
	    		uowIfc = getUOWIfc(IP_TEST_APPLICATION_NAME);
	    		if (j==0){
	    			// The reverse check: the stored value CA must map back to the label CA_LABEL.
	    			q = new Query("city", "city.state = 'CA' and 'CA_LABEL' = " + QueryHelper.getValueToLabelString("city", "state", "CA"), "city.state");
	    		} else {
	    			q = new Query("city", null, "city.state");
	    		}
	    		bc = uowIfc.findByQuery(q);
	    		if (j==1){
	    			bc.size();
	    			bc = bc.filter(new Query("city", "city.state = 'CA' and 'CA_LABEL' = " + QueryHelper.getValueToLabelString("city", "state", "CA"), "city.state"));
	    		}
	    		assertEquals(3, bc.size());
	    		for (int i=0; i < bc.size(); i++){
	    			Bio b = bc.elementAt(i);
	    			assertEquals(b.get("state"), "CA");
	    		}
	    		uowIfc.close();
	    		
	    		uowIfc = getUOWIfc(IP_TEST_APPLICATION_NAME);
	    		
	    		if (j==0){
	    			// Maps the code string to the lookup ID stored in cust.title.
	    			q = new Query("cust", "cust.title = @CODE_STRING_TO_LOOKUP_ID[ 'cust', 'title', 'MR' ] and cust.lastname != 'Vandermeer'", "cust.title");
	    		} else {
	    			q = new Query("cust", "cust.lastname != 'Vandermeer'", "cust.title");
	    		}
	    		bc = uowIfc.findByQuery(q);
	    		if (j==1){
	    			bc.size();
	    			bc = bc.filter(new Query("cust", "cust.title = @CODE_STRING_TO_LOOKUP_ID[ 'cust', 'title', 'MR' ] ", "cust.title"));
	    		}
	    		for (int i=0; i < bc.size(); i++){
	    			Bio b = bc.elementAt(i);
	    			assertEquals(b.get("firstname"), "Homer");
	    		}
	    		uowIfc.close();
	    		
	    		uowIfc = getUOWIfc(IP_TEST_APPLICATION_NAME);
	    		if (j==0){
	    			q = new Query("cust", "cust.title = @CODE_INT_TO_LOOKUP_ID[ 'cust', 'title', 2 ] and cust.lastname != 'Vandermeer'", "cust.title");
	    		} else {
	    			q = new Query("cust", "cust.lastname != 'Vandermeer'", "cust.title");
	    		}
	    		
	    		bc = uowIfc.findByQuery(q);
	    		if (j==1){
	    			bc.size();
	    			bc = bc.filter(new Query("cust", "cust.title = @CODE_INT_TO_LOOKUP_ID[ 'cust', 'title', 2 ] ", "cust.title"));
	    		}
	    		
	    		for (int i=0; i < bc.size(); i++){
	    			Bio b = bc.elementAt(i);
	    			assertEquals(b.get("firstname"), "Marge");
	    		}
	    		uowIfc.close();
    		}
        } catch (Throwable t){
            t.printStackTrace();
            fail("Error: " + t.toString());
        }
    }
    public void testLookupAttributeDomain() {
        try {
            Application application = ApplicationManager.getApplication(IP_TEST_APPLICATION_NAME);
            Metadata metadata = application.getMetadata();
            UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
            AttributeDomain ad = metadata.getAttributeDomain("titles");
            DropdownContents dc = ad.getDropdownContents();
            // The titles domain must yield static dropdown contents; the label checks below assume
            // exactly 4 entries.
            assertTrue(dc instanceof StaticDropdownContents);
            
            DropdownContents leafDC = dc;
            // A null locale gives the base labels. The en_US locale below replaces two of them
            // with localized labels and leaves the others unchanged.
            DropdownContentsContext ctxt = new DropdownContentsContextImpl(uow, null);
            List l = leafDC.getLabels(ctxt);
            assertEquals(4, l.size());
            assertTrue(l.contains("Mrs"));
            assertTrue(l.contains("Mr"));
            assertTrue(l.contains("Ms"));
            assertTrue(l.contains("Comrade"));
            
            EpnyLocale locale = metadata.getLocale("en_US");
            ctxt = new DropdownContentsContextImpl(uow, locale);
            l = leafDC.getLabels(ctxt);
            assertEquals(4, l.size());
            assertTrue(l.contains("Mrs"));
            assertTrue(l.contains("Mister"));
            assertTrue(l.contains("Mz"));
            assertTrue(l.contains("Comrade"));
        
            // There are 4 values whatever the locale; only the labels are localized.
            l = leafDC.getValues(ctxt);
            assertTrue(l.size()==4);
            
            HierarchicalDropdownContents hdc = ad.getHierarchicalDropdownContents();
            List selection = new ArrayList();
            selection.add("F");
            // With a selection of F, the hierarchical contents must offer exactly 2 labels.
            l = hdc.getLabels(ctxt, selection);
            assertTrue(l.size()==2);
            
        } catch (Throwable t){
            t.printStackTrace();
            fail("Error: " + t.toString());
        }
    }
    
    public void testSortedLookupAttributeDomain() throws EpiException {
        Application application = ApplicationManager.getApplication(IP_TEST_APPLICATION_NAME);
        Metadata metadata = application.getMetadata();
        UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
        AttributeDomain ad = metadata.getAttributeDomain("titles");
        assertTrue(ad instanceof LookupAttributeDomain);
        LookupAttributeDomain lad = (LookupAttributeDomain)ad;
        DropdownContents dc = ad.getDropdownContents();
        assertTrue(dc instanceof StaticDropdownContents);
        
        DropdownContents leafDC = dc;
        DropdownContentsContext ctxt = new DropdownContentsContextImpl(uow, null);
        List l = leafDC.getLabels(ctxt);
        assertEquals(4, l.size());
        println("Labels for null locale are " + l.get(0) +", " + l.get(1) +", " + l.get(2) + ", " + l.get(3));
        // The null-locale order is not alphabetical (Comrade comes last), so these asserts pin the
        // order the domain defines.
        assertEquals("Mr", l.get(0));
        assertEquals("Mrs", l.get(1));
        assertEquals("Ms", l.get(2));
        assertEquals("Comrade", l.get(3));
        
        EpnyLocale locale = metadata.getLocale("en_US");
        ctxt = new DropdownContentsContextImpl(uow, locale);
        l = leafDC.getLabels(ctxt);
        assertEquals(4, l.size());
        println("Labels for en_US locale are " + l.get(0) +", " + l.get(1) +", " + l.get(2) + ", " + l.get(3));

        // For en_US the labels are expected in alphabetical order: Comrade, Mister, Mrs, Mz.
        assertEquals("Comrade", l.get(0));
        assertEquals("Mister", l.get(1));
        assertEquals("Mrs", l.get(2));
        assertEquals("Mz", l.get(3));

    }
    public void testBCSortingByLabels() throws EpiException {
        // Runs the boolean overload with false; JUnit 3 only invokes public no-argument test
        // methods.
        testBCSortingByLabels(false);
    }    

  private String[] NAMED_DATE_SUFFIX = {" = @DATE_RANGE('TODAY')", " = @DATE_RANGE('CURRENT Hour')",
      " > @DATE_RANGE(now, @DATE_OFFSET(DAY, -1))", " < @DATE_RANGE(now, @DATE_OFFSET(HOUR, 1))",
      " > @DATE_RANGE(now, @DATE_OFFSET(MINUTE, -1))", " > @DATE_RANGE(now, PST, @DATE_OFFSET(MINUTE, -1))",
      " = @DATE_RANGE('Current Month')", " = @DATE_RANGE('Current Year')",
      " > @DATE_RANGE(Today, PST, @DATE_OFFSET(DAY, -1))"};

  /**
   * Every streamable bio uses the same key, PK_ID (0). Each insertStreamableBio must therefore be
   * followed by deleteStreamable before the next insert, or the key collides.
   */
  private static String NAME = "bio_stream_test";
  private static String PK = "bio_stream_test_id";
  private static int PK_ID = 0;

  private void insertStreamableBio(String[] cols, File[] files)
      throws Exception
  {
      // cols and files are paired by index: files[k] supplies the content for column cols[k].
      assertEquals(cols.length, files.length);

      long startTime = System.currentTimeMillis();
      UnitOfWork uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
      try {
          Bio bstBio = uow.createBio(NAME);
          // The key is set explicitly so the validate, update and delete helpers can find this bio
          // by PK_ID.
          bstBio.set(PK, new Integer(PK_ID));

          for (int k = 0; k < cols.length; k++) {
              bstBio.set(cols[k], new BufferedInputStream(new FileInputStream(files[k])));
          }

          uow.save();
      }
      finally {
          uow.close();
          uow = null;
      }
      System.out.println("Inserting files took " +
              (System.currentTimeMillis() - startTime)/1000 + " seconds");
  }

  private void validateStreamable(String[] cols, File[] files)
      throws Exception
  {
      assertEquals(cols.length, files.length);
      UnitOfWork uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
      try {
          Query query = new Query(NAME, NAME + "." + PK + " = '" + PK_ID + "'", null);
          BioCollection bc = uow.findByQuery(query);
          // elementAt(0) assumes a bio with PK_ID exists, so insertStreamableBio must have run
          // first.
          Bio b = bc.elementAt(0);
          for (int k = 0; k < cols.length; k++) {
              InputStream in = (InputStream)b.get(cols[k]);
              // Each column stream is compared byte for byte with the file it was loaded from.
              compareStreams(in, new FileInputStream(files[k]));
          }
      }
      finally {
          uow.close();
          uow = null;
      }
  }

  /**
   * Each stream is read by one byte and then left open, and the unit of work is closed with them
   * still open. The printed markers bracket the warning expected at close.
   */
  private void queryStreamNoClose(String[] cols, File[] files)
      throws Exception
  {
      assertEquals(cols.length, files.length);
      UnitOfWork uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
      try {
          Query query = new Query(NAME, NAME + "." + PK + " = '" + PK_ID + "'", null);
          BioCollection bc = uow.findByQuery(query);
          Bio b = bc.elementAt(0);
          for (int k = 0; k < cols.length; k++) {
              InputStream in = (InputStream)b.get(cols[k]);

              // read one byte from the stream
              in.read();
          }
      }
      finally {
          System.out.println("$$$$$ YOU SHOULD SEE A WARNING AFTER THIS ABOUT CONNECTIONS BEING OPEN");
          uow.close();
          System.out.println("$$$$$ END WARNING");
          uow = null;
      }
  }

  private void updateAndValidateStreamable(String[] cols, File[] files)
      throws Exception
  {
      assertEquals(cols.length, files.length);

      long startTime = System.currentTimeMillis();
      UnitOfWork uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
      try {
          Query query = new Query(NAME, NAME + "." + PK + "=" + PK_ID + "", null);
          BioCollection bc = uow.findByQuery(query);
          Bio b = bc.elementAt(0);
          for (int k = 0; k < cols.length; k++) {
              b.set(cols[k], new BufferedInputStream(
                          new LoggingStreamWrapper(new FileInputStream(files[k])))
              );
          }
          uow.save();
      }
      finally {
          uow.close();
          uow = null;
      }
      System.out.println("Updating fields took " +
              (System.currentTimeMillis() - startTime)/1000 + " seconds");
      // A second unit of work reads the updated content back to check what was saved.
      uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
      try {
          Query query = new Query(NAME, NAME + "." + PK + " = '" + PK_ID + "'", null);
          BioCollection bc = uow.findByQuery(query);
          Bio b = bc.elementAt(0);
          for (int k = 0; k < cols.length; k++) {
              InputStream in = (InputStream)b.get(cols[k]);
              compareStreams(in, new FileInputStream(files[k]));
          }
      }
      finally {
          uow.close();
          uow = null;
      }

  }

 private void deleteStreamable()
      throws Exception
  {
      UnitOfWork uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
      try {
          Query query = new Query(NAME, NAME + "." + PK + " = '" + PK_ID + "'", null);
          BioCollection bc = uow.findByQuery(query);
          Bio b = bc.elementAt(0);
          b.delete();
          uow.save();
      }
      finally {
          uow.close();
          uow = null;
      }
  }

  public void testBioStreaming() throws Exception {
      // SMALL_FILE_SIZE is 100*1024 = 102400 bytes. smallFile2 is 102401 bytes, so an update
      // writes content of a different length from the original.
      final long SMALL_FILE_SIZE = 100*1024; // 100k
      final long MEDIUM_FILE_SIZE = 10*1024*1024; // 10M
      final long LARGE_FILE_SIZE = 100*1024*1024; // 100M
      File smallFile = createTestFile(SMALL_FILE_SIZE);
      File smallFile2 = createTestFile(SMALL_FILE_SIZE+1);
      try {
          insertStreamableBio(new String[] { CONTENT1 }, new File[] { smallFile } );
          validateStreamable(new String[] { CONTENT1 }, new File[] { smallFile } );
          updateAndValidateStreamable(new String[] { CONTENT1 }, new File[] { smallFile2 } );
          deleteStreamable();

          // The same file is stored in all three content columns in one bio.
          insertStreamableBio(new String[] { CONTENT1, CONTENT2, CONTENT3 },
              new File[] { smallFile, smallFile, smallFile } );
          validateStreamable(new String[] { CONTENT1, CONTENT2, CONTENT3 },
              new File[] { smallFile, smallFile, smallFile } );
          updateAndValidateStreamable(new String[] { CONTENT1, CONTENT2, CONTENT3 },
              new File[] { smallFile2, smallFile2, smallFile2 } );
          deleteStreamable();

          insertStreamableBio(new String[] { CONTENT1}, new File[] { smallFile } );
          // This runs after an insert and before a delete, so the bio exists while its streams are
          // left open.
          queryStreamNoClose(new String[] { CONTENT1}, new File[] { smallFile } );
          deleteStreamable();

     } finally {
          // The temp files are removed even when an assertion fails.
          smallFile.delete();
          smallFile2.delete();
      }
  }
  private static String CONTENT1 = "content1";
  private static String CONTENT2 = "content2";
  private static String CONTENT3 = "content3";
  private static String STR_DATA = "string_data";

  public static void println(String output) { if (OUTPUT_TO_STDOUT) System.out.println(output);  }
  public static void print(String output) { if (OUTPUT_TO_STDOUT) System.out.print(output);  }
  public static void printErr(Throwable t) { if (OUTPUT_TO_STDOUT) t.printStackTrace();  }
  public static void alwaysprintErr(Throwable t) { if (OUTPUT_TO_STDOUT) t.printStackTrace();  }
  
  public static void alwaysPrintln(String output) { System.out.println(output);  }
  public static void alwaysPrint(String output) { System.out.print(output);  }
  
  public DMTestCase(String name)
  { super(name); }

  public void setUp() 
  throws Exception
  { super.setUp(); }

  public void tearDown() 
    throws Exception
  { super.tearDown(); }
  
  public void setApplicationName(String appName)
  { IP_TEST_APPLICATION_NAME = appName; }
  
  public static UnitOfWorkImpl getUOWImpl(String appName)
  {
    return new UnitOfWorkImpl(appName, UnitOfWork.TRANSACTION_OPTIMISTIC, new DummyContext("dummy", new String[]{"dummy_role"}));
  }
  
  public static UnitOfWorkImpl getUOWImpl(UnitOfWorkState uows)
  {
    return new UnitOfWorkImpl(uows, UnitOfWork.TRANSACTION_OPTIMISTIC, new DummyContext("dummy", new String[]{"dummy_role"}));
  }
  
  public static UnitOfWork getUOWIfc(String appName)
  {
    return getUOWImpl(appName);
  }
  
  public void testQueryableComputedAttribute() 
  {
    try
    {
      UnitOfWork uowIfc = getUOWIfc(IP_TEST_APPLICATION_NAME);
      
      String qStr = "lineitem.total > 8000 AND lineitem.order.customer.lastname = 'Siboni' AND lineitem.order.customer.firstname = 'Roger'";
      
      Query query = new Query("lineitem", qStr, null);
      println("query: " + query.getQueryExpression());
      BioCollection coll = uowIfc.findByQuery(query);
      
      println("rows: " + coll.size());
      
      assertTrue("Expected 1 row, got " + coll.size(), coll.size() == 1);
      
      uowIfc.close();
      
    }
    catch(Throwable e)
    {
      e.printStackTrace();
      fail("Error: " + e.toString());
    }
  }
  
  public void testSupportsSet()
  throws EpiException
  {
    UnitOfWork uow = getUOWIfc(IP_TEST_APPLICATION_NAME);
    Bio bio = uow.createBio("lineitem");
    
    try
    {
      // total is computed, so setting it must throw EpiDataException. The assert just after runs
      // only if the set succeeded. Its AssertionFailedError is not an EpiDataException, so it is
      // not swallowed by the catch.
      bio.set("total", new Integer(8000));
      assertTrue("Exception not raised!", false);
    }
    catch(EpiDataException ede)
    {
      if(OUTPUT_TO_STDOUT)
      {
    	  ede.printStackTrace();
      }
    }
    
    uow.close();
  }

  public void testKeyBasedQueryConversionWithAK()
  throws EpiDataException
  { testKeyBasedQueryConversion(false, true); }
  
  public void testKeyBasedQueryConversionWithAKChanges()
  throws EpiDataException
  { testKeyBasedQueryConversion(true, true); }

  public void testKeyBasedQueryConversionWithLD()
  throws EpiDataException
  { testKeyBasedQueryConversion(true, false); }

  public void testKeyBasedQueryConversion()
  throws EpiDataException
  { testKeyBasedQueryConversion(false, false); }

  /**
   * Runs one of four flag combinations. With testAK the row is found by custkey and by name, and
   * testLDOrChanges then renames it. Without testAK, testLDOrChanges deletes the row and checks
   * that only the widened query still finds it.
   */
  public void testKeyBasedQueryConversion(boolean testLDOrChanges, boolean testAK)
  throws EpiDataException
  {
    String qexp = "cust.firstname = 'Test Key Based Conv' AND cust.lastname = 'With LD'";
    // The trailing true widens the query. After the delete below, the plain query at 216 returns 0
    // rows while the widened one at 222 returns 1. Cleanup uses this form so it also reaches
    // deleted rows.
    Query q1 = new Query("cust", qexp, null, true);
    // Clears rows left by an earlier run, so the exact counts of 1 below hold.
    cleanup(q1);
    Query q2 = new Query("cust", qexp, null);

    UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
    Bio cust = uow.createBio("cust");
    cust.set("lastname", "With LD");
    cust.set("firstname", "Test Key Based Conv");
    uow.save();
    // Read only after save(), once the row has been written.
    Integer ckey = (Integer)cust.get("custkey");
    uow.close();
    
    if(testAK)
    {
      uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
      String testQExp = "cust.custkey = " + ckey;
      Query query = new Query("cust", testQExp, null);
      BioCollection coll = uow.findByQuery(query);
      assertEquals(1, coll.size());
      
      query = new Query("cust", qexp + " AND cust.email IS NULL", null);
      coll = uow.findByQuery(q2);
      assertEquals(1, coll.size());
  
      coll = uow.findByQuery(query);
      assertEquals(1, coll.size());
      cust = (coll.elementAt(0));
  
      if(testLDOrChanges)
      {
        // Change the names on the fetched Bio, then query for the new names in a fresh unit of work
        uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
        cust.set("lastname", "Siboni");
        cust.set("firstname", "Roger");
  
        Query q3 = new Query("cust", "cust.lastname = 'Siboni' and cust.firstname = 'Roger'", null);
        cust = (uow.findByQuery(q3).elementAt(0));
        assertNotNull(cust.get("email"));
      }
      uow.close();
    }
    else
    {
      uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
      BioCollection coll = uow.findByQuery(q2);
      assertEquals(1, coll.size());
      cust = (coll.elementAt(0));
      ckey = (Integer)cust.get("custkey");

      String testQExp = "cust.custkey = " + ckey;
      Query query = new Query("cust", testQExp, null);
      coll = uow.findByQuery(query);
      assertEquals(1, coll.size());

      if(testLDOrChanges)
      {
        // After this delete the row is found only through the widened query, as the asserts at 217
        // and 223 require.
        coll.elementAt(0).delete(1);
        uow.save();
      }
      uow.close();
      
      uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
      coll = uow.findByQuery(query);
      // Expects 0 rows after the delete, or 1 when nothing was deleted.
      assertEquals(testLDOrChanges ? 0 : 1, coll.size());

      if(testLDOrChanges)
      {
        query = new Query("cust", testQExp, null, true);
        coll = uow.findByQuery(query);
        assertEquals(1, coll.size());
      }
      uow.close();
    }
    
    cleanup(q1);
  }

  public void testComputedAttribute()
  { 
    try
    {
      UnitOfWork uowIfc = getUOWIfc(IP_TEST_APPLICATION_NAME);
      
      Query query = new Query("cust", "cust.firstname = 'ComputedAttribute' AND cust.lastname = 'ReverseTest'", null);
      BioCollection coll = uowIfc.findByQuery(query);
      
      // Deletes customers left by earlier runs, so the reread at 272 finds exactly one.
      for(int i = 0; i < coll.size(); i++)
        coll.elementAt(i).delete(2);
      uowIfc.save();
      uowIfc.close();
      
      
      uowIfc = getUOWIfc(IP_TEST_APPLICATION_NAME);
      Bio cust = uowIfc.createBio("cust");
      // firstname and lastname are derived from these reversed values. "etubirttAdetupmoC"
      // reversed gives "ComputedAttribute", which is what the asserts at 262 and 263 check.
      cust.set("reverseFN", "etubirttAdetupmoC");
      cust.set("reverseLN", "tseTesreveR");

      query = new Query("household", null, null);
      coll = uowIfc.findByQuery(query);
      // Links the new customer to the first household returned; at least one household row must
      // exist.
      cust.set("household", coll.elementAt(0));
      
      String fn = cust.getString("firstname");
      String ln = cust.getString("lastname");
      String rfn = cust.getString("reverseFN");
      String rln = (String)cust.get("reverseLN");
      
      println("Name " + fn + " " + ln + " " + rfn + " " + rln);
      
      assertTrue(fn.equals("ComputedAttribute"));
      assertTrue(ln.equals("ReverseTest"));
      
      uowIfc.save();
      uowIfc.close();
      
      
      uowIfc = getUOWIfc(IP_TEST_APPLICATION_NAME);
      query = new Query("cust", "cust.firstname = 'ComputedAttribute' AND cust.lastname = 'ReverseTest'", null);
      coll = uowIfc.findByQuery(query);
      assertTrue(coll.size() == 1);
      cust = coll.elementAt(0);
      
      fn = cust.getString("firstname");
      ln = cust.getString("lastname");
      rfn = cust.getString("reverseFN");
      rln = (String)cust.get("reverseLN");
      
      println("Name " + fn + " " + ln + " " + rfn + " " + rln);
      
      assertTrue(fn.equals("ComputedAttribute"));
      assertTrue(ln.equals("ReverseTest"));
      
      assertTrue(rfn.equals("etubirttAdetupmoC"));
      assertTrue(rln.equals("tseTesreveR"));
      
      cust.delete(2);
      uowIfc.save();
      uowIfc.close();
    }
    catch(Throwable e)
    {
      e.printStackTrace();
      fail("Error: " + e.toString());
    }
  }

  public void testComputedAttributeClassType()
  { 
    try
    {
      UnitOfWork uowIfc = getUOWIfc(IP_TEST_APPLICATION_NAME);
      
      Query query = new Query("cust", null, null);
      BioCollection coll = uowIfc.findByQuery(query);
      Bio cust = coll.elementAt(0);

      // Setting reverseFN rewrites firstname, so the assert at 320 holds whichever customer is
      // first.
      cust.set("reverseFN", "etubirttAdetupmoC");
      cust.set("reverseLN", "tseTesreveR");
      
      String fn = cust.getString("firstname");
      String ln = cust.getString("lastname");
      String rfn = cust.getString("reverseFN");
      String rln = (String)cust.get("reverseLN");
      String rln2 = (String)cust.get("reverseLN2");
      
      println("Name " + fn + " " + ln + " " + rfn + " " + rln + " " + rln2);
      
      assertTrue(fn.equals("ComputedAttribute"));
      assertTrue(ln.equals("ReverseTest"));
      
      // reverseLN2 accepts an Integer and keeps its string form. After setting 982, both
      // reverseLN2 and reverseLN read "982" and the last name is "289".
      Integer rev = IntegerConstants.getInteger(982);
      cust.set("reverseLN2", rev);

      ln = cust.getString("lastname");      
      rln = (String)cust.get("reverseLN");
      rln2 = (String)cust.get("reverseLN2");
      
      println("LastName " + ln + " " + rln + " " + rln2);
      
      assertEquals(rev.toString(),cust.get("reverseLN2"));
      assertEquals(rev.toString(),cust.get("reverseLN"));
      assertEquals(TestComputedAttribute.reverse(rev.toString()),cust.get("lastName"));     

      try
      {
        // reverseLN must reject a non-String with EpiDataIllegalTypeException. The string form is
        // then set at 344 and gives the same values.
        cust.set("reverseLN", rev);
        assertTrue("Able to set reverseLN with an integer value", false);
      }
      catch(EpiDataIllegalTypeException ex)
      { printErr(ex); }
      
      cust.set("reverseLN", rev.toString());

      ln = cust.getString("lastname");      
      rln = (String)cust.get("reverseLN");
      rln2 = (String)cust.get("reverseLN2");
      
      println("LastName " + ln + " " + rln + " " + rln2);
      
      assertEquals(rev.toString(),cust.get("reverseLN2"));
      assertEquals(rev.toString(),cust.get("reverseLN"));
      assertEquals(TestComputedAttribute.reverse(rev.toString()),cust.get("lastName"));     

      uowIfc.close();
    }
    catch(Throwable e)
    {
      e.printStackTrace();
      fail("Error: " + e.toString());
    }
  }

  public void testReadingAbsentItem()
  { 
    try
    {
      Application application = ApplicationManager.getApplication(IP_TEST_APPLICATION_NAME);
      Metadata metadata = application.getMetadata();
      
      UnitOfWorkImpl uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
      
      BioType bioType = metadata.getBioType("cust");
      // Key 152525 must not exist, so the read has to throw BioNotFoundException; the assert after
      // it runs only if a row came back.
      uowImpl.getBioByKey(new RecordKey(new Object[]{new Integer(152525)},  bioType.getBioDescriptor().getPrimaryKeyFieldSet()), bioType.getBioDescriptor());
      
      assertTrue("Read an absent item ????", false);

    }
    catch(BioNotFoundException ex)
    {
      assertTrue(true);
    }
    catch(Throwable e)
    {
      e.printStackTrace();
      fail("Error: " + e.toString());
    }
    
  }
  
  public void testComplicatedQuery()
  throws EpiDataException
  { 
      ApplicationManager.getApplication(IP_TEST_APPLICATION_NAME);
 
      UnitOfWorkImpl uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
      
      // Results are ordered by firstname (the third Query argument), so the names are checked by
      // position.
      Query query = new Query("cust", "(cust.lastname = 'Flanders') AND (exists x in cust.orders : (x.total > 9000))", "cust.firstname");
      BioCollection users = uowImpl.findByQuery(query);

      assertTrue("Number of records returned by query was " + users.size() + ", expected 2", users.size() == 2);
      
      // The count is already asserted above. This guard only keeps the position checks from
      // indexing past a shorter result.
      if(users.size() == 2)
      {
         for(int i = 0; i < users.size(); i++)
         {
           Bio user = users.elementAt(i);
           String name = user.getString("firstname");
           println("Fn for " + i + " is " + name);
           assertTrue(i == 1 ? name.equals("Ned") : name.equals("Maude"));
         }
      }
    
      query = new Query("cust", "(cust.lastname = 'Flanders') AND (for all x in cust.orders : (x.total > 9000))", "cust.firstname");
      users = uowImpl.findByQuery(query);
      assertTrue("Number of records returned by query was " + users.size() + ", expected 3", users.size() == 3);
      
      if(users.size() == 3)
      {
         for(int i = 0; i < users.size(); i++)
         {
           Bio user = users.elementAt(i);
           String name = user.getString("firstname");
           assertTrue(i == 0 ? name.equals("Ned") : (i == 1 ? name.equals("Rod") : name.equals("Todd")));
         } 
      }
  }

  public void testNestedExistsSameVar()
  throws EpiDataException
  {
     UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
     
     // The innermost EXISTS binds x again inside the outer x's scope. Only parsing and running are
     // checked; the row count is printed, not asserted.
     Query q = new Query("household", "EXISTS x IN household.customers : (x.lastname ~= 'S%' AND EXISTS y IN x.orders : (EXISTS x IN y.lineitems : (x.price > 200.0)))", null);
     BioCollection c = uow.findByQuery(q);
     
     println("Nested var query\n\t" + q.getQueryExpression() + "\nreturned " + c.size() + " rows");
     
     uow.close();
  }
  
  /**
   * Only the lock failure is caught here; any other exception propagates and fails the test.
   */
  public void testOptimisticLockingEqualityBased()
  throws EpiDataException
  { 
    int numSuccessfulSaves = 0;
    
    try
    {
      Application application = ApplicationManager.getApplication(IP_TEST_APPLICATION_NAME);
      Metadata metadata = application.getMetadata();
      
      UnitOfWorkImpl uowImpl1 = getUOWImpl(IP_TEST_APPLICATION_NAME);
      UnitOfWorkImpl uowImpl2 = getUOWImpl(IP_TEST_APPLICATION_NAME);
      
      BioType bioType = metadata.getBioType("order");
      BioDescriptor bioDescriptor = bioType.getBioDescriptor();
      RecordKey key = new RecordKey(new Object[]{new Integer(2)}, bioDescriptor.getPrimaryKeyFieldSet());
      
      Bio b1 = uowImpl1.getBioByKey(key, bioDescriptor);

      // set total and customer to null
      b1.set("total", null);
      // The reference is taken before customer is cleared, so the customer can be restored at 474.
      BioRef ref = b1.getBio("customer").getBioRef();
      b1.set("customer", null);
      uowImpl1.save();
      uowImpl1.close();

      uowImpl1 = getUOWImpl(IP_TEST_APPLICATION_NAME);
      b1 = uowImpl1.getBioByKey(key, bioDescriptor);
      
      // reset total to a known value and restore the customer
      b1.set("total", new Double(2000));
      b1.set("customer", uowImpl1.fetchBio(ref));

      uowImpl1.save();
      uowImpl1.close();

      
      uowImpl1 = getUOWImpl(IP_TEST_APPLICATION_NAME);
      b1 = uowImpl1.getBioByKey(key, bioDescriptor);


      // b2 comes from the second unit of work, opened before the reset saves. Both b1 and b2 hold
      // the same committed state, so whichever saves second is working from stale data.
      Bio b2 = uowImpl2.getBioByKey(key, bioDescriptor);
      
      Double f1 = (Double)b1.get("total");
      Double f2 = (Double)b2.get("total");
      
      println("Order totals " + b1.getString("total") + ", " + b2.getString("total"));
      
      // Keeps the value near its baseline across runs. The total was just reset to 2000, so it
      // becomes 2001. A value above 2000 would step back down by 1 instead.
      double valueToAdd = f1.doubleValue() > 2000 ? -1 : 1;
      
      Double newf1 = new Double(f1.doubleValue() + valueToAdd);
      Double newf2 = new Double(f2.doubleValue() + valueToAdd);

      b1.set("total", newf1);
      b2.set("total", newf2);

      // The first save must succeed and the second must raise OptimisticLockFailureException. The
      // catch asserts exactly one successful save, so a failure in the first save also fails the
      // test.
      uowImpl1.save();
      uowImpl1.close();
      numSuccessfulSaves++;

      uowImpl2.save();
      uowImpl2.close();

      // Reached only when the stale second save was accepted.
      assertTrue(false);
    }
    catch(OptimisticLockFailureException ex)
    {
      assertTrue(numSuccessfulSaves == 1);
      println("\nOptimistic locking test successful\n");
    }
  }


  public void testOptimisticLockingRevisionBased()
  { 
    int numSuccessfulSaves = 0;
    
    try
    {
      Application application = ApplicationManager.getApplication(IP_TEST_APPLICATION_NAME);
      Metadata metadata = application.getMetadata();
      
      UnitOfWorkImpl uowImpl1 = getUOWImpl(IP_TEST_APPLICATION_NAME);
      UnitOfWorkImpl uowImpl2 = getUOWImpl(IP_TEST_APPLICATION_NAME);
      
      BioType bioType = metadata.getBioType("lineitem");
      BioDescriptor bioDescriptor = bioType.getBioDescriptor();
      RecordKey key = new RecordKey(new Object[]{new Integer(3)}, bioDescriptor.getPrimaryKeyFieldSet());
      
      Bio b1 = uowImpl1.getBioByKey(key, bioDescriptor);
      Bio b2 = uowImpl2.getBioByKey(key, bioDescriptor);
      
      Double f1 = (Double)b1.get("price");
      Double f2 = (Double)b2.get("price");

      // Both units must start from the same price, so that the only thing the second save
      // conflicts with is the first save.
      assertTrue("Order prices are different for the same lineitem read twice", f1.equals(f2));      
      println("Order lineitem prices " + b1.getString("price") + ", " + b2.getString("price"));

      // A price of 1000.0 becomes 1001.0, and on the next run 1001.0 returns to 1000.0, so
      // repeated runs do not drift.
      double valueToAdd = f1.doubleValue() > 1000 ? -1 : 1;
      
      Double newf1 = new Double(f1.doubleValue() + valueToAdd);
      Double newf2 = new Double(f2.doubleValue() + valueToAdd);

      b1.set("price", newf1);
      b2.set("price", newf2);

      uowImpl1.save();
      uowImpl1.close();
      numSuccessfulSaves++;

      uowImpl2.save();
      uowImpl2.close();

      assertTrue(false);
    }
    catch(OptimisticLockFailureException ex)
    {
      assertTrue(numSuccessfulSaves == 1);
      println("\nOptimistic locking test successful\n");
    }
    catch(Throwable e)
    {
      e.printStackTrace();
      fail("Error: " + e.toString());
    }

  }

  public void testOptimisticLockingErrMsg()
  { 
    int numSuccessfulSaves = 0;
    
    try
    {
      Application application = ApplicationManager.getApplication(IP_TEST_APPLICATION_NAME);
      Metadata metadata = application.getMetadata();
      
      UnitOfWorkImpl uowImpl1 = getUOWImpl(IP_TEST_APPLICATION_NAME);
      UnitOfWorkImpl uowImpl2 = getUOWImpl(IP_TEST_APPLICATION_NAME);
      
      BioType bioType = metadata.getBioType("lineitem");
      BioDescriptor bioDescriptor = bioType.getBioDescriptor();
      RecordKey key = new RecordKey(new Object[]{new Integer(3)}, bioDescriptor.getPrimaryKeyFieldSet());
      
      Bio b1 = uowImpl1.getBioByKey(key, bioDescriptor);
      Bio b2 = uowImpl2.getBioByKey(key, bioDescriptor);
      
      Double f1 = (Double)b1.get("price");
      Double f2 = (Double)b2.get("price");

      assertTrue("Order prices are different for the same lineitem read twice", f1.equals(f2));      
      println("Order lineitem prices " + b1.getString("price") + ", " + b2.getString("price"));

      double valueToAdd = f1.doubleValue() > 1000 ? -1 : 1;
      
      Double newf1 = new Double(f1.doubleValue() + valueToAdd);
      Double newf2 = new Double(f2.doubleValue() + valueToAdd);

      b1.set("price", newf1);
      b2.set("price", newf2);

      uowImpl1.save();
      uowImpl1.close();
      numSuccessfulSaves++;

      uowImpl2.save();
      uowImpl2.close();

      assertTrue(false);
    }
    catch(OptimisticLockFailureException ex)
    {
      assertTrue(numSuccessfulSaves == 1);
      printErr(ex);
      // Only the one conflicting lineitem should be reported in the failure.
      assertEquals(ex._bioInfo.size(), 1);
      println("\nOptimistic locking error msg test successful\n");
    }
    catch(Throwable e)
    {
      e.printStackTrace();
      fail("Error: " + e.toString());
    }

  }
	
	/**
	 * Stream of exactly size synthetic bytes whose values cycle 0..255, so large inputs can be
	 * made without holding them in memory.
	 */
	private static class TestStream extends InputStream {
		private int _size;
		private int _curSize;
		
		public TestStream (int size) {
			_size = size;
			_curSize = 0;
		}
		
		/**
		 * Returns the next byte, or -1 once size bytes have been handed out. Example: size 300
		 * yields 0..255, then 0..43, then -1. Only this single-byte method is overridden; the bulk
		 * reads inherited from InputStream build on it.
		 */
		public int read ()
		  throws IOException
		{
			if (_curSize < _size) {
				// The modulo keeps the value in 0..255, the only range read() may return besides
				// -1.
				int ans = _curSize % 256;
				_curSize ++;
				return ans;
			} else {
				return -1;
			}
		}
	}
	
	//==================================================================
	// InputStream wrapper which logs every megabyte read
	//==================================================================
	private static class LoggingStreamWrapper extends FilterInputStream {
		
		private long bytesRead = 0;
		/**
		 * 1048576 is 1024*1024, so a line is printed each time the running total crosses a
		 * whole-megabyte boundary.
		 */
		private long INTERVAL = 1048576;
		
		public LoggingStreamWrapper(InputStream is) {
			super(is);
		}
		/**
		 * Compares the megabyte bucket before and after adding n. Example: 1048000 read so far
		 * plus 1000 gives bucket 0 then 1, printing "Read 1 megabytes 0 != 1". A single read that
		 * crosses several boundaries prints only one line.
		 */
		private void incrementAndLog (int n) {
			long modBefore = bytesRead / INTERVAL;
			bytesRead += n;
			long modAfter = bytesRead / INTERVAL;
			if (modBefore != modAfter) {
				System.out.println("Read " + (bytesRead/(1024*1024)) + " megabytes " + modBefore + " != " + modAfter);
			}
		}
		
		public int read() throws IOException {
			int ans = super.read();
			// Zero is a valid byte value, so only -1 (end of stream) is left uncounted.
			if (ans >= 0) {
				incrementAndLog (1);
			}
			return ans;
		}
		public int read(byte[] b) throws IOException {
			int ans = super.read(b);
			// -1 means end of stream and 0 means nothing was read; neither changes the total.
			if (ans > 0) {
				incrementAndLog (ans);
			}
			return ans;
		}
		public int read(byte[] b, int off, int len) throws IOException {
			int ans = super.read(b, off, len);
			if (ans > 0) {
				incrementAndLog (ans);
			}
			return ans;
		}
		
	}
	 
	/**
	 * Builds the full suite. Tests run in the order they are added, so moving a line changes which
	 * earlier tests have already run against the shared data.
	 */
	public static Test suite()
	{
        // Boolean.getBoolean is true only when the system property holds "true", ignoring case; if
        // the property is unset or holds any other value, the long-running tests stay in.
        final boolean disableLongRunningTestCases = Boolean.getBoolean("dmtest.disableLongRunningTestCases");

		TestSuite suite= new TestSuite();
		suite.addTest(new DMTestCase("testLogicalDeleteTransform"));
		suite.addTest(new DMTestCase("testDelete"));
		suite.addTest(new DMTestCase("testNewDelete"));
		suite.addTest(new DMTestCase("testIsDeleteWithLazyFetch"));
		suite.addTest(new DMTestCase("testAVerySimpleInsert"));
		suite.addTest(new DMTestCase("testNullRelationOnNewRecord"));
		suite.addTest(new DMTestCase("testInsert"));
		suite.addTest(new DMTestCase("testReadingAbsentItem"));
		suite.addTest(new DMTestCase("testOptimisticLockingEqualityBased"));
		suite.addTest(new DMTestCase("testOptimisticLockingRevisionBased"));
		suite.addTest(new DMTestCase("testOptimisticLockingErrMsg"));
		suite.addTest(new DMTestCase("testCloningAndPrimaryKeyChange"));
		suite.addTest(new DMTestCase("testComplicatedQuery"));
		suite.addTest(new DMTestCase("testUpdateAndDependency"));
		// Tests are looked up by method name, so this entry must match the method name exactly,
		// even without the usual "test" prefix.
		suite.addTest(new DMTestCase("readUninitialized"));
        suite.addTest(new DMTestCase("testReadUninitializedHelper"));
		suite.addTest(new DMTestCase("testEmptyFilterFirst"));
		suite.addTest(new DMTestCase("testEmptyCollection"));
		suite.addTest(new DMTestCase("testLogicalDelete"));
		suite.addTest(new DMTestCase("testLogicalDeleteFlagSetting"));
		suite.addTest(new DMTestCase("testBioRef"));
		suite.addTest(new DMTestCase("testBioRefNewBioKeyAssigned"));
		suite.addTest(new DMTestCase("testBioCollectionQuery1"));
		suite.addTest(new DMTestCase("testBioCollectionQuery2"));
		suite.addTest(new DMTestCase("testBioGetQuery"));
		suite.addTest(new DMTestCase("testHelperBio"));
		suite.addTest(new DMTestCase("testHelperBioPM"));
		suite.addTest(new DMTestCase("testHelperBioWithDefaults"));
		suite.addTest(new DMTestCase("testBioFromHelperBio"));
        suite.addTest(new DMTestCase("testBioFromNestedHelperBio"));
		suite.addTest(new DMTestCase("testRelationshipDependencyOnUpdate"));
		suite.addTest(new DMTestCase("testRelationshipDependencyOnDelete"));
		suite.addTest(new DMTestCase("testRMCollOldValueOnUpdate"));
		suite.addTest(new DMTestCase("testRMCollOldValueOnDelete"));
		suite.addTest(new DMTestCase("testModifyBioCollection"));
		suite.addTest(new DMTestCase("testModifyIfcCollection"));
		suite.addTest(new DMTestCase("testTypeConversion"));
		suite.addTest(new DMTestCase("testQueryTypeConversion"));
		suite.addTest(new DMTestCase("testSuperclassDelete"));
		suite.addTest(new DMTestCase("testFetchInheritedAttribute"));
		suite.addTest(new DMTestCase("testCasting"));
		suite.addTest(new DMTestCase("testSubclassUpdateIterator"));
		suite.addTest(new DMTestCase("testHeterogeneousBioCollection"));
		suite.addTest(new DMTestCase("testSubclassInsert"));
		suite.addTest(new DMTestCase("testSubclassQuery"));
		suite.addTest(new DMTestCase("testSubclassDelete"));
		suite.addTest(new DMTestCase("testInheritedAttributeInHelperBio"));
		suite.addTest(new DMTestCase("testQueryMappedAttribute"));
		suite.addTest(new DMTestCase("testBioCollectionFilters"));
		suite.addTest(new DMTestCase("testCascadeDeleteDefault"));
		suite.addTest(new DMTestCase("testCascadeDeleteRemove"));
		suite.addTest(new DMTestCase("testComputedAttribute"));
		suite.addTest(new DMTestCase("testQueryableComputedAttribute"));
		suite.addTest(new DMTestCase("testComputedAttributeClassType"));
		suite.addTest(new DMTestCase("testBinaryDataType"));
		suite.addTest(new DMTestCase("testLookupOnUpdate"));
		suite.addTest(new DMTestCase("testDefaultAndRequiredFlags"));
		suite.addTest(new DMTestCase("testDifferentPhysicalAndLogicalNames"));
		suite.addTest(new DMTestCase("testNonAutoKeyRelSimple"));
		suite.addTest(new DMTestCase("testNonAutoKeyRelComplex"));
		suite.addTest(new DMTestCase("testComputedBioRefSimple"));
		suite.addTest(new DMTestCase("testComputedBioRefComposite"));
		suite.addTest(new DMTestCase("testComputedBioRefComparisonSimple"));
		suite.addTest(new DMTestCase("testComputedBioRefComparisonComposite"));
		suite.addTest(new DMTestCase("testBioComparisonSimple"));
		suite.addTest(new DMTestCase("testBioComparisonComposite"));
		suite.addTest(new DMTestCase("testDateConstantQuery"));
		suite.addTest(new DMTestCase("testIfcCollectionElements"));
		suite.addTest(new DMTestCase("testIfcCollectionCD"));
		suite.addTest(new DMTestCase("testIfcCollectionAttribute"));
		suite.addTest(new DMTestCase("testRMISingleAttribute"));
		suite.addTest(new DMTestCase("testIfcCollectionGetQuery"));
		suite.addTest(new DMTestCase("testDMGenKeyInsertString"));
		suite.addTest(new DMTestCase("testDMGenKeyInsertGUID"));
		suite.addTest(new DMTestCase("testDMGenKeyAndRelations"));
		suite.addTest(new DMTestCase("testInsertOnUpdateLookup"));
		suite.addTest(new DMTestCase("testInsertOnUpdateNonLookup"));
		suite.addTest(new DMTestCase("testDeleteIndirectRecord"));
		suite.addTest(new DMTestCase("testNotDeleteIndirectRecord"));
		suite.addTest(new DMTestCase("testInsertOnUpdateLookupWithMultipleRelations"));
		suite.addTest(new DMTestCase("testSQLDQuery"));
		suite.addTest(new DMTestCase("testDoubleSave"));
		suite.addTest(new DMTestCase("testDoubleSaveDMGenKey"));
		suite.addTest(new DMTestCase("testIllegalTypeBadInt"));
		suite.addTest(new DMTestCase("testEQ"));
		suite.addTest(new DMTestCase("testEQWithParentRef"));
		suite.addTest(new DMTestCase("testQueryWithBoolean"));
		suite.addTest(new DMTestCase("testQueryInClause"));
		suite.addTest(new DMTestCase("testQueryMappedSingleBioAttribute"));
		suite.addTest(new DMTestCase("testQueryMappedSingleBioQuery"));
		suite.addTest(new DMTestCase("testRLPReadBio"));
		suite.addTest(new DMTestCase("testRLPUpdateBio"));
		suite.addTest(new DMTestCase("testRLPDeleteBio"));
		suite.addTest(new DMTestCase("testRLPReadAttr"));
		suite.addTest(new DMTestCase("testRLPUpdateAttr"));
		suite.addTest(new DMTestCase("testRLPEscapeUser"));
		suite.addTest(new DMTestCase("testBCUnsortedGet"));
		suite.addTest(new DMTestCase("testUOWStateWithNewBio"));
		suite.addTest(new DMTestCase("testUOWStateWithNewSubclassedBio"));
		suite.addTest(new DMTestCase("testCurrMetadataTime"));
		suite.addTest(new DMTestCase("testAttributeDomainLookupElement"));
		suite.addTest(new DMTestCase("testQueryableFlag"));
		suite.addTest(new DMTestCase("testBioCollectionBCRef"));
		suite.addTest(new DMTestCase("testIfcCollBCRefQuery"));
		suite.addTest(new DMTestCase("testIfcCollBCRefAttrs"));
		suite.addTest(new DMTestCase("testIfcCollectionBioRefs"));
		suite.addTest(new DMTestCase("testBioCollectionQueryBCRefFilter"));
		suite.addTest(new DMTestCase("testBioCollectionBCRefFilter"));
		suite.addTest(new DMTestCase("testBioCollectionBCRefWithSer"));
		suite.addTest(new DMTestCase("testBioCollectionBCRefFilterWithSer"));
		suite.addTest(new DMTestCase("testBioCollectionModifyFilter"));
		suite.addTest(new DMTestCase("testIfcCollBCRefQ"));
		suite.addTest(new DMTestCase("testIfcCollBCRefColl"));
		suite.addTest(new DMTestCase("testIfcCollBCRefQFilter"));
		suite.addTest(new DMTestCase("testIfcCollBCRefCollFilter"));
		suite.addTest(new DMTestCase("testNoPrimaryKeyCollection"));
		suite.addTest(new DMTestCase("testNoPrimaryKeyQuery"));
		suite.addTest(new DMTestCase("testUncreateableBio"));
		suite.addTest(new DMTestCase("testUncreateableHelperBio"));
		suite.addTest(new DMTestCase("testUoWStateRemove"));
		suite.addTest(new DMTestCase("testUoWStateRemoveSerialization"));
		suite.addTest(new DMTestCase("testCaseInsensitiveComparison"));
		suite.addTest(new DMTestCase("testListBioCollectionFiltering"));
		suite.addTest(new DMTestCase("testDirectMapOldValue"));
		suite.addTest(new DMTestCase("testIndirectMapOldValue"));
	    suite.addTest(new DMTestCase("testSuperclassCreation"));
		suite.addTest(new DMTestCase("testKeyBasedQueryConversion"));
		suite.addTest(new DMTestCase("testKeyBasedQueryConversionWithLD"));
		suite.addTest(new DMTestCase("testKeyBasedQueryConversionWithAK"));
		suite.addTest(new DMTestCase("testKeyBasedQueryConversionWithAKChanges"));
		suite.addTest(new DMTestCase("testQBEOrs"));
		suite.addTest(new DMTestCase("testQBENot"));
		suite.addTest(new DMTestCase("testQBERange"));
		suite.addTest(new DMTestCase("testQBEHBio"));
		suite.addTest(new DMTestCase("testQBEHBioColl"));
		suite.addTest(new DMTestCase("testQBEHBioCollEmpty"));
		suite.addTest(new DMTestCase("testQBELargeNumericValues"));
		suite.addTest(new DMTestCase("testNullPMA"));
		suite.addTest(new DMTestCase("testTempAttr"));
		suite.addTest(new DMTestCase("testTempMappedSorting"));
        // These three tests are added only when dmtest.disableLongRunningTestCases is not set to
        // true.
        if (!disableLongRunningTestCases) {
            suite.addTest(new DMTestCase("testTwoWayListColl"));
            suite.addTest(new DMTestCase("testTwoWayListIfc"));
            suite.addTest(new DMTestCase("testTwoWayListAtThreshold"));
        }
        
        suite.addTest(new DMTestCase("testAttributePaths"));
        suite.addTest(new DMTestCase("testEnhancedPaths"));
        suite.addTest(new DMTestCase("testAttributePathTypes"));
        suite.addTest(new DMTestCase("testEnhancedPathAttrTypes"));
        suite.addTest(new DMTestCase("testMultipleDataSourceQueries"));
        suite.addTest(new DMTestCase("testIfcSingleImplementer"));
        suite.addTest(new DMTestCase("testComputedAttributeDomains"));
        suite.addTest(new DMTestCase("testAttributeDomainFilters"));
		suite.addTest(new DMTestCase("testQueryMappedBCGetQuery"));
		suite.addTest(new DMTestCase("testNullSorting"));
		suite.addTest(new DMTestCase("testInsDelUpdSame"));
		suite.addTest(new DMTestCase("testInsertAndDeleteSameKey"));
		suite.addTest(new DMTestCase("testInsertAndObsoleteSameKey"));
		suite.addTest(new DMTestCase("testDecToIntConversion"));
		suite.addTest(new DMTestCase("testTopElementConversion"));
		suite.addTest(new DMTestCase("testKeywordMe"));
		suite.addTest(new DMTestCase("testRevRelElementRMB"));
		suite.addTest(new DMTestCase("testRevRelElementRMI"));
		suite.addTest(new DMTestCase("testRevRelElementOneManyRMB"));
		suite.addTest(new DMTestCase("testRevRelElementRMBInMem"));
		suite.addTest(new DMTestCase("testRevRelElementRMIInMem"));
		suite.addTest(new DMTestCase("testRevRelElementOneManyRMBInMem"));
		suite.addTest(new DMTestCase("testQBEView"));
		suite.addTest(new DMTestCase("testStaticView"));
		suite.addTest(new DMTestCase("testComplicatedView1"));
		suite.addTest(new DMTestCase("testComplicatedView2"));
		suite.addTest(new DMTestCase("testViewAdditionalFilter"));
		suite.addTest(new DMTestCase("testRelConstraintsGetAndSet"));
		suite.addTest(new DMTestCase("testRelConstraintsGetBC"));
		suite.addTest(new DMTestCase("testRelConstraintsQuery"));
		suite.addTest(new DMTestCase("testPolymorphicRelationships"));
		suite.addTest(new DMTestCase("testRelConstraintsRMB"));
		suite.addTest(new DMTestCase("testInheritPerms"));
		suite.addTest(new DMTestCase("testGSHelper"));
		suite.addTest(new DMTestCase("testGSHelperEmptyAD"));
		suite.addTest(new DMTestCase("testSearchableBiosAPI"));
        suite.addTest(new DMTestCase("testVRuleLen"));
        suite.addTest(new DMTestCase("testVRuleAlphaN"));
        suite.addTest(new DMTestCase("testVRuleNumRange"));
        suite.addTest(new DMTestCase("testVRuleNumRangeIncl"));
        suite.addTest(new DMTestCase("testVRuleDateRange"));
        suite.addTest(new DMTestCase("testVariableInQuery"));
        suite.addTest(new DMTestCase("testInAlignmentListQuery"));
        suite.addTest(new DMTestCase("testInAlignmentListVarQuery"));
        suite.addTest(new DMTestCase("testDPEQuery"));
        suite.addTest(new DMTestCase("testLogicalDeleteQuery"));
        suite.addTest(new DMTestCase("testLogicalDeleteQueryWithIsDelete"));
        suite.addTest(new DMTestCase("testLookupAttributeDomain"));
        suite.addTest(new DMTestCase("testSortedLookupAttributeDomain"));
        suite.addTest(new DMTestCase("testSessionCaching"));
        suite.addTest(new DMTestCase("testSessionCachingNewRecord"));
        suite.addTest(new DMTestCase("testSessionCachingMultipleRecords"));
        suite.addTest(new DMTestCase("testSessionCachingQuery"));
        suite.addTest(new DMTestCase("testSessionCachingRel"));
        suite.addTest(new DMTestCase("testRelCompleteOnInsert"));
        suite.addTest(new DMTestCase("testArtificialKeyReplacing"));
        suite.addTest(new DMTestCase("testArtificialKeyReplacingWithDelete"));
        suite.addTest(new DMTestCase("testRelMappedCollectionAfterSave"));
        suite.addTest(new DMTestCase("testSetNullInHelperBio"));
        suite.addTest(new DMTestCase("testListSizeAPI"));
        suite.addTest(new DMTestCase("testSupportsSet"));
        suite.addTest(new DMTestCase("testPermNull"));
        suite.addTest(new DMTestCase("testPermBioRef"));
        suite.addTest(new DMTestCase("testSuperclassNoRel"));
        suite.addTest(new DMTestCase("testBioElementCasting"));  
        suite.addTest(new DMTestCase("testAKSetOnQuery"));
        suite.addTest(new DMTestCase("testDateRange"));
        suite.addTest(new DMTestCase("testMismatchedQueryVariable"));
        suite.addTest(new DMTestCase("testHelperBioSetLabel"));
        suite.addTest(new DMTestCase("testRelationshipArtKeyCleanup"));
        suite.addTest(new DMTestCase("testValidationExtension"));
        suite.addTest(new DMTestCase("testTwoWayListDeltas"));
        suite.addTest(new DMTestCase("testBasicRelativeCalendar"));
        suite.addTest(new DMTestCase("testViewHints"));
        suite.addTest(new DMTestCase("testViewHintsWithExists"));
        suite.addTest(new DMTestCase("testInMemoryLikeComparison"));
        suite.addTest(new DMTestCase("testQEAlwaysTrue"));
        suite.addTest(new DMTestCase("testQEAlwaysTrueWithCompression"));
        suite.addTest(new DMTestCase("testQEAlwaysFalse"));
        suite.addTest(new DMTestCase("testQEAlwaysFalseWithCompression"));
        suite.addTest(new DMTestCase("testQENeedEval"));
        suite.addTest(new DMTestCase("testQENeedEvalWithCompression"));
        suite.addTest(new DMTestCase("testRelToSameRecord"));
        suite.addTest(new DMTestCase("testUserContextApplication"));
        suite.addTest(new DMTestCase("testUoWStateToNextState"));
        suite.addTest(new DMTestCase("testRelPrefetching"));
        suite.addTest(new DMTestCase("testSetUnfetchedBioRelatedByAK"));
        suite.addTest(new DMTestCase("testCrossDSJoinQueries"));
        suite.addTest(new DMTestCase("testBioStreaming"));
        suite.addTest(new DMTestCase("testRelConstraintOneToOneSetBio"));
        suite.addTest(new DMTestCase("testSortingNotSupportedByDataSource"));
        suite.addTest(new DMTestCase("testBioAttributesInCollection"));
        suite.addTest(new DMTestCase("testGetNewBiosRelatedCollection"));
        return suite;
    }
    
    /**
     * Builds a suite from system properties: dmtest.singletonTestCase names one test method to
     * run. If it is absent, the suite holds ManyToManyTestCase.suite() and this class's own tests
     * are not added.
     */
    public static Test singletonSuite()
	{
		TestSuite suite= new TestSuite();
		String singleton = System.getProperty("dmtest.singletonTestCase");
		if (singleton != null) {
            // dmtest.singletonTestCaseClass is optional; when it is given, the named method is run
            // on that class instead of DMTestCase.
            String className = System.getProperty("dmtest.singletonTestCaseClass");
            Class class_ = null;
            if (className != null){
                try{
                    class_ = Class.forName(className);
                } catch (ClassNotFoundException ex) {
                    // Only the message is kept, so a misspelled class name ends the run with a
                    // RuntimeException carrying that message and no cause.
                    throw new RuntimeException(ex.getMessage());
                }
            }
            if (class_ != null) {
                try {
                    // The class must have a public constructor taking the test name as a String,
                    // and the object it creates must be a junit Test. Otherwise the lookup, the
                    // construction or the cast fails.
                    Constructor constructor = class_.getConstructor(
                            new Class[]{String.class});
                    Object test = constructor.newInstance(new Object[]{singleton});
                    suite.addTest((Test)test);
                }
                catch (Exception ex) {
                    // Covers a missing constructor, a failure inside it, and a failed cast to
                    // Test. All of them surface as a RuntimeException with only the message.
                    throw new RuntimeException(ex.getMessage());
                }
                
            }
            else {
                suite.addTest(new DMTestCase(singleton));
            }
        } else {
			suite.addTest(ManyToManyTestCase.suite());
        }
		return suite;
		

    }

    public static void main(String[] argv)
    {
        // Arguments go to the JUnit text runner unchanged, so the class to run and the runner
        // options come from the command line.
        TestRunner.main(argv);
    }
    
    /**
     * Validation extension keyed only on the firstname attribute of the bio.
     */
    public static class TestValidationExtension extends ValidationExtensionBase
    {
    	protected int validateBio(ValidationExtensionContext context, Bio bio)
    		throws EpiException
    	{
    		// Returns 1 only when firstname starts with "TestValidationExtension"; every other
    		// name gives 0.
    		return bio.getString ("firstname").startsWith ("TestValidationExtension") ? 1 : 0;
    	}
    }

    public static class TestComputedAttributeDomain extends AttributeDomainExtensionBase {

        private static List sizes = Arrays.asList(new String[] { "Large", "Medium", "Small" });

        private static List colors = Arrays.asList(new String[] { "Blue", "Red", "Green" });

        private static List options = Arrays.asList(new String[] { "Sunroof", "Siren", "Glovebox" });

        protected int execute(DropdownContentsContext context, List values, List labels) 
            throws EpiException {
            values.addAll(sizes);
            labels.addAll(sizes);
            return 0;
        }

        /**
         * The filter is positional: one element is a size and picks colors, two or more are size
         * then color and pick options. Elements past the second are ignored. A null or empty
         * filter falls back to the plain size list.
         */
        protected int execute(DropdownContentsContext context, List values, List labels, List filter) throws EpiException {
            if (filter == null || filter.size() == 0) {
                return execute(context, values, labels);
            } 
            if (filter.size() == 1) {
                String filterString = (String) filter.get(0);
                // Large gives all three colors, Medium gives Blue and Red (subList(0, 2)), and
                // Small gives Red and Green (subList(1, 3)). An unrecognised size adds nothing.
                if (filterString.equals("Large")) {
                    values.addAll(colors);
                } else if (filterString.equals("Medium")) {
                    values.addAll(colors.subList(0, 2));
                } else if (filterString.equals("Small")) {
                    values.addAll(colors.subList(1, 3));
                }
            } else {
                String sizeFilter = (String) filter.get(0);
                String colorFilter = (String) filter.get(1);
                // Large gives every option whatever the color. Otherwise Red gives only Siren, and
                // any other color gives only Glovebox.
                if (sizeFilter.equals("Large")) {
                    values.addAll(options);
                } else if (colorFilter.equals("Red")) {
                    values.addAll(options.subList(1, 2));
                } else {
                    values.addAll(options.subList(2, 3));
                }
            }
            // Labels always mirror the values added by this call, so each dropdown entry shows its
            // own value.
            labels.addAll(values);
            return 0;
        }
    }

    /**
     * Counts are static, so they are shared by every instance and keyed by record set type name.
     */
    public static class TestQueryCountingSQLDataProviderImpl extends SQLDataProviderImpl {

        private final static int NUM_OPS = 2;
        private final static int QUERY = 0;
        private final static int UPDATE = 1;

        /**
         * Each value is an int[NUM_OPS], indexed by QUERY or UPDATE.
         */
        private static Map queryCounts = new Hashtable();
        private static boolean countQueries = false;
    
        /**
         * Clearing here makes each counting run start from zero.
         */
        public static void startCountingQueries() {
            countQueries = true;
            queryCounts.clear();
        }
    
        /**
         * Also clears, so every count reads 0 once counting stops.
         */
        public static void stopCountingQueries() {
            countQueries = false;
            queryCounts.clear();
        }
    
        /**
         * An unseen record set name reads as 0 rather than failing.
         */
        public static int getQueryCount(String recordSetName) {
            int[] counts = (int[]) queryCounts.get(recordSetName);
            return (counts != null ? counts[QUERY] : 0);
        }
    
        public static int getUpdateCount(String recordSetName) {
            int[] counts = (int[]) queryCounts.get(recordSetName);
            return (counts != null ? counts[UPDATE] : 0);
        }
    
        /**
         * op must be QUERY or UPDATE, or the array index is out of bounds. Nothing is recorded
         * while counting is off.
         */
        public static void incrementOp(String recordSetName, int op) {
            if(countQueries) {
                int[] counts = (int[]) queryCounts.get(recordSetName);
                if(counts == null) {
                    counts = new int[NUM_OPS];
                    queryCounts.put(recordSetName, counts);
                }
                counts[op]++;
            }
        }
        /**
         * Counts the query for the record set, then executes it.
         *
         * @return    DPQueryResult
         *
         */  
        public DPQueryResult query(DPConnection conn,
            DPRecordSet recordSet,
            DPQuery query) throws DPException
        {
            // The count is taken before delegating, so a query that throws is still counted.
            incrementOp(recordSet.getRecordSetType().getName(), QUERY);
            return super.query(conn, recordSet, query);
        }
    
        public int update(DPConnection conn,
                          DPRecord record,
                          DPUpdateSpecification updateSpec) throws DPException {
            // Counted before delegating, as in query.
            incrementOp(record.getRecordSetType().getName(), UPDATE);
            return super.update(conn, record, updateSpec);
        }
    }

    public static class TestSortingNotSupportedDataProviderImpl extends SQLDataProviderImpl {

        public DPProperties getProperties(DataSource config) {
            // The superclass runs first so that the reset on _props is applied last, before it is
            // returned.
            super.getProperties(config);
            _props.reset(DPProperties.QUERY_SORT);
            return _props;
        }

        public DPQueryResult query(DPConnection conn,
            DPRecordSet recordSet,
            DPQuery query)
            throws DPException {
            // Any query that carries sort orders fails with the sorts listed in the message
            // instead of running.
            if (query.hasDPSortOrders()) throw new DPException("TestSortingNotSupportedDataProviderImpl found following sorts: "+
                    SortOrder.getSortOrderString((SortOrder[]) query.getDPSortOrders()));
        
            return super.query(conn, recordSet, query);
        }

    }

    public static class DummyContext extends EpnyServiceContextImpl {
	String _user;
	String[] _roles;
	boolean _allPerms = false;
	boolean _disableExemptPerms = false;
	String _locale = "en";
	private EpnyUserContext _uCtxt = null;
	HashMap _perms = new HashMap();

	/**
	 * This constructor grants every permission.
	 */
	public DummyContext (String user, String[] roles) {
	    this (user,roles,true);
	}

	public DummyContext (String user, String[] roles, boolean enableAllPermissions) {
	    super(null);
	    _user = user;
	    _roles = roles;
	    _allPerms = enableAllPermissions;
	}
	
	public String getUserName() { return _user; }

	public String[] getAllRolesForCurrentUser() { return _roles; }

        /**
         * Created once on first use with the locale at that moment, then reused.
         */
        public EpnyUserContext getUserContext () {
            if (_uCtxt == null)
                _uCtxt = new DummyUserContext(_locale);
            return _uCtxt;
        }

	public void enableAllPerms() { _allPerms = true; }

	public void disableExemptPerms() { _disableExemptPerms = true; }
	
	/**
	 * Grants EXEMPT on every BioQueryExpression ID in the metadata. These grants only matter when
	 * all-permissions is off.
	 */
	public void enableRowPermPerms(Metadata metadata) {
	    Iterator i = metadata.getBioQueryExpressions();
	    while (i.hasNext()) {
		BioQueryExpression bqe = (BioQueryExpression)i.next();
		addPermission(bqe.getID(),"EXEMPT");
	    }
	}
	    
	/**
	 * Adding the same guid and type twice replaces the entry, so it has no further effect.
	 */
	public void addPermission(GUID guid, String permType) {
	    println ("Adding perm for " + guid + " " + permType);
	    DummyPerm dp = new DummyPerm(guid,permType);
	    _perms.put(dp,dp);
	}

	/**
	 * The checks run in this order so that disableExemptPerms wins over _allPerms. With both set,
	 * EXEMPT is refused and every other type is granted.
	 */
	public boolean hasPermission(GUID guid, String permType) {
	    if (_disableExemptPerms && permType.equals("EXEMPT")) return false;
	    if (_allPerms) return true;
	    println ("Asking perm for " + guid + " " + permType);
	    return _perms.containsKey(new DummyPerm(guid,permType));
	}

	public EpnyStartupService getStartupService (String svcName)
	    throws EpiException
	{
	    if (svcName == "SyncTransactionManagerProxyService")
		return null;

	    return super.getStartupService(svcName);
	}

	protected static class DummyUserContext extends EpnyUserContextImpl {
	    String _application = null;
	    String _myLocale = null;
	    DummyUserContext (String locale) { _myLocale = locale; }
	    public String getLocale () { return _myLocale; }
	    /**
	     * language_sorting follows the locale and time_zone is fixed; any other preference is
	     * null.
	     */
	    public String getPreference (String prefName) {
		if (prefName.equals("language_sorting")) {
		    return _myLocale;
		}
		else if (prefName.equals("time_zone")) {
		    return "PST";
		}
		return null;
	    }
	    public void setApplication (String app) { _application = app; }
	    public String getApplication () { return _application; }
	}

	/**
	 * Map key for a granted permission. equals and hashCode both use the guid and the type, so a
	 * fresh instance finds a stored grant. A null guid or type throws in hashCode.
	 */
	protected static class DummyPerm {
	    GUID      _guid;
	    String    _permType;

	    DummyPerm (GUID guid, String permType) {
		_guid = guid;
		_permType = permType;
	    }
	    
	    public int hashCode () {
		return _guid.hashCode() ^ _permType.hashCode();
	    }

	    public boolean equals (Object o) {
		if (! (o instanceof DummyPerm)) return false;
		DummyPerm d = (DummyPerm)o;
		return _guid.equals(d._guid) && _permType.equals(d._permType);
	    }
	}
    }

    /**
     * Both query paths always throw; every other operation is inherited unchanged.
     */
    public static class TestQueryErrorDataProviderImpl extends SQLDataProviderImpl {

        /**
         * Executes aggregate queries on other record sets.  This method throws a DPException to test the error handling.
         * @see SQLDataProviderImpl#aggregateQuery(DPConnection, RecordSetType, DPQuery, DPQueryElement[], DPQuery, DPQueryElement[])
         */
        public Object[][] aggregateQuery(DPConnection conn,
                                         RecordSetType recordSetType,
                                         DPQuery whereQuery,
                                         DPQueryElement[] selectList,
                                         DPQuery havingQuery,
                                         DPQueryElement[] groupList) throws DPException {
            throw new DPException("TestQueryErrorDataProviderImpl");
        }
        
        /**
         * Executes queries against other record sets.  This method throws a DPException to test the error handling.
         * @see SQLDataProviderImpl#query(DPConnection, DPRecordSet, DPQuery)
         */
        public DPQueryResult query(DPConnection conn,
                                   DPRecordSet recordSet,
                                   DPQuery query) throws DPException {
            throw new DPException("TestQueryErrorDataProviderImpl");
        }
        
    }

    public static class TestTimeoutDataProviderImpl extends SQLDataProviderImpl {
        /**
         * Milliseconds, so each call waits 20 seconds before delegating.
         */
        public static final long TIMEOUT = 20000;

        /**
         * Executes aggregate queries on other record sets.  This method sleeps
         * for a time period to test for timeout.
         * @see SQLDataProviderImpl#aggregateQuery(DPConnection, RecordSetType, DPQuery, DPQueryElement[], DPQuery, DPQueryElement[])
         */
        public Object[][] aggregateQuery(DPConnection conn,
                                         RecordSetType recordSetType,
                                         DPQuery whereQuery,
                                         DPQueryElement[] selectList,
                                         DPQuery havingQuery,
                                         DPQueryElement[] groupList) throws DPException {
            // An interrupt ends the wait early and the query still runs.
            try {
                Thread.sleep(TIMEOUT);
            } catch (InterruptedException e) { }
            return super.aggregateQuery(conn,
                                        recordSetType,
                                        whereQuery,
                                        selectList,
                                        havingQuery,
                                        groupList);
        }
        
        /**
         * Executes queries against other record sets.  This method sleeps for a
         * time period to test for timeout.
         * @see SQLDataProviderImpl#query(DPConnection, DPRecordSet, DPQuery)
         */
        public DPQueryResult query(DPConnection conn,
                                   DPRecordSet recordSet,
                                   DPQuery query) throws DPException {
            try {
                Thread.sleep(TIMEOUT);
            } catch (InterruptedException e) { }
            return super.query(conn,
                               recordSet,
                               query);
        }
        
    }

    public static class TestComputedAttribute implements ComputedAttributeSupport {

        public static final String REV_FN = "reverseFN";
        public static final String REV_LN = "reverseLN";
        public static final String REV_LN2 = "reverseLN2";
        /**
         * Gets the underlying attribute name that contains the value we want to reverse.
         * For example: for reverseFN, the underlying attribute is firstname.
         * @param bio The bio whose type is checked.
         * @param attributeName The name of the computed attribute.
         * @return The name of the underlying attribute.
         */
        private String getReverseAttrName (Bio bio, String attributeName) {
            // Fails the running test with an AssertionFailedError for any type and attribute pair
            // that supportsSet rejects.
            Assert.assertTrue(supportsSet(bio.getTypeName(),attributeName));
            // REV_LN and REV_LN2 both map to lastname; only REV_FN maps to firstname.
            return (attributeName.equalsIgnoreCase(REV_FN) ? "firstname" : "lastname");
        }
    
        /**
         * Reverses the given string.  The string is treated as an array of characters
         * and a reversed version is created in place and returned.
         * @param s The string to reverse.
         * @return The reversed string.
         */
        private final static String reverse(String s){
            // Swaps from both ends toward the middle, so only len / 2 swaps are needed. For
            // "abcde" the loop runs twice, swapping a/e and b/d, and the middle 'c' stays put. An
            // empty string gives an empty string.
            int len = s.length();
            char[] b = new char[len];
            s.getChars(0, len, b, 0);
            for(int i=0,j=len-1;i < len / 2;i++,j--) {
                char x = b[i];
                b[i] = b[j];
                b[j] = x;
            }
            return new String(b);
        }
    
        /**
         * This Computed Attribute, if accessed, returns the reverse of its underlying first or last name.
         * @see ComputedAttributeSupport#get(Bio, String, boolean)
         */
        public Object get(Bio src, String attributeName, boolean oldValue) throws EpiDataException {
            // The underlying attribute must hold a non-null String, because reverse dereferences
            // it.
            return reverse((String)src.get(getReverseAttrName(src, attributeName)));
        }
    
        /** 
         * This Computed Attribute supports the "cust" and "customer_no_sort" Bio types.
         * @see ComputedAttributeSupport#supportsSet(String, String)
         */
        public boolean supportsSet(String bioType, String attributeName) {
            return (bioType.equalsIgnoreCase("cust") || bioType.equalsIgnoreCase("customer_no_sort")) && (attributeName.equalsIgnoreCase(REV_FN)||attributeName.equalsIgnoreCase(REV_LN)||attributeName.equalsIgnoreCase(REV_LN2));
        }
    
        public void set(Bio src, String attributeName, Object val, boolean oldValue) throws EpiDataException {
            // Stores the reversed value, so get reverses it again and returns what was set. For
            // example, "Smith" is stored as "htimS" and reads back as "Smith".
            src.set(getReverseAttrName(src, attributeName), reverse(val.toString()), oldValue);
        }
    }

    public static class TestQueryableComputedAttribute implements QueryableComputedAttributeSupport {

        public Object get(Bio src, String attributeName, boolean oldValue) throws EpiDataException
        {
            Integer quantity = (Integer)src.get("quantity");
            Double price = (Double)src.get("price");
    
            // If price or quantity is missing the result is 0.0 rather than null. For example,
            // quantity 3 and price 2.5 give 7.5.
            return ((price != null && quantity != null) ?
                    new Double(price.doubleValue()*quantity.intValue()) :
                    new Double(0));
        }
    
        /**
         * The attribute is read-only, so set below deliberately does nothing.
         */
        public boolean supportsSet(String bioType, String attributeName) {
            return false;
        }
        public void set(Bio src, String attributeName, Object val,
                        boolean oldValue) throws EpiDataException
        {}

        /**
         * This is the query-side form of get and must stay in step with it. For containerName "o"
         * it yields "o.quantity *o.price". bioType and conversionPoint are not used.
         */
        public String expression(String containerName, BioType bioType, String conversionPoint) {
            return containerName + ".quantity *" + containerName + ".price";
        }
    
        /**
         * Claims an expression for every type and attribute, not just the ones get understands.
         */
        public boolean supportsExpression(String bioType, String attributeName) {
            return true;
        }
    }
}
