/*
 * Collects the key names, delimiters, value words and boxed constants that Info handling code
 * compares against, and provides one shared lookup, getType. The class is abstract and every
 * member is static, so callers reach the constants through the class name or through subclasses
 * that inherit them. getType tries an Info's _TYPE reference first, falls back to the nearest
 * _ENTITY ancestor, and, when both fail, sends a warning built from the Info's link and location
 * through the shared _log. The result may still be null, so callers must handle a missing type
 * themselves.
 */
package com.quaretec.shr.tf.model;

import com.quaretec.shr.tf.util.Reporter;

/**
Constants and global behavior for Test Framework Info handling.
*/

public abstract class InfoThesaurus {
  /**
   * Obtained once, when the class is initialised, from Reporter for this class and held as a plain
   * Object; it is protected so subclasses share the same log, and getType passes it to
   * Info.reportWarning.
   */
  protected static Object _log = Reporter.getLog(InfoThesaurus.class);
  /**
   * Plain-word operation names. The underscored keys _MERGE, _REMOVE and _REPLACE further down
   * have different text, so a string equal to one form never equals the other.
   */
  public static final String ADD = "add";
  public static final String AT = "@";
  public static final String FIND = "find";
  public static final String GET = "get";
  public static final String MERGE = "merge";
  public static final String REMOVE = "remove";
  public static final String REPLACE = "replace";

/* $$ XML constants. */
  public static final String __DATA = "__data";
  /**
   * The double-underscore keys in this group are separate strings from their single-underscore
   * relatives such as _DATA and _SCRIPT, so "__data" and "_data" never match each other.
   */
  public static final String __CHILD = "__child";
  public static final String __SCRIPT = "__script";

/* $$ NSS constants. */
  public static final String _ADAPTER = "_adapter";
  public static final String _AGENT_NAME = "_agentName";
  public static final String _ALL = "_all";
  public static final String _ALL_RELATED = "_allRelated";
  public static final String _ALTERNATE_KEY = "_alternateKey";
  public static final String _ANY = "_any";
  public static final String _API = "_api";
  public static final String _APPLICATION = "_application";
  public static final String _APPLICATION_NAME = "_applicationName";
  public static final String _ATTACHED = "_attached";
  public static final String _ATTACHED_REF = "_attachedRef";
  public static final String _ATTRIBUTE = "_attribute";
  public static final String _ATTRIBUTE_CHOICE = "_attributeChoice";
  public static final String _ATTRIBUTE_VALUE = "_attributeValue";
  public static final String _AUGMENT_ENTITY = "_augmentEntity";
  public static final String _AUTO_VALUE = "_autoValue";
  public static final String _BASE = "_base";
  public static final String _BASE_TEST = "_baseTest";
  public static final String _BIO_TYPE = "_bioType";
  public static final String _BLANK = "_blank";
  public static final String _BOOLEAN = "_boolean";
  public static final String _IS_BREAK_VALUE = "_isBreakValue";
  public static final String _CHILD_INSTANCE = "_childInstance";
  public static final String _CLEANUP = "_cleanup";
  public static final String _CLIENT = "_client";
  public static final String _CLOSED = "_closed";
  public static final String _CONDITION = "_condition";
  /**
   * One literal string made of _CONDITION and _VALUE joined by the same "|" character as
   * ALTERNATE_DELIMITER; nothing here splits or evaluates it.
   */
  public static final String _CONDITION_OR_VALUE = "_condition|_value";
  public static final String _CONFIG = "_config";
  public static final String _CONSIDER_CLOSED_INSTANCES = "_considerClosedInstances";
  public static final String _CONSTANT = "_constant";
  public static final String _CURRENT_VALUE = "_currentValue";
  public static final String _DATA = "_data";
  public static final String _DATA_DOMAIN = "_dataDomain";
  public static final String _DATA_INSTANCE = "_dataInstance";
  public static final String _DEFAULT = "_default";
  public static final String _DEFAULT_PATH = "_defaultPath";
  public static final String _DEFAULT_VALUE = "_defaultValue";
  /**
   * _POST_DELAY and the neighbouring _DELAY are distinct keys, and equality on either does not
   * match the other.
   */
  public static final String _POST_DELAY = "_postDelay";
  public static final String _DELAY = "_delay";
  public static final String _DEPENDENT_INSTANCES = "_dependentInstances";
  public static final String _DESKTOP_TARGET = "_desktopTarget";
  public static final String _DISJOINT = "_disjoint";
  public static final String _DISPLAYED_TYPE = "_displayedType";
  public static final String _DOMAIN = "_domain";
  public static final String _DOMAIN_GROUP = "_domainGroup";
  public static final String _DOMAIN_TYPE = "_domainType";
  public static final String _ENTITY = "_entity";
  public static final String _EXTENSION = "_extension";
  public static final String _HAS_DEPENDENT_FORM = "_hasDependentForm";
  public static final String _IGNORE = "_ignore";
  public static final String _IDENTICAL = "_identical";
  public static final String _FAIL_AT = "_failAt";
  public static final String _FIELD = "_field";
  public static final String _FILTER = "_filter";
  public static final String _FORCE = "_force";
  public static final String _FOREIGN_KEY = "_foreignKey";
  public static final String _FORMAT = "_format";
  public static final String _FORM_MAP = "_formMap";
  public static final String _FORM_VISITED = "_formVisited";
  public static final String _FROM = "_from";
  public static final String _FROM_ATTRIBUTE = "_fromAttribute";
  public static final String _IMPLEMENTATION_NAME = "_implementationName";
  public static final String _INCLUDE = "_include";
  public static final String _INCLUDED = "_included";
  public static final String _INTERFACE = "_interface";
  public static final String _INTERSECT = "_intersect";
  public static final String _INSTANCE = "_instance";
  public static final String _INSTANCES = "_instances";
  public static final String _INSTANCE_SELECTOR = "_instanceSelector";
  public static final String _INVERSE = "_inverse";
  public static final String _INVERSE_RELATIONSHIP = "_inverseRelationship";
  public static final String _IS_EXTENSION = "_isExtension";
  public static final String _IS_PARENT_RELATIONSHIP = "_isParentRelationship";
  public static final String _IS_REFERENCE = "_isReference";
  public static final String _KEY = "_key";
  /**
   * __KEY has two leading underscores and is a different key from _KEY just above.
   */
  public static final String __KEY = "__key";
  public static final String _LINKING = "_linking";
  public static final String _LINKED = "_linked";
  public static final String _LINKED_IFC = "_linkedInterface";
  public static final String _LINKED_INSTANCE = "_linkedInstance";
  public static final String _LONG = "_long";
  public static final String _MAPPED = "_mapped";
  public static final String _MATCHED_FORM = "_matchedForm";
  public static final String _MATCHED_LINKING = "_matchedLinking";
  public static final String _MATCHED_M2M = "_matchedM2M";
  public static final String _MAX_OCCURRENCE = "_maxOccurence";
  public static final String _MIN_OCCURRENCE = "_minOccurence";
  public static final String _MERGE = "_merge";
  public static final String _MODULE = "_module";
  public static final String _NAME = "_name";
  public static final String _NEW = "_new";
  public static final String _NEXT_VALUE = "_nextValue";
  public static final String _NON_DEFAULT = "_nonDefault";
  public static final String _NONE = "_none";
  public static final String _NORMAL = "_normal";
  public static final String _OFFSET = "_offset";
  public static final String _ORIG_WAIT_TIME = "_origWaitTime";
  public static final String _OTHER = "_other";
  public static final String _OPTIONAL = "_optional";
  public static final String _PARENT = "_parent";
  public static final String _PARENT_INSTANCE = "_parentInstance";
  public static final String _PATH = "_path";
  public static final String _PRE_CONDITION = "_preCondition";
  public static final String _PRIMARY_KEY = "_primaryKey";
  public static final String _NOT_CONDITION = "_notCondition";
  public static final String _POST_CONDITION = "_postCondition";
  public static final String _REFERENCE = "_reference";
  public static final String _RELATED_INSTANCE = "_relatedInstance";
  public static final String _RELATED_LINK = "_relatedLink";
  public static final String _RELATED_LINKED = "_relatedLinked";
  public static final String _RELATED_CHOICE = "_relatedChoice";
  public static final String _RELATIONSHIP = "_relationship";
  public static final String _REMOVE = "_remove";
  public static final String _REPEAT = "_repeat";
  public static final String _REPEAT_ATTRIBUTE = "_repeatAttribute";
  public static final String _REPEAT_DELAY = "_repeatDelay";
  public static final String _REPLACE = "_replace";
  public static final String _REQUIRED = "_required";
  public static final String _RESPONSE_DELAY = "_responseDelay";
  public static final String _REVERSE = "_reverse";
  public static final String _ROLE = "_role";
  public static final String _ROUTING_KEY = "_routingKey";
  public static final String _SCRIPT = "_script";
  public static final String _SET_COMPARISON = "_setComparison";
  public static final String __SET = "__set";
  public static final String _SOURCE_CONDITION = "_sourceCondition";
  public static final String _SUBTYPE = "_subtype";
  public static final String _OPERATION = "_operation";
  public static final String _SHARED = "_shared";
  /**
   * Unlike the keys around it, the text is upper case ("_SKIP"), and String.equals is
   * case-sensitive, so "_skip" would not match.
   */
  public static final String _SKIP = "_SKIP";
  public static final String _SLOT = "_slot";
  public static final String _SORT = "_sort";
  public static final String _STATE = "_state";
  public static final String _SUBSCR_ = "_subscr_";
  public static final String _SUBCLASS = "_subclass";
  public static final String _SUPERCLASS = "_superclass";
  public static final String _THIS = "_this";
  public static final String _TARGET = "_target";
  public static final String _TARGET_CONDITION = "_targetCondition";
  public static final String _TARGET_EXTENSION = "_targetExtension";
  public static final String _TEST = "_test";
  public static final String _TEST_KEY = "_testKey";
  public static final String _TIER = "_tier";
  public static final String _TO = "_to";
  public static final String _TO_VARIABLE = "_toVariable";
  public static final String _TYPE = "_type";
  public static final String _UI_ACTION = "_uiAction";
  public static final String _UI_ACTION_RESPONSE = "_uiActionResponse";
  /**
   * The text is _UI_ACTION_RESPONSE followed by "_Feedback", so a startsWith test against
   * _UI_ACTION_RESPONSE also accepts this key.
   */
  public static final String _UI_ACTION_RESPONSE_FEEDBACK = "_uiActionResponse_Feedback";
  public static final String _UNFINISHED_AT = "_unfinishedAt";
  public static final String _UNIQUE_NAME = "_uniqueName";
  public static final String _USER = "_user";
  public static final String _USER_NAME = "_userName";
  public static final String _VALUE = "_value";
  public static final String _VALUE_CHOICE = "_valueChoice";
  public static final String _VALUE_MAP = "_valueMap";
  public static final String _VALUE_OFFSET = "_valueOffset";
  public static final String _VARIABLE = "_variable";
  public static final String _VERIFY_ASCENDING_LIST = "_verifyAscendingList";
  public static final String _VERIFY_DESCENDING_LIST = "_verifyDescendingList";
  public static final String _VERIFY_LIST = "_verifyList";
  public static final String _WAIT_TIME = "_waitTime";
  public static final String _WIDGET = "_widget";
  public static final String _WIDGET_MAP = "_widgetMap";

