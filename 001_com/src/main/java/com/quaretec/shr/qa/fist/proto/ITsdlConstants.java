/*
 * Holds the fixed strings of TSDL, the XML test scenario language. These are the element and
 * attribute names read from scenario files, the tokens that mark variable, function and SDL
 * references inside values, and MessageFormat templates. Each template expands into one or a few
 * statements of generated script calling pumaStingUtil, SMTP, POP3 or ValidationException. Several
 * templates only work together: a declaring template names a script variable in one placeholder,
 * and a later template must be given that same name. In every template a brace meant literally in
 * the script is written as '{' or '}', since MessageFormat treats bare braces as placeholders and
 * quoted text as literal.
 */
package com.quaretec.shr.qa.fist.proto;

import java.text.MessageFormat;

/**
 * Public constants related specifically to TSDL.
 */
public interface ITsdlConstants
{
  ///////////////////////////////////////////////////////////////////////////
  // Static Variables
  ///////////////////////////////////////////////////////////////////////////
  // Document root
  /** the XML root identifying the Test scenario name. */
  public static final String ELEM_TEST_SCENARIO = "TestScenario";

  /** the test scenario description element */
  public static final String ELEM_DESCRIPTION = "Description";

  /** the element identifying a test step */
  public static final String ELEM_TEST_STEP = "TestStep";

  /** the attribute used on in the test scenario element, and some others */
  public static final String ATTR_NAME = "name";

  ///////////////////////////////////////////////////////////////////////////
  // Test Scenario elements
  ///////////////////////////////////////////////////////////////////////////
  /** the element identifying the root for test inputs */
  public static final String ELEM_TEST_CONFIG = "TestConfig";

  /**
   * TOKEN_INPUT_SRC_ROOT further down equals TOKEN_VARIABLE_REF followed by VAR_INPUT_SRC_ROOT,
   * "$" plus "INPUT_SRC_ROOT", so those strings have to be kept in step if one of them is renamed.
   */
  public static final String ELEM_INPUT_SRC_ROOT = "InputSrcRoot";

  /**
   * Attribute name in mixed case, srcRoot; XML matches attribute names case-sensitively, so an
   * attribute spelled srcroot would not be found under this name.
   */
  public static final String ATTR_SRC_ROOT = "srcRoot";

  /** the URL for application entry */
  public static final String ELEM_APP_URL = "AppLoginUrl";

  public static final String ATTR_PROTOCOL = "protocol";

  public static final String ATTR_HOST_URI = "hostUri";

  public static final String ATTR_EXTENDED_URI = "extendedUri";

  ///////////////////////////////////////////////////////////////////////////
  // Test Step elements
  ///////////////////////////////////////////////////////////////////////////
  /** the element identifying actions to be taken relative to a test step. */
  public static final String ELEM_TEST_ACTION = "TestAction";

  /** the element identifying validations to be performed on a step */
  public static final String ELEM_TEST_VALIDATION = "TestValidation";

  /**
   * XML element names are case-sensitive, so Comment, Import and Variable must appear in a
   * scenario file with exactly this capitalisation to match these constants.
   */
  public static final String ELEM_COMMENT = "Comment";

  public static final String ELEM_IMPORT = "Import";

  public static final String ELEM_IMPORT_VAR = "Variable";  

  /**
   * Same value as ATTR_NAME, "name"; the two constants differ only in which element carries the
   * attribute, so reading either performs the same lookup.
   */
  public static final String ATTR_VAR_NAME = "name";

  public static final String ATTR_VAR_VALUE = "value";

  public static final String ATTR_VAR_IMPORT_VAL = "VAR";



  ///////////////////////////////////////////////////////////////////////////
  // Common Test Action and Test Validation attributes
  ///////////////////////////////////////////////////////////////////////////
  /** attribute identifying the type of element being processed. */
  public static final String ATTR_TYPE = "type";

  public static final String ATTR_URN = "urn";

  ///////////////////////////////////////////////////////////////////////////
  // Test Action elements
  ///////////////////////////////////////////////////////////////////////////
  public static final String ELEM_GET_USER = "GetUser";

