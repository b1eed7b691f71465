/*
 * A test extension for bio insert, update and delete whose six before and after hooks each branch
 * on the shared static TestExtensionConstants.testCaseName, which a test must set before it
 * triggers the action. For a matching case, a hook writes a marker string, appends a digit to a
 * per-case static string, returns a code, or throws. Afterwards the test reads those static fields
 * to see which hooks ran, how often and in what order. No state is kept in the instance; all of it
 * lives in static fields of TestExtensionConstants.
 */
package com.quaretec.shr.data.bio.extensions.test;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.extensions.BioExtensionBase;
import com.quaretec.shr.sf.EpnyServiceContext;
import com.quaretec.shr.util.exceptions.EpiException;

/**
 * This class defines a test bio extension that runs before and after update, insert and delete actions.
 * Return codes: 0 continues, 1 cancels the business action, 2 cancels the remaining extensions.
 */
public class TestBioExtension1 extends BioExtensionBase {

  /**
   * Parameter names looked up through the base class getters in printExtensionParameters; each
   * constant's text is the key, so it must match the name under which the parameter is configured.
   */
  public static final String TEST_STRING_1_PROPERTY = "Test String Parameter 1";
  public static final String TEST_STRING_2_PROPERTY = "Test String Parameter 2";
  public static final String TEST_BOOLEAN_3_PROPERTY = "Test Boolean Parameter 3";
  public static final String TEST_INTEGER_4_PROPERTY = "Test Int Parameter 4";
  public static final String TEST_BOOLEAN_5_PROPERTY = "Allow Multiple Calls Per Action";

  /**
   * Reads each of the four parameters twice: once to print it and once to copy it into the static
   * fields of TestExtensionConstants, where the parameter test can compare the copies with the
   * values it expects.
   */
  private void printExtensionParameters() throws EpiException {
    System.out.println("Value of parameter: " + TEST_STRING_1_PROPERTY + " is: " + getParameterString(TEST_STRING_1_PROPERTY));
    System.out.println("Value of parameter: " + TEST_STRING_2_PROPERTY + " is: " + getParameterString(TEST_STRING_2_PROPERTY));
    System.out.println("Value of parameter: " + TEST_BOOLEAN_3_PROPERTY + " is: " + getParameterBoolean(TEST_BOOLEAN_3_PROPERTY));
    System.out.println("Value of parameter: " + TEST_INTEGER_4_PROPERTY + " is: " + getParameterInt(TEST_INTEGER_4_PROPERTY));

    TestExtensionConstants.stringParameter1 = getParameterString(TEST_STRING_1_PROPERTY);
    TestExtensionConstants.stringParameter2 = getParameterString(TEST_STRING_2_PROPERTY);
    TestExtensionConstants.booleanParameter3 = getParameterBoolean(TEST_BOOLEAN_3_PROPERTY);
    TestExtensionConstants.integerParameter4 = getParameterInt(TEST_INTEGER_4_PROPERTY);
  }

