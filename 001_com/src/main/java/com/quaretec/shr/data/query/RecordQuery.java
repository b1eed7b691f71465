/*
 * Represents a query over one record set type. It keeps the condition as given and turns it into a
 * separate compiled expression that the data provider side reads. compile clones the condition,
 * compiles the clone against a CompilationContext, and then lets the logical-delete transform wrap
 * the result unless obsoleted rows were requested. Once compiled, getKeyAndNumberForKeyBasedQuery
 * walks the compiled expression for equality tests on key fields, so a query can be answered by
 * key. getFullySortedQuery derives cached clones whose sort orders end with the primary key
 * fields, which makes the row order deterministic.
 */
package com.quaretec.shr.data.query;

import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.dm.FieldSetHint;
import com.quaretec.shr.data.dm.RecordKey;
import com.quaretec.shr.data.dm.UserInfo;
import com.quaretec.shr.data.dp.query.DPFieldElement;
import com.quaretec.shr.data.dp.query.DPQuery;
import com.quaretec.shr.data.dp.query.DPQueryElement;
import com.quaretec.shr.data.dp.query.DPQueryExpression;
import com.quaretec.shr.data.dp.query.DPSortOrder;
import com.quaretec.shr.data.dp.util.DPFieldSetHint;
import com.quaretec.shr.data.error.EpiDataError;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.data.util.DMLogger;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.EpnyLocale;
import com.quaretec.shr.metadata.objects.dm.Field;
import com.quaretec.shr.metadata.objects.dm.FieldSet;
import com.quaretec.shr.metadata.objects.dm.RecordSetType;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The descriptor represents an abstraction of a query over a record set type. It holds the query expression,
 * the field set hints and the sort orders.
 * <p>
 * The query has to be compiled before its expression, sort orders and key information can be used.
 */
