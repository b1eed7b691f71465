/*
 * Turns a query on a bio type, or on a bare record set type, into a compiled form made of a
 * compiled query expression plus compiled sort orders. Callers build it through the constructors
 * or through createQuery, which parses expression and sort text. They then call compile before
 * using getDPSortOrders or hasDPSortOrders. For a bio type, compile clones the expression and adds
 * a subclass filter when the superclass link is a self relationship. It then runs up to three
 * compileExpression passes around the security filters, followed by scrutiny, queryable,
 * permission and data source checks. Without a bio type, compile hands the work to
 * RecordQuery.compile, and both paths end with the sort order logical delete transform and
 * expression compression.
 */
package com.quaretec.shr.data.query;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.dm.BioDescriptor;
import com.quaretec.shr.data.dm.BioImpl;
import com.quaretec.shr.data.dm.BioPermsImpl;
import com.quaretec.shr.data.dm.UnitOfWorkImpl;
import com.quaretec.shr.data.dm.UserInfo;
import com.quaretec.shr.data.dp.query.DPSortOrder;
import com.quaretec.shr.data.error.EpiDataError;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.data.query.exception.MultipleDataSourceQueryException;
import com.quaretec.shr.data.query.transform.AttributeMappingTransform;
import com.quaretec.shr.data.query.transform.QueryTransform;
import com.quaretec.shr.data.query.transform.ScrutinyTransform;
import com.quaretec.shr.data.query.transform.SecurityFilterTransform;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.EpnyLocale;
import com.quaretec.shr.metadata.objects.bio.AttributeType;
import com.quaretec.shr.metadata.objects.bio.RelMappedAttributeType;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.metadata.objects.dm.Field;
import com.quaretec.shr.metadata.objects.dm.RecordSetType;
import com.quaretec.shr.metadata.objects.generated.np.DataSource;
import com.quaretec.shr.qa.Assert;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

/**
 * Keeps the uncompiled inputs (_sortOrders, the inherited _queryExpression) apart from the
 * compiled outputs (_compiledSortOrders, _compiledQueryExpression), so compiling again starts from
 * the same inputs.
 */
public class Query extends RecordQuery {

  // static variables
  protected static final ILoggerCategory _log = LoggerFactory.getInstance(Query.class);

  protected static final long LOGCAT = SuggestedCategory.DATA_MAPPING;

  /**
   * Null for record set based queries; compile tests it to choose between the bio based passes and
   * RecordQuery.compile.
   */
  protected BioType _bioType;

  /**
   * Passed into every CompilationContext built by compile and compileExpression, and copied by
   * reference in clones and transformQueryClone.
   */
  protected Bio _thisBio;

  /**
   * Sort orders as given or parsed; compile leaves this array's slots in place and writes results
   * to _compiledSortOrders.
   */
  protected SortOrder[] _sortOrders;

  /**
   * Extra top level elements; compile replaces each entry in place with its compiled form, so the
   * list holds compiled elements afterwards.
   */
  protected List _additionalTopLevelElements;

  /**
   * Result of compileSortOrders: sort orders without a field element are removed, and it becomes
   * null when none are left or when none were given.
   */
  protected SortOrder[] _compiledSortOrders;

  /**
   * Set by compile only when sort orders exist and userInfo is non-null; otherwise it keeps its
   * earlier value.
   */
  protected EpnyLocale _sortLocale;

  /**
   * Raw text given to createQuery; it stays null for queries built directly through constructors
   * and is used only for debug logging and its getter.
   */
  protected String _queryExpressionText;

  protected String _sortOrderText;

  /**
   * Taken from the query expression at construction and put back on the compiled expression after
   * the scrutiny transform.
   */
  protected Map _viewHints;

  protected Query() {
  }

  public Query(UnitOfWork uow, Metadata metadata, BioType bioType) throws EpiDataException {
    this(uow, metadata, bioType, null, null);
  }

  public Query(UnitOfWork uow, Metadata metadata, BioType bioType, QueryExpression queryExpression)
      throws EpiDataException {
    this(uow, metadata, bioType, queryExpression, null);
  }

  public Query(UnitOfWork uow, Metadata metadata, BioType bioType, QueryExpression queryExpression, SortOrder[] sortOrders)
      throws EpiDataException {
    this(uow, metadata, bioType, queryExpression, sortOrders, null, null);
  }

  public Query(UnitOfWork uow, Metadata metadata, BioType bioType, QueryExpression queryExpression, SortOrder[] sortOrders,
      Bio thisBio) throws EpiDataException {
    this(uow, metadata, bioType, queryExpression, sortOrders, thisBio, null);
  }

  public Query(UnitOfWork uow, Metadata metadata, BioType bioType, QueryExpression queryExpression, SortOrder[] sortOrders,
      Bio thisBio, String topVarName) throws EpiDataException {
    this(uow, metadata, bioType, bioType != null ? bioType.getPrimaryKeyRecordSetType()
        : null, queryExpression, sortOrders, thisBio, topVarName);
  }

  /**
   * The top variable name falls back to the bio type name; with neither a name nor a bio type, the
   * record set type must be non-null. The raw query text is cleared here and only set afterwards
   * by createQuery.
   */
  protected Query(UnitOfWork uow, Metadata metadata, BioType bioType, RecordSetType rst, QueryExpression queryExpression,
      SortOrder[] sortOrders, Bio thisBio, String topVarName) throws EpiDataException {
    super(uow, metadata, rst, queryExpression);
    _viewHints = queryExpression != null ? queryExpression.getViewHints()
        : null;
    _bioType = bioType;
    _sortOrders = sortOrders;
    _thisBio = thisBio;
    if (topVarName != null) {
      _topVarName = topVarName;
    } else if (bioType != null) {
      _topVarName = _bioType.getName();
    } else {
      // With no bio type and no top variable name, only rst remains to identify what is queried.
      Assert.assertCondition(rst != null);
    }
    _queryExpressionText = null;
    _sortOrderText = null;
  }

