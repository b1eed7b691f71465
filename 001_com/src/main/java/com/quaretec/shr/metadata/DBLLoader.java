/*
 * Reads declarative business logic metadata from database views through a MetadataLoader and turns
 * each row into an expression, function, action or statement object. Each object is registered in
 * two lookups supplied by the caller: a typed table (expressions or statements) and a map of every
 * object keyed by its ID. loadExpressions calls one loader per kind of expression in a fixed
 * order. loadActions then groups action rows by statement and list order, attaches each list's
 * predicate from the expression table, and builds the statements. Function implementations are
 * created by reflection from a class name and use one fixed constructor signature.
 */
package com.quaretec.shr.metadata;

import com.quaretec.shr.metadata.objects.dbl.DBLAction;
import com.quaretec.shr.metadata.objects.dbl.DBLBioReference;
import com.quaretec.shr.metadata.objects.dbl.DBLBlank;
import com.quaretec.shr.metadata.objects.dbl.DBLEvent;
import com.quaretec.shr.metadata.objects.dbl.DBLExpression;
import com.quaretec.shr.metadata.objects.dbl.DBLFunction;
import com.quaretec.shr.metadata.objects.dbl.DBLFunctionArgType;
import com.quaretec.shr.metadata.objects.dbl.DBLFunctionType;
import com.quaretec.shr.metadata.objects.dbl.DBLGlobalConstant;
import com.quaretec.shr.metadata.objects.dbl.DBLLiteral;
import com.quaretec.shr.metadata.objects.dbl.DBLNavigationType;
import com.quaretec.shr.metadata.objects.dbl.DBLParameter;
import com.quaretec.shr.metadata.objects.dbl.DBLStatement;
import com.quaretec.shr.metadata.objects.dbl.DBLUserContext;
import com.quaretec.shr.metadata.objects.dbl.DBLUserPreference;
import com.quaretec.shr.metadata.objects.dbl.DBLWFActivityVariable;
import com.quaretec.shr.metadata.objects.dbl.DBLWFProcessVariable;
import com.quaretec.shr.metadata.objects.dbl.DBLWidgetValue;
import com.quaretec.shr.metadata.objects.dbl.IBRRuntimeForm;
import com.quaretec.shr.metadata.objects.dbl.IBRRuntimeWidget;
import com.quaretec.shr.metadata.objects.dbl.IBRService;
import com.quaretec.shr.metadata.objects.dbl.actions.DBLBioAttributeAction;
import com.quaretec.shr.metadata.objects.dbl.actions.DBLCallExtensionAction;
import com.quaretec.shr.metadata.objects.dbl.actions.DBLCallJavaMethodAction;
import com.quaretec.shr.metadata.objects.dbl.actions.DBLCreateBioAction;
import com.quaretec.shr.metadata.objects.dbl.actions.DBLFireEventAction;
import com.quaretec.shr.metadata.objects.dbl.actions.DBLHaltProcessing;
import com.quaretec.shr.metadata.objects.dbl.actions.DBLNavigationAction;
import com.quaretec.shr.metadata.objects.dbl.actions.DBLPropertyAction;
import com.quaretec.shr.metadata.objects.dbl.actions.DBLReturnAction;
import com.quaretec.shr.metadata.objects.dbl.actions.DBLSetFocusAction;
import com.quaretec.shr.metadata.objects.dbl.actions.DBLUserPreferenceAction;
import com.quaretec.shr.metadata.objects.dbl.actions.IBRInvokeFunctionAction;
import com.quaretec.shr.metadata.objects.dbl.actions.IBRInvokeStatementAction;
import com.quaretec.shr.metadata.objects.dbl.actions.IBRRouteAction;
import com.quaretec.shr.metadata.objects.dbl.actions.IBRSetLabelAction;
import com.quaretec.shr.metadata.objects.dbl.actions.IBRSetPropertyAction;
import com.quaretec.shr.metadata.objects.dbl.actions.IBRSetWidgetValueAction;
import com.quaretec.shr.metadata.objects.dbl.edialogs.DBLASUChainParameter;
import com.quaretec.shr.metadata.objects.dbl.edialogs.DBLASUNodeVariable;
import com.quaretec.shr.metadata.objects.dbl.edialogs.DBLASUPotentialAnswer;
import com.quaretec.shr.metadata.objects.dbl.edialogs.DBLASUSessionVariable;
import com.quaretec.shr.metadata.objects.dbl.edialogs.DBLASUSubmittedAnswer;
import com.quaretec.shr.metadata.objects.dbl.edialogs.DBLASUVariable;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.quaretec.shr.util.profiling.Timer;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Each instance writes into the tables and map passed to its constructor, so the caller sees
 * everything loaded through its own references. The static members (the class cache and the
 * constructor signature) are shared by all instances and by the static factory methods.
 */
public class DBLLoader implements IMetadataConstants {
  /**
   * Holds the Metadata class, filled once when the DBL_FN initializer below runs. If the lookup
   * fails, loadClass throws NoClassDefFoundError and this class cannot initialize.
   */
  static Class metadataClass;

  private static final ILoggerCategory _log = LoggerFactory.getInstance(DBLLoader.class);