  /**
   * Shares the value "type" with ATTR_TYPE and ATTR_SCENARIO_VAR_TYPE; only the element being
   * read, GetUser here, decides which meaning the attribute has.
   */
  public static final String ATTR_USER_TYPE = "type";

  public static final String ATTR_USER_ID = "userId";

  public static final String ATTR_USER_PASSWORD = "password";

  public static final String ATTR_LOGIN_STATUS = "currentLoginStatus";

  public static final String ELEM_SET_SCENARIO_VAR = "SetScenarioVar";

  public static final String ATTR_SCENARIO_VAR_TYPE = "type";

  /**
   * varName and value are separate attributes on SetScenarioVar; ATTR_SCENARIO_VAR_VALUE shares
   * the string "value" with ATTR_VAR_VALUE, which goes with the Variable element.
   */
  public static final String ATTR_SCENARIO_VAR_NAME= "varName";

  public static final String ATTR_SCENARIO_VAR_VALUE= "value";

  public static final String ELEM_USER_LOGIN = "UserLogin";

  public static final String ATTR_LOGIN_URL = "url";

  public static final String ELEM_SEARCH_FOR = "SearchFor";

  public static final String ELEM_SEARCH_FOR_TASK = "SearchForTask";

  public static final String ELEM_VALIDATE = "Validate";

  public static final String ATTR_VALIDATE_EXPTD_RES_FILE = "expectedResFile";

  public static final String ELEM_VALIDATE_TASK_LIST = "ValidateTaskList";

  public static final String ATTR_PRIMARY_SEARCH_KEY = "primarySearchKey";

  ///////////////////////////////////////////////////////////////////////////
  // Special Tokens
  ///////////////////////////////////////////////////////////////////////////
  /** The special token used to identify a variable */
  public static final String TOKEN_VARIABLE_REF = "$";

  /** the special prefix for a function reference */
  public static final String TOKEN_FUNCTION_REF = "%";

  /** Token used to connect SDL elements to attributes via a fully qualified name */
  public static final String TOKEN_SCOPE_RES_OP = ".";

  /** Character seen in file paths separating subdirectories or qualifying file extensions */
  public static final String TOKEN_FILE_PATH_SEP = ".";

  /** reference to the input source root variable */
  public static final String TOKEN_INPUT_SRC_ROOT = "$INPUT_SRC_ROOT";

  /** Specialized reference to an SDL attribute used to trigger SDL resolution */
  public static final String TOKEN_SDL_ATTR_VAL_REF = "@SDL_ATTR";

  ///////////////////////////////////////////////////////////////////////////
  // Function names
  ///////////////////////////////////////////////////////////////////////////
  public static final String FUNC_SYSTIME = "SYSTIME";

  ///////////////////////////////////////////////////////////////////////////
  // Generation Templates
  ///////////////////////////////////////////////////////////////////////////
  // Constants
  public static final String CONST_NAV_MENU_FORM_NAME = "Service Navigation";

  /**
   * A single backslash character: the Java escape turns the two-character literal into one, so the
   * string's length is 1.
   */
  public static final String CONST_NATIVE_FILE_SEP = "\\";

  /**
   * Same value as TOKEN_FILE_PATH_SEP and TOKEN_SCOPE_RES_OP, a single period.
   */
  public static final String CONST_FILE_EXT_SEP = ".";

  /**
   * One double-quote character, length 1, the same quote the templates below place around their
   * string placeholders.
   */
  public static final String CONST_PARM_QUOTE_STRING = "\"";  

  /**
   * The value is a comma followed by a space, two characters, so joining arguments a and b with it
   * gives "a, b".
   */
  public static final String CONST_ARG_SEP_CHAR = ", ";

  public static final String CONST_METHOD_OPEN = "";

  /**
   * Right parenthesis, semicolon and newline, the same ending the single-call templates below put
   * on each statement.
   */
  public static final String CONST_METHOD_CLOSE = ");\n";

  // SDL Dictionary File 
  public static final String CONST_SDL_DICT_FILE = 
    "C:\\Views\\jdoe_main_snap\\Shared\\Services\\qa\\fist\\dict\\PrePocSdlDictionary.xml";


  // Script templates
  public static final MessageFormat TEMPL_SCRIPT_HEADER =
    new MessageFormat(
        "\nimport System;\n"
      + "import as;\n");