public class RecordQuery extends DMLogger
  implements DPQuery
{

  // member variables
  protected int _queryMaxSize = 0;
  /**
   * The condition as given. compile works on a clone of it, so a variable set through setVariable
   * after compiling has no effect until compile runs again.
   */
  protected QueryExpression _queryExpression;
  protected Metadata _metadata;

  protected UnitOfWork _uow;
  protected String _topVarName = null;
  protected RecordSetType _recordSetType;
  /**
   * Created lazily by addRequiredField, so null means no field was added. innerClone copies the
   * reference, so a clone shares this list.
   */
  protected ArrayList _additionalRequiredFields = null;
  protected FieldSetHint _fieldSetHint = null; // _relatedFieldSetHints must be an array of FieldHint for each leg
  protected ArrayList _relatedFieldSetHints = null; // of the traversal path of the RecordSetType in _recordSetType
  protected boolean _fetchObsoletedRows = false;
  protected boolean _checkStaticPermissions = true;
  protected boolean _checkDynamicPermissions = true;
  /**
   * Set to true only when compile finishes without an exception. innerClone does not copy it, so
   * every clone starts uncompiled.
   */
  protected boolean _compiled = false;

  /**
   * Result of the last compile. It is null when there is no condition and the logical-delete
   * filter is off.
   */
  protected QueryExpression _compiledQueryExpression;

  /**
   * Per-direction caches filled by the first getFullySortedQuery call. Later calls for that
   * direction return the cached query as is, whatever userInfo they pass.
   */
  protected RecordQuery _fullySortedQuery = null;
  protected RecordQuery _fullySortedQueryReverse = null;
  /**
   * Changed only through setSortOrders. innerClone does not copy it, so a fresh clone has no sort
   * orders.
   */
  private SortOrder[] _dpSortOrders;

  /**
   * Counter shared by all instances and read and incremented only while holding CLASS_LOCK.
   * Concurrent constructors therefore never hand out the same id.
   */
  private static long NEXT_ID = 0L;
  private static Object CLASS_LOCK = new Object();

  /**
   * Unique id of this query, used in log messages
   */
  protected Long _id = null;

  private int _startRow;

  /**
   * Used by clone. It assigns a new id and leaves every other field at its default until
   * innerClone fills them in.
   */
  protected RecordQuery()
  {
    super();

    synchronized (CLASS_LOCK)
    {
      _id = new Long(NEXT_ID);
      NEXT_ID++;
    }

    _startRow = 0;
  }

  /**
   * Creates a Record Query for the given record set type.
   *
   * @param uow      UnitOfWork to use
   * @param metadata Metadata to use
   * @param queryExpression
   * @throws EpiDataException
   */
  public RecordQuery(UnitOfWork uow, Metadata metadata, RecordSetType recordSetType, QueryExpression queryExpression)
    throws EpiDataException
  {
    this(uow, metadata, recordSetType, queryExpression, null);
  }

  /**
   * Creates a Record Query for the given record set type.
   *
   * @param uow      UnitOfWork to use
   * @param metadata Metadata to use
   * @param queryExpression
   * @throws EpiDataException if the record set type is null
   */
  public RecordQuery(UnitOfWork uow, Metadata metadata, RecordSetType recordSetType, QueryExpression queryExpression,
    String topVarName)
    throws EpiDataException
  {
    super();

    synchronized (CLASS_LOCK)
    {
      _id = new Long(NEXT_ID);
      NEXT_ID++;
    }

    _startRow = 0;

    // The id is assigned before this check, so a construction that fails here still uses up one
    // id.
    if (recordSetType == null)
    {
      throw new EpiDataException("EXP_DATA_INVALID_RECORDQUERY", "Passed in record set type was null", null);
    }

    _metadata = metadata;
    _recordSetType = recordSetType;
    _queryExpression = queryExpression;
    _topVarName = topVarName;
    _uow = uow;

  }

  /**
   * Getter for the scope id (the top variable name).
   *
   * @return the scope id.
   */
  public String getScopeID()
  {
    return _topVarName;
  }

  public RecordSetType getRecordSetType()
  {
    return _recordSetType;
  }

  /**
   * Getter for property _fetchObsoletedRows.
   *
   * @return Value of property _fetchObsoletedRows.
   */
  public boolean getFetchLogicalDeletedRowsFlag()
  {
    return _fetchObsoletedRows;
  }

  public Metadata getMetadata()
  {
    return _metadata;
  }

  public QueryExpression getQueryExpression()
  {
    return _queryExpression;
  }

  public boolean hasQueryExpression()
  {
    return _queryExpression != null;
  }

  public void setQueryMaxSize(int queryMaxSize)
  {
    _queryMaxSize = queryMaxSize;
  }

  public int getQueryMaxSize()
  {
    return _queryMaxSize;
  }

  public void setFetchObsoletedRows(boolean b)
  {
    _fetchObsoletedRows = b;
  }

  /**
   * The logical-delete filter applies whenever obsoleted rows are not requested.
   */
  protected boolean checkLogicalDelete()
  {
    return !_fetchObsoletedRows;
  }

  public void setCheckStaticPermissions(boolean b)
  {
    _checkStaticPermissions = b;
  }

  public void setCheckDynamicPermissions(boolean b)
  {
    _checkDynamicPermissions = b;
  }

  public void setVariable(String varName, Object value)
  {
    if (hasQueryExpression())
    {
      _queryExpression.setVariable(varName, value);
    }
  }

  public void compile(UserInfo userInfo)
    throws EpiDataException
  {
    // Permission checks are on only if both flags are true. For example,
    // setCheckStaticPermissions(false) alone turns off all permission checking for this compile.
    CompilationContext ctxt = new CompilationContext(_uow, _metadata, userInfo,
      _checkDynamicPermissions && _checkStaticPermissions);
    // When obsoleted rows are fetched, the context's own transform is disabled, in addition to
    // compile(ctxt) skipping ldt.apply.
    if (!checkLogicalDelete())
    {
      ctxt.getLogicalDeleteTransform().disable();
    }
    compile(ctxt);
  }

  /**
   * Order matters here. The logical-delete context is created first, the condition is then cloned
   * and compiled, and the transform finally wraps the compiled result. Debug logging around these
   * steps shows the condition before and after compiling.
   */
  public void compile(CompilationContext ctxt)
    throws EpiDataException
  {
    if (_logger.isDebugEnabled())
    {
      _logger.debug("LOG_RECORD_QUERY_PRE",
        "Record Query (id = {0}) - Compiling query:\n" +
        "\trecord set type: {1}\n" +
        "\tcondition: {2}",
        SuggestedCategory.DATA_MAPPING,
        new Object[]{_id, (_recordSetType != null ? _recordSetType.getName() : null),
          (_queryExpression != null ? _queryExpression.getString() : null)});
    }

    try
    {
      //set up the logical delete filter for the table
      LogicalDeleteTransform ldt = null;
      LogicalDeleteTransform.LogicalDeleteContext ldctxt = null;
      if (checkLogicalDelete())
      {
        ldt = ctxt.getLogicalDeleteTransform();
        // The initial logical-delete context is built from the record set type and the scope id
        // before the condition is compiled.
        ldctxt = ldt.createInitialContext(ctxt, _recordSetType, null, this.getScopeID());
      }

      if (hasQueryExpression())
      {
        // The clone keeps _queryExpression untouched. compile returns the expression to use, which
        // may be a different object, so the result is reassigned.
        _compiledQueryExpression = (QueryExpression) _queryExpression.clone();
        _compiledQueryExpression = _compiledQueryExpression.compile(ctxt);
      }
      else
      {
        _compiledQueryExpression = null;
      }

      if (checkLogicalDelete())
      {
        // apply also receives a null expression when there is no condition, and its result
        // replaces the compiled expression.
        _compiledQueryExpression = ldt.apply(ldctxt, ctxt, _compiledQueryExpression);
      }

      // Reached only when no exception was thrown. The finally block logs the compiled state
      // either way.
      _compiled = true;
    }
    finally
    {
      if (_logger.isDebugEnabled())
      {
        _logger.debug("LOG_RECORD_QUERY_POST",
          "Record Query (id = {0}) - Compiled query:\n" +
          "\trecord set type: {1}\n" +
          "\tcondition: {2}",
          SuggestedCategory.DATA_MAPPING,
          new Object[]{_id, (_recordSetType != null ? _recordSetType.getName() : null),
            (_compiledQueryExpression != null ? _compiledQueryExpression.getString() : null)});
      }
    }
  }

  /**
   * True only for a compiled constant that is always false. This method does not check _compiled,
   * so before compile the field is null, instanceof fails, and the result is false.
   */
  public boolean alwaysFalse()
    throws EpiDataException
  {
    return (_compiledQueryExpression instanceof ConstantExpression &&
      ((ConstantExpression) _compiledQueryExpression).alwaysFalse());
  }

  public Object clone()
  {
    RecordQuery query = new RecordQuery();
    innerClone(query);
    return query;
  }

  /**
   * Copies the configuration into query. The condition is cloned, while metadata, uow, record set
   * type and the hint and required-field lists are shared by reference. The clone gets its own id.
   * Compiled state, sort orders and the fully-sorted caches are not copied, so it must be compiled
   * before the DP accessors can be used.
   */
  protected void innerClone(RecordQuery query)
  {
    query._metadata = this._metadata;
    query._fetchObsoletedRows = this._fetchObsoletedRows;
    query._queryExpression = (this._queryExpression != null ? (QueryExpression) this._queryExpression.clone() : null);
    query._queryMaxSize = this._queryMaxSize;
    query._startRow = this._startRow;
    query._recordSetType = this._recordSetType;
    query._topVarName = this._topVarName;

    query._fieldSetHint = this._fieldSetHint;
    query._relatedFieldSetHints = this._relatedFieldSetHints;
    query._additionalRequiredFields = this._additionalRequiredFields;

    query._uow = this._uow;

    query._checkStaticPermissions = this._checkStaticPermissions;
    query._checkDynamicPermissions = this._checkDynamicPermissions;
  }

  //**************************************************************************************************************************************************************************************************
  //Implementation of DPQuery
  //**************************************************************************************************************************************************************************************************
  public QueryExpression getCompiledExpression()
  {
    // Throws the unchecked EpiDataError, so callers get no checked exception to handle.
    if (!_compiled)
    {
      throw new EpiDataError("EXP_DATA_UNCOMPILED_RQ_METHOD",
        "The method cannot be called until the query is compiled.", null);
    }
    return _compiledQueryExpression;
  }

  public DPQueryExpression getDPQueryExpression()
  {
    return getCompiledExpression();
  }

  public boolean hasDPQueryExpression()
  {
    if (!_compiled)
    {
      throw new EpiDataError("EXP_DATA_UNCOMPILED_RQ_METHOD",
        "The method cannot be called until the query is compiled.", null);
    }
    return _compiledQueryExpression != null;
  }

  public DPSortOrder[] getDPSortOrders()
  {
    // May be null when no sort orders were set.
    return _dpSortOrders;
  }

  public boolean hasDPSortOrders()
  {
    return _dpSortOrders != null && _dpSortOrders.length > 0;
  }

  public EpnyLocale getSortLocale()
  {
    // This class never supplies a sort locale.
    return null;
  }

  //**************************************************************************************************************************************************************************************************

  protected void setSortOrders(SortOrder[] sortOrders)
  {
    _dpSortOrders = sortOrders;
  }

  //**************************************************************************************************************************************************************************************************
  // PropertySet/RecordSetType helpers
  //**************************************************************************************************************************************************************************************************

  /**
   * Adds a field which has to be fetched in addition to the non-lazy fields.
   *
   * @param field the additionally required field
   */
  public void addRequiredField(Field field)
  {
    if (_additionalRequiredFields == null)
    {
      _additionalRequiredFields = new ArrayList(2);
    }
    _additionalRequiredFields.add(field);
  }

  /**
   * With lazy fields, the result is the non-lazy fields plus every field added through
   * addRequiredField. Without lazy fields, it is a hint covering all fields, which already
   * includes any added field.
   */
  public DPFieldSetHint getRequiredFieldSet()
  {
    RecordSetType rst = _recordSetType;
    if (rst.hasLazyFields()) // If there are no lazy loaded fields, all fields are required
    {
      // Include all non-lazy loaded fields in the required fieldsets
      FieldSetHint fsh = new FieldSetHint(rst, rst.getNonLazyFields());
      if (_additionalRequiredFields != null)
      {
        for (int i = 0; i < _additionalRequiredFields.size(); i++)
        {
          fsh.addField((Field) _additionalRequiredFields.get(i));
        }
      }
      return fsh;
    }
    else
    {
      return new FieldSetHint(rst, true);
    }
  }

  public DPFieldSetHint getFieldSetHint()
  {
    return _fieldSetHint;
  }

  public ArrayList getRelatedFieldSetHints()
  {
    return _relatedFieldSetHints;
  }

  public void setFieldSetHint(FieldSetHint val)
  {
    _fieldSetHint = val;
  }

  public void setRelatedFieldSetHints(ArrayList val)
  {
    _relatedFieldSetHints = val;
  }

  //**************************************************************************************************************************************************************************************************
  //Key helpers
  //**************************************************************************************************************************************************************************************************

  protected boolean isLogicalDeleteExpression(DPQueryExpression qex)
  {
    // Only the left side is examined. A test written as constant = field is therefore not
    // recognised as a logical-delete test.
    if (qex instanceof ComparisonExpression)
    {
      ComparisonExpression cex = (ComparisonExpression) qex;
      // operator 0 is the equality comparison
      if (cex.getOperator().getOperator() == BooleanOperator.OPERATOR_EQUALS)
      {
        DPQueryElement ls = cex.getLeftSide();
        return ls instanceof FieldElement && ((FieldElement) ls).getTargetField().isLogicalDeleteField();
      }

    }
    return false;
  }

  /**
   * Collects field-to-constant equality values from the compiled expression and looks for a key of
   * the record set type whose fields are all covered. For example, with key 0 = (A) and key 1 =
   * (B, C), the condition A > 5 AND B = 1 AND C = 'x' yields values for B and C only, key 0 fails,
   * and the result is key 1 with values [1, 'x']. It returns null when there is no compiled
   * expression, no usable equality, or no fully covered key.
   */
  public RecordKeyHelper getKeyAndNumberForKeyBasedQuery()
  {


    boolean keyBasedQuery = true;

    // is it a query on the field set?
    HashMap fieldsAccessed = new HashMap(4);
    // Used as a stack: the last entry is removed first, so the tree is walked depth first.
    List expressionsToEvaluate = new ArrayList(2);

    DPQueryExpression cqe = _compiledQueryExpression;

    if (cqe == null)
    {
      return null;
    }

    expressionsToEvaluate.add(_compiledQueryExpression);
    while (expressionsToEvaluate.size() > 0 && keyBasedQuery)
    {
      cqe = (DPQueryExpression) expressionsToEvaluate.remove(expressionsToEvaluate.size() - 1);
      if (cqe instanceof AndQueryExpression)
      {
        DPQueryExpression[] qes = ((AndQueryExpression) cqe).getQueryExpressions();
        for (int i = 0; i < qes.length; i++)
        {
          // Every child of an AND is a conjunct, so each one can supply key values.
          expressionsToEvaluate.add(qes[i]);
        }
      }
      else if (cqe instanceof OrQueryExpression)
      {
        // or - sub-expression is only relevant if only one contained sub-expression
        DPQueryExpression[] qes = ((OrQueryExpression) cqe).getQueryExpressions();
        // An OR with one child is equivalent to that child. An OR with more children adds no
        // values, but the walk still goes on through the other pending entries.
        if (qes.length == 1)
        {
          expressionsToEvaluate.add(qes[0]);
        }
      }
      else if (cqe instanceof ComparisonExpression && !isLogicalDeleteExpression(cqe))
      {
        ComparisonExpression cex = (ComparisonExpression) cqe;
        // only equality comparisons (operator 0) between a field and a constant identify a key value
        if (cex.getOperator().getOperator() == BooleanOperator.OPERATOR_EQUALS &&
          ((cex.getLeftSide() instanceof FieldElement && cex.getRightSide() instanceof ConstantElement) ||
          (cex.getLeftSide() instanceof ConstantElement && cex.getRightSide() instanceof FieldElement)))
        {
          DPQueryElement ls = cex.getLeftSide();
          DPQueryElement rs = cex.getRightSide();

          FieldElement fe = (FieldElement) ((ls instanceof FieldElement) ? ls : rs);
          ConstantElement celem = (ConstantElement) ((ls instanceof ConstantElement) ? ls : rs);
          ArrayList rtes = fe.getRelationshipTypeElementsToFollow();
          Field f = fe.getTargetField();
          // Only primary or alternate key fields of this record set type count, and only when no
          // relationships are followed to reach the field.
          if (f.isPartOfPrimaryOrAlternateKey() &&
            (rtes == null || rtes.size() == 0))
          {
            // The original value is preferred. If it is null, the constant is evaluated in an
            // empty context instead.
            Object val = celem.getOriginalValue();
            if (val == null)
            {
              val = celem.getValue(EvaluationContext.getEmptyEvaluationContext());
            }
            // A later visit to the same field overwrites an earlier one. For A = 1 AND A = 2, the
            // children are pushed in order, A = 2 is popped and stored first, and A = 1 then
            // overwrites it, so the value is 1.
            fieldsAccessed.put(f, val);
          }
        }
      }
    }

    if (fieldsAccessed.size() == 0)
    {
      return null;
    }

    // Keys are tried in index order, and the first fully covered key is returned even if a later
    // key is covered too.
    for (int keyNum = 0; keyNum < _recordSetType.getNumKeys(); keyNum++)
    {
      boolean hasKey = true;
      FieldSet keyFS = _recordSetType.getFieldSetForKey(keyNum);
      for (int j = 0; j < keyFS.getNumFields() && hasKey; j++)
      {
        if (!fieldsAccessed.containsKey(keyFS.getFieldAt(j)))
        {
          hasKey = false;
        }

      }
      if (hasKey)
      {
        Object[] keyVals = new Object[keyFS.getNumFields()];
        for (int j = 0; j < keyFS.getNumFields() && hasKey; j++)
        {
          // Values are placed in the key field set's own field order, whatever order they appeared
          // in the condition.
          keyVals[j] = fieldsAccessed.get(keyFS.getFieldAt(j));
        }

        return new RecordKeyHelper(new RecordKey(keyVals, keyFS), keyNum);
      }
    }

    return null;
  }

  /**
   * Returns the compiled SortOrders of this query; the base record query has none.
   *
   * @param userInfo UserInfo to use
   * @return an array of compiled SortOrders, or null.
   */
  protected SortOrder[] getCompiledSortOrders(UserInfo userInfo)
    throws EpiDataException
  {
    // Base version. getFullySortedQuery calls it on the clone, so an overriding class's compiled
    // orders become the leading sort orders.
    return null;
  }

  public RecordQuery getUnsortedQuery()
  {
    // The clone already has no sort orders, and the explicit null keeps that guaranteed.
    RecordQuery query = (RecordQuery) this.clone();
    query.setSortOrders(null);
    return query;
  }

  /**
   * Builds a clone whose sort orders are the compiled orders, each reversed when not forward,
   * followed by every primary key field not already sorted on. For example, with primary key (ID)
   * and order NAME ascending, the reverse query sorts NAME in the opposite direction and then ID
   * with direction 1. The clone is not compiled here.
   */
  public RecordQuery getFullySortedQuery(UserInfo userInfo, boolean isForward)
    throws EpiDataException
  {
    if (isForward && _fullySortedQuery != null)
    {
      return _fullySortedQuery;
    }
    else if (!isForward && _fullySortedQueryReverse != null)
    {
      return _fullySortedQueryReverse;
    }

    RecordQuery query = (RecordQuery) this.clone();
    SortOrder[] savedSortOrders = query.getCompiledSortOrders(userInfo);

    // Primary key fields end the sort so that rows with equal leading values still come out in a
    // fixed order.
    FieldSet pkFieldSet = _recordSetType.getPrimaryKeyFieldSet();
    int numFields = pkFieldSet.getNumFields();
    int numSortOrders = (savedSortOrders != null ? numFields + savedSortOrders.length : numFields);

    List sortOrdersList = new ArrayList(numSortOrders);
    // Copy the saved sort orders to the top of the new sort orders in their original order
    if (savedSortOrders != null)
    {
      for (int i = 0; i < savedSortOrders.length; i++)
      {
        SortOrder so = savedSortOrders[i];
        if (!isForward)
        {
          so = so.getOppositeDirectionSortOrder();
        }
        sortOrdersList.add(so);
      }
    }

    // For each field from the fieldset, check to see if the field is already specified in a saved sort order
    List fieldSortOrders = new ArrayList(numFields);
    for (int i = 0; i < numFields; i++)
    {
      boolean includeField = true;
      Field f = pkFieldSet.getFieldAt(i);
      for (int j = 0; j < sortOrdersList.size(); j++)
      {
        SortOrder so = (SortOrder) sortOrdersList.get(j);
        DPFieldElement soFieldElement = so.getFieldElement();
        // A sort order already covers the key field only if it targets that field directly, with
        // no relationships, and in the same scope, where both scope ids are null or both are
        // equal.
        if (soFieldElement.getTargetField().equals(f) &&
          (soFieldElement.getRelationshipTypeElementsToFollow() == null || soFieldElement.getRelationshipTypeElementsToFollow().size() == 0) &&
          ((soFieldElement.getScopeID() == null && query.getScopeID() == null) ||
          (soFieldElement.getScopeID() != null && soFieldElement.getScopeID().equals(query.getScopeID()))))
        {
          includeField = false;
          break;
        }
      }
      if (includeField)
      {
        // direction 0 sorts forward, 1 in reverse
        SortOrder so = new SortOrder(_uow, _metadata, new FieldElement(f, query.getScopeID()),
          (isForward ? 0 : 1));
        // Each added sort order is compiled with the same userInfo before it is stored.
        so.compile(userInfo);
        fieldSortOrders.add(so);
      }
    }

    SortOrder[] sortOrders = new SortOrder[sortOrdersList.size() + fieldSortOrders.size()];
    sortOrdersList.addAll(fieldSortOrders);
    // The final order is the leading sort orders first, then the added primary key orders.
    sortOrders = (SortOrder[]) sortOrdersList.toArray(new SortOrder[0]);
    query.setSortOrders(sortOrders);
    if (isForward)
    {
      _fullySortedQuery = query;
    }
    else
    {
      _fullySortedQueryReverse = query;
    }
    return query;
  }

  //**************************************************************************************************************************************************************************************************

  public int hashCode()
  {
    // Sums the same fields that equals compares. The id, scope id, compiled state and sort orders
    // are left out of both, so equal queries always hash alike.
    int h = (_recordSetType != null ? _recordSetType.hashCode() : 0)
      + _queryMaxSize + _startRow + (_fetchObsoletedRows ? 1 : 0)
      + (_metadata != null ? _metadata.hashCode() : 0)
      + (_fieldSetHint != null ? _fieldSetHint.hashCode() : 0)
      + (_additionalRequiredFields != null ? _additionalRequiredFields.hashCode() : 0)
      + (_relatedFieldSetHints != null ? _relatedFieldSetHints.hashCode() : 0)
      + (_queryExpression != null ? _queryExpression.hashCode() : 0)
      + (_uow != null ? _uow.hashCode() : 0)
      + (_checkStaticPermissions ? 1 : 0)
      + (_checkDynamicPermissions ? 1 : 0);
    return h;
  }

  public boolean equals(Object o)
  {
    // Classes must match exactly, so a subclass instance never equals a plain RecordQuery.
    if (o == null || !this.getClass().equals(o.getClass()))
    {
      return false;
    }
    if (o == this)
    {
      return true;
    }
    RecordQuery rq = (RecordQuery) o;
    boolean result = (this._queryMaxSize == rq._queryMaxSize && this._startRow == rq._startRow && this._fetchObsoletedRows == rq._fetchObsoletedRows)
      && (this._recordSetType == null ? rq._recordSetType == null : this._recordSetType.equals(rq._recordSetType))
      && (this._metadata == null ? rq._metadata == null : this._metadata.equals(rq._metadata))
      && (this._fieldSetHint == null ? rq._fieldSetHint == null : this._fieldSetHint.equals(rq._fieldSetHint))
      && (this._additionalRequiredFields == null ? rq._additionalRequiredFields == null : this._additionalRequiredFields.equals(rq._additionalRequiredFields))
      && (this._relatedFieldSetHints == null ? rq._relatedFieldSetHints == null : this._relatedFieldSetHints.equals(rq._relatedFieldSetHints))
      && (this._queryExpression == null ? rq._queryExpression == null : this._queryExpression.equals(rq._queryExpression))
      && (this._uow == null ? rq._uow == null : this._uow.equals(rq._uow))
      && (this._checkStaticPermissions == rq._checkStaticPermissions)
      && (this._checkDynamicPermissions == rq._checkDynamicPermissions);
    return result;
  }

  /**
     * Get start row number
     *
     * @return start row number
     */
    public int getQueryStartRow() {
        return _startRow;
    }

    /**
     * Set start row number
     *
     * @param startRow Sets start row number
     */
    public void setQueryStartRow(int startRow) {
        // Not checked here. The value is copied by clone and counted in equals and hashCode.
        this._startRow = startRow;        
    }
  //**************************************************************************************************************************************************************************************************
  // Inner Classes
  //**************************************************************************************************************************************************************************************************

  public static class RecordKeyHelper
  {
    /**
     * Pairs the matched key with its index among the record set type's keys. The constructor is
     * private, so only RecordQuery creates these.
     */
    private final RecordKey _rkey;
    private final int _keyNum;

    private RecordKeyHelper(RecordKey rkey, int keyNum)
    {
      _rkey = rkey;
      _keyNum = keyNum;
    }

    public RecordKey getRecordKey()
    {
      return _rkey;
    }

    public int getKeyNum()
    {
      return _keyNum;
    }
  }
}
