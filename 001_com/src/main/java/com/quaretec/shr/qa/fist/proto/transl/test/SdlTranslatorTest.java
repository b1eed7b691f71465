package com.quaretec.shr.qa.fist.proto.transl.test;

import com.quaretec.shr.qa.fist.proto.IFistConstants;
import com.quaretec.shr.qa.fist.proto.transl.ITranslator;
import com.quaretec.shr.qa.fist.proto.transl.SdlTranslator;
import com.quaretec.shr.qa.fist.proto.tstobj.ITestActionElem;
import com.quaretec.shr.qa.fist.proto.tstobj.ITestElem;
import com.quaretec.shr.qa.fist.proto.tstobj.ITestScenarioElem;
import com.quaretec.shr.qa.fist.proto.tstobj.ITestStepElem;
import com.quaretec.shr.qa.fist.proto.tstobj.ITestValidationElem;
import com.quaretec.shr.qa.fist.proto.util.FistUtil;
import com.quaretec.shr.util.testing.ServerSideEpnyTestCase;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringReader;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;

import org.apache.regexp.RE;
import org.apache.xpath.CachedXPathAPI;
import org.jdom.Attribute;
import org.jdom.Element;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * The JUnit TestCase for the SdlTranslator mechanism.
 */
public class SdlTranslatorTest extends ServerSideEpnyTestCase implements IFistConstants
{

  // The cached XPath object
  private CachedXPathAPI _cachedXPath;

  // A few constants
  public static final String TEST_DATA_ROOT = "S:\\Shared\\Services\\src\\com\\epiphany\\shr\\qa\\fist\\proto\\transl\\test\\data\\";
  /**
   * TEST_DATA_ROOT ends with a path separator, so file names are appended to it directly.
   */
  public static final String TEST_PROP_FILE = TEST_DATA_ROOT + "transl_test_props.xml";
  public static final String TRANSL_TEST_DICT = TEST_DATA_ROOT + "TranslTestSdlDictionary.xml";


  /* ==============================================
  * constructors
  * ============================================== */
  public SdlTranslatorTest(String testName)
  {
    super(testName);
  }


  /* ==============================================
  * test case initialization methods
  * ============================================== */

  /**
   * Creates the cached XPath object before each test.
   */
  @Override 
public void setUp() throws Exception
  {

    // The base test case is initialized before the XPath helper is created.
    super.setUp();

    // A fresh CachedXPathAPI per test keeps cached document data from one test out of the next.
    _cachedXPath = new CachedXPathAPI();

  }

  /**
   * Releases the cached XPath object after each test.
   */
  @Override 
public void tearDown() throws Exception
  {

    super.tearDown();

    // Dropping the reference lets the cached document data be collected between tests.
    _cachedXPath = null;

  }


  /* ==============================================
  * test methods
  * ============================================== */

  /**
   * Test that basic scenario construction works as expected.
   */
  public void testSimpleScenarioConstruction()
        {
    try {

      // Initialize with a simple scenario.
      String testScenarioFile = TEST_DATA_ROOT + "simpleScenario.xml";
      FistUtil.setFistProps(TEST_PROP_FILE);
      // System properties are global to the JVM and outlive this test, so each test sets the ones
      // it relies on before building the translator.
      System.setProperty("fist.scenario.infile", testScenarioFile);
      System.setProperty("fist.dict.sdl", TRANSL_TEST_DICT);
      ITranslator translator = new SdlTranslator();

      // Translate the file
      ITestElem scenarioElem = translator.translate(null);

      // First make sure this is actually an instance of ITestScenarioElem
      assertTrue("Translated ITestElem isn't an instance of ITestScenarioElem", (scenarioElem instanceof
            ITestScenarioElem));

      // Get the first level child elements of the test scenario element. These should only be
      // TestSteps
      Collection testStepElems = scenarioElem.getChildElements();
      // Only the TestStep children are counted, through getTestSteps.
      testStepElems = ((ITestScenarioElem) scenarioElem).getTestSteps();
      assertEquals("TestScenarioElem contains wrong number of TestSteps", 2, testStepElems.size());

      // Iterate through the child elements of the test scenario and verify things are in order
      Collection testStepChildren = null, testActionElems = null, testValidationElems = null;
      ITestStepElem testStepElem = null;
      int stepCtr = 1, i = 1;
      ITestActionElem actionElem = null;
      String elemName = null, exptdName = null;
      ITestValidationElem validationElem = null;
      // Only the first two steps are inspected. Any further steps get no checks beyond the earlier
      // total of 2.
      for (Iterator it = testStepElems.iterator(); it.hasNext();)
      {
        testStepElem = (ITestStepElem) it.next();

        // TestStep1 should have 5 children
        if (stepCtr == 1)
        {

          testStepChildren = testStepElem.getChildElements();
          // The 5 children are the 3 actions plus the 2 validations checked next.
          assertEquals("TestStepElem contains wrong number of children", 5, testStepChildren.size());
          testActionElems = testStepElem.getTestActions();
          assertEquals("TestStepElem contains wrong number of actions", 3, testActionElems.size());
          testValidationElems = testStepElem.getTestValidations();
          assertEquals("TestStepElem contains wrong number of validations", 2, testValidationElems.
                size());

          // Check the names and order of the ITestActionElems
          for (Iterator it2 = testActionElems.iterator(); it2.hasNext();)
          {
            actionElem = (ITestActionElem) it2.next();
            elemName = actionElem.getName();
            // Names must run Action1, Action2, Action3 in collection order, so both naming and
            // ordering are checked.
            exptdName = new StringBuffer().append("Action").append(i).toString();
            assertEquals("Invalid action name or ordering", elemName, exptdName);
            i ++;
          }

          // Check the names and order of the ITestValidationElems
          i = 1;
          // The counter restarts so validations are expected as Validation1, Validation2.
          for (Iterator it2 = testValidationElems.iterator(); it2.hasNext();)
          {
            validationElem = (ITestValidationElem) it2.next();
            elemName = validationElem.getName();
            exptdName = new StringBuffer().append("Validation").append(i).toString();
            assertEquals("Invalid validation name or ordering", elemName, exptdName);
            i ++;
          }

        // TestStep2 should have 6 children.
        } else if (stepCtr == 2)
        {

          testStepChildren = testStepElem.getChildElements();
          // The 6 children are the 2 actions plus the 4 validations checked next.
          assertEquals("TestStepElem contains wrong number of children", 6, testStepChildren.size());
          testActionElems = testStepElem.getTestActions();
          assertEquals("TestStepElem contains wrong number of actions", 2, testActionElems.size());
          testValidationElems = testStepElem.getTestValidations();
          assertEquals("TestStepElem contains wrong number of validations", 4, testValidationElems.
                size());

          // Check the names and order of the ITestActionElems. Make sure <Call> elements evaluate.
          actionElem = null;
          // Reset because the counter still holds its value from the previous step.
          i = 1;
          for (Iterator it2 = testActionElems.iterator(); it2.hasNext();)
          {
            actionElem = (ITestActionElem) it2.next();
            elemName = actionElem.getName();
            exptdName = new StringBuffer().append("Action").append(i).toString();
            assertEquals("Invalid action name or ordering", elemName, exptdName);
            i ++;
          }

          // Check the names and order of the ITestValidationElems
          validationElem = null;
          i = 1;
          for (Iterator it2 = testValidationElems.iterator(); it2.hasNext();)
          {
            validationElem = (ITestValidationElem) it2.next();
            elemName = validationElem.getName();
            exptdName = new StringBuffer().append("Validation").append(i).toString();
            assertEquals("Invalid validation name or ordering", elemName, exptdName);
            i ++;
          }

        }

        // stepCtr decides which expected counts apply to the next step.
        stepCtr ++;

      }

    } catch (Throwable t)
    {

      // Catching Throwable also catches the assertion failures raised above. They are reported
      // again through fail, with the original message in the text.
      t.printStackTrace();
      fail(new StringBuffer().append("\nError: ").append(t.toString()).toString());

    }
  }