  /**
   * {0} sits inside double quotes, so format(new Object[]{"done"}) yields
   * pumaStingUtil.logGolden("done"); followed by a newline.
   */
  public static final MessageFormat TEMPL_LOG_GOLDEN =
    new MessageFormat(
        "pumaStingUtil.logGolden(\"{0}\");\n");

  /**
   * {0} is unquoted, so it goes in as bare script text; MessageFormat renders a Number argument
   * with the locale's number format, so 5000 becomes 5,000 in an English locale, while the String
   * "5000" stays as written.
   */
  public static final MessageFormat TEMPL_WAIT_HERE =
    new MessageFormat(
        "pumaStingUtil.waitHere({0});\n");

  /**
   * format(new Object[]{"u1", "pw"}) gives pumaStingUtil.doLogin("u1", "pw"); and a newline; if
   * fewer arguments are passed than there are placeholders, MessageFormat leaves the missing ones
   * in the output as literal {1}.
   */
  public static final MessageFormat TEMPL_USER_LOGIN =
    new MessageFormat(
        "pumaStingUtil.doLogin(\"{0}\", \"{1}\");\n");

  public static final MessageFormat TEMPL_CLICK_MENU =
    new MessageFormat(
        "pumaStingUtil.clickMenu(\"{0}\", \"{1}\", \"{2}\");\n");

  public static final MessageFormat TEMPL_CLICK_MENU_ITEM =
    new MessageFormat(
        "pumaStingUtil.clickMenuItem(\"{0}\", \"{1}\", \"{2}\");\n");

  public static final MessageFormat TEMPL_SELECT_IN_DROPDOWN =
    new MessageFormat(
        "pumaStingUtil.selectInDropdown(\"{0}\", \"{1}\", \"{2}\", \"{3}\");\n");

  public static final MessageFormat TEMPL_CLICK_BUTTON =
    new MessageFormat(
        "pumaStingUtil.clickButton(\"{0}\", \"{1}\", \"{2}\");\n");

  public static final MessageFormat TEMPL_CLICK_WIDG_BUTTON =
    new MessageFormat(
        "pumaStingUtil.clickWidgetButton(\"{0}\", \"{1}\", \"{2}\");\n");

  public static final MessageFormat TEMPL_VAL_FORM_ELEM_EXISTS =
    new MessageFormat(
        "pumaStingUtil.existsFormElement(\"{0}\", \"{1}\", \"{2}\");\n");

  /**
   * Emits an if/else rather than one call: {0} and {1} go to getNoOfRowsOfListForm, {2} is the
   * expected row count compared unquoted, {3} is logged on a match and {4} otherwise. It declares
   * a script variable named listSize each time it is emitted, and its text ends right after the
   * closing brace with no newline, unlike most templates here.
   */
  public static final MessageFormat TEMPL_VAL_LIST_SIZE =
    new MessageFormat(
        "var listSize = pumaStingUtil.getNoOfRowsOfListForm(\"{0}\", \"{1}\");\n" +
        "if ( listSize == {2} ) '{'\n" +
        "    pumaStingUtil.logGolden(\"{3}\");\n" +
        "'}' else '{'\n" +
        "    pumaStingUtil.logGolden(\"{4}\");\n" +
        "'}'");

  /**
   * {0} is the script variable name and appears twice, in the declaration and as the receiver of
   * init, so one argument fills both; {5} is unquoted and takes bare script text.
   */
  public static final MessageFormat TEMPL_SMTP_OBJ_INIT =
    new MessageFormat(
        "var {0} : SMTP = new SMTP();\n" +
        "{0}.init(\"{1}\", \"{2}\", \"{3}\", \"{4}\", {5});\n");

  /**
   * {1} must be the variable name given as {0} to TEMPL_SMTP_OBJ_INIT, so the init text has to
   * come first in the script; {0} here names a new result variable that is declared and then
   * tested in the if.
   */
  public static final MessageFormat TEMPL_SMTP_SEND =
    new MessageFormat(
        "var {0} = {1}.send(\"{2}\", {3});\n" + 
        "if ( {0} ) '{'\n" +
        "    pumaStingUtil.logGolden(\"SMTP SEND SUCCESSFUL\");\n" +
        "'}'\n");