  // Constructor signature expected of every DBLFunction implementation
  private static final Class[] DBL_FN = new Class[] { metadataClass == null ? (metadataClass = loadClass("com.quaretec.shr.metadata.Metadata")) : metadataClass, GUID.class, String.class, String.class, List.class, String.class };
  /**** Members ******************************************************************************************************************************************/

  private final HashMap             _dblObjects;
  private final Metadata            _metadata;
  private final MetadataLoader      _loader;
  /**
   * Besides receiving expressions, this table is read by loadActions to resolve predicate IDs into
   * expression objects.
   */
  private final TableLookup         _dblExprs;
  private final TableLookup         _dblStmts;

  /**
   * Cache from class name to loaded Class, shared by every caller of instantiateDBLFunction. Only
   * successful lookups are stored, so a class name that cannot be found is looked up again for
   * every row that names it.
   */
  static Map fnClasses = new HashMap();


  /**
   * Stores the given lookups as is, without copying them; every add method below writes straight
   * into them.
   */
  public DBLLoader(MetadataLoader loader, Metadata metadata, TableLookup dblExprs, TableLookup dblStmts, HashMap dblObjects) {
    super();

    _loader = loader;
    _metadata = metadata;
    _dblExprs = dblExprs;
    _dblStmts = dblStmts;
    _dblObjects = dblObjects;
  }

  /****************************************************************************************************************************************************
   * Add a DBLExpression to the appropriate DBLExpression set.
   * 
   * Parameters: expr
   * 
   * Return Value: None
   ***************************************************************************************************************************************************/
  public void addDBLExpression(DBLExpression expr) {
    // Registers the expression both in the typed expression table and in the map of all objects.
    // Because the map is a HashMap, a second object with the same ID replaces the first there.
    _dblExprs.put(expr);
    _dblObjects.put(expr.getID(), expr);
  }

  /**
   * Argument types go only into the object map, not into the expression table.
   */
  public void addDBLFunctionArgType(DBLFunctionArgType arg) {
    _dblObjects.put(arg.getID(), arg);
  }

  public void addDBLStatement(DBLStatement expr) {
    // Same double registration as addDBLExpression, but into the statement table.
    _dblStmts.put(expr);
    _dblObjects.put(expr.getID(), expr);
  }

  /****************************************************************************************************************************************************
   * Instantiate the DBLAction object with the given parameters.
   * 
   * Parameters: type id expr
   * 
   * Return Value: DBLAction
   ***************************************************************************************************************************************************/
  public static DBLAction createDBLAction(Metadata meta, String type, GUID id, GUID expr, GUID bioRef, String paramName, GUID parameterizedID, boolean isFormTypeWidget, String keyName, GUID stmtID) {
    // type must not be null, because it is dereferenced first. Only RETURN needs an exact match;
    // every other kind is a prefix test. The tests run in order and the first match wins, so for
    // example "SET_LABEL_X" yields an IBRSetLabelAction.
    if (type.equals("RETURN"))
      return new DBLReturnAction(meta, id, expr);
    if (type.startsWith("INVOKE_FUNCTION"))
      return new IBRInvokeFunctionAction(meta, id, expr);
    if (type.startsWith("FIRE_EVENT"))
      return new DBLFireEventAction(meta, id, expr);
    if (type.startsWith("CALL_EXTENSION"))
      return new DBLCallExtensionAction(meta, id, expr);
    if (type.startsWith("CALL_JAVA_METHOD"))
      return new DBLCallJavaMethodAction(meta, id, expr);
    if (type.startsWith("SET_PROPERTY"))
      return new IBRSetPropertyAction(meta, id, expr);
    if (type.startsWith("SET_WIDGET_VALUE"))
      return new IBRSetWidgetValueAction(meta, id, expr);
    if (type.startsWith("SET_LABEL"))
      return new IBRSetLabelAction(meta, id, expr);
    // Unlike the other actions, this one takes the statement ID and key name, not the expression.
    if (type.startsWith("INVOKE_STATEMENT"))
      return new IBRInvokeStatementAction(meta, id, stmtID, keyName);
    if (type.startsWith("ASSIGN_BIO_ATTRIBUTE"))
      return new DBLBioAttributeAction(meta, id, expr, bioRef);
    if (type.startsWith("ASSIGN_NAVIGATION"))
      return new DBLNavigationAction(meta, id, expr);
    if (type.startsWith("ASSIGN_USER_PREFERENCE"))
      return new DBLUserPreferenceAction(meta, id, expr, keyName);
    // loadActions passes isFormTypeWidget as true whenever the row's sub_object_type_id is
    // non-null.
    if (type.startsWith("ASSIGN_PROPERTY"))
      return new DBLPropertyAction(meta, id, expr, paramName, parameterizedID, isFormTypeWidget);
    if (type.startsWith("CREATE_BIO"))
      return new DBLCreateBioAction(meta, id, expr, keyName);
    if (type.startsWith("SET_FOCUS"))
      return new DBLSetFocusAction(meta, id, expr, keyName, bioRef);
    // ROUTE and HALT_PROCESSING are built from the ID alone; the expression and other arguments
    // are ignored.
    if (type.startsWith("ROUTE"))
      return new IBRRouteAction(meta, id);
    if (type.startsWith("HALT_PROCESSING"))
      return new DBLHaltProcessing(meta, id);

    // An unknown type is logged as an error and yields null. loadActions then adds no action, but
    // it still keeps the action list slot and its predicate.
    _log.error("EXP_DBL_BAD_ACTION_TYPE", "Invalid declarative business logic action type: {0}", SuggestedCategory.DBL, new String[] { type });

    return null;
  }