  /**
   * Record set based constructor: with no bio type and a null top variable name, compile takes the
   * RecordQuery path and pushes nothing onto the bio stack.
   */
  public Query(UnitOfWork uow, Metadata metadata, RecordSetType rst, QueryExpression queryExpression, SortOrder[] sortOrders)
      throws EpiDataException {
    super(uow, metadata, rst, queryExpression);
    _bioType = null;
    _sortOrders = sortOrders;
    _topVarName = null;
    _queryExpressionText = null;
    _sortOrderText = null;
  }

  public SortOrder[] getSortOrders() {
    return _sortOrders;
  }

  public void setSortOrders(SortOrder[] sortOrders) {
    _sortOrders = sortOrders;
  }

  /**
   * True for any non-null array, including an empty one.
   */
  public boolean hasSortOrders() {
    return _sortOrders != null;
  }

  public EpnyLocale getSortLocale() {
    return _sortLocale;
  }

  public BioType getBioType() {
    return _bioType;
  }

  public void compile() throws EpiDataException {
    compile((UserInfo) null);
  }

  public void compile(UserInfo userInfo) throws EpiDataException {
    compile(userInfo, true);
  }

  /**
   * Logical delete checking defaults to checkLogicalDelete(), and attribute queryability is always
   * checked on this path.
   */
  public void compile(UserInfo userInfo, boolean checkSecurity) throws EpiDataException {
    compile(userInfo, checkSecurity, checkLogicalDelete(), true);
  }