  /**
   * Same shape as the SMTP init: {0} names the POP3 variable that is declared and then initialised
   * with four quoted arguments.
   */
  public static final MessageFormat TEMPL_POP3_INIT =
    new MessageFormat(
        "var {0} : POP3 = new POP3();\n" +
        "{0}.init(\"{1}\", \"{2}\", \"{3}\", \"{4}\");\n");

  /**
   * Emits only the start of a statement, up to the open parenthesis; the
   * TEMPL_POP3_VALIDATE_MSG_BODY output must be appended right after it to supply the nine
   * arguments and the closing );. {1} is the POP3 variable from TEMPL_POP3_INIT.
   */
  public static final MessageFormat TEMPL_POP3_VALIDATE_MSG_DECL =
    new MessageFormat(
        "var {0} = {1}.validateMsg(");

  public static final MessageFormat TEMPL_POP3_VALIDATE_MSG_BODY =
    new MessageFormat(
        "\"{0}\", {1}, {2}, \"{3}\", \"{4}\", \"{5}\", \"{6}\",{7}, {8});\n");

  /**
   * {0} is the result variable declared through TEMPL_POP3_VALIDATE_MSG_DECL; depending on its
   * value, one of two fixed lines is logged.
   */
  public static final MessageFormat TEMPL_POP3_VALIDATE_MSG_TST =
    new MessageFormat(
        "if ( {0} ) '{'\n" +
        "    pumaStingUtil.logGolden(\"POP3 MSG VALID\");\n" +
        "'}' else '{'\n" +
        "    pumaStingUtil.logGolden(\"POP3 MSG INVALID\");\n" +
        "'}'\n");

  public static final MessageFormat TEMPL_CLICK_LIST_ITEM_BY_VALUE =
    new MessageFormat(
        "pumaStingUtil.clickByValueInList(\"{0}\", \"{1}\", \"{2}\", \"{3}\");\n");

  /**
   * The BY_VALUES variants leave their last placeholders unquoted, {4} and {5} here, so those take
   * bare script text such as a variable name, while the BY_VALUE variant takes one more quoted
   * value instead.
   */
  public static final MessageFormat TEMPL_CLICK_LIST_ITEM_BY_VALUES =
    new MessageFormat(
        "pumaStingUtil.clickByValuesInList(\"{0}\", \"{1}\", \"{2}\", \"{3}\", {4}, {5});\n");

  /**
   * Ends with a fixed true argument written into the pattern, so callers supply only the four
   * quoted values.
   */
  public static final MessageFormat TEMPL_LIST_SEL_ITEM_ICON_BY_VALUE =
    new MessageFormat(
        "pumaStingUtil.clickListSingleSelIconByValue(\"{0}\", \"{1}\", \"{2}\", \"{3}\", true);\n");

  public static final MessageFormat TEMPL_LIST_SEL_ITEM_ICON_BY_VALUES =
    new MessageFormat(
        "pumaStingUtil.clickListSingleSelIconByValues(\"{0}\", \"{1}\", \"{2}\", \"{3}\", {4}, {5}, true);\n");

  public static final MessageFormat TEMPL_LIST_CHECK_SELECT_ALL =
    new MessageFormat(
        "pumaStingUtil.listCheckSelectAll(\"{0}\", \"{1}\");\n");

  public static final MessageFormat TEMPL_LIST_CHECK_ROW_CHECK_BOX_BY_VALUE =
    new MessageFormat(
        "pumaStingUtil.clickListCheckBoxByValue(\"{0}\", \"{1}\", \"{2}\", \"{3}\", true);\n");

  public static final MessageFormat TEMPL_LIST_CHECK_ROW_CHECK_BOX_BY_VALUES =
    new MessageFormat(
        "pumaStingUtil.clickListCheckBoxByValues(\"{0}\", \"{1}\", \"{2}\", \"{3}\", {4}, {5}, true);\n");

  /**
   * Takes five quoted strings, one more than the other single-value list templates.
   */
  public static final MessageFormat TEMPL_LIST_CLICK_VIEW_DETAIL_ICON_BY_VALUE =
    new MessageFormat(
        "pumaStingUtil.clickListViewDetailIconByValue(\"{0}\", \"{1}\", \"{2}\", \"{3}\", \"{4}\", true);\n");

