/*
 * Exercises the Axis SOAP operations that create, delete and update test_webservice_organization
 * records at the endpoint held in EAITestUtils. Each test builds its own Service and Call,
 * declares parameters op1, op2 and onward in the order of its argument array, and sends the test
 * user's name and password first. The tests share no fields but do share server-side records, so
 * they only work in the order suite() fixes. Existing records are looked up through a fresh
 * ApacheClientBioAccessTest instance.
 */
package com.quaretec.shr.eai.bio.test.positive.apache;

import com.quaretec.shr.eai.test.EAITestUtils;
import com.quaretec.shr.util.testing.EpnyTestCase;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import javax.xml.rpc.ParameterMode;

import junit.framework.Assert;
import junit.framework.Test;
import junit.framework.TestSuite;

import org.apache.axis.AxisFault;
import org.apache.axis.Constants;
import org.apache.axis.client.Call;
import org.apache.axis.client.Service;

/**
 * This will test all positive test for bio access webservice.
 */
public class ApacheClientBioModifyTest extends EpnyTestCase {
  public ApacheClientBioModifyTest(String theName) {
    super(theName);
  }

  /**
   * We prepare objects for testing.
   * @throws Exception
   */
  public void setUp() throws Exception {
    // Adds nothing to EpnyTestCase setup, because each test builds its own Service and Call.
    super.setUp();
  }

  /**
   * We tear down objects after testing.
   * @throws Exception
   */
  public void tearDown() throws Exception {
    super.tearDown();
  }

  /**
   * Tests are added by name, and a name listed twice runs twice. Apart from the opening
   * testDeleteMultipleBios, each delete or update comes straight after testCreateBio or
   * testCreateBioUsingXML, so it has a record to find. Reordering or dropping a create can leave
   * the next test with nothing to act on.
   */
  public static Test suite() {
    TestSuite suite = new TestSuite();
    suite.addTest(new ApacheClientBioModifyTest("testDeleteMultipleBios"));
    suite.addTest(new ApacheClientBioModifyTest("testCreateBioUsingXML"));
    suite.addTest(new ApacheClientBioModifyTest("testDeleteMultipleBios"));
    suite.addTest(new ApacheClientBioModifyTest("testCreateBio"));
    suite.addTest(new ApacheClientBioModifyTest("testDeleteBioUsingBioRef"));
    suite.addTest(new ApacheClientBioModifyTest("testCreateBio"));
    suite.addTest(new ApacheClientBioModifyTest("testDeleteBioUsingExpression"));
    suite.addTest(new ApacheClientBioModifyTest("testCreateBio"));
    suite.addTest(new ApacheClientBioModifyTest(
        "testSetBioAttributeValuesUsingBioRef"));
    suite.addTest(new ApacheClientBioModifyTest("testCreateBio"));
    suite.addTest(new ApacheClientBioModifyTest(
        "testSetBioAttributeValuesUsingExpression"));

    return suite;
  }

  /**
   * Creates one test_webservice_organization record. The attribute names in op4 line up by index
   * with the values in op5, four each, so adding an attribute means appending to both arrays at
   * the same position.
   */
  public void testCreateBio() throws Exception {
    String method = "createBio";
    Service s = new Service();
    Call call = (Call) s.createCall();

    try {
      // date_entered is sent as text with a two-digit month, day, four-digit year, 24-hour time
      // and a time-zone name, in the default time zone.
      SimpleDateFormat formatter = new SimpleDateFormat(
          "MM/dd/yyyy HH:mm:ss z");
      String currentDate = formatter.format(Calendar.getInstance().getTime());
      call.setTargetEndpointAddress(
          new java.net.URL(EAITestUtils.endPoint));
      call.setOperationName(method);
      call.addParameter("op1", Constants.XSD_STRING, ParameterMode.IN);
      call.addParameter("op2", Constants.XSD_STRING, ParameterMode.IN);
      call.addParameter("op3", Constants.XSD_STRING, ParameterMode.IN);
      // op4 and op5 take anyType, which is how the String[] and Object[] arrays below are passed.
      call.addParameter("op4", Constants.XSD_ANYTYPE, ParameterMode.IN);
      call.addParameter("op5", Constants.XSD_ANYTYPE, ParameterMode.IN);
      call.invoke(new Object[] {
                  EAITestUtils.getTestUserName(), EAITestUtils.getTestUserPassword(),
                  "test_webservice_organization",
                  (new String[] {"full_name", "short_name", "date_entered",
                   "locale_id"}), (new Object[] {"Sampleco", "SMPL", currentDate, "en_US"})});
    }
    catch (AxisFault fault) {
      // Any AxisFault fails the test with its text. Other exceptions, such as a malformed endpoint
      // URL, propagate and are reported as errors.
      fail(fault.toString());
    }
  }

