/*
 * Turns a scenario file into a tree of test elements. The constructor sets up a resolver, whose
 * class is named by a system property, once. Each doTranslate call then runs three stages in
 * order: parse the file into a JDOM document, rewrite its attributes in place by expanding
 * %FUNCTION% calls and $VARIABLE$ references, and build scenario, step, action and validation
 * elements from the result. The parsed document and the scenario and import variable maps are
 * instance fields shared by these stages. Every failure is printed and turned into a null result
 * instead of being thrown.
 */
package com.quaretec.shr.qa.fist.proto.transl;

import com.quaretec.shr.qa.fist.proto.IFistConstants;
import com.quaretec.shr.qa.fist.proto.ITsdlConstants;
import com.quaretec.shr.qa.fist.proto.InputProcessingException;
import com.quaretec.shr.qa.fist.proto.TsdlParser;
import com.quaretec.shr.qa.fist.proto.tstobj.ITestActionElem;
import com.quaretec.shr.qa.fist.proto.tstobj.ITestElem;
import com.quaretec.shr.qa.fist.proto.tstobj.ITestScenarioElem;
import com.quaretec.shr.qa.fist.proto.tstobj.ITestStepElem;
import com.quaretec.shr.qa.fist.proto.tstobj.ITestValidationElem;
import com.quaretec.shr.qa.fist.proto.tstobj.InvalidChildException;
import com.quaretec.shr.qa.fist.proto.tstobj.TestElemFactory;
import com.quaretec.shr.qa.fist.proto.util.FistConstituentFactory;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.regexp.RE;
import org.apache.regexp.RESyntaxException;
import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;

public class SdlTranslator extends Translator implements ITsdlConstants, IFistConstants {
  private IResolver _resolver;
  /**
   * Guards init so the resolver is created at most once per instance.
   */
  protected boolean _initialized;
  private Document _scenarioDoc;
  //scenario-specific config settings
  private Map _scenarioVarMap;
  //imported variable settings
  private Map _importVarMap;
  private Map _userVarMap;

  //constructors
  public SdlTranslator() throws Exception {
    _initialized = false;

    _scenarioVarMap = new HashMap();
    _importVarMap = new HashMap();
    _userVarMap = new HashMap();

    init();
  }

  /**
   * Synchronized together with the flag check so concurrent callers cannot both set up. The flag
   * is set only after both steps succeed, so a failed setup is retried on a later call.
   */
  protected synchronized void init() throws Exception {
    if(!_initialized) {
      initParser();
      initResolver();

      _initialized = true;
    }
  }

  protected ITestElem doTranslate(Object input) {
    ITestElem testElem = null;
    String fileName = null;

    // A null input falls back to the fist.scenario.infile system property. Any other input must be
    // a String path; the cast sits before the try, so a non-String throws ClassCastException to
    // the caller.
    if(input == null) {
      fileName = System.getProperty("fist.scenario.infile");
    } else {
      fileName = (String)input;
    }

    try {
      // The order is required: preProcess reads the document that parse stores in _scenarioDoc,
      // and translate reads the attribute values that preProcess rewrote.
      parse(fileName);
      preProcess();
      testElem = translate();
    }
    catch(InputProcessingException ipe) {ipe.printStackTrace();}
    catch(IOException ioe) {ioe.printStackTrace();}
    catch(RESyntaxException rese) {rese.printStackTrace();}
    catch(Throwable t) {t.printStackTrace();}

    // Null whenever parsing, preprocessing or building failed, because every throwable is printed
    // and swallowed above.
    return testElem;
  }