  public static final MessageFormat TEMPL_LIST_CLICK_VIEW_DETAIL_ICON_BY_VALUES =
    new MessageFormat(
        "pumaStingUtil.clickListViewDetailIconByValues(\"{0}\", \"{1}\", \"{2}\", \"{3}\", \"{4}\", {5}, {6}, true);\n");

  public static final MessageFormat TEMPL_LIST_CLICK_INSERT_EMAIL_TEMPL_BY_VALUE =
    new MessageFormat(
        "pumaStingUtil.clickListInsertEmailTemplIconByValue(\"{0}\", \"{1}\", \"{2}\", \"{3}\", true);\n");

  public static final MessageFormat TEMPL_LIST_CLICK_INSERT_EMAIL_TEMPL_BY_VALUES =
    new MessageFormat(
        "pumaStingUtil.clickListInsertEmailTemplIconByValues(\"{0}\", \"{1}\", \"{2}\", \"{3}\", {4}, {5}, true);\n");

  public static final MessageFormat TEMPL_VAL_LIST_FORM_ROW_VALS =
    new MessageFormat(
        "pumaStingUtil.validateListRowValues(\"{0}\", \"{1}\", \"{2}\", \"{3}\", {4}, {5});\n");

  public static final MessageFormat TEMPL_SET_HTML_EDITOR_TEXT =
    new MessageFormat(
        "pumaStingUtil.setTextValueInHTMLEditor(\"{0}\", \"{1}\", \"{2}\", \"{3}\");\n");

  /**
   * Starts a three-part block: HEAD declares a ValidationException variable named by {0}, each
   * TEMPL_FORM_VALIDATION_STEP must get that same name as {3}, and TEMPL_FORM_VALIDATION_TAIL must
   * get it as {0}, emitted in that order. {1} becomes part of the quoted init message, so Login
   * gives "Validating Form: Login".
   */
  public static final MessageFormat TEMPL_FORM_VALIDATION_HEAD =
    new MessageFormat(
        "var {0} = new ValidationException();\n" + 
        "{0}.init(\"Validating Form: {1}\");\n");
    
  /**
   * {0} names a variable assigned from the bare expression {1} and compared with the quoted
   * expected value {2}; on mismatch an error goes to the exception variable {3}. For example {v1,
   * getVal(), abc, ex} gives var v1 = getVal(); followed by if ( "abc" != v1 ).
   */
  public static final MessageFormat TEMPL_FORM_VALIDATION_STEP =
    new MessageFormat(
        "var {0} = {1};\n" +
        "if ( \"{2}\" != {0} ) '{'\n" +
        "        {3}.addValidationErrorMsg(\"Invalid Value\", \"{2}\", {0});\n" +
        "'}'\n");

  /**
   * {0} is unquoted because it is the exception variable name; printErrorMessages() is called on
   * it and the result is logged.
   */
  public static final MessageFormat TEMPL_FORM_VALIDATION_TAIL =
    new MessageFormat(
        "pumaStingUtil.logGolden({0}.printErrorMessages());\n");

  public static final MessageFormat TEMPL_GET_TEXT_WIDG_VAL =
    new MessageFormat(
        "pumaStingUtil.getTextValue(\"{0}\", \"{1}\", \"{2}\");\n");

  public static final MessageFormat TEMPL_SET_TEXT_WIDG_VAL =
    new MessageFormat(
        "pumaStingUtil.setTextValue(\"{0}\", \"{1}\", \"{2}\", \"{3}\");\n");

  public static final MessageFormat TEMPL_SET_WIDG_TEXT_VAL =
    new MessageFormat(
        "pumaStingUtil.setWidgetText(\"{0}\", \"{1}\", \"{2}\", \"{3}\");\n");

  /**
   * Pairs with TEMPL_JSCRIPT_ARRAY_VAR_INIT: declare once under name {0}, then emit one INIT per
   * element with the same name, an index {1} and a quoted value {2}. An Integer index of 1000
   * would print as 1,000 under locale grouping, which a String index avoids.
   */
  public static final MessageFormat TEMPL_JSCRIPT_ARRAY_VAR_DECLARE =
    new MessageFormat(
        "var {0} = new Array();\n");