  /**
   * Instantiate the DBLFunction object with the given parameters.
   * @param className
   * @param exprName - the name of the DBL function expression
   * @param retVal
   * @return DBLFunction
   */
  public static DBLFunction instantiateDBLFunction(String className, Metadata meta, GUID id, String exprName, String retVal, List args, String functionName) {
    // Returns null whenever one of the reflective exceptions below is caught, so callers must
    // check the result before using it.
    DBLFunction ret = null;

    // Looks in the shared cache first and loads the class only on a miss.
    Class cl = (Class)fnClasses.get(className);

    try {
      if (cl == null) {
        cl = Class.forName(className);
        fnClasses.put(className, cl);
      }
      Constructor c = cl.getConstructor(DBL_FN);
      Object[] vals = new Object[] { meta, id, exprName, retVal, args, functionName };
      // The cast requires the loaded class to be a DBLFunction; otherwise a ClassCastException
      // leaves this method, because that exception is not caught below.
      ret = (com.quaretec.shr.metadata.objects.dbl.DBLFunction)c.newInstance(vals);
    }
    catch (ClassNotFoundException cnfex) {
      // Reflective failures are logged at info level and not rethrown, so loading continues with
      // the remaining rows.
      _log.info("LOG_DBL_FN_CREATE", "Error {0} creating declarative business logic function: {1}", SuggestedCategory.DBL, new Object[] { cnfex, className });
    }
    catch (NoSuchMethodException nsmex) {
      _log.info("LOG_DBL_FN_CREATE", "Error {0} creating declarative business logic function: {1}", SuggestedCategory.DBL, new Object[] { nsmex, className });
    }
    catch (InstantiationException iex) {
      _log.info("LOG_DBL_FN_CREATE", "Error {0} creating declarative business logic function: {1}", SuggestedCategory.DBL, new Object[] { iex, className });
    }
    catch (IllegalAccessException iaex) {
      _log.info("LOG_DBL_FN_CREATE", "Error {0} creating declarative business logic function: {1}", SuggestedCategory.DBL, new Object[] { iaex, className });
    }
    catch (InvocationTargetException itex) {
      // InvocationTargetException wraps whatever the function's constructor threw. Both the
      // wrapper and its cause are printed to standard output before the log entry is written.
      itex.printStackTrace(System.out);

      if (itex.getTargetException() != null)
        itex.getTargetException().printStackTrace(System.out);

      _log.info("LOG_DBL_FN_CREATE", "Error {0} creating declarative business logic function: {1}", SuggestedCategory.DBL, new Object[] { itex, className });
    }

    return ret;
  }