  /**
   * Translates a scenario to CSL and compares it line by line with a master CSL file,
   * printing any differing lines.
   */
  public void testSerengetiSdlToCslTranslation()
  {
    String tmpFile = TEST_DATA_ROOT + "TempActualCsl.js";
    String testFile = TEST_DATA_ROOT + "OcelotSimpleInboundMasterCsl.js";
    try
    {

      // Initialize with a simple script.
      String testScenarioFile = "S:\\Shared\\qa\\fist\\scenario\\ocelot\\mail\\SimpleInboundFromNonCustomer.xml";
      FistUtil.setFistProps(TEST_PROP_FILE);
      // Only the scenario file is set here. System properties are process-wide, so fist.dict.sdl
      // keeps whatever value an earlier test in the same JVM left behind.
      System.setProperty("fist.scenario.infile", testScenarioFile);
      ITranslator translator = new SdlTranslator();

      // Translate the file and dump the output to a file
      ITestElem scenarioElem = translator.translate(null);
      // Payloads are joined with no separator, so every line break in the temp file comes from the
      // payloads themselves. The line-by-line comparison below depends on that.
      String csl = testElemCslToString(scenarioElem);
      BufferedWriter bw = new BufferedWriter(new FileWriter(tmpFile));
      bw.write(csl);
      bw.close();

      // Read in the expected and actual files and compare contents
      BufferedReader exptdBr = new BufferedReader(new FileReader(testFile));
      BufferedReader actualBr = new BufferedReader(new FileReader(tmpFile));
      String exptdLine = null, actualLine = null;
      List errorList = new LinkedList();

      // The loop ends when either file runs out, so extra trailing lines in either file are never
      // reported. The expected line is read first, and the actual line is read only when an
      // expected line exists.
      while ((exptdLine = exptdBr.readLine()) != null && (actualLine = actualBr.readLine()) != null)
      {
        if (!exptdLine.equals(actualLine))
        {
          // Both lines are non-null here, because the loop condition checks both before entering.
          ValidationError ve = new ValidationError(exptdLine, actualLine);
          errorList.add(ve);
        }
      }

      printErrors(errorList);

    } catch (Throwable t)
    {

      t.printStackTrace();
      fail(new StringBuffer().append("\nError: ").append(t.toString()).toString());

    } finally
    {

      // Delete the temp file
      File f = new File(tmpFile);
      // Runs even when the test fails, so the temp file does not survive into the next run. Both
      // CSL tests write the same file name.
      f.delete();

    }
  }

  /**
   * Translates a scenario to CSL, prints it and compares it line by line with a master CSL file.
   */
  public void testSerengetiSdlToCslTranslation2()
          {
    String tmpFile = TEST_DATA_ROOT + "TempActualCsl.js";
    String testFile = TEST_DATA_ROOT + "OcelotSimpleInboundMasterCsl.js";
    try
    {

      // Initialize with a simple script.
      String testScenarioFile = "S:\\Shared\\qa\\fist\\scenario\\ocelot\\mail\\OutboundForOrderTxtCC.xml";
      FistUtil.setFistProps(TEST_PROP_FILE);
      System.setProperty("fist.scenario.infile", testScenarioFile);
      ITranslator translator = new SdlTranslator();

      // Translate the file and dump the output to a file
      ITestElem scenarioElem = translator.translate(null);
      String csl = testElemCslToString(scenarioElem);

      // Prints the full CSL before the comparison so the generated script can be read in the
      // console output.
      System.out.println("\n **** CSL ****\n");
      System.out.println(csl);
      System.out.println("\n***********************\n");

      BufferedWriter bw = new BufferedWriter(new FileWriter(tmpFile));
      bw.write(csl);
      bw.close();

      // Read in the expected and actual files and compare contents
      BufferedReader exptdBr = new BufferedReader(new FileReader(testFile));
      BufferedReader actualBr = new BufferedReader(new FileReader(tmpFile));
      String exptdLine = null, actualLine = null;
      List errorList = new LinkedList();

      // As in the first CSL test, this stops at the end of the shorter file.
      while ((exptdLine = exptdBr.readLine()) != null && (actualLine = actualBr.readLine()) != null)
      {
        if (!exptdLine.equals(actualLine))
        {
          ValidationError ve = new ValidationError(exptdLine, actualLine);
          errorList.add(ve);
        }
      }

      printErrors(errorList);

    } catch (Throwable t)
    {

      t.printStackTrace();
      fail(new StringBuffer().append("\nError: ").append(t.toString()).toString());

    } finally
    {

      // Delete the temp file
      File f = new File(tmpFile);
      // Same temp file as the first CSL test; it is deleted whether or not the test fails.
      f.delete();

    }
  }

  /**
   * Prints each expected and actual line pair of errorList; prints nothing when it is empty.
   */
  private static void printErrors(List errorList)
  {
    if (errorList.size() > 0)
    {
      Iterator it = errorList.iterator();
      ValidationError ve = null;
      System.out.println("  ***** Printing Errors *****\n");
      while (it.hasNext())
      {
        ve = (ValidationError) it.next();
        System.out.println(new StringBuffer().append("  exptd:\n").append((String) ve.getExptd()).
              toString());
        System.out.println(new StringBuffer().append("  actual:\n").append((String) ve.getActual())
              .toString());
      }
      System.out.println("**********************************");
    }
  }