  /**
   * Both debug logs run before any compilation, so they show the query as given, before any
   * filters are added.
   */
  public void compile(UserInfo userInfo, boolean checkSecurity, boolean checkLogicalDelete, boolean checkAttributeQueryable)
      throws EpiDataException {
    if (_log.isDebugEnabled()) {
      _log.debug("LOG_QUERY_UNPARSED", "Query {0} - compiling, orginial text: biotype: {1} condition: {2} sort orders: {3}",
          LOGCAT, new Object[] { _id, _bioType != null ? _bioType.getName() : null, _queryExpressionText, _sortOrderText });
    }
    if (_log.isDebugEnabled()) {
      _log
          .debug(
              "LOG_COMPILE_QUERY_PRE",
              "Query {0} - compiling, parsed: biotype: {1} condition: {2} sort orders: {3}",
              LOGCAT,
              new Object[] { _id, _bioType != null ? _bioType.getName() : null, getQueryExpressionString(), SortOrder.getSortOrdersAsString(_sortOrders) });
    }

    // Reads the sort locale from the user's "language_sorting" preference; a missing preference
    // clears the locale to null.
    if (hasSortOrders()) {
      _compiledSortOrders = _sortOrders.clone();
      if (userInfo != null) {
        String sortLocaleID = userInfo.getUserContext().getUserContext()
            .getPreference("language_sorting");
        if (sortLocaleID != null) {
          _sortLocale = _metadata.getLocale(sortLocaleID);
        } else {
          _sortLocale = null;
        }
      }
    }
    if (_bioType != null) {
      // BioType based query, do bio-based handling.
      if (_log.isDebugEnabled()) {
        _log.debug("LOG_COMPILE_QUERY_BIO_BASED", "Query {0} - query is bio based.", LOGCAT, _id);
      }
      // The bio stack starts with only the top variable bound to the bio type; the mapping and
      // security transforms made here are shared by every later pass, so their records of
      // referenced fields, attribute types and accesses build up across passes.
      BioStack bioStack = new BioStack();
      bioStack.pushToStack(_topVarName, _bioType);
      AttributeMappingTransform amt = new AttributeMappingTransform(bioStack, _metadata);
      SecurityFilterTransform sft = new SecurityFilterTransform(userInfo, _bioType, _metadata);

      if (hasQueryExpression()) {
        // Cloning keeps _queryExpression unchanged, so later passes and re-compiles only ever
        // touch the copy.
        _compiledQueryExpression = (QueryExpression) _queryExpression.clone();
      }

      // For a subclass whose superclass link is a self relationship, add a
      // filter on the superclass's subclass attribute so that only rows of
      // this subclass are matched.
      if (_bioType.isSubclass()) {
        RelMappedAttributeType subclassAt = _bioType.getSuperclassAttributeType();
        if (subclassAt.getRelationshipTypeElement().getRelationshipType().isSelfRelationship()) {
          ComparisonExpression ce = new ComparisonExpression(
              new AttributeElement(new StringBuffer().append(_topVarName).append(".").append(
                  "superclass").append(".").append(
                  _bioType.getSuperclass().getSubclassAttributeType().getName()).toString()),
              BooleanOperator.EQUALS, new ConstantElement(_bioType.getSubclassAttributeValue()));

          // For example, with top variable Dog and a superclass subclass attribute kind, the added
          // condition reads Dog.superclass.kind = value and is ANDed with any existing condition.
          _compiledQueryExpression = (_compiledQueryExpression == null) ? ce
              : new AndQueryExpression(new QueryExpression[] { _compiledQueryExpression, ce });
        }
      }

      // Pass 1:
      // Compile the expression without logical delete, recording security
      // accesses when security is checked.
      if (_compiledQueryExpression != null) {
        if (_log.isDebugEnabled()) {
          _log.debug("LOG_COMPILE_QUERY_FIRST_PASS", "Query {0} - compiling, recording security accesses.", LOGCAT, _id);
        }
        _compiledQueryExpression = compileExpression(amt, sft, _compiledQueryExpression, userInfo, checkSecurity, false);
        if (_log.isDebugEnabled()) {
          _log.debug("LOG_COMPILE_QUERY_FIRST_PASS_DONE", "Query {0} - done compiling, recording security accesses.", LOGCAT, _id);
        }
      }

      // Need to compile the SELECT-list in order to record security accesses.
      if (_additionalTopLevelElements != null) {
        ListIterator attrIter = _additionalTopLevelElements.listIterator();
        while (attrIter.hasNext()) {
          QueryElement qe = (QueryElement) attrIter.next();
          if (_log.isDebugEnabled()) {
            _log.debug("LOG_COMPILE_QUERY_TOP_LEVEL_ELEMENT_COMPILE", "Query {0} - compiling top level element.", LOGCAT, _id);
          }
          // ListIterator.set swaps the element in place, so the list ends up holding the compiled
          // elements that later passes and logical delete see.
          attrIter.set(compileElement(amt, sft, qe, userInfo, checkSecurity));
          if (_log.isDebugEnabled()) {
            _log.debug("LOG_COMPILE_QUERY_TOP_LEVEL_ELEMENT_COMPILE_DONE", "Query {0} - done compiling top level element.", LOGCAT,
                _id);
          }
        }
      }

      // Compile sort attributes in order to record security accesses.
      if (hasSortOrders()) {
        if (_log.isDebugEnabled()) {
          _log.debug("LOG_COMPILE_QUERY_COMPILE_SORT", "Query {0} - compiling sort orders: {1}", LOGCAT, _id,
              SortOrder.getSortOrdersAsString(_sortOrders));
        }
        // Compiled after the expression and select list so sort attributes go through the same
        // mapping and security transforms and appear in their records.
        compileSortOrders(_bioType, amt, sft, userInfo);
        if (_log.isDebugEnabled()) {
          _log.debug("LOG_COMPILE_QUERY_COMPILE_SORT_DONE", "Query {0} - done compiling sort orders: {1}", LOGCAT, _id,
              SortOrder.getSortOrdersAsString(_compiledSortOrders));
        }
      }

      // Must follow all the compiles above, because it reads the bio types and attribute types the
      // mapping transform has recorded by now.
      if (_checkStaticPermissions && checkSecurity) {
        checkStaticPermissions(amt, userInfo);
      }

      // Pass 1.5
      // Apply record set security filters when they are enabled, between
      // pass 1 where security accesses are recorded and the passes that follow.

      if (_checkDynamicPermissions && checkSecurity) {
        if (_log.isDebugEnabled()) {
          _log.debug("LOG_COMPILE_QUERY_APPLY_SECURITY_FILTERS", "Query {0} - applying security filters: {1}", LOGCAT, _id,
              QueryString.getStringSafe(_compiledQueryExpression));
        }
        // The filters come from the accesses recorded in pass 1, so they must be applied after
        // those compiles and before pass 2.
        _compiledQueryExpression = sft.applyFilters(_compiledQueryExpression);
        if (_log.isDebugEnabled()) {
          _log.debug("LOG_COMPILE_QUERY_APPLY_SECURITY_FILTERS_DONE", "Query {0} - done applying security filters: {1}", LOGCAT,
              _id, QueryString.getStringSafe(_compiledQueryExpression));
        }

        // Pass 2
        // Compile the filtered expression again with security and logical
        // delete disabled.
        if (_log.isDebugEnabled()) {
          _log.debug("LOG_COMPILE_QUERY_SECOND_PASS", "Query {0} - compiling, security disabled", LOGCAT, _id);
        }
        // Recompiles so that the newly added filter expressions are resolved; security is off here
        // so the filters themselves are not recorded as new accesses.
        _compiledQueryExpression = compileExpression(amt, sft, _compiledQueryExpression, userInfo, false, false);
        if (_log.isDebugEnabled()) {
          _log.debug("LOG_COMPILE_QUERY_SECOND_PASS_DONE", "Query {0} - done compiling, security disabled.", LOGCAT, _id);
        }
      }

      // Pass 3
      // Compile once more with logical delete enabled and security disabled.
      if (checkLogicalDelete) {
        if (_log.isDebugEnabled()) {
          _log.debug("LOG_COMPILE_QUERY_THIRD_PASS", "Query {0} - compiling, logical delete enabled.", LOGCAT, _id);
        }
        // Runs even when the dynamic security pass was skipped; with logical delete on,
        // compileExpression makes exactly one iteration.
        _compiledQueryExpression = compileExpression(amt, sft, _compiledQueryExpression, userInfo, false, true);
        if (_log.isDebugEnabled()) {
          _log.debug("LOG_COMPILE_QUERY_THIRD_PASS_DONE", "Query {0} - done compiling, logical delete enabled.", LOGCAT, _id);
        }
      }

      // Applied after all passes so it sees the final filtered expression.
      ScrutinyTransform sf = new ScrutinyTransform(this);
      if (_compiledQueryExpression != null) {
        _compiledQueryExpression = _compiledQueryExpression.transform(sf);
      }

      if (_compiledQueryExpression != null) {
        // Restores the view hints from construction, since the passes above may have replaced the
        // expression object.
        _compiledQueryExpression.setViewHints(_viewHints);
      }

      // Check that all referenced attributes are queryable.
      if (checkAttributeQueryable) {
        // Must run after every pass, because the passes add to the attribute types recorded by the
        // mapping transform.
        checkAttrTypeQueryableFlag(amt);
      }

      // Finally, check the referenced fields for multiple data sources.
      checkForMultipleDataSources(amt);

      // Set only on the bio path here; RecordQuery.compile handles the flag on the other path.
      _compiled = true;

    } else {
      // Let superclass handle
      CompilationContext ctxt = new CompilationContext(_uow, _metadata, userInfo, _thisBio, checkSecurity
          && _checkStaticPermissions && _checkDynamicPermissions);
      // Unlike the bio path, there is only one compile here, so turning logical delete off must
      // happen on this context before it is used.
      if (!checkLogicalDelete) {
        ctxt.getLogicalDeleteTransform().disable();
      }
      // _bioType is null on this path, so the top variable is pushed with no bio type.
      if (_topVarName != null) {
        ctxt.getBioStack().pushToStack(_topVarName, _bioType);
      }
      // Null mapping and security transforms mean the sort orders are compiled without attribute
      // mapping or access recording.
      if (hasSortOrders()) {
        compileSortOrders(null, null, null, userInfo);
      }
      super.compile(ctxt);
    }

    // Applies whether or not the query is bio based.
    if (checkLogicalDelete) {
      // Runs for both paths and may replace _compiledSortOrders, which can still be null when no
      // sort orders exist.
      _compiledSortOrders = LogicalDeleteTransform.applySortOrderLogicalDeleteTransform(_uow, _metadata, _compiledSortOrders);
    }

    // Finally, do the primary expression compression.
    if (!UnitOfWorkImpl.QUERY_COMPRESSION_DISABLED && _compiledQueryExpression != null) {
      // Skipped when compression is disabled in UnitOfWorkImpl, in which case an always true
      // constant expression is kept.
      _compiledQueryExpression = _compiledQueryExpression.compress();
      // An expression that compressed to a constant that is always true
      // filters nothing, so drop it.
      if (_compiledQueryExpression instanceof ConstantExpression && _compiledQueryExpression.alwaysTrue()) {
        _compiledQueryExpression = null;
      }
    }

    if (_compiledQueryExpression != null) {
      // Computed after compression so the hints describe the final expression.
      _compiledQueryExpression.computeTopLevelViewHints();
    }

    if (_log.isDebugEnabled()) {
      _log
          .debug(
              "LOG_COMPILE_QUERY_POST",
              "Query {0} - done compiling: biotype: {1} condition: {2} sort orders: {3}",
              LOGCAT,
              new Object[] { _id, _bioType != null ? _bioType.getName() : null, _compiledQueryExpression != null ? _compiledQueryExpression.getString() : null, SortOrder.getSortOrdersAsString(_compiledSortOrders) });
    }
  }