  public static final String __VERIFY = "__verify";

  public static final String _OLD_INSTANCE = "_oldInstance";

/* $$ Parameter field & related value constants */
  public static final String AGENT_NAME = "agentName";
  /**
   * Underscore-separated form, a different string from the camel-case AGENT_NAME above.
   */
  public static final String AGENT_NAME_IMPL = "agent_name";
  public static final String AGENT_USER = "agentUser";

  public static final String ALL = "all";
  /**
   * Separates alternatives, as in _CONDITION_OR_VALUE "_condition|_value". "|" is a
   * regular-expression metacharacter, so String.split needs it escaped or quoted with
   * Pattern.quote.
   */
  public static final String ALTERNATE_DELIMITER = "|";
  public static final String AUTO = "auto";
  public static final String BOOLEAN = "boolean";
  public static final String CASCADE = "Cascade";
  public static final String CHILD = "Child";
  public static final String CLIENT = "Client";
  public static final String CLOSE = "close";
  public static final String DEFAULT = "default";
  /**
   * Joins path segments, as in ATTRIBUTE_ROUTING_KEY "_attribute._routingKey". "." matches any
   * character in a regular expression, so splitting on it needs quoting; DOUBLE_DELIMITER is this
   * delimiter written twice.
   */
  public static final String DELIMITER = ".";
  public static final String DIRECT_NAME = "DirectName";
  public static final String DOMAIN = "Domain";
  public static final String DOUBLE_DELIMITER = "..";
  public static final String EMPTY_STRING = "";
  public static final String ERROR = "error : ";
  public static final String ERROR_TOKEN = "$$error%%";
  public static final String HOSTNAME = "hostName";
  public static final String ID = "ID";
  public static final String IMPL_IFCS = "_interfaces";
  /**
   * "$" is an end-of-input anchor in regular expressions, so String.split or replaceAll with this
   * value must quote it.
   */
  public static final String IMPL_NAME_DELIMITER = "$";
  public static final String IN = "in";
  public static final String INVERSE = "Inverse";
  public static final String KEY = "key";
  public static final String NAME = "name";
  public static final String NEXT = "next";
  public static final String NON_DEFAULT = "nonDefault";
  public static final String NON_KEY = "nonKey";
  public static final String NON_NAME = "nonName";
  public static final String NONE = "none";
  public static final String NOT_IN = "not in";
  public static final String INTEGER = "Integer";
  public static final String MACRO_SIGN = "_";
  /**
   * Evaluated once at class initialisation: MAX_INT becomes "2147483647" and MIN_INT becomes
   * "-2147483648". Being method results, they are not compile-time constants.
   */
  public static final String MAX_INT = Integer.toString(Integer.MAX_VALUE);
  public static final String MIN_INT = Integer.toString(Integer.MIN_VALUE);
  public static final String MODEL = "model";
  public static final String OP = "op";
  public static final String OPEN = "open";
  public static final String OPTIONAL = "optional";
  public static final String ORDINAL = "ordinal";
  public static final String PORT = "port";
  public static final String PUSH = "Push";
  /**
   * ";" separates reference segments. The inline start ".(" and end ")." each put DELIMITER on the
   * outer side of the parenthesis.
   */
  public static final String REFERENCE_SEGMENT_DELIMITER = ";";
  public static final String INLINE_REFERENCE_START_DELIMITER = ".(";
  public static final String INLINE_REFERENCE_END_DELIMITER = ").";
  /**
   * Positions written as strings. FIRST_ELEMENT has the same text "0" as ZERO further down, so
   * equality cannot tell the two apart.
   */
  public static final String FIRST_ELEMENT = "0";
  public static final String SECOND_ELEMENT = "1";
  public static final String REQUIRED = "required";
  public static final String SOAP = "soap";
  public static final String STRING = "String";
  public static final String SUBCLASS = "subclass";
  public static final String SUPERCLASS = "superclass";
  public static final String TIME = "time";
  /**
   * Two characters long; REFERENCE_SIGN_LENGTH below is computed from it as 2.
   */
  public static final String REFERENCE_SIGN = "->";
  public static final String VALUE = "value";
  public static final String WARNING = "warning :";
  public static final String WIDGET = "widget";
  public static final String ZERO = "0";

/* $$ Paths */
  public static final String ATTRIBUTE_ROUTING_KEY = "_attribute._routingKey";
  /**
   * Likewise _ADAPTER + "." + _TIER.
   */
  public static final String TIER_GROUP_PATH = "_adapter._tier";

/* $$ Names frequently used as list values */
  public static final String ALERT_ADAPTER = "alertAdapter";
  public static final String APPLICATION = "application";
  public static final String ASCENDING = "Ascending";
  public static final String BASE = "Base";
  public static final String BIO = "bio";
  public static final String BIO_ADAPTER = "bioAdapter";
  public static final String BIO_REF = "BioRef";
  public static final String BIO_REFS = "BioRefs";
  public static final String CUSTOM = "CUSTOM";
  public static final String DESCENDING = "Descending";
  public static final String DEEP = "Deep";
  public static final String DETAIL = "DETAIL";
  public static final String EMAIL_ADAPTER = "emailAdapter";
  public static final String FILTER = "FILTER";
  public static final String FILTER_CONTINUE = "FILTER_CONTINUE";
  public static final String FIND_RELATED = "findRelated";
  /**
   * FIND_RELATED with "-end" appended, so a startsWith test on FIND_RELATED also matches this
   * value.
   */
  public static final String FIND_RELATED_END = "findRelated-end";
  public static final String FOUND = "found";