  /**
   * Method testElemCslToString.
   * @param te ITestElem
   * @return String
   */
  private String testElemCslToString(ITestElem te)
  {
    StringBuffer csl = new StringBuffer();

    try
    {

      // Get all of the TestStepElements, and then iterate through them
      Collection testStepElems = te.getChildElements();
      Collection testActionElems = null, testValidationElems = null;
      ITestStepElem testStepElem = null;
      ITestActionElem actionElem = null;
      ITestValidationElem validationElem = null;
      // For each step, all action payloads are appended before any validation payload, and steps
      // keep their collection order. The master file must follow the same order.
      for (Iterator it = testStepElems.iterator(); it.hasNext();)
      {
        testStepElem = (ITestStepElem) it.next();
        testActionElems = testStepElem.getTestActions();

        // Collect the CSL of the ITestActionElems and ITestValidationElems
        for (Iterator it2 = testActionElems.iterator(); it2.hasNext();)
        {
          actionElem = (ITestActionElem) it2.next();
          csl.append(actionElem.getCslPayload());
        }
        testValidationElems = testStepElem.getTestValidations();

        for (Iterator it2 = testValidationElems.iterator(); it2.hasNext();)
        {
          validationElem = (ITestValidationElem) it2.next();
          csl.append(validationElem.getCslPayload());
        }
      }

    } catch (Throwable t)
    {

      t.printStackTrace();
      // fail throws, so after an error the method never returns partial CSL.
      fail(new StringBuffer().append("\nError: ").append(t.toString()).toString());

    }

    // An element with no steps yields an empty string.
    return csl.toString();
  }

  /**
   * A private class used to log validation errors
   */
  private class ValidationError
  {

    /**
     * Holds one mismatch from the line comparison: the expected and actual lines read in the same
     * pass. The getters are cast to String when printed.
     */
    private Object _exptd, _actual;

    /**
     * Constructor
     */
    public ValidationError(Object exptd, Object actual)
    {
      _exptd = exptd;
      _actual = actual;
    }

    public Object getExptd()
    {
      return _exptd;
    }

    public Object getActual()
    {
      return _actual;
    }

  }

  /**
   * Test for simple variable substitutions
   */
  public void testSimpleVariableSubs()
  {
    try
    {

      // Initialize with a var substitution scenario.
      String testScenarioFile = TEST_DATA_ROOT + "varSubstitutionScenario.xml";
      FistUtil.setFistProps(TEST_PROP_FILE);
      System.setProperty("fist.scenario.infile", testScenarioFile);
      System.setProperty("fist.dict.sdl", TRANSL_TEST_DICT);
      ITranslator translator = new SdlTranslator();

      // Translate the file and find TestStep1
      ITestElem scenarioElem = translator.translate(null);
      Collection testStepElems = ((ITestScenarioElem) scenarioElem).getTestSteps();
      ITestStepElem testStepElem = null;
      Element elementXml;

      for (Iterator it = testStepElems.iterator(); it.hasNext();)
      {
        testStepElem = (ITestStepElem) it.next();
        elementXml = testStepElem.getXmlElement();
        // If no step has this name, the loop ends on the last step and the query below finds
        // nothing. A step without a name attribute throws NullPointerException, which is reported
        // through the catch block.
        if (elementXml.getAttribute("name").getValue().equals("TestStep1")) break;
      }

      // Parse TestStep and run an Xpathquery
      Node contextNode = parseFragment(testStepElem.xmlElemToString());

      // Get the action node and check the value of the vars
      String expr = "//TestStep[@name=\"TestStep1\"]/TestAction/Action1";
      // The fragment holds only the serialized step, so the leading // lets the query match that
      // step as the document root. selectSingleNode returns the first match or null, and a null
      // node fails at getAttributes.
      Node actionNode = getScenarioNode(contextNode, expr);
      NamedNodeMap nnm = actionNode.getAttributes();
      // getNamedItem returns null for a missing attribute, which becomes a NullPointerException
      // and a failed test.
      Node attr = nnm.getNamedItem("attr1");
      assertEquals("Invalid variable substitution", "agent3@testmail.example", attr.
            getNodeValue());
    } catch (Throwable t)
    {

      t.printStackTrace();
      fail(new StringBuffer().append("\nError: ").append(t.toString()).toString());

    }
  }

  /**
   * Test for variable substitutions w/ a prepended text
   */
  public void testPrependVariableSubs()
  {
    try
    {

      // Initialize with a var substitution scenario.
      String testScenarioFile = TEST_DATA_ROOT + "varSubstitutionScenario.xml";
      FistUtil.setFistProps(TEST_PROP_FILE);
      System.setProperty("fist.scenario.infile", testScenarioFile);
      System.setProperty("fist.dict.sdl", TRANSL_TEST_DICT);
      ITranslator translator = new SdlTranslator();

      // Translate the file and find TestStep1
      ITestElem scenarioElem = translator.translate(null);
      Collection testStepElems = ((ITestScenarioElem) scenarioElem).getTestSteps();
      ITestStepElem testStepElem = null;
      Element elementXml;

      for (Iterator it = testStepElems.iterator(); it.hasNext();)
      {
        testStepElem = (ITestStepElem) it.next();
        elementXml = testStepElem.getXmlElement();
        if (elementXml.getAttribute("name").getValue().equals("TestStep1")) break;
      }

      // Parse TestStep and run an Xpathquery
      Node contextNode = parseFragment(testStepElem.xmlElemToString());

      // Get the action node and check the value of the vars
      String expr = "//TestStep[@name=\"TestStep1\"]/TestAction/Action3";
      Node actionNode = getScenarioNode(contextNode, expr);
      NamedNodeMap nnm = actionNode.getAttributes();
      Node attr = nnm.getNamedItem("attr2");
      assertEquals("Invalid variable substitution", "user.alpha@corp.example_AppendedTxt", attr.
            getNodeValue());
    } catch (Throwable t)
    {

      t.printStackTrace();
      fail(new StringBuffer().append("\nError: ").append(t.toString()).toString());

    }
  }

  /**
   * Test for variable substitutions w/ an appended text
   */
  public void testAppendVariableSubs()
  {
    try
    {

      // Initialize with a var substitution scenario.
      String testScenarioFile = TEST_DATA_ROOT + "varSubstitutionScenario.xml";
      FistUtil.setFistProps(TEST_PROP_FILE);
      System.setProperty("fist.scenario.infile", testScenarioFile);
      System.setProperty("fist.dict.sdl", TRANSL_TEST_DICT);
      ITranslator translator = new SdlTranslator();

      // Translate the file and find TestStep1
      ITestElem scenarioElem = translator.translate(null);
      Collection testStepElems = ((ITestScenarioElem) scenarioElem).getTestSteps();
      ITestStepElem testStepElem = null;
      Element elementXml;

      for (Iterator it = testStepElems.iterator(); it.hasNext();)
      {
        testStepElem = (ITestStepElem) it.next();
        elementXml = testStepElem.getXmlElement();
        if (elementXml.getAttribute("name").getValue().equals("TestStep1")) break;
      }

      // Parse TestStep and run an Xpathquery
      Node contextNode = parseFragment(testStepElem.xmlElemToString());

      // Get the action node and check the value of the vars
      String expr = "//TestStep[@name=\"TestStep1\"]/TestValidation/Validation2";
      Node actionNode = getScenarioNode(contextNode, expr);
      NamedNodeMap nnm = actionNode.getAttributes();
      Node attr = nnm.getNamedItem("attr1");
      assertEquals("Invalid variable substitution", "PrePendedTxt_" + "siuser1@mailhost2.example",
            attr.getNodeValue());
    } catch (Throwable t)
    {

      t.printStackTrace();
      fail(new StringBuffer().append("\nError: ").append(t.toString()).toString());

    }
  }