  /**
   * Array clone copies references only, so so.compile acts on the same SortOrder objects that
   * _sortOrders holds.
   */
  private void compileSortOrders(BioType bioType, AttributeMappingTransform amt, SecurityFilterTransform sft, UserInfo userInfo)
      throws EpiDataException {
    // Clones only before the first compile; once _compiled is true, calls such as
    // getCompiledSortOrders compile the existing _compiledSortOrders again.
    if (!_compiled && _sortOrders != null) {
      _compiledSortOrders = _sortOrders.clone();
    }
    // Null when no sort orders were given, or when an earlier run dropped them all.
    if (_compiledSortOrders == null) {
      return;
    }

    // Compile each sort order; those left without a field element are dropped.
    boolean hasNullSO = false;
    // A sort order whose compile leaves no field element is flagged here and removed in the second
    // loop.
    for (int i = 0; i < _compiledSortOrders.length; i++) {
      SortOrder so = _compiledSortOrders[i];
      so.compile(bioType, amt, sft, userInfo);
      if (so.getFieldElement() == null) {
        hasNullSO = true;
      }
    }

    if (hasNullSO) {
      List l = new ArrayList(_compiledSortOrders.length);
      for (int i = 0; i < _compiledSortOrders.length; i++) {
        if (_compiledSortOrders[i].getFieldElement() != null) {
          l.add(_compiledSortOrders[i]);
        }
      }
      // For example, three sort orders of which the middle one has no field element become a two
      // element array with their order kept; if none have one, the result is null, not empty.
      _compiledSortOrders = l.size() > 0 ? (SortOrder[]) l.toArray(new SortOrder[] {}) : null;
    }
  }

  /**
   * Works on a clone so the caller's element stays as it was; the element gets attribute mapping,
   * then top level access recording, then compilation. Logical delete follows
   * checkLogicalDelete(), not the flag passed to compile.
   */
  protected QueryElement compileElement(AttributeMappingTransform amt, SecurityFilterTransform sft, QueryElement qe,
      UserInfo userInfo, boolean checkSecurity) throws EpiDataException {
    QueryElement result = (QueryElement) qe.clone();
    result = result.transform(amt);
    result = (QueryElement) sft.recordTopLevelAccess(result);
    CompilationContext ctxt = new CompilationContext(_uow, _metadata, userInfo, checkSecurity && _checkStaticPermissions
        && _checkDynamicPermissions);
    if (!checkLogicalDelete()) {
      ctxt.getLogicalDeleteTransform().disable();
    }
    result = result.compile(ctxt);
    return result;
  }