  /****************************************************************************************************************************************************
   * Load all actions from the database and attach them to their statements.
   * 
   * Return Value: None
   ***************************************************************************************************************************************************/
  public void loadActions() throws EpiException {
    // The timer is keyed on this class. Each debug log below reports t.ckpt for the phase just
    // finished, and resetTimer at the end clears it.
    Timer t = Timer.getInstance();
    t.startTimer(DBLLoader.class);

    // Maps each statement ID to its action list IDs, in list order.
    Map stmtToActionListIDList = new HashMap();

    // The query is sorted by statement and then by list order, so appending in row order keeps
    // each statement's IDs in list order.
    Iterator it = _loader.loadMetadataIterator(new String[] { "dbl_statement_id", "dbl_action_list_id" }, new int[] { 6, 6 }, "dbl_action_list", null, null, new String[] { "dbl_statement_id", "dbl_action_list_listorder" });

    while (it.hasNext()) {
      List row = (List)it.next();

      GUID stmt = (GUID)row.get(0);
      GUID actionListID = (GUID)row.get(1);

      List tmp = (List)stmtToActionListIDList.get(stmt);

      if (tmp == null) {
        tmp = new LinkedList();
        stmtToActionListIDList.put(stmt, tmp);
      }

      tmp.add(actionListID);
    }

    Map stmtToALLM = new HashMap(); // Maps statement ids to action lists keyed by 'which'
    Map stmtToPredList = new HashMap(); // Maps statement ids to lists of predicates

    String COLS[] = new String[] { "dbl_action_id", // guid
        "dbl_statement_id", // guid
        "dbl_action_list_listorder", // int
        "dbl_expression_id", // guid
        "bio_reference_id", // guid
        "dbl_action_type", // String
        "parameter_name", "object_id", "sub_object_type_id", "predicate_id", // guid
        "key_name", "action_statement_id" };

    // One type code per entry in COLS, in the same order. The two arrays must keep the same length
    // and order, and the row.get indices below depend on them.
    int TYPES[] = new int[] { 134, 6, 2, 134, 134, 129, 129, 134, 134, 134, 129, 134 };

    // The sort order matters. Within a statement, actions arrive grouped by list and in action
    // order, so appending keeps them in sequence. The first row of each list also arrives in
    // ascending list order, which keeps predList aligned with the TreeMap's iteration order.
    Iterator i = _loader.loadMetadataIterator(COLS, TYPES, "dbl_action_view", null, null, new String[] { "dbl_statement_id", "dbl_action_list_listorder", "dbl_action_listorder" });

    while (i.hasNext()) {
      List row = (List)i.next();

      GUID id = (GUID)row.get(0);
      GUID stmt = (GUID)row.get(1);
      Integer which = (Integer)row.get(2);
      GUID expr = (GUID)row.get(3);
      GUID bioRef = (GUID)row.get(4);
      String type = (String)row.get(5);
      String paramName = (String)row.get(6);
      GUID parameterizedID = (GUID)row.get(7);
      GUID subObjectTypeID = (GUID)row.get(8);
      GUID predicateID = (GUID)row.get(9);
      String keyName = (String)row.get(10);
      GUID stmtId = (GUID)row.get(11);

      DBLAction action = null;

      // A row with a null action ID creates no action. It still registers its list and predicate
      // below, which leaves an empty action list in that slot.
      if (id != null) {
        action = createDBLAction(_metadata, type, id, expr, bioRef, paramName, parameterizedID, (subObjectTypeID != null), keyName, stmtId);

        if (action != null)
          action.setSaved();
      }

      Map actionListListMap = (Map)stmtToALLM.get(stmt);

      if (actionListListMap == null) {
        // A TreeMap keyed on the Integer list order, so values() come out in ascending order. The
        // later cast to SortedMap depends on this being a TreeMap.
        actionListListMap = new TreeMap();
        stmtToALLM.put(stmt, actionListListMap);
      }

      List actionList = (List)actionListListMap.get(which);

      // The predicate is recorded only when a list is first seen; predicate IDs on later rows of
      // the same list are ignored. For example, rows (list 1, A1, P), (list 1, A2, P) and (list 2,
      // null action, no predicate) give lists {1:[A1,A2], 2:[]} and predicates [P, null].
      if (actionList == null) {
        actionList = new LinkedList();
        actionListListMap.put(which, actionList);

        List predList = (List)stmtToPredList.get(stmt);

        if (predList == null) {
          predList = new LinkedList();
          stmtToPredList.put(stmt, predList);
        }

        // A null entry is added on purpose, so that position i in predList still corresponds to
        // the i-th action list.
        if (predicateID == null)
          predList.add(null);
        else
          predList.add(_dblExprs.get(predicateID));
      }

      if (action != null)
        actionList.add(action);
    }

    _log.debug("LOG_IBR_LOADACTIONS_ACTIONS", "Actions loaded in {0}ms", SuggestedCategory.DBL, String.valueOf(t.ckpt(DBLLoader.class)));


    // Third pass: builds one DBLStatement per statement row from the two maps built above.
    COLS = new String[] { "dbl_statement_id", "dbl_statement_name", "app_module_id", "masked_attributes" };

    TYPES = new int[] { 6, 1, 6, 130 };

    Iterator statementRows = _loader.loadMetadataIterator(COLS, TYPES, "dbl_statement_view");

    while (statementRows.hasNext()) {
      List row = (List)statementRows.next();

      GUID id = (GUID)row.get(0);
      GUID appModuleId = (GUID)row.get(2);
      Integer objMaskedAttributes = (Integer) row.get(3);
      // A null masked_attributes value is treated as 0.
      int masked_attributes = (objMaskedAttributes == null) ? 0 : objMaskedAttributes.intValue();  

      List actionListList = new LinkedList();

      // A statement with no action rows has no map entry and gets an empty action list.
      SortedMap actionListListMap = (SortedMap)stmtToALLM.get(id);

      if (actionListListMap != null) {
        Iterator actionListIterator = actionListListMap.values().iterator();

        while (actionListIterator.hasNext())
          actionListList.add(actionListIterator.next());
      }

      List predList = (List)stmtToPredList.get(id);

      // Collections.EMPTY_LIST is immutable and shared, so the statement must not add to this
      // list.
      if (predList == null)
        predList = Collections.EMPTY_LIST;

      // The list of action list IDs is null for a statement that had no dbl_action_list rows; it
      // is passed on as is.
      DBLStatement stmt = new DBLStatement(_metadata, id, (String)row.get(1), predList, actionListList, (List)stmtToActionListIDList.get(id), appModuleId, masked_attributes);

      addDBLStatement(stmt);
    }

    _log.debug("LOG_IBR_LOADACTIONS_STATEMENTS", "Statements loaded in {0}ms", SuggestedCategory.DBL, String.valueOf(t.ckpt(DBLLoader.class)));

    t.resetTimer(DBLLoader.class); // Reset the timer
  }