  /**
   * Creates a record through testCreateBio first, then looks up existing records and sends the
   * first one, bios[0], as op3. The lookup must return at least one entry, or bios[0] throws
   * ArrayIndexOutOfBoundsException before any call is made.
   */
  public void testCreateBioUsingXML() throws Exception {
    String method = "createBioUsingXML";
    Service s = new Service();
    Call call = (Call) s.createCall();

    testCreateBio();
    ApacheClientBioAccessTest bio = new
        ApacheClientBioAccessTest("ApacheClientBioAccessTest.class");
    String bios[] = bio.testGettingBios();

    String bioXMLInput = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>"
        +
        "<epny-xml-object>"
        +
        "<test_webservice_organization object-type=\"test_webservice_organization\" id=\"8D6C64DE0A03FFFF004A17D9DEF2711D\"  identity=\"organization_id\" >"
        +
        "<active_status_lkp attr-type=\"STRING\" >90DF11030A03FFFF003EE8490C4D4495</active_status_lkp>"
        +
        "<annual_sales_budget/>"
        +
        "<audit object-type=\"audit\" is-ref=\"true\"  id=\"8D6C652E0A03FFFF004A17D9FB2750D4\"  identity=\"audit_id\">"
        +
        "<audit_id attr-type=\"STRING\" >8D6C652E0A03FFFF004A17D9FB2750D4</audit_id>"
        +
        "<bio_name attr-type=\"STRING\" >test_webservice_organization</bio_name>"
        +
        "<date_inserted attr-type=\"DATE\" >04/14/2003 11:25:10 PDT</date_inserted>"
        +
        "<date_updated/>"
        +
        "<related_tbl_name attr-type=\"STRING\" >organization</related_tbl_name>"
        +
        "<user_inserted attr-type=\"STRING\" >Demo User (NTLM)</user_inserted>"
        +
        "<user_updated/>"
        +
        "</audit>"
        +
        "<avg_cost_of_sales/>"
        +
        "<brand_recognition_lkp/>"
        +
        "<business_db_num/>"
        +
        "<date_entered attr-type=\"DATE\" >11/01/3902 00:00:00 PST</date_entered>"
        +
        "<description/>"
        +
        "<fiscal_year_begin/>"
        +
        "<fortune_class_lkp/>"
        +
        "<full_name attr-type=\"STRING\" >Ebay</full_name>"
        +
        "<full_name_phonetic/>"
        +
        "<industry_lkp/>"
        +
        "<internal_flag attr-type=\"INT\" >0</internal_flag>"
        +
        "<locale_id attr-type=\"STRING\" >en_US</locale_id>"
        +
        "<market_capital/>"
        +
        "<multi_national_flag attr-type=\"INT\" >0</multi_national_flag>"
        +
        "<naics_id/>"
        +
        "<num_employees/>"
        +
        "<num_sales_reps/>"
        +
        "<num_years_in_business/>"
        +
        "<obsolete_flag attr-type=\"INT\" >0</obsolete_flag>"
        +
        "<organization_id attr-type=\"STRING\" >8D6C64DE0A03FFFF004A17D9DEF2711B</organization_id>"
        +
        "<revenue/>"
        +
        "<revision_number attr-type=\"INT\" >1</revision_number>"
        +
        "<short_name attr-type=\"STRING\" >EBAY</short_name>"
        +
        "<strategic_account_flag attr-type=\"INT\" >0</strategic_account_flag>"
        +
        "<web_address/>" +
        "</test_webservice_organization>" +
        "</epny-xml-object>";

    // Only three parameters are declared here, matching the three-element argument array below.
    try {
      call.setTargetEndpointAddress(
          new java.net.URL(EAITestUtils.endPoint));
      call.setOperationName(method);
      call.addParameter("op1", Constants.XSD_STRING, ParameterMode.IN);
      call.addParameter("op2", Constants.XSD_STRING, ParameterMode.IN);
      call.addParameter("op3", Constants.XSD_STRING, ParameterMode.IN);
      call.invoke(new Object[] {
                  EAITestUtils.getTestUserName(), EAITestUtils.getTestUserPassword(),
                  bios[0]});
    }
    catch (AxisFault fault) {
      fail(fault.toString());
    }
  }