  /**
   * Test for variable substitutions w/ an interspersed text
   */
  public void testInterspersedVariableSubs()
  {
    try
    {

      // Initialize with a var substitution scenario.
      String testScenarioFile = TEST_DATA_ROOT + "varSubstitutionScenario.xml";
      FistUtil.setFistProps(TEST_PROP_FILE);
      System.setProperty("fist.scenario.infile", testScenarioFile);
      System.setProperty("fist.dict.sdl", TRANSL_TEST_DICT);
      ITranslator translator = new SdlTranslator();

      // Translate the file and find TestStep2
      ITestElem scenarioElem = translator.translate(null);
      Collection testStepElems = ((ITestScenarioElem) scenarioElem).getTestSteps();
      ITestStepElem testStepElem = null;
      Element elementXml;

      for (Iterator it = testStepElems.iterator(); it.hasNext();)
      {
        testStepElem = (ITestStepElem) it.next();
        elementXml = testStepElem.getXmlElement();
        if (elementXml.getAttribute("name").getValue().equals("TestStep2")) break;
      }

      // Parse TestStep and run an Xpathquery
      Node contextNode = parseFragment(testStepElem.xmlElemToString());

      // Get the action node and check the value of the vars
      String expr = "//TestStep[@name=\"TestStep2\"]/TestValidation/Validation2";
      Node actionNode = getScenarioNode(contextNode, expr);
      NamedNodeMap nnm = actionNode.getAttributes();
      Node attr = nnm.getNamedItem("attr2");
      assertEquals("Invalid variable substitution",
            "PrePendedTxt_" + "siuser1@mailhost2.example" + "_AppendedTxt", attr.getNodeValue());
    } catch (Throwable t)
    {

      t.printStackTrace();
      fail(new StringBuffer().append("\nError: ").append(t.toString()).toString());

    }
  }

  /**
   * Test for variable substitutions w/ multiple variable refs in a single element w/ no interspersed
   * nor appended text
   */
  public void testMultipleVariableSubs()
  {
    try
    {

      // Initialize with a var substitution scenario.
      String testScenarioFile = TEST_DATA_ROOT + "varSubstitutionScenario.xml";
      FistUtil.setFistProps(TEST_PROP_FILE);
      System.setProperty("fist.scenario.infile", testScenarioFile);
      System.setProperty("fist.dict.sdl", TRANSL_TEST_DICT);
      ITranslator translator = new SdlTranslator();

      // Translate the file and find TestStep2
      ITestElem scenarioElem = translator.translate(null);
      Collection testStepElems = ((ITestScenarioElem) scenarioElem).getTestSteps();
      ITestStepElem testStepElem = null;
      Element elementXml;

      for (Iterator it = testStepElems.iterator(); it.hasNext();)
      {
        testStepElem = (ITestStepElem) it.next();
        elementXml = testStepElem.getXmlElement();
        if (elementXml.getAttribute("name").getValue().equals("TestStep2")) break;
      }

      // Parse TestStep and run an Xpathquery
      Node contextNode = parseFragment(testStepElem.xmlElemToString());

      // Get the action node and check the value of the vars
      String expr = "//TestStep[@name=\"TestStep2\"]/TestValidation/Validation4";
      Node actionNode = getScenarioNode(contextNode, expr);
      NamedNodeMap nnm = actionNode.getAttributes();
      Node attr = nnm.getNamedItem("attr2");
      String exptd = "user.alpha@corp.example" + "_MiddleTxt_" + "agent3@testmail.example" +
           "siuser1@mailhost2.example";
      assertEquals("Invalid variable substitution", exptd, attr.getNodeValue());
    } catch (Throwable t)
    {

      t.printStackTrace();
      fail(new StringBuffer().append("\nError: ").append(t.toString()).toString());

    }
  }

  /**
   * Test for variable substitutions w/ concatenated variables
   */
  public void testConcatenatedVariableSubs()
  {
    try
    {

      // Initialize with a var substitution scenario.
      String testScenarioFile = TEST_DATA_ROOT + "varSubstitutionScenario.xml";
      FistUtil.setFistProps(TEST_PROP_FILE);
      System.setProperty("fist.scenario.infile", testScenarioFile);
      System.setProperty("fist.dict.sdl", TRANSL_TEST_DICT);
      ITranslator translator = new SdlTranslator();

      // Translate the file and find TestStep2
      ITestElem scenarioElem = translator.translate(null);
      Collection testStepElems = ((ITestScenarioElem) scenarioElem).getTestSteps();
      ITestStepElem testStepElem = null;
      Element elementXml;

      for (Iterator it = testStepElems.iterator(); it.hasNext();)
      {
        testStepElem = (ITestStepElem) it.next();
        elementXml = testStepElem.getXmlElement();
        if (elementXml.getAttribute("name").getValue().equals("TestStep2")) break;
      }

      // Parse TestStep and run an Xpathquery
      Node contextNode = parseFragment(testStepElem.xmlElemToString());

      // Get the action node and check the value of the vars
      String expr = "//TestStep[@name=\"TestStep2\"]/TestValidation/Validation3";
      Node actionNode = getScenarioNode(contextNode, expr);
      NamedNodeMap nnm = actionNode.getAttributes();
      Node attr = nnm.getNamedItem("attr2");
      assertEquals("Invalid variable substitution",
            "user.alpha@corp.example" + "siuser1@mailhost2.example", attr.getNodeValue());
    } catch (Throwable t)
    {

      t.printStackTrace();
      fail(new StringBuffer().append("\nError: ").append(t.toString()).toString());

    }
  }