  /**
   * Repeats mapping, optional access recording and compilation until the compilation context
   * reports done. With logical delete enabled, it stops after one iteration that also applies the
   * logical delete transform. A null expression is passed through, but the context is still built.
   */
  protected QueryExpression compileExpression(AttributeMappingTransform amt, SecurityFilterTransform sft, QueryExpression exp,
      UserInfo userInfo, boolean securityEnabled, boolean logicalDeleteEnabled) throws EpiDataException {
    if (_log.isDebugEnabled()) {
      _log.debug("LOG_COMPILE_EXPRESSION_ENTER", "Query {0} - compileExpression enter, securityEnabled={1}, logicalDeleteEnabled={2}",
          LOGCAT, _id, new Boolean(securityEnabled && _checkStaticPermissions && _checkDynamicPermissions),
          new Boolean(logicalDeleteEnabled));
    }
    QueryExpression result = exp;
    int i = 0;
    CompilationContext ctxt;
    // The update reads the context of the iteration just finished, so the loop always runs at
    // least once and stops as soon as logical delete is on or ctxt.isDone() is true.
    for (boolean done = false; !done; done = logicalDeleteEnabled || ctxt.isDone()) {
      if (_log.isDebugEnabled()) {
        _log.debug("LOG_COMPILE_EXPRESSION_BEGIN_ITERATION", "Query {0} - Beginning iteration {1}: {2}", LOGCAT, new Object[] { _id,
            new Integer(i++), QueryString.getStringSafe(result) });
      }
      /*
       * Do expression resolution here.
       */
      if (result != null) {
        if (_log.isDebugEnabled()) {
          _log.debug("LOG_COMPILE_EXPRESSION_RESOLVE", "Query {0} - Resolving attribute references.", LOGCAT, _id);
        }
        // Mapping runs on every iteration, because compiling can bring in new attribute references
        // that still need resolving.
        result = result.transform(amt);
        if (_log.isDebugEnabled()) {
          _log.debug("LOG_COMPILE_EXPRESSION_RESOLVE_DONE", "Query {0} - Done resolving attribute references.", LOGCAT, _id);
        }
      }

      if (securityEnabled && _checkStaticPermissions && _checkDynamicPermissions) {
        if (_log.isDebugEnabled()) {
          _log.debug("LOG_COMPILE_EXPRESSION_RECORD_ACCESS", "Query {0} - Recording security access.", LOGCAT, _id);
        }
        // Records accesses only when the caller asked for security and both static and dynamic
        // permission checks are on.
        result = (QueryExpression) sft.recordAccess(result);
        if (_log.isDebugEnabled()) {
          _log.debug("LOG_COMPILE_EXPRESSION_RECORD_ACCESS_DONE", "Query {0} - Done recording security access.", LOGCAT, _id);
        }

      }

      // Run a querier pass.
      ctxt = new CompilationContext(_uow, _metadata, userInfo, _thisBio, securityEnabled && _checkStaticPermissions
          && _checkDynamicPermissions);

      // The initial logical delete context is built from the record set type, the top level
      // elements and the scope before compile, and is handed to apply after compile.
      LogicalDeleteTransform.LogicalDeleteContext ldctxt = null;
      if (logicalDeleteEnabled) {
        LogicalDeleteTransform ldt = ctxt.getLogicalDeleteTransform();
        ldctxt = ldt.createInitialContext(ctxt, _recordSetType, _additionalTopLevelElements, getScopeID());
      }

      // A fresh context per iteration means the top variable has to be pushed again each time.
      if (_topVarName != null) {
        ctxt.getBioStack().pushToStack(_topVarName, _bioType);
      }

      // Disable logical delete if not being enabled for this pass.
      if (!logicalDeleteEnabled) {
        ctxt.getLogicalDeleteTransform().disable();
      }

      if (result != null) {
        if (_log.isDebugEnabled()) {
          _log.debug("LOG_COMPILE_EXPRESSION_COMPILE", "Query {0} - Compiling {1}", LOGCAT, new Object[] { _id,
              QueryString.getStringSafe(result) });
        }
        result = result.compile(ctxt);
        if (_log.isDebugEnabled()) {
          _log.debug("LOG_COMPILE_EXPRESSION_COMPILE_DONE", "Query {0} - Done compiling {1}", LOGCAT, new Object[] { _id,
              QueryString.getStringSafe(result) });
        }
      }

      if (securityEnabled && _checkStaticPermissions && _checkDynamicPermissions) {
        if (_log.isDebugEnabled()) {
          _log.debug("LOG_COMPILE_EXPRESSION_INHERIT_SECURITY", "Query {0} - Inheriting security access history.", LOGCAT, _id);
        }
        // Carries the query changes made by this iteration into the security transform's history.
        sft.inheritSecurityHistory(ctxt.getQueryChanges());
        if (_log.isDebugEnabled()) {
          _log.debug("LOG_COMPILE_EXPRESSION_INHERIT_SECURITY_DONE", "Query {0} - Done inheriting security access history.",
              LOGCAT, _id);
        }
      }

      if (logicalDeleteEnabled) {
        if (_log.isDebugEnabled()) {
          _log.debug("LOG_COMPILE_EXPRESSION_APPLY_LOGICAL_DELETE", "Query {0} - Applying logical delete: {1}", LOGCAT, new Object[] {
              _id, getQueryExpressionString() });
        }
        // The logical delete transform result replaces the compiled expression, and its context is
        // released right after.
        result = ctxt.getLogicalDeleteTransform().apply(ldctxt, ctxt, result);
        if (_log.isDebugEnabled()) {
          _log.debug("LOG_COMPILE_EXPRESSION_APPLY_LOGICAL_DELETE_DONE", "Query {0} - Done applying logical delete: {1}", LOGCAT,
              new Object[] { _id, getQueryExpressionString() });
        }

        ctxt.getLogicalDeleteTransform().releaseContext(ldctxt);
        // Ends the loop together with the loop update, which also checks logicalDeleteEnabled.
        done = true;
      }
    }

    if (_log.isDebugEnabled()) {
      _log.debug("LOG_COMPILE_EXPRESSION_EXIT", "Query {0} - compileExpression exit, securityEnabled={1}, logicalDeleteEnabled={2}",
          LOGCAT, _id, new Boolean(securityEnabled && _checkStaticPermissions && _checkDynamicPermissions), new Boolean(
              logicalDeleteEnabled));
    }
    return result;
  }