  //=============================PRIVATE IMPLEMENTATION=============================//

////////////////////START TRANSLATION////////////////////
  //precondition: Document is populated
  //postcondition: returns scenario element
  private ITestElem translate() {
    Element docRoot = _scenarioDoc.getRootElement();
    // The returned instance is discarded; elements are created below through static calls.
    TestElemFactory.getInstance();
    ITestScenarioElem scenarioElem = (ITestScenarioElem)TestElemFactory.newElemInstance("fist.scenario.elemImpl", docRoot);
    // The resolver's scenario flag brackets the whole build and is cleared in the finally block on
    // every path, including failures.
    try {
     ((SerengetiSdlResolver)_resolver).setIsResolvingScenario(true);

      // Each TestStep child of the root becomes one step element, added in document order.
      List testSteps = docRoot.getChildren("TestStep");
      Element testStep = null;
      ITestStepElem stepElem;

	    for (Iterator it = testSteps.iterator(); it.hasNext(); ) {
		    testStep = (Element)it.next();
        stepElem = (ITestStepElem)TestElemFactory.newElemInstance("fist.step.elemImpl", testStep);
        scenarioElem.addChildElement(stepElem);

        // Only the first TestAction of a step is read. A step without one makes get(0) throw
        // IndexOutOfBoundsException, which discards the whole scenario.
        Element testAction = (Element)testStep.getChildren("TestAction").get(0);
        List actionSteps = testAction.getChildren();
        Element actionStep = null;
        ITestActionElem actionElem = null;

        // Every child of TestAction becomes an action element, whatever its tag. Each is resolved
        // before it is attached, and all actions are added before any validation, so they come
        // first among the step's children.
        for (Iterator asIt = actionSteps.iterator(); asIt.hasNext(); ) {
          actionStep = (Element)asIt.next();
          actionElem = (ITestActionElem)TestElemFactory.newElemInstance("fist.action.elemImpl", actionStep);
          _resolver.resolve(actionElem);
          stepElem.addChildElement(actionElem);
        }

        // Validations follow the same rules as actions: only the first TestValidation is read, and
        // a step lacking one ends the build with a null result.
        Element testValidation = (Element)testStep.getChildren("TestValidation").get(0);
        List validationSteps = testValidation.getChildren();
        Element validationStep = null;
        ITestValidationElem validationElem = null;

        for (Iterator asIt = validationSteps.iterator(); asIt.hasNext(); ) {
          validationStep = (Element)asIt.next();
          validationElem = (ITestValidationElem)TestElemFactory.newElemInstance("fist.validation.elemImpl", validationStep);
          _resolver.resolve(validationElem);
          stepElem.addChildElement(validationElem);
        }
    	}
    }
    catch(InvalidChildException ice) {ice.printStackTrace(); scenarioElem = null;}
    catch(Exception e) {e.printStackTrace(); scenarioElem = null;}
    catch(Throwable t) {t.printStackTrace(); scenarioElem = null;}
    finally {
      ((SerengetiSdlResolver)_resolver).setIsResolvingScenario(false);
    }

    // Null when building stopped early on an exception, so a partial scenario is never returned.
    return scenarioElem;
  }
////////////////////END TRANSLATION////////////////////

  private void parse(String fileName) throws InputProcessingException, FileNotFoundException {
    // A missing file raises FileNotFoundException, which doTranslate catches through its
    // IOException handler.
    TsdlParser parser = TsdlParser.newInstance(new BufferedInputStream(new FileInputStream(fileName)));
    _scenarioDoc = parser.parseDocument();
  }

////////////////////START PROCESSING////////////////////
  //preconditions: JDOM Document has been populated
  //postconditions: all config variables identified in scenario file have been substituted
  private void preProcess() throws InputProcessingException, RESyntaxException {
    // The stage order matters. Scenario variables look names up in both maps, so config values and
    // imports are loaded before them. Substitution runs last, so every variable is defined by the
    // time attributes are rewritten.
    Element docRoot = _scenarioDoc.getRootElement();

    //get scenario-specific variable values
    setTestConfig(docRoot);

    //resolve out any function calls for attribute values
    setFunctionCallValues(docRoot);

    //get global variable values
    setImportVars(docRoot);

    //get scenario-wide variable values
    setScenarioVars(docRoot);

    //substitute all variable values
    doVariableSubstitutions(docRoot);
  }

//////////START PRE-PARSING//////////
  private void setTestConfig(Element docRoot) {
    // Only the first TestConfig element is read; with none, no config variables are set.
    List testConfigs = docRoot.getChildren("TestConfig");
    Element configElem = null;

    if(testConfigs.size() > 0)
      configElem = (Element)testConfigs.get(0);
    else
      return;     //there are no test config settings

    List configElems = configElem.getChildren();
    Element config = null;

    for (Iterator it = configElems.iterator(); it.hasNext(); ) {
      config = (Element)it.next();

      // InputSrcRoot stores its srcRoot attribute under INPUT_SRC_ROOT. Config elements with any
      // other name than the two checked here are ignored.
      if(config.getName().equals("InputSrcRoot")) {
        String srcRoot = config.getAttribute("srcRoot").getValue();
        
        _scenarioVarMap.put("INPUT_SRC_ROOT", srcRoot);
      } else if(config.getName().equals("AppLoginUrl")) {
        StringBuffer sb = new StringBuffer();
        sb.append(config.getAttribute("protocol").getValue());
        sb.append("://");
        sb.append(config.getAttribute("hostUri").getValue());
        sb.append(config.getAttribute("extendedUri").getValue());
 
       _scenarioVarMap.put("appLoginUrl", sb.toString());
      }
    }
  }