  /**
   * Test for simple function substitutions
   */
  public void testSimpleFunctionSubs()
  {
    try
    {

      // Initialize with a function substitution scenario.
      String testScenarioFile = TEST_DATA_ROOT + "funcSubstitutionScenario.xml";
      FistUtil.setFistProps(TEST_PROP_FILE);
      System.setProperty("fist.scenario.infile", testScenarioFile);
      System.setProperty("fist.dict.sdl", TRANSL_TEST_DICT);
      ITranslator translator = new SdlTranslator();

      // Translate the file and find TestStep1
      ITestElem scenarioElem = translator.translate(null);
      Collection testStepElems = ((ITestScenarioElem) scenarioElem).getTestSteps();
      ITestStepElem testStepElem = null;
      Element elementXml;

      for (Iterator it = testStepElems.iterator(); it.hasNext();)
      {
        testStepElem = (ITestStepElem) it.next();
        elementXml = testStepElem.getXmlElement();
        if (elementXml.getAttribute("name").getValue().equals("TestStep1")) break;
      }

      // Parse TestStep and run an Xpathquery
      Node contextNode = parseFragment(testStepElem.xmlElemToString());

      // Get the action node and check the value of the vars
      String expr = "//TestStep[@name=\"TestStep1\"]/TestAction/Action1";
      Node actionNode = getScenarioNode(contextNode, expr);
      NamedNodeMap nnm = actionNode.getAttributes();
      Node attr = nnm.getNamedItem("attr1");
      // RE.match looks for the pattern anywhere in the value, not across the whole string. Any run
      // of at least 13 digits passes, with or without surrounding text.
      RE regEx = new RE("[0-9]{13}");
      assertTrue("Invalid function substitution", regEx.match(attr.getNodeValue()));
    } catch (Throwable t)
    {

      t.printStackTrace();
      fail(new StringBuffer().append("\nError: ").append(t.toString()).toString());

    }
  }

  /**
   * Test for function substitutions w/ a prepended text
   */
  public void testPrependFunctionSubs()
  {
    try
    {

      // Initialize with a function substitution scenario.
      String testScenarioFile = TEST_DATA_ROOT + "funcSubstitutionScenario.xml";
      FistUtil.setFistProps(TEST_PROP_FILE);
      System.setProperty("fist.scenario.infile", testScenarioFile);
      System.setProperty("fist.dict.sdl", TRANSL_TEST_DICT);
      ITranslator translator = new SdlTranslator();

      // Translate the file and find TestStep1
      ITestElem scenarioElem = translator.translate(null);
      Collection testStepElems = ((ITestScenarioElem) scenarioElem).getTestSteps();
      ITestStepElem testStepElem = null;
      Element elementXml;

      for (Iterator it = testStepElems.iterator(); it.hasNext();)
      {
        testStepElem = (ITestStepElem) it.next();
        elementXml = testStepElem.getXmlElement();
        if (elementXml.getAttribute("name").getValue().equals("TestStep1")) break;
      }

      // Parse TestStep and run an Xpathquery
      Node contextNode = parseFragment(testStepElem.xmlElemToString());

      // Get the action node and check the value of the vars
      String expr = "//TestStep[@name=\"TestStep1\"]/TestAction/Action2";
      Node actionNode = getScenarioNode(contextNode, expr);
      NamedNodeMap nnm = actionNode.getAttributes();
      Node attr = nnm.getNamedItem("attr2");

      // The pattern is unanchored, so text before the digits is also accepted. Only the digits
      // immediately followed by the suffix are enforced.
      RE regEx = new RE("[0-9]{13}_AppendTxt");
      assertTrue("Invalid function substitution", regEx.match(attr.getNodeValue()));
    } catch (Throwable t)
    {

      t.printStackTrace();
      fail(new StringBuffer().append("\nError: ").append(t.toString()).toString());

    }
  }

  /**
   * Test for functions substitutions w/ an appended text
   */
  public void testAppendFunctionSubs()
  {
    try
    {

      // Initialize with a function substitution scenario.
      String testScenarioFile = TEST_DATA_ROOT + "funcSubstitutionScenario.xml";
      FistUtil.setFistProps(TEST_PROP_FILE);
      System.setProperty("fist.scenario.infile", testScenarioFile);
      System.setProperty("fist.dict.sdl", TRANSL_TEST_DICT);
      ITranslator translator = new SdlTranslator();

      // Translate the file and find TestStep1
      ITestElem scenarioElem = translator.translate(null);
      Collection testStepElems = ((ITestScenarioElem) scenarioElem).getTestSteps();
      ITestStepElem testStepElem = null;
      Element elementXml;

      for (Iterator it = testStepElems.iterator(); it.hasNext();)
      {
        testStepElem = (ITestStepElem) it.next();
        elementXml = testStepElem.getXmlElement();
        if (elementXml.getAttribute("name").getValue().equals("TestStep1")) break;
      }

      // Parse TestStep and run an Xpathquery
      Node contextNode = parseFragment(testStepElem.xmlElemToString());

      // Get the action node and check the value of the vars
      String expr = "//TestStep[@name=\"TestStep1\"]/TestAction/Action3";
      Node actionNode = getScenarioNode(contextNode, expr);
      NamedNodeMap nnm = actionNode.getAttributes();
      Node attr = nnm.getNamedItem("attr3");

      // Any characters may follow the digits, because only the prefix joined to 13 digits must
      // appear somewhere in the value.
      RE regEx = new RE("PrePendTxt_" + "[0-9]{13}");
      assertTrue("Invalid function substitution", regEx.match(attr.getNodeValue()));
    } catch (Throwable t)
    {

      t.printStackTrace();
      fail(new StringBuffer().append("\nError: ").append(t.toString()).toString());

    }
  }

  /**
   * Test for function substitutions w/ an interspersed text
   */
  public void testInterspersedFunctionSubs()
  {
    try
    {

      // Initialize with a function substitution scenario.
      String testScenarioFile = TEST_DATA_ROOT + "funcSubstitutionScenario.xml";
      FistUtil.setFistProps(TEST_PROP_FILE);
      System.setProperty("fist.scenario.infile", testScenarioFile);
      System.setProperty("fist.dict.sdl", TRANSL_TEST_DICT);
      ITranslator translator = new SdlTranslator();

      // Translate the file and find TestStep1
      ITestElem scenarioElem = translator.translate(null);
      Collection testStepElems = ((ITestScenarioElem) scenarioElem).getTestSteps();
      ITestStepElem testStepElem = null;
      Element elementXml;

      for (Iterator it = testStepElems.iterator(); it.hasNext();)
      {
        testStepElem = (ITestStepElem) it.next();
        elementXml = testStepElem.getXmlElement();
        if (elementXml.getAttribute("name").getValue().equals("TestStep1")) break;
      }

      // Parse TestStep and run an Xpathquery
      Node contextNode = parseFragment(testStepElem.xmlElemToString());

      // Get the action node and check the value of the vars
      String expr = "//TestStep[@name=\"TestStep1\"]/TestValidation/Validation2";
      Node actionNode = getScenarioNode(contextNode, expr);
      NamedNodeMap nnm = actionNode.getAttributes();
      Node attr = nnm.getNamedItem("attr1");

      RE regEx = new RE("PrePendTxt_" + "[0-9]{13}_AppendTxt");
      assertTrue("Invalid function substitution", regEx.match(attr.getNodeValue()));
    } catch (Throwable t)
    {

      t.printStackTrace();
      fail(new StringBuffer().append("\nError: ").append(t.toString()).toString());

    }
  }

