package com.quaretec.shr.data.dm;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.HelperBio;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.QueryHelper;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.data.error.UoWUserException;
import com.quaretec.shr.data.query.QueryExpression;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.util.date.RelativeCalendarOffset;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.TimeZone;
import junit.framework.TestCase;

/**
 * Data manager tests for queries, bio streaming and relative calendar offsets.
 */
public class DMTestCase extends TestCase {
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
                  ((Bio)c3.elementAt(i)).getString("type"));
    }

    // Delete one commnr1 object and one commnr2 object
    ((Bio)c1.elementAt(0)).delete(2);
    ((Bio)c2.elementAt(0)).delete(2);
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

  /**
   * Every streamable bio uses the same key, PK_ID (0). Each insertStreamableBio must therefore be
   * followed by deleteStreamable before the next insert, or the key collides.
   */
  private static String NAME = "bio_stream_test";
  private static String PK = NAME +"_id";
  private static String CONTENT1 = "content1";
  private static String CONTENT2 = "content2";
  private static String CONTENT3 = "content3";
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
          Bio b = (Bio) bc.elementAt(0);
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
          Bio b = (Bio) bc.elementAt(0);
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
          Bio b = (Bio) bc.elementAt(0);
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
          Bio b = (Bio) bc.elementAt(0);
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
          Bio b = (Bio) bc.elementAt(0);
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
}