  /****************************************************************************************************************************************************
   * Load all needed DBLExpression objects from the database.
   * 
   * Return Value: None
   ***************************************************************************************************************************************************/
  public void loadExpressions() throws EpiException {
    // Runs one loader per expression kind and logs each phase's checkpoint time. Function types
    // and argument types are loaded before functions, and all expressions exist in the table
    // before loadActions resolves predicates.
    Timer t = Timer.getInstance();
    t.startTimer(DBLLoader.class);

    loadBlanks();

    _log.debug("LOG_IBR_METADATA_BLANKS", "Blanks loaded in {0}ms", SuggestedCategory.DBL, String.valueOf(t.ckpt(DBLLoader.class)));

    loadUserContexts();

    _log.debug("LOG_IBR_METADATA_USERCONTEXTS", "UserContexts loaded in {0}ms", SuggestedCategory.DBL, String.valueOf(t.ckpt(DBLLoader.class)));

    loadUserPreferences();

    _log.debug("LOG_IBR_METADATA_USERPREFERENCES", "UserPreferences loaded in {0}ms", SuggestedCategory.DBL, String.valueOf(t.ckpt(DBLLoader.class)));

    // Passes this loader so that the type classes can register what they read through it.
    loadFunctionTypes();

    _log.debug("LOG_IBR_METADATA_FUNCTIONTYPES", "FunctionTypes loaded in {0}ms", SuggestedCategory.DBL, String.valueOf(t.ckpt(DBLLoader.class)));

    loadFunctions();

    _log.debug("LOG_IBR_METADATA_FUNCTIONS", "Functions loaded in {0}ms", SuggestedCategory.DBL, String.valueOf(t.ckpt(DBLLoader.class)));

    loadBioReferences();

    _log.debug("LOG_IBR_METADATA_BIOREFERENCES", "BioReferences loaded in {0}ms", SuggestedCategory.DBL, String.valueOf(t.ckpt(DBLLoader.class)));

    loadEvents();

    _log.debug("LOG_IBR_METADATA_EVENTS", "Events loaded in {0}ms", SuggestedCategory.DBL, String.valueOf(t.ckpt(DBLLoader.class)));

    loadParameterValues();

    _log.debug("LOG_IBR_METADATA_PARAMETERVALUES", "ParameterValues loaded in {0}ms", SuggestedCategory.DBL, String.valueOf(t.ckpt(DBLLoader.class)));

    loadRuntimeForms();

    _log.debug("LOG_IBR_METADATA_RUNTIMEFORMS", "RuntimeForms loaded in {0}ms", SuggestedCategory.DBL, String.valueOf(t.ckpt(DBLLoader.class)));

    loadRuntimeWidgets();

    _log.debug("LOG_IBR_METADATA_RUNTIMEWIDGETS", "RuntimeWidgets loaded in {0}ms", SuggestedCategory.DBL, String.valueOf(t.ckpt(DBLLoader.class)));

    loadLiterals();

    _log.debug("LOG_IBR_METADATA_LITERALS", "Literals loaded in {0}ms", SuggestedCategory.DBL, String.valueOf(t.ckpt(DBLLoader.class)));

    loadGlobalConstants();

    _log.debug("LOG_IBR_METADATA_GLOBALCONSTANTS", "GlobalConstants loaded in {0}ms", SuggestedCategory.DBL, String.valueOf(t.ckpt(DBLLoader.class)));

    loadServiceInstances();

    _log.debug("LOG_IBR_METADATA_SERVICEINSTANCES", "ServiceInstances loaded in {0}ms", SuggestedCategory.DBL, String.valueOf(t.ckpt(DBLLoader.class)));

    loadWFProcVars();

    _log.debug("LOG_IBR_METADATA_WFPROCVARS", "WFProcVars loaded in {0}ms", SuggestedCategory.DBL, String.valueOf(t.ckpt(DBLLoader.class)));

    loadWFActivityVars();

    _log.debug("LOG_IBR_METADATA_WFACTIVITYVARS", "WFActivityVars loaded in {0}ms", SuggestedCategory.DBL, String.valueOf(t.ckpt(DBLLoader.class)));

    loadWidgetValues();

    _log.debug("LOG_IBR_METADATA_WIDGETVALUES", "WidgetValues loaded in {0}ms", SuggestedCategory.DBL, String.valueOf(t.ckpt(DBLLoader.class)));

    loadASUChainParameter();

    _log.debug("LOG_IBR_METADATA_ASUCHAINPARAMETER", "ASUChainParameter loaded in {0}ms", SuggestedCategory.DBL, String.valueOf(t.ckpt(DBLLoader.class)));

    t.resetTimer(DBLLoader.class); // Reset the timer
  }

  /**
   * The four views share one column layout, and viewIndex picks the subclass: 0 gives
   * DBLASUChainParameter, 1 DBLASUNodeVariable, 2 DBLASUSubmittedAnswer, 3 DBLASUSessionVariable.
   * The views array and the switch cases must stay in step.
   */
  private void loadASUChainParameter() throws EpiException {
    final String COLS[] = new String[] { "dbl_expression_id", "dbl_expression_name", "object_id" };

    String[] views = new String[] { "dbl_asu_chain_parameter_view", "dbl_asu_node_variable_view", "dbl_asu_submitted_answer_view", "dbl_asu_session_variable_view" };

    for (int viewIndex = 0; viewIndex < views.length; viewIndex++) {
      // These type codes are the same for all four views.
      final int TYPES[] = new int[] { 6, 129, 6 };

      Iterator i = _loader.loadMetadataIterator(COLS, TYPES, views[viewIndex], null, null, null);

      while (i.hasNext()) {
        List row = (List)i.next();
  
        GUID id = (GUID)row.get(0);
        String name = (String)row.get(1);
        GUID objId = (GUID)row.get(2);
  
        DBLASUVariable v = null;
        switch (viewIndex) {
        case 0:
          v = new DBLASUChainParameter(_metadata, id, name, objId);
          break;
        case 1:
          v = new DBLASUNodeVariable(_metadata, id, name, objId);
          break;
        case 2:
          v = new DBLASUSubmittedAnswer(_metadata, id, name, objId);
          break;
        case 3:
          v = new DBLASUSessionVariable(_metadata, id, name, objId);
          break;
        }
  
        this.addDBLExpression(v);
      }
    }

    // Potential answers use a fourth column, asu_question_key, which is passed to the constructor
    // as the subtype ID.
    Iterator i = _loader.loadMetadataIterator(new String[] { "dbl_expression_id", "dbl_expression_name", "object_id", "asu_question_key" }, new int[] { 6, 129, 6, 6 }, "dbl_asu_potential_answer_view");

    while (i.hasNext()) {
      List row = (List)i.next();

      GUID id = (GUID)row.get(0);
      String name = (String)row.get(1);
      GUID objId = (GUID)row.get(2);
      GUID subtypeId = (GUID)row.get(3);

      DBLASUVariable v = null;

      v = new DBLASUPotentialAnswer(_metadata, id, name, objId, subtypeId);

      this.addDBLExpression(v);
    }
  }