  /**
   * Test for function substitutions w/ multiple functions in a single element w/ no interspersed
   * nor appended text
   */
  public void testConcatenatedFunctionSubs()
          {
    try
    {

      // Initialize with a function substitution scenario.
      String testScenarioFile = TEST_DATA_ROOT + "funcSubstitutionScenario.xml";
      FistUtil.setFistProps(TEST_PROP_FILE);
      System.setProperty("fist.scenario.infile", testScenarioFile);
      System.setProperty("fist.dict.sdl", TRANSL_TEST_DICT);
      ITranslator translator = new SdlTranslator();

      // Translate the file and find TestStep2
      ITestElem scenarioElem = translator.translate(null);
      Collection testStepElems = ((ITestScenarioElem) scenarioElem).getTestSteps();
      ITestStepElem testStepElem = null;
      Element elementXml;

      for (Iterator it = testStepElems.iterator(); it.hasNext();)
      {
        testStepElem = (ITestStepElem) it.next();
        elementXml = testStepElem.getXmlElement();
        if (elementXml.getAttribute("name").getValue().equals("TestStep2")) break;
      }

      // Parse TestStep and run an Xpathquery
      Document contextNode = parseFragment(testStepElem.xmlElemToString());

      // Get the action node and check the value of the vars
      String expr = "//TestStep[@name=\"TestStep2\"]/TestAction/Action1";
      Node actionNode = getScenarioNode(contextNode, expr);
      NamedNodeMap nnm = actionNode.getAttributes();
      Node attr = nnm.getNamedItem("attr1");

      // 26 consecutive digits is twice the 13 checked for one function: two results joined with no
      // text between them, 13 + 13 = 26.
      RE regEx = new RE("[0-9]{26}");
      assertTrue("Invalid function substitution", regEx.match(attr.getNodeValue()));
    } catch (Throwable t)
    {

      t.printStackTrace();
      fail(new StringBuffer().append("\nError: ").append(t.toString()).toString());

    }
  }

  /**
   * Test for function substitutions with interspersed text inside of str var value
   */
  public void testInterspersedFunctionInVarSubs()
  {
    try
    {

      // Initialize with a function substitution scenario.
      String testScenarioFile = TEST_DATA_ROOT + "funcSubstitutionScenario.xml";
      FistUtil.setFistProps(TEST_PROP_FILE);
      System.setProperty("fist.scenario.infile", testScenarioFile);
      System.setProperty("fist.dict.sdl", TRANSL_TEST_DICT);
      ITranslator translator = new SdlTranslator();

      // Translate the file and find TestStep2
      ITestElem scenarioElem = translator.translate(null);
      Collection testStepElems = ((ITestScenarioElem) scenarioElem).getTestSteps();
      ITestStepElem testStepElem = null;
      Element elementXml;

      for (Iterator it = testStepElems.iterator(); it.hasNext();)
      {
        testStepElem = (ITestStepElem) it.next();
        elementXml = testStepElem.getXmlElement();
        if (elementXml.getAttribute("name").getValue().equals("TestStep2")) break;
      }

      // Parse TestStep and run an Xpathquery
      Document contextNode = parseFragment(testStepElem.xmlElemToString());

      // Get the action node and check the value of the vars
      String expr = "//TestStep[@name=\"TestStep2\"]/TestValidation/Validation2";
      Node actionNode = getScenarioNode(contextNode, expr);
      NamedNodeMap nnm = actionNode.getAttributes();
      Node attr = nnm.getNamedItem("attr2");

      RE regEx = new RE("PrePendedTxt_" + "[0-9]{13}_AppendedTxt");
      // The text on both sides must appear exactly as written, directly against the digits. Only
      // the digits may vary.
      assertTrue("Invalid function substitution", regEx.match(attr.getNodeValue()));
    } catch (Throwable t)
    {

      t.printStackTrace();
      fail(new StringBuffer().append("\nError: ").append(t.toString()).toString());

    }
  }

  /**
   * This tests accessing an XML document via XPath queries, obtaining a node via an XPath query
   * with several attribute predicates, and reading node attributes.
   */
  public void testGetImplicitNavNodeXPathQuery()
          {

    try
    {

      // Vars
      Node contextNode, n;

      // Both Target elements have the same bioClassName and perspective, so only the Source
      // predicates can select the correct Action.
      String xmlFragment = "<SdlDictionary>" +
            "<ImplicitNavigations><Target bioClassName=\"individual\" perspective=\"detail view\">" +
            "<Source bioClassName=\"interaction\" perspective=\"interaction list\">" +
            "<Action name=\"correctAction\"/></Source></Target>" +
            "<Target bioClassName=\"individual\" perspective=\"detail view\">" +
            "<Source bioClassName=\"message\" perspective=\"detail\">" +
            "<Action name=\"IncorrectAction\"/></Source></Target></ImplicitNavigations>" +
            "</SdlDictionary>";

      // Consecutive predicates must all hold, so each step is filtered on both attributes at once.
      String expr = "//ImplicitNavigations/Target[@bioClassName=\"individual\"][@perspective=" +
            "\"detail view\"]/Source[@bioClassName=\"interaction\"][@perspective=\"interaction list\"]" + "/Action";

      // Parse the xml fragment
      contextNode = parseFragment(xmlFragment);

      // Run the XPath query.
      n = getScenarioNode(contextNode, expr);

      // Check that we got a valid <Action> node
      assertEquals("Didn't get the <Source> node w/ the XPath query", "Action", n.getNodeName());

      // Check that the node was the one that matched the conditions in the XPath query
      NamedNodeMap nnm = n.getAttributes();
      String sourceNodeAttr = null;

      // Each pass overwrites the string, so only the last attribute is kept. The assertion below
      // holds only when the Action carries exactly one attribute.
      for (int i = 0; i < nnm.getLength(); i++)
        sourceNodeAttr = new StringBuffer().append(nnm.item(i).getNodeName()).append("=").
              append(nnm.item(i).getNodeValue()).toString();

      assertEquals("Didn't get the correct <Source> node w/ the XPath query", "name=correctAction",
            sourceNodeAttr);
    } catch (Throwable t)
    {

      t.printStackTrace();
      fail(new StringBuffer().append("\nError: ").append(t.toString()).toString());

    }
  }