  /**
   * String forms of booleans; compare them with equals or parse them with Boolean.valueOf rather
   * than using ==.
   */
  public static final String FALSE = "false";
  public static final String FIRST = "First";
  public static final String FORM = "Form";
  public static final String FORM_NUMBER = "FormNumber";
  /**
   * Lower case, while FIRST just above is "First"; the two are not written in matching case.
   */
  public static final String LAST = "last";
  public static final String LINKED_ITEMS = "LINKED ITEMS";
  public static final String LIST = "LIST";
  public static final String LOCALE = "locale";
  public static final String MIDDLE = "middle";
  public static final String INTERACTION_ID = "InteractionId";
  public static final String NORMAL = "NORMAL";
  public static final String NUMBER = "number";
  public static final String OK = "OK";
  public static final String PAGE_ID = "PageId";
  public static final String PARENT = "Parent";
  public static final String PARENT_FORM = "ParentForm";
  public static final String PARENT_FORM_NUMBER = "ParentFormNumber";
  public static final String QBE = "qbe";
  public static final String RELATED_ITEM = "RelatedItem";
  public static final String RELATIONSHIP_NOT_FOUND = "relationship not found";
  public static final String ROUTING_KEY = "routingKey";
  public static final String ROW = "Row";
  public static final String SALES = "sales";
  public static final String SCREEN = "Screen";
  public static final String SERVICE_MANAGER = "ServiceManager";
  public static final String SLOT = "Slot";
  public static final String SORT = "SORT";
  public static final String TEAM = "team";
  public static final String TOOLBAR = "TOOLBAR";
  public static final String TOP_PAGE_ID = "topPageId";
  public static final String TOP_SCREEN = "topScreen";
  public static final String TRUE = "true";
  public static final String UI_ADAPTER = "uiAdapter";
  public static final String UNBOUNDED = "unbounded";
  public static final String USER = "user";
  public static final String USERS = "users";
  public static final String USER_USER = "user_user";