  /**
   * testCaseName must be non-null, because equals is called on it directly. A case that matches
   * none of the checks falls through to return 0, which lets the update and any later extensions
   * go on.
   */
  protected int bioBeforeUpdate(EpnyServiceContext epnyServiceContext, Bio bioToModify) throws EpiException {
    System.out.println("********* In bioBeforeUpdate() of class TestBioExtension1 *********");
    // This block has no return, so it falls through to the remaining checks, none of which match,
    // and ends with 0. It changes the bio before it is saved, and appends one "1" to TAMC per
    // call. Since allowMultipleCallsPerAction returns true, the length of TAMC shows how many
    // times this hook ran for one action.
    if (TestExtensionConstants.testCaseName.equals("testAllowMultipleCalls")) {
      System.out.println("In TestBioExtension1 - allowMultipleCalls *****");
      bioToModify.set("firstname", "AlexTAMC1");
      bioToModify.set("lastname", "MorganTAMC1");
      TestExtensionConstants.TAMC += "1";
    }

    if (TestExtensionConstants.testCaseName.equals("testBasicBioUpdate")) {
      TestExtensionConstants.bioBeforeString = "BEFORE-UPDATE";
      return 0;
    }
    if (TestExtensionConstants.testCaseName.equals("testBioExtensionParameters")) {
      printExtensionParameters();
      return 0;
    }
    // The before and after update hooks both append "2", so this extension adds two characters to
    // updatePriority. Their positions relative to digits appended elsewhere show the order in
    // which the extensions ran.
    if (TestExtensionConstants.testCaseName.equals("testBioUpdateExtensionPriorities")) {
      TestExtensionConstants.updatePriority += "2";
      return 0;
    }

    if (TestExtensionConstants.testCaseName.equals("testBioBeforeUpdateReturnCancel")) {
      return 1;
    }
    // No return here: the hook gives 0, so the update proceeds and bioAfterUpdate appends a second
    // "1". If TBAURC started empty, it reads "11" when both hooks ran once.
    if (TestExtensionConstants.testCaseName.equals("testBioAfterUpdateReturnCancel")) {
      TestExtensionConstants.TBAURC += "1";
    }
    // Appends first, then returns 2. bioAfterUpdate appends again for this case, so the string's
    // length shows whether the after hook still ran once this hook had returned 2.
    if (TestExtensionConstants.testCaseName.equals("testBioBeforeUpdateReturnCancelExtensions")) {
      TestExtensionConstants.TBBURCE += "1";
      return 2;
    }
    if (TestExtensionConstants.testCaseName.equals("testBioAfterUpdateReturnCancelExtensions")) {
      TestExtensionConstants.TBAURCE += "1";
    }
    // Throws before any counter is touched, so the test can only observe the effect of the
    // exception itself.
    if (TestExtensionConstants.testCaseName.equals("testBioBeforeUpdateReturnEpiException")) {
      throw new EpiException("Testing testBioBeforeUpdateReturnEpiException", "Alex - Example");
    }
    // Counts the before call for the case in which the after hook throws, so the string shows the
    // before hook ran before the exception.
    if (TestExtensionConstants.testCaseName.equals("testBioAfterUpdateReturnEpiException")) {
      TestExtensionConstants.TBAUREE += "1";
    }

    return 0;
  }

  /**
   * Mirrors bioBeforeUpdate for inserts, and adds a pair of cases that throw an unchecked
   * exception instead of EpiException.
   */
  protected int bioBeforeInsert(EpnyServiceContext epnyServiceContext, Bio bioToInsert) throws EpiException {
    System.out.println("********* In bioBeforeInsert() of class TestBioExtension1 *********");

    if (TestExtensionConstants.testCaseName.equals("testBasicBioInsert")) {
      TestExtensionConstants.bioBeforeString = "BEFORE-INSERT";
      return 0;
    }
    if (TestExtensionConstants.testCaseName.equals("testBioInsertExtensionPriorities")) {
      TestExtensionConstants.createPriority += "2";
      return 0;
    }

    if (TestExtensionConstants.testCaseName.equals("testBioBeforeInsertReturnCancel")) {
      return 1;
    }
    if (TestExtensionConstants.testCaseName.equals("testBioAfterInsertReturnCancel")) {
      TestExtensionConstants.TBAIRC += "1";
    }
    if (TestExtensionConstants.testCaseName.equals("testBioBeforeInsertReturnCancelExtensions")) {
      TestExtensionConstants.TBBIRCE += "1";
      return 2;
    }
    if (TestExtensionConstants.testCaseName.equals("testBioAfterInsertReturnCancelExtensions")) {
      TestExtensionConstants.TBAIRCE += "1";
    }
    if (TestExtensionConstants.testCaseName.equals("testBioBeforeInsertReturnEpiException")) {
      throw new EpiException("Testing testBioBeforeInsertReturnEpiException", "Alex - Example");
    }
    if (TestExtensionConstants.testCaseName.equals("testBioAfterInsertReturnEpiException")) {
      TestExtensionConstants.TBAIREE += "1";
    }
    // ArithmeticException is unchecked, so it can leave the method without appearing in the throws
    // clause. It exercises how a non-EpiException from a hook is handled.
    if (TestExtensionConstants.testCaseName.equals("testBioBeforeInsertReturnNonEpiException")) {
      throw new ArithmeticException("TestException - Alex Example");
    }
    // Counts the before call; bioAfterInsert appends again and then throws the unchecked
    // exception.
    if (TestExtensionConstants.testCaseName.equals("testBioAfterInsertReturnNonEpiException")) {
      TestExtensionConstants.TBAIRNEE += "1";
    }

    return 0;
  }