  private void loadBioReferences() throws EpiException {
    final String COLS[] = new String[] { "dbl_expression_id", // 0
        "dbl_expression_name", // 1
        "bio_reference_id", // 2
        "dbl_expression_type" // 3
    };

    final int TYPES[] = new int[] { 6, 129, 6, 1 };

    Iterator i = _loader.loadMetadataIterator(COLS, TYPES, "dbl_bio_reference_view");

    while (i.hasNext()) {
      List row = (List)i.next();

      // The expression type string from column 3 is turned into a bio reference type through
      // IBRBioReferenceType.getInstance.
      DBLExpression expr = new DBLBioReference(_metadata, (GUID)row.get(0), (String)row.get(1), (GUID)row.get(2), DBLBioReference.IBRBioReferenceType.getInstance((String)row.get(3)));

      addDBLExpression(expr);
    }
  }

  private void loadBlanks() throws EpiException {
    final String COLS[] = new String[] { "dbl_expression_id", // 0
        "dbl_expression_name", // 1
        "dbl_expression_type" // 2
    };

    final int TYPES[] = new int[] { 6, 129, 1 };

    // The where clause admits only BLANK and NAVIGATION_TYPE rows, so the else branch below
    // handles NAVIGATION_TYPE.
    Iterator i = _loader.loadMetadataIterator(COLS, TYPES, "dbl_expression", "dbl_expression_type='BLANK' or dbl_expression_type='NAVIGATION_TYPE'", null, null);

    while (i.hasNext()) {
      List row = (List)i.next();
      DBLExpression expr;
      // The literal is compared first, so a null type value falls through to the else branch
      // without an exception.
      if ("BLANK".equals( (String) row.get(2))) {
        expr = new DBLBlank(_metadata, (GUID) row.get(0), (String) row.get(1));
      }
      else {
        expr = new DBLNavigationType(_metadata, (GUID)row.get(0), (String)row.get(1));
      }

      addDBLExpression(expr);
    }
  }

  /**
   * Returns a map from event invocation ID to a map from parameter name to argument expression ID.
   * The rows are sorted by list order, but the inner HashMap does not keep that order. If a
   * parameter name repeats within one invocation, the later row overwrites the earlier one.
   */
  private Map loadEventArgs() throws EpiException {
    Map map = new HashMap(); // Maps guids to HashMaps keyed on parameter_name

    final String COLS[] = new String[] { "dbl_event_invocation_id", "dbl_expression_id", "parameter_name", "parameter_listorder" };

    final int TYPES[] = new int[] { 6, 6, 1, 2 };

    Iterator i = _loader.loadMetadataIterator(COLS, TYPES, "dbl_event_arg_view", null, null, new String[] { "parameter_listorder" });

    while (i.hasNext()) {
      List row = (List)i.next();

      GUID eventInvocationId = (GUID)row.get(0);
      GUID dblExpressionId = (GUID)row.get(1);
      String parameterName = (String)row.get(2);

      HashMap propertyArgs = (HashMap)map.get(eventInvocationId);

      if (propertyArgs == null) {
        propertyArgs = new HashMap();
        map.put(eventInvocationId, propertyArgs);
      }

      propertyArgs.put(parameterName, dblExpressionId);
    }

    return map;
  }

  private void loadEvents() throws EpiException {
    Map eventArgsMap = loadEventArgs();

    final String COLS[] = new String[] { "dbl_expression_id", // 0
        "dbl_expression_name", // 1
        "dbl_event_invocation_id", // 2
        "event_type_id", // 3
        "extension_id" // 4
    };

    final int TYPES[] = new int[] { 6, 129, 6, 134, 6 };

    Iterator i = _loader.loadMetadataIterator(COLS, TYPES, "dbl_event_view", null, null, null);

    while (i.hasNext()) {
      List row = (List)i.next();

      GUID expressionId = (GUID)row.get(0);
      String expressionName = (String)row.get(1);
      GUID dblEventInvocationId = (GUID)row.get(2);
      GUID extensionId = (GUID)row.get(4);

      // This is null for an invocation with no argument rows, and the null is passed to DBLEvent
      // unchanged.
      HashMap eventParams = (HashMap) eventArgsMap.get(dblEventInvocationId);

      DBLExpression expr = new DBLEvent(_metadata, expressionId, expressionName, eventParams, extensionId);

      addDBLExpression(expr);
    }
  }