  public static final String DELAY_TAG = "delay";
  /**
   * Three distinct tokens for error, pass and warning; TF_WARNING is not simply the WARNING text
   * in upper case.
   */
  public static final String TF_ERROR = "TFERROR";
  public static final String TF_PASS = "TFPASS";
  public static final String TF_WARNING = "TFWARNING";
  /**
   * A single Info made by the no-argument constructor when this class initialises. Every user
   * shares this one object, so any change to it is visible to all of them, and loading
   * InfoThesaurus also loads and constructs Info.
   */
  public static final Info INFO_NULL = new Info();
  /**
   * The Boolean constructor always makes a new object, so these are not Boolean.FALSE and
   * Boolean.TRUE; == against those is false, and comparisons need equals or booleanValue.
   */
  public static final Boolean BOOLEAN_FALSE = new Boolean(false);
  public static final Boolean BOOLEAN_TRUE = new Boolean(true);
  /**
   * Evaluates to 2 and can be used to skip the sign, for example substring(index +
   * REFERENCE_SIGN_LENGTH) after indexOf(REFERENCE_SIGN).
   */
  public static final int REFERENCE_SIGN_LENGTH = REFERENCE_SIGN.length();
  /**
   * new Integer gives fresh objects rather than the cached ones from Integer.valueOf, so only
   * equals reliably compares them with other Integers. For example, INTEGER_ZERO ==
   * Integer.valueOf(0) is false.
   */
  public static final Integer MAX_INTEGER = new Integer(Integer.MAX_VALUE);
  public static final Integer MIN_INTEGER = new Integer(Integer.MIN_VALUE);
  public static final Integer INTEGER_ZERO = new Integer(0);
  public static final Integer INTEGER_ONE = new Integer(1);