  /**
   * Collects every referenced field's record set type whose data source differs from the primary
   * key record set type's. If any were found, it throws a MultipleDataSourceQueryException naming
   * the first one.
   */
  protected void checkForMultipleDataSources(AttributeMappingTransform amt) throws EpiDataException {
    RecordSetType primaryRecordSetType = _bioType.getPrimaryKeyRecordSetType();
    DataSource primaryDataSource = primaryRecordSetType.getDataSource();
    List externalRecordSetTypes = null;
    for (Iterator fieldIter = amt.getFieldsReferenced().iterator(); fieldIter.hasNext();) {
      Field field = (Field) fieldIter.next();
      RecordSetType rst = field.getRecordSetType();
      DataSource ds = rst.getDataSource();
      // Compares by equals, so two equal DataSource objects count as one source.
      if (!ds.equals(primaryDataSource)) {
        if (externalRecordSetTypes == null) {
          externalRecordSetTypes = new ArrayList();
        }
        externalRecordSetTypes.add(rst);
      }
    }
    if (externalRecordSetTypes == null) {
      return;
    }
    EpiDataException lastExp = null;
    // The throw inside the loop body means the exception names the first external record set type
    // in the order the fields were referenced.
    for (Iterator iter = externalRecordSetTypes.iterator(); iter.hasNext();) {
      RecordSetType rst = (RecordSetType) iter.next();
      throw new MultipleDataSourceQueryException("EXP_DATA_QUERY_COMP_MULTIPLE_DATA_SOURCES",
          "This query attempts to access a record set {0} that exists on a different data source {1} from the data source {2} of the primary record set {3} for bio class {4}",
          new Object[] { rst.getName(), rst.getDataSource().getName(), primaryDataSource.getName(), primaryRecordSetType.getName(),
              _bioType.getName() }, lastExp);
    }
    if (lastExp != null) {
      throw lastExp;
    }
  }

  /**
   * Gathers every non-queryable attribute type referenced during compilation and throws a single
   * exception for all of them.
   */
  protected void checkAttrTypeQueryableFlag(AttributeMappingTransform amt) throws EpiDataException {
    List unqueryableAttrTypes = new ArrayList();
    for (Iterator attrTypeIter = amt.getAttrTypesReferenced().iterator(); attrTypeIter.hasNext();) {
      AttributeType attrType = (AttributeType) attrTypeIter.next();
      if (!attrType.isQueryable()) {
        unqueryableAttrTypes.add(attrType);
      }
    }

    // Each new exception receives the previous one, so only the last one is thrown, created from
    // all the earlier ones in the chain.
    EpiDataException lastExp = null;
    for (Iterator iter = unqueryableAttrTypes.iterator(); iter.hasNext();) {
      AttributeType attrType = (AttributeType) iter.next();
      lastExp = new EpiDataException(
          "EXP_DATA_QUERY_COMP_ATTR_NOT_QUERYABLE",
          "Query compilation failed because the attribute ''{0}'' in bio class ''{1}'' is not specified as queryable in the metadata.",
          new Object[] { attrType.getName(), attrType.getBioType().getName() }, lastExp);
    }

    if (lastExp != null) {
      throw lastExp;
    }
  }

  /**
   * Computes permissions once per referenced bio type, checks the bio type and then each
   * referenced attribute by its descriptor index, and throws one chained exception. Bio type
   * violations are created before attribute violations.
   */
  protected void checkStaticPermissions(AttributeMappingTransform amt, UserInfo userInfo) throws EpiDataException {
    Map permsByBioType = new HashMap();
    List unpermittedBioTypes = new ArrayList();

    for (Iterator bioTypeIter = amt.getBioTypesReferenced().iterator(); bioTypeIter.hasNext();) {
      BioType bioType = (BioType) bioTypeIter.next();
      BioPermsImpl perms = new BioPermsImpl(bioType.getBioDescriptor());
      perms.computePerms(0, userInfo != null ? userInfo.getUserContext() : null);
      // The same perms object is kept in the map so each attribute check reuses it without
      // computing it again.
      if (!perms.isAccessAllowed(0, -1)) {
        unpermittedBioTypes.add(bioType);
      }
      permsByBioType.put(bioType, perms);
    }

    List unpermittedAttrTypes = new ArrayList();
    for (Iterator attrTypeIter = amt.getAttrTypesReferenced().iterator(); attrTypeIter.hasNext();) {
      AttributeType attrType = (AttributeType) attrTypeIter.next();
      BioType bioType = attrType.getBioType();
      BioPermsImpl perms = (BioPermsImpl) permsByBioType.get(bioType);
      // Every referenced attribute type's bio type must also be among the referenced bio types;
      // otherwise no perms are found.
      Assert.assertCondition(perms != null, "References attribute type but not biotype!");
      BioDescriptor desc = bioType.getBioDescriptor();
      boolean accessAllowed = perms.isAccessAllowed(0, desc.getAttributeIndex(attrType.getName()));
      if (!accessAllowed) {
        unpermittedAttrTypes.add(attrType);
      }
    }

    EpiDataException lastExp = null;
    for (Iterator unpermittedBioIter = unpermittedBioTypes.iterator(); unpermittedBioIter.hasNext();) {
      BioType bioType = (BioType) unpermittedBioIter.next();
      lastExp = new EpiDataException("EXP_DATA_QUERY_STATIC_PERM_VIOLATION_BIOTYPE",
          "Query compilation failed because the current user ''{0}'' is not permitted to access the bio class ''{1}''.",
          new Object[] { userInfo.getUserContext().getUserName(), bioType.getName() }, lastExp);
    }

    for (Iterator unpermittedAttrIter = unpermittedAttrTypes.iterator(); unpermittedAttrIter.hasNext();) {
      AttributeType attrType = (AttributeType) unpermittedAttrIter.next();
      BioType bioType = attrType.getBioType();
      lastExp = new EpiDataException("EXP_DATA_QUERY_STATIC_PERM_VIOLATION_ATTRTYPE",
          "Query compilation failed because the current user ''{0}'' is not permitted to access attribute type ''{1}'' on bio class ''{2}''.",
          new Object[] { userInfo.getUserContext().getUserName(), attrType.getName(), bioType.getName() }, lastExp);
    }

    if (lastExp != null) {
      throw lastExp;
    }
  }