  /**
   * Builds a map from each function expression ID to its argument expression IDs. Because rows are
   * sorted by list order and appended, each list keeps argument order.
   */
  private Map loadFunctionArgs() throws EpiException {
    Map map = new HashMap(); // Maps parent's guids to lists of the parent's args

    final String COLS[] = new String[] { "dbl_expression_parent_id", // 0
        "dbl_expression_child_id" // 1
    };

    final int TYPES[] = new int[] { 6, 6 };

    Iterator it = _loader.loadMetadataIterator(COLS, TYPES, "dbl_function_arg_view", null, null, new String[] { "dbl_function_arg_listorder" });

    while (it.hasNext()) {
      List row = (List)it.next();

      GUID exprParentID = (GUID)row.get(0);
      GUID exprChildID = (GUID)row.get(1);

      List args = (List)map.get(exprParentID);

      if (args == null) {
        args = new LinkedList();
        map.put(exprParentID, args);
      }

      args.add(exprChildID);
    }

    return map;
  }

  private void loadFunctionTypes() throws EpiException {
    DBLFunctionType.LoadMetadata(_loader, _metadata, this);
    DBLFunctionArgType.LoadMetadata(_loader, _metadata, this);
  }

  private void loadFunctions() throws EpiException {
    Map fnArgsMap = loadFunctionArgs();

    final String COLS[] = new String[] { "dbl_expression_id", // 0
        "dbl_expression_name", // 1
        "property_value_type_name", // 2
        "dbl_function_java_class", // 3
        "dbl_function_name" }; // 4

    final int TYPES[] = new int[] { 6, 129, 1, 1, 1 };

    Iterator i = _loader.loadMetadataIterator(COLS, TYPES, "dbl_function_view");

    while (i.hasNext()) {
      List row = (List)i.next();

      GUID exprID = (GUID)row.get(0);
      String exprName = (String)row.get(1);
      // This is null for a function with no argument rows.
      List fnArgs = (List)fnArgsMap.get(exprID);
      String className = (String)row.get(3);
      String fnName = (String)row.get(4);

      DBLFunction func = null;

      // A null result means reflection failed. That function is then skipped and never registered,
      // so any lookup of its ID finds nothing.
      func = instantiateDBLFunction(className, _metadata, exprID, exprName, (String) row.get(2), fnArgs, fnName);

      if (func != null)
        addDBLExpression(func);
    }
  }

  private void loadGlobalConstants() throws EpiException {
    final String COLS[] = new String[] { "dbl_expression_id", // 0
        "dbl_expression_name", // 1
        "object_id" // 2
    };

    final int TYPES[] = new int[] { 6, 129, 134 };

    Iterator i = _loader.loadMetadataIterator(COLS, TYPES, "dbl_global_constant_view");

    while (i.hasNext()) {
      List row = (List)i.next();

      DBLGlobalConstant l = new DBLGlobalConstant(_metadata, (GUID)row.get(0), (String)row.get(1), (GUID)row.get(2));

      addDBLExpression(l);
    }
  }

  private void loadLiterals() throws EpiException {
    final String COLS[] = new String[] { "dbl_expression_id", // 0
        "dbl_expression_name", // 1
        "object_id", // 2
        "object_type_id" // 3
    };

    final int TYPES[] = new int[] { 6, 129, 134, 134 };

    Iterator i = _loader.loadMetadataIterator(COLS, TYPES, "dbl_literal_view");

    while (i.hasNext()) {
      List row = (List)i.next();

      DBLLiteral l = new DBLLiteral(_metadata, (GUID)row.get(0), (String)row.get(1), (GUID)row.get(2), (GUID)row.get(3));

      addDBLExpression(l);
    }
  }

  private void loadParameterValues() throws EpiException {
    final String COLS[] = new String[] { "dbl_expression_id", // 0
        "dbl_expression_name", // 1
        "parameter_name", // 2
        "object_id", // 3
        "sub_object_type_id", // 4
        "property_value_type_name", // 5
        "key_name" // 6
    };

    final int TYPES[] = new int[] { 6, 129, 1, 134, 134, 1, 129 };

    Iterator i = _loader.loadMetadataIterator(COLS, TYPES, "dbl_parameter_view");

    while (i.hasNext()) {
      List row = (List)i.next();

      // Only whether sub_object_type_id is present is used; its value is discarded.
      boolean hasSubObjectType = (row.get(4) != null);

      // When key_name is non-null, the object ID is replaced by null. The key name itself is not
      // passed on.
      DBLExpression expr = new DBLParameter(_metadata, (GUID) row.get(0), (String) row.get(1), (String) row.get(2), (row.get(6) != null) ? null : (GUID)row.get(3), hasSubObjectType);

      addDBLExpression(expr);
    }
  }