  public static final MessageFormat TEMPL_JSCRIPT_ARRAY_VAR_INIT =
    new MessageFormat(
        "{0}[{1}] = \"{2}\";\n");

  /**
   * Of five placeholders only {0} and {1} are quoted; {2}, {3} and {4} take bare script text, and
   * the trailing false argument is fixed in the pattern.
   */
  public static final MessageFormat TEMPL_LIST_FILTER_BY_VALUES =
    new MessageFormat(
        "pumaStingUtil.setFilterRowWidgetValues(\"{0}\", \"{1}\", {2}, {3}, {4}, false);\n");

  public static final MessageFormat TEMPL_CLICK_LIST_FILTER_ICON =
    new MessageFormat(
        "pumaStingUtil.clickListFilterButton(\"{0}\", \"{1}\");\n");

  /**
   * {2} is unquoted, so it takes bare script text such as true or false.
   */
  public static final MessageFormat TEMPL_TOGGLE_HTML_EDITOR_WIDG =
    new MessageFormat(
        "pumaStingUtil.toggleHtmlEditorMode(\"{0}\", \"{1}\", {2});\n");

  ///////////////////////////////////////////////////////////////////////////
  // Special classes of variables used in scenario scripts
  ///////////////////////////////////////////////////////////////////////////
  /** the variable identifying the application login URL */
  public static final String VAR_APP_LOGIN_URL = "appLoginUrl";

  /** the variable definition identifying the root of inputs */
  public static final String VAR_INPUT_SRC_ROOT = "INPUT_SRC_ROOT";

  public static final String VAR_USER_VAR_MAP = "userVarMap";
  
  ///////////////////////////////////////////////////////////////////////////
  // Widget Identifiers
  ///////////////////////////////////////////////////////////////////////////
  public static final String WIDG_BUTTON = "WIDG_button";

  /**
   * Every widget identifier is WIDG_ followed by a lowercase name, and no two values are equal.
   */
  public static final String WIDG_CHECK_BOX = "WIDG_checkbox";

  public static final String WIDG_COMBO_BOX = "WIDG_combobox";

  public static final String WIDG_DATE_PICKER = "WIDG_date_picker";

  public static final String WIDG_DATETIME_PICKER = "WIDG_datetime_picker";
  
  public static final String WIDG_DROPDOWN = "WIDG_dropdown";

  public static final String WIDG_DROPDOWN_MENU = "WIDG_dropdown_menu";

  public static final String WIDG_FILE_UPLOAD = "WIDG_fileupload";

  /**
   * WIDG_html is a prefix of WIDG_html_editor, just as WIDG_text is of WIDG_textarea, WIDG_image
   * of WIDG_image_button and WIDG_dropdown of WIDG_dropdown_menu; only exact equality tells these
   * apart, not startsWith.
   */
  public static final String WIDG_HTML = "WIDG_html";

  public static final String WIDG_HTML_EDITOR = "WIDG_html_editor";

  public static final String WIDG_IFRAME = "WIDG_iframe";  

  public static final String WIDG_IMAGE = "WIDG_image";

  public static final String WIDG_IMAGE_BUTTON = "WIDG_image_button";

  public static final String WIDG_LABEL = "WIDG_label";

  public static final String WIDG_LINK = "WIDG_link";

  public static final String WIDG_LOGIN_BUTTON = "WIDG_login_button";

  public static final String WIDG_MULTI_SELECT = "WIDG_multi_select";

  public static final String WIDG_TREE_MENU = "WIDG_tree_menu";

  public static final String WIDG_PASSWORD = "WIDG_password";

  public static final String WIDG_POPUP = "WIDG_popup";

  public static final String WIDG_RADIO = "WIDG_radio";

  public static final String WIDG_TEXT = "WIDG_text";

  public static final String WIDG_TEXT_AREA = "WIDG_textarea";

  public static final String WIDG_TIMER = "WIDG_timer";

  public static final String WIDG_TOOLBAR_BUTTON = "WIDG_toolbar_button";
}