  /**
   * Changes this query in place: the bio type and top variable become bioTypeName, the expression
   * is transformed, and each sort order is rebuilt from its transformed element. Compiled state is
   * left as it is.
   */
  public void transformQuery(String bioTypeName, QueryTransform transform) throws EpiDataException {
    _bioType = _metadata.getBioType(bioTypeName);
    _topVarName = bioTypeName;
    if (_queryExpression != null) {
      _queryExpression = _queryExpression.transform(transform);
    }
    if (_sortOrders != null) {
      for (int i = 0; i < _sortOrders.length; i++) {
        SortOrder sortOrder = _sortOrders[i];
        // The direction argument is 0 when the old sort order is ascending and 1 otherwise, so
        // each rebuilt sort order keeps its direction.
        _sortOrders[i] = new SortOrder(_uow, _metadata, sortOrder.getQueryElement().transform(transform), sortOrder.isAscending() ? 0
            : 1);
      }
    }
  }

  /**
   * Leaves this query untouched by cloning the expression and each sort element before
   * transforming them. The new query shares _thisBio and carries none of the raw text, flags or
   * compiled state.
   */
  public Query transformQueryClone(String bioTypeName, QueryTransform transform) throws EpiDataException {
    QueryExpression newQueryExpression = _queryExpression != null ? (QueryExpression) _queryExpression.clone() : null;
    if (newQueryExpression != null) {
      newQueryExpression = newQueryExpression.transform(transform);
    }
    SortOrder[] newSortOrders = _sortOrders != null ? new SortOrder[_sortOrders.length] : null;
    for (int i = 0; newSortOrders != null && i < _sortOrders.length; i++) {
      SortOrder sortOrder = _sortOrders[i];
      QueryElement queryElement = (QueryElement) sortOrder.getQueryElement().clone();
      newSortOrders[i] = new SortOrder(_uow, _metadata, queryElement.transform(transform), sortOrder.isAscending() ? 0
          : 1);
    }
    // Passing bioTypeName as the top variable name binds the transformed expression to the new bio
    // type.
    return new Query(_uow, _metadata, _metadata.getBioType(bioTypeName), newQueryExpression, newSortOrders, _thisBio, bioTypeName);
  }

  private void setQueryText(String queryExpressionText, String sortOrderText) {
    _queryExpressionText = queryExpressionText;
    _sortOrderText = sortOrderText;
  }

  public String getQueryExpressionText() {
    return _queryExpressionText;
  }

  public String getSortOrderText() {
    return _sortOrderText;
  }

  private String getQueryExpressionString() {
    return QueryString.getStringSafe(_queryExpression);
  }

  /**
   * Builds an empty query with the protected constructor and copies the RecordQuery state first,
   * then this class's fields.
   */
  public Object clone() {
    Query query = new Query();
    super.innerClone(query);
    innerClone(query);
    return query;
  }

  /**
   * Bio type, this bio, locale and view hints are shared by reference, while the sort order array
   * is a new array holding the same SortOrder objects.
   */
  protected void innerClone(Query query) {
    query._bioType = _bioType;
    query._sortOrders = _sortOrders != null ? _sortOrders.clone()
        : null;
    query._topVarName = _topVarName;
    query._queryExpressionText = _queryExpressionText;
    query._sortOrderText = _sortOrderText;
    query._sortLocale = _sortLocale;
    query._topVarName = _topVarName;
    query._thisBio = _thisBio;
    query._viewHints = _viewHints;
  }

  /**
   * Checks the inherited state through super.equals first, then compares fields one by one with
   * null-safe checks and compares sort orders element by element.
   */
  public boolean equals(Object o) {
    boolean result = super.equals(o);
    if (!result) {
      return result;
    }
    Query q = (Query) o;
    return (_metadata == null ? q._metadata == null : _metadata.equals(q._metadata))
        && (_bioType == null ? q._bioType == null : _bioType.equals(q._bioType))
        && (_thisBio == null ? q._thisBio == null : _thisBio.equals(q._thisBio))
        && (_topVarName == null ? q._topVarName == null : _topVarName.equals(q._topVarName))
        && (_sortLocale == null ? q._sortLocale == null : _sortLocale.equals(q._sortLocale))
        && Arrays.equals(_sortOrders, q._sortOrders)
        && (_viewHints == null ? q._viewHints == null : _viewHints.equals(q._viewHints));
  }

  /**
   * Uses the sort order list's hash, which depends on element order as Arrays.equals in equals
   * does.
   */
  public int hashCode() {
    return
    // Delibrately omit _metadata in hash computation.
        super.hashCode() + (_bioType != null ? _bioType.hashCode() : 0) + (_thisBio != null ? _thisBio.hashCode() : 0)
            + (_topVarName != null ? _topVarName.hashCode() : 0)
            + (_sortOrders != null ? Arrays.asList(_sortOrders).hashCode() : 0)
            + (_sortLocale != null ? _sortLocale.hashCode() : 0) + (_viewHints != null ? _viewHints.hashCode() : 0);
  }

  public static Query createQuery(UnitOfWork uow, String bioTypeName, String queryExpression, String sortOrders, BioImpl bio,
      Metadata metadata) throws EpiDataException {
    return createQuery(uow, bioTypeName, queryExpression, sortOrders, bio, null, metadata);
  }