  /**
   * Same pattern as bioBeforeInsert, for deletes, without the unchecked-exception cases.
   */
  protected int bioBeforeDelete(EpnyServiceContext epnyServiceContext, Bio bioToDelete) throws EpiException {
    System.out.println("********* In bioBeforeDelete() of class TestBioExtension1 *********");

    if (TestExtensionConstants.testCaseName.equals("testBasicBioDelete")) {
      TestExtensionConstants.bioBeforeString = "BEFORE-DELETE";
      return 0;
    }
    if (TestExtensionConstants.testCaseName.equals("testBioDeleteExtensionPriorities")) {
      TestExtensionConstants.deletePriority += "2";
      return 0;
    }

    if (TestExtensionConstants.testCaseName.equals("testBioBeforeDeleteReturnCancel")) {
      return 1;
    }
    if (TestExtensionConstants.testCaseName.equals("testBioAfterDeleteReturnCancel")) {
      TestExtensionConstants.TBADRC += "1";
    }
    if (TestExtensionConstants.testCaseName.equals("testBioBeforeDeleteReturnCancelExtensions")) {
      TestExtensionConstants.TBBDRCE += "1";
      return 2;
    }
    if (TestExtensionConstants.testCaseName.equals("testBioAfterDeleteReturnCancelExtensions")) {
      TestExtensionConstants.TBADRCE += "1";
    }
    if (TestExtensionConstants.testCaseName.equals("testBioBeforeDeleteReturnEpiException")) {
      throw new EpiException("Testing testBioBeforeDeleteReturnEpiException", "Alex - Example");
    }
    if (TestExtensionConstants.testCaseName.equals("testBioAfterDeleteReturnEpiException")) {
      TestExtensionConstants.TBADREE += "1";
    }

    return 0;
  }

  /**
   * Receives a BioRef rather than the Bio the before hook got. Each case that a before hook let
   * through with 0 appends here a second time.
   */
  protected int bioAfterUpdate(EpnyServiceContext epnyServiceContext, BioRef bio) throws EpiException {
    System.out.println("********* In bioAfterUpdate() of class TestBioExtension1 *********");

    if (TestExtensionConstants.testCaseName.equals("testBasicBioUpdate")) {
      TestExtensionConstants.bioAfterString = "AFTER-UPDATE";
      return 0;
    }
    if (TestExtensionConstants.testCaseName.equals("testBioUpdateExtensionPriorities")) {
      TestExtensionConstants.updatePriority += "2";
      return 0;
    }

    // Appends before returning 1, so the test sees this hook ran even though it cancels the
    // action.
    if (TestExtensionConstants.testCaseName.equals("testBioAfterUpdateReturnCancel")) {
      TestExtensionConstants.TBAURC += "1";
      return 1;
    }
    // Only appends. If TBBURCE grows by two characters instead of one, this hook ran even though
    // the before hook returned 2.
    if (TestExtensionConstants.testCaseName.equals("testBioBeforeUpdateReturnCancelExtensions")) {
      TestExtensionConstants.TBBURCE += "1";
    }
    if (TestExtensionConstants.testCaseName.equals("testBioAfterUpdateReturnCancelExtensions")) {
      TestExtensionConstants.TBAURCE += "1";
      return 2;
    }
    // The counter is bumped before the throw, so it records the call even though the exception
    // ends the hook.
    if (TestExtensionConstants.testCaseName.equals("testBioAfterUpdateReturnEpiException")) {
      TestExtensionConstants.TBAUREE += "1";
      throw new EpiException("Testing testBioAfterUpdateReturnEpiException", "Alex - Example");
    }

    return 0;
  }