  /**
   * Deletes the record named by the first reference from testGettingBioRefs and returns whether
   * the call succeeded. A fault is tolerated only when its toString() equals the BioNotFound class
   * name exactly, and then false is returned. Any other fault text fails the assertEquals. The
   * reference list must be non-empty, or bioRefs[0] throws before the call.
   */
  public boolean testDeleteBioUsingBioRef() throws Exception {
    String method = "deleteBioUsingBioRef";
    Service s = new Service();
    boolean issuccess = false;
    Call call = (Call) s.createCall();

    ApacheClientBioAccessTest bio = new
        ApacheClientBioAccessTest("ApacheClientBioAccessTest.class");
    String[] bioRefs = bio.testGettingBioRefs();

    try {
      call.setTargetEndpointAddress(
          new java.net.URL(EAITestUtils.endPoint));
      call.setOperationName(method);
      call.addParameter("op1", Constants.XSD_STRING, ParameterMode.IN);
      call.addParameter("op2", Constants.XSD_STRING, ParameterMode.IN);
      call.addParameter("op3", Constants.XSD_STRING, ParameterMode.IN);
      call.invoke(new Object[] {
                  EAITestUtils.getTestUserName(), EAITestUtils.getTestUserPassword(), bioRefs[0]});
      // Reached only if invoke returns without a fault.
      issuccess = true;
    }
    catch (AxisFault fault) {
      issuccess = false;
      assertEquals("com.quaretec.shr.eai.bio.exception.BioNotFound",
                   fault.toString());
    }
    return issuccess;
  }

  /**
   * Updates the first referenced record, setting full_name and locale_id to the two strings that
   * follow, matched by index. It needs testGettingBioRefs to return at least one reference.
   */
  public void testSetBioAttributeValuesUsingBioRef() throws Exception {
    String method = "setBioAttributeValuesUsingBioRef";
    Service s = new Service();
    Call call = (Call) s.createCall();

    ApacheClientBioAccessTest bio = new
        ApacheClientBioAccessTest("ApacheClientBioAccessTest.class");
    String[] bioRefs = bio.testGettingBioRefs();

    try {
      call.setTargetEndpointAddress(
          new java.net.URL(EAITestUtils.endPoint));
      call.setOperationName(method);
      call.addParameter("op1", Constants.XSD_STRING, ParameterMode.IN);
      call.addParameter("op2", Constants.XSD_STRING, ParameterMode.IN);
      call.addParameter("op3", Constants.XSD_STRING, ParameterMode.IN);
      call.addParameter("op4", Constants.XSD_ANYTYPE, ParameterMode.IN);
      call.addParameter("op5", Constants.XSD_ANYTYPE, ParameterMode.IN);
      call.invoke(new Object[] {
                  EAITestUtils.getTestUserName(), EAITestUtils.getTestUserPassword(),
                  bioRefs[0], (new String[] {"full_name", "locale_id"}), (new String[] { "Radnet", "en_US"})});
    }
    catch (AxisFault fault) {
      fail(fault.toString());
    }
  }