  //***************************** VARIABLE IMPORT TESTS *****************************
  /**
   * This tests the most simple of usages of the <Import> tag, where a sub script declares a variable
   * internal to itself. Just a check for local variable assignment
   */
  public void testVarImportLocalAssignment()
          {

    try
    {
      // Initialize with a scenario.
      String testScenarioFile = TEST_DATA_ROOT + "varImportScenario.xml";
      FistUtil.setFistProps(TEST_PROP_FILE);
      System.setProperty("fist.scenario.infile", testScenarioFile);
      System.setProperty("fist.dict.sdl", TRANSL_TEST_DICT);
      ITranslator translator = new SdlTranslator();

      // Translate the file and find TestStep1
      ITestElem scenarioElem = translator.translate(null);
      Collection testStepElems = ((ITestScenarioElem) scenarioElem).getTestSteps();
      ITestStepElem testStepElem = null;
      Element elementXml;
      for (Iterator it = testStepElems.iterator(); it.hasNext();)
      {
        testStepElem = (ITestStepElem) it.next();
        elementXml = testStepElem.getXmlElement();
        if (elementXml.getAttribute("name").getValue().equals("TestStep1")) break;
      }

      // Parse TestStep and run an Xpathquery
      Node contextNode = parseFragment(testStepElem.xmlElemToString());

      // Get the action node and check the value of the vars
      String expr = "//TestStep[@name=\"TestStep1\"]/TestAction/Action1";
      Node actionNode = getScenarioNode(contextNode, expr);
      NamedNodeMap nnm = actionNode.getAttributes();
      Node attr = nnm.getNamedItem("attr1");
      // Comparing the string "name=value" puts the attribute name into any failure message
      // alongside the value.
      assertEquals("Setting local Variable failed", "attr1=SimpleValue", attr.getNodeName() + "=" +
            attr.getNodeValue());
    } catch (Throwable t)
    {

      t.printStackTrace();
      fail(new StringBuffer().append("\nError: ").append(t.toString()).toString());

    }
  }

  /**
   * This tests the usage of the <Import> tag where it declares a variable external to itself, referenced
   * along a "public path".
   */
  public void testVarImportLocalRef()
          {

    try
    {
      // Initialize with a scenario.
      String testScenarioFile = TEST_DATA_ROOT + "varImportScenario.xml";
      FistUtil.setFistProps(TEST_PROP_FILE);
      System.setProperty("fist.scenario.infile", testScenarioFile);
      System.setProperty("fist.dict.sdl", TRANSL_TEST_DICT);
      ITranslator translator = new SdlTranslator();

      // Translate the file and find TestStep1
      ITestElem scenarioElem = translator.translate(null);
      Collection testStepElems = ((ITestScenarioElem) scenarioElem).getTestSteps();
      ITestStepElem testStepElem = null;
      Element elementXml;
      for (Iterator it = testStepElems.iterator(); it.hasNext();)
      {
        testStepElem = (ITestStepElem) it.next();
        elementXml = testStepElem.getXmlElement();
        if (elementXml.getAttribute("name").getValue().equals("TestStep1")) break;
      }

      // Parse TestStep and run an Xpathquery
      Node contextNode = parseFragment(testStepElem.xmlElemToString());

      // Get the action node and check the value of the vars
      String expr = "//TestStep[@name=\"TestStep1\"]/TestAction/Action3";
      Node actionNode = getScenarioNode(contextNode, expr);
      NamedNodeMap nnm = actionNode.getAttributes();
      Node attr = nnm.getNamedItem("attr2");
      assertEquals("Setting local Variable failed", "attr2=fist-agent1@testmail.example",
            attr.getNodeName() + "=" + attr.getNodeValue());
    } catch (Throwable t)
    {

      t.printStackTrace();
      fail(new StringBuffer().append("\nError: ").append(t.toString()).toString());

    }
  }

  /**
   * This tests the usage of the <Import> tag where it declares a variable local to it, with a name
   * refering to a variable external to itself. This is different that the "local name equals ref name"
   * test.
   */
  public void testVarImportAssignLocalNameToImportRef()
          {

    try
    {
      // Initialize with a scenario.
      String testScenarioFile = TEST_DATA_ROOT + "varImportScenario.xml";
      FistUtil.setFistProps(TEST_PROP_FILE);
      System.setProperty("fist.scenario.infile", testScenarioFile);
      System.setProperty("fist.dict.sdl", TRANSL_TEST_DICT);
      ITranslator translator = new SdlTranslator();

      // Translate the file and find TestStep1
      ITestElem scenarioElem = translator.translate(null);
      Collection testStepElems = ((ITestScenarioElem) scenarioElem).getTestSteps();
      ITestStepElem testStepElem = null;
      Element elementXml;
      for (Iterator it = testStepElems.iterator(); it.hasNext();)
      {
        testStepElem = (ITestStepElem) it.next();
        elementXml = testStepElem.getXmlElement();
        if (elementXml.getAttribute("name").getValue().equals("TestStep1")) break;
      }

      // Parse TestStep and run an Xpathquery
      Node contextNode = parseFragment(testStepElem.xmlElemToString());

      // Get the action node and check the value of the vars
      String expr = "//TestStep[@name=\"TestStep1\"]/TestValidation/Validation2";
      Node actionNode = getScenarioNode(contextNode, expr);
      NamedNodeMap nnm = actionNode.getAttributes();
      Node attr = nnm.getNamedItem("attr1");
      assertEquals("Setting local Variable failed", "attr1=fist-cust5@testmail.example",
            attr.getNodeName() + "=" + attr.getNodeValue());
    } catch (Throwable t)
    {

      t.printStackTrace();
      fail(new StringBuffer().append("\nError: ").append(t.toString()).toString());

    }
  }

  /**
   * This tests the usage of the <Import> tag where it refers to a variable that has been declared
   * locally, within the scope of the current script, overriding the global declaration.
   */
  public void testImportVarLocalOverride()
          {

    try
    {
      // Initialize with a scenario.
      String testScenarioFile = TEST_DATA_ROOT + "varImportScenario.xml";
      FistUtil.setFistProps(TEST_PROP_FILE);
      System.setProperty("fist.scenario.infile", testScenarioFile);
      System.setProperty("fist.dict.sdl", TRANSL_TEST_DICT);
      ITranslator translator = new SdlTranslator();

      // Translate the file and find TestStep2
      ITestElem scenarioElem = translator.translate(null);
      Collection testStepElems = ((ITestScenarioElem) scenarioElem).getTestSteps();
      ITestStepElem testStepElem = null;
      Element elementXml;
      for (Iterator it = testStepElems.iterator(); it.hasNext();)
      {
        testStepElem = (ITestStepElem) it.next();
        elementXml = testStepElem.getXmlElement();
        if (elementXml.getAttribute("name").getValue().equals("TestStep2")) break;
      }

      // Parse TestStep and run an Xpathquery
      Node contextNode = parseFragment(testStepElem.xmlElemToString());

      // Get the action node and check the value of the vars
      String expr = "//TestStep[@name=\"TestStep2\"]/TestAction/Action1";
      Node actionNode = getScenarioNode(contextNode, expr);
      NamedNodeMap nnm = actionNode.getAttributes();
      Node attr = nnm.getNamedItem("attr1");
      // Expects the locally declared value, not the global one, for the same attribute.
      assertEquals("Overriding global var w/ local value failed", "attr1=LocalValue",
            attr.getNodeName() + "=" + attr.getNodeValue());
    } catch (Throwable t)
    {

      t.printStackTrace();
      fail(new StringBuffer().append("\nError: ").append(t.toString()).toString());

    }
  }