  /**
   * Recurses into children first, so descendants are rewritten before their parent. In each
   * attribute containing '%', every %NAME% span is replaced by calling execFunction with NAME.
   */
  private void setFunctionCallValues(Element e) {
    List children = e.getChildren();
    for (Iterator it = children.iterator(); it.hasNext();)
      setFunctionCallValues((Element) it.next());

    List attrs = e.getAttributes();
    Attribute attr = null;
    IStrTokenValueLookup lookup = new IStrTokenValueLookup() {
      public String lookup(String token) {
        return execFunction(token);
      }
    };

	  for (Iterator it = attrs.iterator(); it.hasNext(); ) {
      attr = (Attribute)it.next();
      String attrName = attr.getName();
      String attrValue = attr.getValue();

      // For example, "run_%SYSTIME%" becomes "run_" followed by the current time in milliseconds.
      if(attrValue.indexOf("%") != -1) {
        StringBuffer actualValue = new StringBuffer();
        String funcName = null;
        int firstIdx = 0;
        int nextIdx = 0;

        //resolve reference(s) to function(s)
        String tokenizedString = processTokenizedString(attrValue, "%", lookup);

        //propagate actual value to DOM
        e.setAttribute(attrName, tokenizedString);
      }
    }
  }

  //postconditions: called once per tokenized string within a given attribute
  private String execFunction(String functionName) {
    // Only SYSTIME is known. Any other name returns null, which the StringBuffer append in
    // processTokenizedString writes as the text "null".
    String retVal = null;

    if(functionName.equals("SYSTIME")) {
      //execute %SYSTIME% function -- no args needed
      Long now = new Long(System.currentTimeMillis());
      // The current time in milliseconds since the epoch, as a decimal string.
      retVal = now.toString();
    }

    return retVal;
  }

  private void setImportVars(Element e) {
    // Only Import elements of type VAR load a file. An Import with no type attribute makes
    // getValue throw NullPointerException. Children are searched either way, so nested imports are
    // found too.
    if(e.getName().equals("Import") && (e.getAttribute("type").getValue().equals("VAR")))
      setImportVar(e);

    List elements = e.getChildren();
    for (Iterator it = elements.iterator(); it.hasNext();)
      setImportVars((Element) it.next());
  }

  private void setImportVar(Element e) {
    // If the file cannot be read or parsed, the exception is printed and docRoot stays null. The
    // next call then throws NullPointerException, which ends preprocessing and makes the
    // translation return null.
    Element docRoot = null;

    //parse shared data file
    try {
      String urn = e.getAttribute("urn").getValue();
      TsdlParser parser = TsdlParser.newInstance(new BufferedInputStream(new FileInputStream(urn)));
      Document sharedDataDoc = parser.parseDocument();
      docRoot = sharedDataDoc.getRootElement();
    }
    catch(Exception ex) {ex.printStackTrace();}

    //resolve out any function calls for attribute values
    setFunctionCallValues(docRoot);

    //load values into map
    List varElems = docRoot.getChildren("Variable");
    Element varElem = null;
    // The lookup reads _importVarMap while it is being filled, so a value can reference only
    // variables loaded earlier, including those from previous Import files. For example, a="x"
    // followed by b="$a$/y" stores b as "x/y", and an unknown name yields "null".
    IStrTokenValueLookup lookup = new IStrTokenValueLookup() {
      public String lookup(String token) {
        return (String)_importVarMap.get(token);
      }
    };

	  for (Iterator it = varElems.iterator(); it.hasNext(); ) {
      varElem = (Element)it.next();
      String varName = varElem.getAttribute("name").getValue();
      String varValue = varElem.getAttribute("value").getValue();

      if(varValue.indexOf("$") != -1) {
        //resolve actual value from references
        String tokenizedString = processTokenizedString(varValue, "$", lookup);

        //load value info map
        _importVarMap.put(varName, tokenizedString);
      } else {
        //load value info map
        _importVarMap.put(varName, varValue);
      }
    }
  }