  /**
   * Deletes by a filter on full_name that matches the value testCreateBio writes, then checks that
   * the delete cannot be repeated. Trace: the first call deletes and sets issuccess to true, then
   * calls itself. The nested call faults with BioNotFound, returns false without recursing, and
   * the outer assertTrue passes. A first call that faults with BioNotFound just returns false.
   */
  public boolean testDeleteBioUsingExpression() throws Exception {
    String method = "deleteBioUsingExpression";
    Service s = new Service();
    Call call = (Call) s.createCall();
    boolean issuccess = false;
    try {
      call.setTargetEndpointAddress(
          new java.net.URL(EAITestUtils.endPoint));
      call.setOperationName(method);
      call.addParameter("op1", Constants.XSD_STRING, ParameterMode.IN);
      call.addParameter("op2", Constants.XSD_STRING, ParameterMode.IN);
      call.addParameter("op3", Constants.XSD_STRING, ParameterMode.IN);
      call.addParameter("op4", Constants.XSD_STRING, ParameterMode.IN);
      call.invoke(new Object[] {
                  EAITestUtils.getTestUserName(), EAITestUtils.getTestUserPassword(),
                  "test_webservice_organization",
                  "test_webservice_organization.full_name = 'Sampleco'"});
      issuccess = true;
    }
    catch (AxisFault fault) {
      issuccess = false;
      assertEquals("com.quaretec.shr.eai.bio.exception.BioNotFound",
                   fault.toString());
    }
    // If the nested call also succeeds, it recurses again and returns true to this level, whose
    // assertTrue then fails.
    if (issuccess) {
      Assert.assertTrue(!testDeleteBioUsingExpression());
    }
    return issuccess;
  }

  /**
   * Calls deleteMultipleBios for the test_webservice_organization type with a null expression in
   * op4. It uses the same repeat check as testDeleteBioUsingExpression: after a success, the
   * nested call must end in BioNotFound. A BioNotFound on the first call is accepted too, so the
   * suite's opening run passes when the server reports it.
   */
  public boolean testDeleteMultipleBios() throws Exception {
    String method = "deleteMultipleBios";
    Service s = new Service();
    boolean issuccess = false;
    Call call = (Call) s.createCall();

    try {
      call.setTargetEndpointAddress(
          new java.net.URL(EAITestUtils.endPoint));
      call.setOperationName(method);
      call.addParameter("op1", Constants.XSD_STRING, ParameterMode.IN);
      call.addParameter("op2", Constants.XSD_STRING, ParameterMode.IN);
      call.addParameter("op3", Constants.XSD_STRING, ParameterMode.IN);
      call.addParameter("op4", Constants.XSD_STRING, ParameterMode.IN);
      call.invoke(new Object[] {
                  EAITestUtils.getTestUserName(), EAITestUtils.getTestUserPassword(),
                  "test_webservice_organization", null});
      issuccess = true;
    }
    catch (AxisFault fault) {
      issuccess = false;
      assertEquals("com.quaretec.shr.eai.bio.exception.BioNotFound",
                   fault.toString());
    }
    if (issuccess) {
      Assert.assertTrue(!testDeleteMultipleBios());
    }
    return issuccess;
  }

  /**
   * Updates the records matched by the full_name filter, giving full_name the single new value in
   * op6; op7 is a boolean sent as false. The filter must match the name written by the preceding
   * testCreateBio in the suite.
   */
  public void testSetBioAttributeValuesUsingExpression() throws Exception {
    String method = "setBioAttributeValuesUsingExpression";
    Service s = new Service();
    Call call = (Call) s.createCall();

    ApacheClientBioAccessTest bio = new
        ApacheClientBioAccessTest("ApacheClientBioAccessTest.class");
    bio.testGettingBioRefs();

    try {
      call.setTargetEndpointAddress(
          new java.net.URL(EAITestUtils.endPoint));
      call.setOperationName(method);
      call.addParameter("op1", Constants.XSD_STRING, ParameterMode.IN);
      call.addParameter("op2", Constants.XSD_STRING, ParameterMode.IN);
      call.addParameter("op3", Constants.XSD_STRING, ParameterMode.IN);
      call.addParameter("op4", Constants.XSD_STRING, ParameterMode.IN);
      call.addParameter("op5", Constants.XSD_ANYTYPE, ParameterMode.IN);
      call.addParameter("op6", Constants.XSD_ANYTYPE, ParameterMode.IN);
      // Seven parameters are declared, in the same order as the seven-element argument array.
      call.addParameter("op7", Constants.XSD_BOOLEAN, ParameterMode.IN);
      call.invoke(new Object[] {
                  EAITestUtils.getTestUserName(), EAITestUtils.getTestUserPassword(),
                  "test_webservice_organization",
                  "test_webservice_organization.full_name='Sampleco'",
                  (new String[] {"full_name"}), (new Object[] { "Microsoft"}), new Boolean(false)});
    }
    catch (AxisFault fault) {
      fail(fault.toString());
    }
  }

}