  /**
   * Returns null immediately for a null argument and logs nothing in that case. For a non-null
   * Info it returns the first match of the two lookups below and warns only when both fail.
   */
  public static Info getType(Info info) {
    // Stays null unless one of the lookups succeeds; that null is what the caller receives after a
    // warning.
    Info type = null;
    if (info != null) {
      // The assignment happens inside the condition, so a non-null reference under _TYPE is kept
      // and the ancestor search is skipped.
      if ((type = Info.byReference(info,_TYPE)) == null) {
        // Searches for an ancestor under _ENTITY. Its null result falls through to the warning
        // below.
        type = info.findAncestor(_ENTITY,false,true);
      }
      // Reached with null only when both the _TYPE reference and the _ENTITY ancestor are missing.
      if (type == null) {
        String link = info.getLink();
        // A null link is written as the word "null" so the warning text is never empty. For
        // example, link "a.b" with location "x" gives "a.b x", and link null with location null
        // gives "null".
        StringBuffer buffer = new StringBuffer((link != null) ? link : "null");
        String location = info.getLocation();
        if (location != null) buffer.append(" ").append(location);
        // Passes the message key, the text built above and the shared _log. Execution continues
        // afterwards; nothing is thrown.
        Info.reportWarning("TF_LOG_TYPE_NOT_FOUND",buffer.toString(),_log);
      }
    }
    // May be null even for a non-null argument, after the warning above.
    return type;
  }

}