  /**
   * After insert counterpart of bioAfterUpdate, plus the case that throws an unchecked exception
   * after counting.
   */
  protected int bioAfterInsert(EpnyServiceContext epnyServiceContext, BioRef bio) throws EpiException {
    System.out.println("********* In bioAfterInsert() of class TestBioExtension1 *********");

    if (TestExtensionConstants.testCaseName.equals("testBasicBioInsert")) {
      TestExtensionConstants.bioAfterString = "AFTER-INSERT";
      return 0;
    }
    if (TestExtensionConstants.testCaseName.equals("testBioInsertExtensionPriorities")) {
      TestExtensionConstants.createPriority += "2";
      return 0;
    }

    if (TestExtensionConstants.testCaseName.equals("testBioAfterInsertReturnCancel")) {
      TestExtensionConstants.TBAIRC += "1";
      return 1;
    }
    if (TestExtensionConstants.testCaseName.equals("testBioBeforeInsertReturnCancelExtensions")) {
      TestExtensionConstants.TBBIRCE += "1";
    }
    if (TestExtensionConstants.testCaseName.equals("testBioAfterInsertReturnCancelExtensions")) {
      TestExtensionConstants.TBAIRCE += "1";
      return 2;
    }
    if (TestExtensionConstants.testCaseName.equals("testBioAfterInsertReturnEpiException")) {
      TestExtensionConstants.TBAIREE += "1";
      throw new EpiException("Testing testBioAfterInsertReturnEpiException", "Alex - Example");
    }
    // Appends and then throws ArithmeticException, the unchecked case that matches the one in
    // bioBeforeInsert.
    if (TestExtensionConstants.testCaseName.equals("testBioAfterInsertReturnNonEpiException")) {
      TestExtensionConstants.TBAIRNEE += "1";
      throw new ArithmeticException("TestException - Alex Example");
    }
    
    return 0;
  }

  /**
   * Unlike the other after hooks, this one receives only the service context and no bio reference.
   */
  protected int bioAfterDelete(EpnyServiceContext epnyServiceContext) throws EpiException {
    System.out.println("********* In bioAfterDelete() of class TestBioExtension1 *********");

    if (TestExtensionConstants.testCaseName.equals("testBasicBioDelete")) {
      TestExtensionConstants.bioAfterString = "AFTER-DELETE";
      return 0;
    }
    if (TestExtensionConstants.testCaseName.equals("testBioDeleteExtensionPriorities")) {
      TestExtensionConstants.deletePriority += "2";
      return 0;
    }

    if (TestExtensionConstants.testCaseName.equals("testBioAfterDeleteReturnCancel")) {
      TestExtensionConstants.TBADRC += "1";
      return 1;
    }
    if (TestExtensionConstants.testCaseName.equals("testBioBeforeDeleteReturnCancelExtensions")) {
      TestExtensionConstants.TBBDRCE += "1";
    }
    // Appends, then returns 2. bioBeforeDelete has already appended for this case, so the string
    // reads "11" when both ran from an empty start.
    if (TestExtensionConstants.testCaseName.equals("testBioAfterDeleteReturnCancelExtensions")) {
      TestExtensionConstants.TBADRCE += "1";
      return 2;
    }
    if (TestExtensionConstants.testCaseName.equals("testBioAfterDeleteReturnEpiException")) {
      TestExtensionConstants.TBADREE += "1";
      throw new EpiException("Testing testBioAfterDeleteReturnEpiException", "Alex - Example");
    }

    return 0;
  }

  /**
   * Returning true lets this extension run more than once for one action. The
   * testAllowMultipleCalls case depends on that to count its repeated calls through TAMC.
   */
  protected boolean allowMultipleCallsPerAction() {
    return true;
  }


}