  /**
   * This tests the usage of the <Import> tag where it interspersed within a string that stands alone
   * as it's own element attribute.
   */
  public void testImportVarNestedImportRef()
          {

    try
    {
      // Initialize with a scenario.
      String testScenarioFile = TEST_DATA_ROOT + "varImportScenario.xml";
      FistUtil.setFistProps(TEST_PROP_FILE);
      System.setProperty("fist.scenario.infile", testScenarioFile);
      System.setProperty("fist.dict.sdl", TRANSL_TEST_DICT);
      ITranslator translator = new SdlTranslator();

      // Translate the file and find TestStep2
      ITestElem scenarioElem = translator.translate(null);
      Collection testStepElems = ((ITestScenarioElem) scenarioElem).getTestSteps();
      ITestStepElem testStepElem = null;
      Element elementXml;
      for (Iterator it = testStepElems.iterator(); it.hasNext();)
      {
        testStepElem = (ITestStepElem) it.next();
        elementXml = testStepElem.getXmlElement();
        if (elementXml.getAttribute("name").getValue().equals("TestStep2")) break;
      }

      // Parse TestStep and run an Xpathquery
      Node contextNode = parseFragment(testStepElem.xmlElemToString());

      // Get the action node and check the value of the vars
      String expr = "//TestStep[@name=\"TestStep2\"]/TestAction/Action2";
      Node actionNode = getScenarioNode(contextNode, expr);
      NamedNodeMap nnm = actionNode.getAttributes();
      Node attr = nnm.getNamedItem("attr2");
      assertEquals("Overriding global var w/ local value failed",
            "attr2=Interspersed-fist-cust5@testmail.example-Tester", attr.getNodeName() + "=" +
            attr.getNodeValue());
    } catch (Throwable t)
    {

      t.printStackTrace();
      fail(new StringBuffer().append("\nError: ").append(t.toString()).toString());

    }
  }

  /**
   * This tests the usage of the <Import> tag where interspersed within an element attribute is a
   * function that gets evaluated.
   */
  public void testImportVarFunctionSubstitution()
          {

    try
    {
      // Initialize with a scenario.
      String testScenarioFile = TEST_DATA_ROOT + "varImportScenario.xml";
      FistUtil.setFistProps(TEST_PROP_FILE);
      System.setProperty("fist.scenario.infile", testScenarioFile);
      System.setProperty("fist.dict.sdl", TRANSL_TEST_DICT);
      ITranslator translator = new SdlTranslator();

      // Translate the file and find TestStep2
      ITestElem scenarioElem = translator.translate(null);
      Collection testStepElems = ((ITestScenarioElem) scenarioElem).getTestSteps();
      ITestStepElem testStepElem = null;
      Element elementXml;
      for (Iterator it = testStepElems.iterator(); it.hasNext();)
      {
        testStepElem = (ITestStepElem) it.next();
        elementXml = testStepElem.getXmlElement();
        if (elementXml.getAttribute("name").getValue().equals("TestStep2")) break;
      }

      // Parse TestStep and run an Xpathquery
      Node contextNode = parseFragment(testStepElem.xmlElemToString());

      // Get the validation node and check the value of the vars
      String expr = "//TestStep[@name=\"TestStep2\"]/TestValidation/Validation1";
      Node actionNode = getScenarioNode(contextNode, expr);
      NamedNodeMap nnm = actionNode.getAttributes();
      Node attr = nnm.getNamedItem("attr2");
      // The fixed text must be immediately followed by the digits, because the pattern joins them
      // with no gap.
      RE regEx = new RE("Global w/ Function - " + "[0-9]{13}");
      assertTrue("Invalid function substitution", regEx.match(attr.getNodeValue()));
    } catch (Throwable t)
    {

      t.printStackTrace();
      fail(new StringBuffer().append("\nError: ").append(t.toString()).toString());

    }
  }

  // ---------------------------------- PRIVATE METHODS ----------------------------------------

  /**
   * This method locates a single node below the context node that matches the supplied
   * XPath expression.
   */
  private Node getScenarioNode(Node contextNode, String xpathExpr) throws TransformerException
  {
    // The expression is evaluated over the document containing contextNode. A leading // searches
    // from that document's root, whichever node is passed.
    return _cachedXPath.selectSingleNode(contextNode, xpathExpr);
  }

  /**
   * Parses an XML file into a DOM document.
   */
  private Document parseDoc(String fileName) throws FileNotFoundException, ParserConfigurationException,
      SAXException, TransformerConfigurationException, TransformerException, IOException
  {

    // Reads the document from a file stream, with the same parser settings as parseFragment.
    InputSource in = new InputSource(new FileInputStream(fileName));
    DocumentBuilderFactory dfactory = DocumentBuilderFactory.newInstance();

    dfactory.setNamespaceAware(true);
    // Don't resolve external entities or DTDs
    dfactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
    dfactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    dfactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);

    return dfactory.newDocumentBuilder().parse(in);

  }

   /*
   * Provides a way to parse an XML fragment into a DOM document
   */
  private Document parseFragment(String xml) throws ParserConfigurationException, SAXException,
      TransformerConfigurationException, TransformerException, IOException
  {

    // The string must form a single well-formed element tree. Content outside one root element
    // makes the parse throw SAXException.
    InputSource in = new InputSource(new StringReader(xml));
    DocumentBuilderFactory dfactory = DocumentBuilderFactory.newInstance();

    dfactory.setNamespaceAware(true);
    // Don't resolve external entities or DTDs
    dfactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
    dfactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    dfactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);

    return dfactory.newDocumentBuilder().parse(in);

  }

  /**
   * This method gets all of the elements attributes and prints them to the console.
   */
  private void printElemAttrs(Element e)
          {

    System.out.println(new StringBuffer().append("*** ELEMENT ATTRS FOR ELEMENT: ").append(e.getName()).
          append(" ***").toString());
    // JDOM returns the attributes as a list of Attribute objects, printed in the order the list
    // holds them.
    List attrs = e.getAttributes();
    Attribute attr = null;

    for (Iterator it = attrs.iterator(); it.hasNext();)
    {
      attr = (Attribute) it.next();
      System.out.println(new StringBuffer().append("    name: ").append(attr.getName()).append(" value: ").
            append(attr.getValue()).toString());
    }

  }


}