  /**
   * Depth-first in document order. A later SetScenarioVar can therefore reference an earlier one,
   * and a repeated name overwrites the previous value.
   */
  private void setScenarioVars(Element e) {
    if(e.getName().equals("SetScenarioVar"))
      setScenarioVar(e);

    List elements = e.getChildren();
    for (Iterator it = elements.iterator(); it.hasNext();)
      setScenarioVars((Element) it.next());
  }

  private void setScenarioVar(Element e) {
    String varName = e.getAttribute("varName").getValue();
    String varValue = e.getAttribute("value").getValue();
    IStrTokenValueLookup lookup = new IStrTokenValueLookup() {
      public String lookup(String token) {
        //check scenario config first -- then, if it is not found there, check
        //for values defined via an Import statement
        String lookupVal = null;
        // A scenario value takes precedence over an imported value with the same name.
        lookupVal = (String)_scenarioVarMap.get(token);

        if(lookupVal == null)
          lookupVal = (String)_importVarMap.get(token);

        return lookupVal;
      }
    };

    // For example, with INPUT_SRC_ROOT set to "r", the value "$INPUT_SRC_ROOT$/in" is stored as
    // "r/in".
    if(varValue.indexOf("$") != -1) {
      //resolve out actual value from references
      String tokenizedString = processTokenizedString(varValue, "$", lookup);

      //load value into map
      _scenarioVarMap.put(varName, tokenizedString);
    } else {
      //load value directly into map
      _scenarioVarMap.put(varName, varValue);
    }
  }

  /**
   * Children are handled first, then this element's own attributes. Each attribute containing '$'
   * has every $NAME$ span replaced, using scenario values first and then imported ones.
   */
  private void doVariableSubstitutions(Element e) throws RESyntaxException {
    List children = e.getChildren();
    for (Iterator it = children.iterator(); it.hasNext();)
      doVariableSubstitutions((Element) it.next());

    List attrs = e.getAttributes();
    Attribute attr = null;

	  for (Iterator it = attrs.iterator(); it.hasNext(); ) {
      attr = (Attribute)it.next();
      String attrName = attr.getName();
      String attrValue = attr.getValue();

      if(attrValue.indexOf("$") != -1) {
        //lookup delegate to retrieve values from within the lookup token
        IStrTokenValueLookup lookup = new IStrTokenValueLookup() {
          public String lookup(String token) {
            //check scenario config first -- then, if it is not found there, check
            //for values defined via an Import statement
            String lookupVal = null;
            lookupVal = (String)_scenarioVarMap.get(token);

            if(lookupVal == null)
              lookupVal = (String)_importVarMap.get(token);

            return lookupVal;
          }
        };
        String tokenizedString = processTokenizedString(attrValue, "$", lookup);

        //propagate actual value to DOM
        e.setAttribute(attrName, tokenizedString);
      }
    }
  }

  //checks to see if the delim in the input string is escaped
  private boolean tokenIsEscaped(String s, int idx) {
    // Needs idx of at least 1; processTokenizedString calls it only when firstIdx is not 0.
    return (s.charAt(idx-1) == '\\');
  }