  private void loadRuntimeForms() throws EpiException {
    final String COLS[] = new String[] { "dbl_expression_id", // 0
        "dbl_expression_name", // 1
        "parameter_name", // 2
        "object_id", // 3
        "sub_expression_id", // 4
        "key_name" // 5
    };

    final int TYPES[] = new int[] { 6, 129, 129, 134, 134, 129 };

    Iterator i = _loader.loadMetadataIterator(COLS, TYPES, "dbl_runtime_form_view");

    while (i.hasNext()) {
      List row = (List)i.next();

      // Unlike runtime widgets, runtime forms also receive the key_name column.
      DBLExpression expr = new IBRRuntimeForm(
          _metadata,
          (GUID) row.get(0),
          (String) row.get(1),
          (String) row.get(2),
          (GUID)row.get(3),
          (GUID)row.get(4),
          (String) row.get(5));

      addDBLExpression(expr);
    }
  }

  private void loadRuntimeWidgets() throws EpiException {
    final String COLS[] = new String[] { "dbl_expression_id", // 0
        "dbl_expression_name", // 1
        "parameter_name", // 2
        "object_id", // 3
        "sub_expression_id" }; // 4

    final int TYPES[] = new int[] { 6, 129, 129, 134, 134 };

    Iterator i = _loader.loadMetadataIterator(COLS, TYPES, "dbl_runtime_widget_view");

    while (i.hasNext()) {
      List row = (List)i.next();

      DBLExpression expr = new IBRRuntimeWidget(_metadata, (GUID)row.get(0), (String)row.get(1), (String)row.get(2), (GUID)row.get(3), (GUID)row.get(4));

      addDBLExpression(expr);
    }
  }

  private void loadUserContexts() throws EpiException {
    final String COLS[] = new String[] { "dbl_expression_id", // 0
        "dbl_expression_name", // 1
        "property_value_type_name", // 2
        "dbl_user_context_name" }; // 3

    final int TYPES[] = new int[] { 6, 129, 1, 1 };

    Iterator i = _loader.loadMetadataIterator(COLS, TYPES, "dbl_user_context_view");

    while (i.hasNext()) {
      List row = (List)i.next();

      DBLExpression expr = new DBLUserContext(_metadata, (GUID)row.get(0), (String)row.get(1), (String)row.get(2), (String)row.get(3));

      addDBLExpression(expr);
    }
  }

  private void loadUserPreferences() throws EpiException {
    final String COLS[] = new String[] { "dbl_expression_id", // 0
        "dbl_expression_name", // 1
        "key_name" // 2
    };
    final int TYPES[] = new int[] { 6, 129, 1 };

    Iterator i = _loader.loadMetadataIterator(COLS, TYPES, "dbl_user_preference_view");

    while (i.hasNext()) {
      List row = (List)i.next();

      DBLExpression expr = new DBLUserPreference(_metadata, (GUID)row.get(0), (String)row.get(1), (String)row.get(2));

      addDBLExpression(expr);
    }
  }

  private void loadWFActivityVars() throws EpiException {
    final String COLS[] = new String[] { "dbl_expression_id", // 0
        "dbl_expression_name", // 1
        "object_id" }; // 2

    final int TYPES[] = new int[] { 6, 129, 6 };

    Iterator i = _loader.loadMetadataIterator(COLS, TYPES, "dbl_wf_activity_vars_view");

    while (i.hasNext()) {
      List row = (List)i.next();

      DBLWFActivityVariable l = new DBLWFActivityVariable(_metadata, (GUID)row.get(0), (String)row.get(1), (GUID)row.get(2));

      addDBLExpression(l);
    }
  }

  private void loadWFProcVars() throws EpiException {
    final String COLS[] = new String[] { "dbl_expression_id", // 0
        "dbl_expression_name", // 1
        "object_id" }; // 2

    final int TYPES[] = new int[] { 6, 129, 6 };

    Iterator i = _loader.loadMetadataIterator(COLS, TYPES, "dbl_wf_proc_vars_view");

    while (i.hasNext()) {
      List row = (List)i.next();

      DBLWFProcessVariable l = new DBLWFProcessVariable(_metadata, (GUID)row.get(0), (String)row.get(1), (GUID)row.get(2));

      addDBLExpression(l);
    }
  }

  private void loadWidgetValues() throws EpiException {
    final String COLS[] = new String[] { "dbl_expression_id", // 0
        "dbl_expression_name" }; // 1

    final int TYPES[] = new int[] { 6, 129 };

    Iterator i = _loader.loadMetadataIterator(COLS, TYPES, "dbl_widget_value_view");

    while (i.hasNext()) {
      List row = (List)i.next();

      DBLWidgetValue l = new DBLWidgetValue(_metadata, (GUID)row.get(0), (String)row.get(1));

      addDBLExpression(l);
    }
  }

  private void loadServiceInstances() throws EpiException {
    final String COLS[] = new String[] { "dbl_expression_id", // 0
        "dbl_expression_name", // 1
        "object_id" }; // 2

    // Here object_id is read and passed as a String, whereas the other loaders read object_id as a
    // GUID.
    final int TYPES[] = new int[] { 6, 129, 129 };

    Iterator i = _loader.loadMetadataIterator(COLS, TYPES, "dbl_service_instance_view");

    while (i.hasNext()) {
      List row = (List)i.next();

      DBLExpression expr = new IBRService(_metadata, (GUID)row.get(0), (String)row.get(1), (String)row.get(2));

      addDBLExpression(expr);
    }
  }

  /**
   * Used by the DBL_FN initializer. It turns the checked ClassNotFoundException into
   * NoClassDefFoundError, which can be thrown from a static initializer and stops this class from
   * initializing.
   */
  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