  public static Query createQuery(UnitOfWork uow, String bioTypeName, String queryExpression, String sortOrders, BioImpl bio,
      String topVarName, Metadata metadata) throws EpiDataException {
    return createQuery(uow, bioTypeName, queryExpression, sortOrders, false, bio, topVarName, metadata, true);
  }

  /**
   * Parses the expression and sort text, drops repeated sort keys, and builds the query with the
   * bio type name as top variable. It also records the fetch flag, the raw text and the static
   * permission flag.
   */
  public static Query createQuery(UnitOfWork uow, String bioTypeName, String queryExpression, String sortOrders,
      boolean fetchObsoletedRowsFlag, BioImpl bio, String topVarName, Metadata metadata, boolean checkStaticPermissions)
      throws EpiDataException {
    // Map the caller's variable name onto the bio type name while parsing.
    Map substitutions = new HashMap();
    if (topVarName != null) {
      // The key is upper cased, so the caller's variable is matched by its upper cased form during
      // parsing, for example item becomes ITEM and maps to the bio type name.
      substitutions.put(topVarName.toUpperCase(), bioTypeName);
    }
    QueryExpression qe = QueryExpression.parseQueryExpression(queryExpression, substitutions, metadata);
    SortOrder[] so = SortOrder.parseSortOrders(sortOrders, substitutions, metadata);

    // Keeps only the first sort order for each query element by equals, for example "name asc,
    // age, name desc" keeps name asc and age; the loop runs in quadratic time over the sort count.
    if (so != null) {
      List sorts = new ArrayList(so.length);
      for (int i = 0; i < so.length; ++i) {
        QueryElement queryElem = so[i].getQueryElement();
        boolean add = true;
        for (Iterator iter = sorts.iterator(); iter.hasNext();) {
          SortOrder nextSortOrder = (SortOrder) iter.next();
          if (nextSortOrder.getQueryElement().equals(queryElem)) {
            add = false;
            break;
          }
        }
        if (add) {
          sorts.add(so[i]);
        }
      }

      // An empty parse result stays an empty array here, and hasSortOrders reports true for it.
      so = (SortOrder[]) sorts.toArray(new SortOrder[] {});
    }

    BioType bioType = metadata.getBioType(bioTypeName);
    // The parsed expression is already written in terms of the bio type name, so that name is used
    // as the top variable even when the caller gave a different one.
    Query result = new Query(uow, metadata, bioType, qe, so, bio, bioTypeName);
    result.setFetchObsoletedRows(fetchObsoletedRowsFlag);
    result.setQueryText(queryExpression, sortOrders);
    result.setCheckStaticPermissions(checkStaticPermissions);
    return result;
  }

  public static Query createQuery(UnitOfWork uow, String bioTypeName, String queryExpression, String sortOrders, Metadata metadata)
      throws EpiDataException {
    return createQuery(uow, bioTypeName, queryExpression, sortOrders, null, metadata);
  }

  public static Query createQuery(UnitOfWork uow, com.quaretec.shr.data.bio.Query bioQuery, Metadata metadata)
      throws EpiDataException {
    return createQuery(uow, bioQuery, null, metadata);
  }

  public static Query createQuery(UnitOfWork uow, com.quaretec.shr.data.bio.Query bioQuery, BioImpl thisBio, Metadata metadata)
      throws EpiDataException {
    // The bio query's fetch logical deleted rows flag becomes this query's fetch obsoleted rows
    // flag, and no top variable name is used.
    return createQuery(uow, bioQuery.getBioTypeName(), bioQuery.getQueryExpression(), bioQuery.getSortOrders(), bioQuery
        .getFetchLogicalDeletedRowsFlag(), thisBio, null, metadata, bioQuery.getCheckStaticPermissions());
  }

  /**
   * Rebuilds text from the uncompiled parts; it needs a non-null _bioType and joins sort orders
   * with a comma and space, for example two orders give "a asc, b desc" in whatever form
   * appendString writes.
   */
  public com.quaretec.shr.data.bio.Query getBioQuery() {
    String queryExpression = _queryExpression == null ? null : _queryExpression.getString();
    String bioTypeName = _bioType.getName();
    String sortOrders = null;
    if (_sortOrders != null && _sortOrders.length > 0) {
      StringBuffer sb = new StringBuffer();
      _sortOrders[0].appendString(sb);
      for (int i = 1; i < _sortOrders.length; ++i) {
        sb.append(", ");
        _sortOrders[i].appendString(sb);
      }
      sortOrders = sb.toString();
    }
    return new com.quaretec.shr.data.bio.Query(bioTypeName, queryExpression, sortOrders, _fetchObsoletedRows);
  }

  public Bio getThisBio() {
    return _thisBio;
  }

  /**
   * Throws EpiDataError before compile; afterwards it returns the compiled sort orders, which may
   * be null.
   */
  public DPSortOrder[] getDPSortOrders() {
    if (!_compiled) {
      throw new EpiDataError("EXP_DATA_QUERY_NOT_COMPILED", "The method cannot be called until the query is compiled.", null);
    }
    return _compiledSortOrders;
  }

  public boolean hasDPSortOrders() {
    if (!_compiled) {
      throw new EpiDataError("EXP_DATA_QUERY_NOT_COMPILED", "The method cannot be called until the query is compiled.", null);
    }
    return _compiledSortOrders != null;
  }

  /**
   * Runs compileSortOrders with no mapping or security transforms; once compiled, it works on
   * _compiledSortOrders again instead of cloning _sortOrders.
   */
  protected SortOrder[] getCompiledSortOrders(UserInfo userInfo) throws EpiDataException {
    compileSortOrders(getBioType(), null, null, userInfo);
    return _compiledSortOrders;
  }
}