  //pull out var from encapsulating delimiters
  private String processTokenizedString(String s, String token, IStrTokenValueLookup lookup) {
    // Expands each pair of delimiters into the lookup value of the text between them. The name
    // slicing assumes a one-character delimiter. Trace of "a$X$b" with X mapped to "1": firstIdx=1
    // appends "a", the closing delimiter is at 3, "X" is looked up and "1" appended, and nextIdx
    // becomes 4. No further delimiter is found, so the tail "b" is appended, giving "a1b".
    StringBuffer actualValue = new StringBuffer();
    String varName = null;
    int firstIdx = 0;
    int nextIdx = 0;

    while((firstIdx = s.indexOf(token,nextIdx)) != -1) {
      if(firstIdx != 0) {
        // A backslash before the delimiter turns it into literal text. For example, "a\$b" becomes
        // "a$b": the backslash is dropped and the scan resumes after the delimiter.
        if(tokenIsEscaped(s, firstIdx)) {
          actualValue.append(s.substring(nextIdx, firstIdx - 1)).append(token);
          nextIdx = firstIdx + token.length();
          continue;
        }

        //capture any lead-in string
        actualValue.append(s.substring(nextIdx, firstIdx));
      }

      // Searches for the closing delimiter from just after the opening one, so an empty name such
      // as "$$" is allowed and looked up as "".
      nextIdx = s.indexOf(token, firstIdx + 1);

      if(nextIdx == -1) {
        //unmatched delimiter: keep the rest as literal text
        nextIdx = firstIdx;
        break;
      }

      varName = s.substring(firstIdx + 1, nextIdx);
      actualValue.append(lookup.lookup(varName));
      // Moves past the closing delimiter, so the next scan starts after the expanded span.
      nextIdx++;
    }

    //capture any lead-out string
    if(s.length() >= nextIdx) {
      actualValue.append(s.substring(nextIdx));
    }

    return actualValue.toString();
  }

  private void substituteInputSrcVars(Element e, Attribute attr) throws RESyntaxException {
    String fileName = null;
    String attrName = attr.getName();
    String attrValue = attr.getValue();

    int firstPathSepIdx = attrValue.indexOf(".");
    String baseVar = attrValue.substring(0, firstPathSepIdx);
    String srcRoot = (String)_scenarioVarMap.get("INPUT_SRC_ROOT");
    String path = srcRoot + attrValue.substring(firstPathSepIdx);
    fileName = resolveInputSrcFilePath(path);

    e.setAttribute(attrName, fileName);
  }

  private String resolveInputSrcFilePath(String tokenizedPath) throws RESyntaxException {
    String fileName = null;

    //get actual file type
    int fileTypeIdx = tokenizedPath.lastIndexOf(".");
    String tmp = tokenizedPath.substring(0, fileTypeIdx);

    //path separator; a backslash must be escaped for the substitution
    String nativePathSep = "\\";

    if(nativePathSep.equals("\\"))
      nativePathSep = (nativePathSep + "\\");
    
    String regex = null;
    if(".".equals("."))
      regex = "\\" + ".";
    else
      regex = ".";

    RE regEx = new RE(regex);
    fileName = regEx.subst(tmp, nativePathSep);

    //append actual file type
    fileName = fileName + tokenizedPath.substring(fileTypeIdx);

    return fileName;
  }

  private void printElemAttrs(Element e) {
    System.out.println("*** ELEMENT ATTRS FOR ELEMENT: " + e.getName() + " ***");

    List attrs = e.getAttributes();
    Attribute attr = null;

    for (Iterator it = attrs.iterator(); it.hasNext(); ) {
      attr = (Attribute)it.next();
      System.out.println("    name: " + attr.getName() + " value: " + attr.getValue());
    }
  }
//////////END PRE-PARSE PROCESSING//////////
////////////////////END PROCESSING////////////////////

////////////////////START SETUP////////////////////
  private void initParser() throws Exception {
  }

  /**
   * The class name comes from the fist.sdlresolver system property. translate later casts the
   * result to a specific resolver class, so the configured class has to match that cast.
   */
  private void initResolver() throws Exception {
    _resolver = (IResolver)initConstituent(System.getProperty("fist.sdlresolver"));
  }

  /**
   * Creates the object by class name through the shared constituent factory.
   */
  private Object initConstituent(String className) throws Exception {
    Object constituent = null;
    FistConstituentFactory f = FistConstituentFactory.getInstance();
    constituent = f.getConstituentInstance(className);
    return constituent;
  }
////////////////////END SETUP//////////////////////
}
