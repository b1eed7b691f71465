package com.quaretec.shr.data.dp.shr;

import com.quaretec.shr.data.bio.BioAttributeTypes;
import com.quaretec.shr.data.dp.exception.DPException;
import com.quaretec.shr.data.dp.query.DPAggregateElement;
import com.quaretec.shr.data.dp.query.DPAndQueryExpression;
import com.quaretec.shr.data.dp.query.DPArithmeticExpression;
import com.quaretec.shr.data.dp.query.DPArithmeticOperator;
import com.quaretec.shr.data.dp.query.DPBooleanOperator;
import com.quaretec.shr.data.dp.query.DPComparisionExpression;
import com.quaretec.shr.data.dp.query.DPConstantElement;
import com.quaretec.shr.data.dp.query.DPExistsExpression;
import com.quaretec.shr.data.dp.query.DPFieldElement;
import com.quaretec.shr.data.dp.query.DPNotQueryExpression;
import com.quaretec.shr.data.dp.query.DPOrQueryExpression;
import com.quaretec.shr.data.dp.query.DPQueryElement;
import com.quaretec.shr.data.dp.query.DPQueryExpression;
import com.quaretec.shr.data.dp.query.DPQueryString;
import com.quaretec.shr.data.dp.query.DPSortOrder;
import com.quaretec.shr.data.dp.query.DPSpecificExpression;
import com.quaretec.shr.data.dp.query.DPVariableElement;
import com.quaretec.shr.data.dp.util.DPFieldSetHint;
import com.quaretec.shr.data.dp.util.DPIdentity;
import com.quaretec.shr.data.dp.util.DPRelatedFieldSetHint;
import com.quaretec.shr.data.query.AndQueryExpression;
import com.quaretec.shr.data.query.BooleanOperator;
import com.quaretec.shr.data.query.ComparisonExpression;
import com.quaretec.shr.data.query.ConstantElement;
import com.quaretec.shr.data.query.FieldElement;
import com.quaretec.shr.metadata.objects.EpnyLocale;
import com.quaretec.shr.metadata.objects.SortOrderLookup;
import com.quaretec.shr.metadata.objects.TimeZoneInMeta;
import com.quaretec.shr.metadata.objects.dm.Field;
import com.quaretec.shr.metadata.objects.dm.FieldSet;
import com.quaretec.shr.metadata.objects.dm.RecordSetType;
import com.quaretec.shr.metadata.objects.dm.RelationshipConstraint;
import com.quaretec.shr.metadata.objects.dm.RelationshipType;
import com.quaretec.shr.metadata.objects.dm.RelationshipTypeElement;
import com.quaretec.shr.metadata.objects.generated.np.DataSource;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.db.DBDatabaseMetaData;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.quaretec.shr.util.sql.ArithmeticExpression;
import com.quaretec.shr.util.sql.FromClause;
import com.quaretec.shr.util.sql.SQLFactory;
import com.quaretec.shr.util.sql.SearchCondition;
import com.quaretec.shr.util.sql.SelectStatement;
import com.quaretec.shr.util.sql.TableInfo;
import com.quaretec.shr.util.sql.TableReference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class represents a level of the query stack for a SQL type DPQueryStatement
 *
 * This class takes a series of parameters and on construction has direct access to
 * most of the information needed to understand the query to build. This class will
 * take this knowledge and create table aliases used in the from clause as well as
 * an actual physical FROM clause itself. It will also create a handy data structure
 * that maps relationships into the from clause to avoid duplicating them.
 */
public class SQLQueryStackLevel implements BioAttributeTypes {
    /**
     * The DPQueryExpression that has the actual user specified WHERE clause expression we are working on.
     * This value is used in creating the aliases for the tables.
     */
    protected DPQueryExpression _queryExpression;

    /**
     * Holds a list of the join query expressions based on the relationship types chosen based on the
     * relationships needed for field elements we encounter while generating the query.
     */
    protected ArrayList _joinQueryExpressions;

    /**
     * A map of scope IDs to tables.  The scope ID is a list of relationship keys that have
     * been followed to the record set we are interested in.  This is an important concept in this
     * implementation because a relationship type can be followed more then once if the field elements
     * follow different paths to their target field sets even if they have the same relationship type
     * elements to follow.  This member is used to create the aliases for the record set type that
     * the field elements that reference it.
     */
    protected HashMap _relKeysListToTable = new HashMap();

    /**
     * A map that matches a field element to a table alias.  The key to this map is the identity of
     * the field element and the value is the table alias string.  This map
     * only has unique references for each field element and appropriate join field elements as well as for
     * other resources defined at this stack level.
     */
    protected HashMap _dpFieldElementToTableAlias = new HashMap();

    /**
     * The actual from clause for this sql query.
     */
    protected FromClauseList _fromClause = new FromClauseList();

    /**
     * A map that take a DPFieldElement and points to the next stack level that
     * has to be added for this level to be complete. Typically this member
     * points to exists expressions.
     */
    protected HashMap _dpFieldElementToAdditionalStackLevel;

    /**
     * AliasCounter used and continued across all stack levels.
     * @see com.quaretec.shr.data.dp.shr.SQLQueryStackLevel.AliasCounter
     */
    protected AliasCounter _aliasCounter;

    /**
     * Taken from the data source property "oracleVersion8". It tells whether the join query
     * should be created using the where clause or using the join expressions in the from clause.
     */
    protected boolean _joinUsingWhere = false;

    /**
     * Indicate whether table aliases need to be skipped. Skip if true.
     */
    protected boolean fSkipAlias = false;

    /**
     * The fields that are needed from this QueryStack level in the SQL that we are going to generate.
     */
    protected DPFieldElement[] _requiredFields;

    /**
     * The fields that are needed from this QueryStack level in the SQL that we are going to generate for use with aggregate functions
     */
    protected DPQueryElement[] _selectQueryElement;

    /**
     * The fields that are needed from this QueryStack level for group by if any.
     */
    protected DPQueryElement[] _groupByFields;

    /**
     * Expression to apply in having clause
     */
    protected DPQueryExpression _queryHavingExpression;

    /**
     * Contains a handle a parent stack level...usually parents are EXISTS queries.
     */
    protected SQLQueryStackLevel _parent;

    /**
     * The sort orders for this query.
     */
    protected DPSortOrder[] _sortOrders;

    /**
     * The default sort order for the DPQueryDescriptor
     */
    protected EpnyLocale _sortLocale;

    private static ILoggerCategory _log = LoggerFactory.getInstance(SQLQueryStackLevel.class);

    private static String PRE_STMT_PARAM = "?";

    static private String HEXTORAW_PARAM = "HEXTORAW(?)";

    /**
     * Used to define the Expressions in the Where Clause.
     */
    protected List _valueList = new ArrayList();

    /**
     * Used to create th setFormOfUse for SearchCondition. Contains the index for the values in valueList.
     */
    protected List _SetFormOfUseList = new ArrayList();


    //##############################################
    //              Public methods
    //##############################################
    /**
     * Our goal here is to create aliases for all the table names that we encounter while iterating
     * over the field elements and following RelationshipTypeElements into the various
     * RecordSetTypes.
     *
     * Add also add all the relationship type element's joins in to the query expressions if required.
     *
     * Additionally since there is so much to be done in this constructor, to preserve some amount
     * of readability these various tasks are broken out into private methods.
     *
     * @param queryExpression Usually the wherepart of the user specified query expression.
     * @param requiredFieldSet The fields that are needed from this QueryStack level.
     * @param relatedFieldSets The related fields that are needed from this QueryStack level.
     * @param sortOrders The sort orders needed for this query as specified by the user.
     * @param primaryRecordSetType Our first record set type to begin processing.
     */
    public SQLQueryStackLevel(DPQueryExpression queryExpression,
                              DPFieldSetHint requiredFieldSet,
                              DPRelatedFieldSetHint[] relatedFieldSets,
                              DPSortOrder[] sortOrders,
                              RecordSetType primaryRecordSetType,
                              EpnyLocale queryLevelSortLocale
    ) {
        this(queryExpression,
             requiredFieldSet,
             relatedFieldSets,
             sortOrders,
             primaryRecordSetType,
             (String)null, queryLevelSortLocale);
    }

    /**
     * Fetches the given fields under a scope, with no aggregates, having or group by.
     */
    public SQLQueryStackLevel(DPQueryExpression queryExpression,
                              DPSortOrder[] sortOrders,
                              RecordSetType primaryRecordSetType,
                              DPFieldElement[] fieldsToFetch, String scopeID,
                              EpnyLocale queryLevelSortLocale) {
        this(queryExpression, sortOrders,
             primaryRecordSetType, fieldsToFetch,
             scopeID, null, null, null, queryLevelSortLocale);
    }

    /**
     * Builds the fetch list from field set hints. requiredFieldSet must not be null.
     */
    public SQLQueryStackLevel(DPQueryExpression queryExpression,
                              DPFieldSetHint requiredFieldSet,
                              DPRelatedFieldSetHint[] relatedFieldSets,
                              DPSortOrder[] sortOrders,
                              RecordSetType primaryRecordSetType,
                              String scopeID, EpnyLocale queryLevelSortLocale) {
        this(queryExpression, sortOrders, primaryRecordSetType,
             convertRequiredFields(requiredFieldSet, scopeID,
                                   relatedFieldSets),
             scopeID, null, null, null, queryLevelSortLocale);
    }

    /**
     * Fetch-only level, with no where expression and no sort orders.
     */
    public SQLQueryStackLevel(DPFieldSetHint requiredFieldSet,
                              DPRelatedFieldSetHint[] relatedFieldSet,
                              RecordSetType primaryRecordSetType,
                              String scopeID, EpnyLocale queryLevelSortLocale) {
        this(null, null, primaryRecordSetType,
             convertRequiredFields(requiredFieldSet, scopeID,
                                   relatedFieldSet),
             scopeID, null, null, null, queryLevelSortLocale);
    }

    /**
     * No scope ID, so fields with a null scope resolve to the primary table.
     */
    public SQLQueryStackLevel(DPQueryExpression queryExpression,
                              DPSortOrder[] sortOrders,
                              RecordSetType primaryRecordSetType,
                              DPFieldElement[] fieldsToFetch,
                              EpnyLocale queryLevelSortLocale
    ) {
        this(queryExpression, sortOrders, primaryRecordSetType,
             fieldsToFetch, (String)null, null, null, null, queryLevelSortLocale);
    }

    /**
     * Aggregate form. appendSelectClause uses the select elements only because no plain fields are
     * given here.
     */
    public SQLQueryStackLevel(DPQueryExpression queryExpression,
                              DPSortOrder[] sortOrders,
                              RecordSetType primaryRecordSetType,
                              DPQueryElement[] selectQueryElement,
                              DPQueryExpression havingQuery,
                              DPQueryElement[] groupByFields,
                              EpnyLocale queryLevelSortLocale) {
        this(queryExpression,
             sortOrders,
             primaryRecordSetType,
             null, (String)null, selectQueryElement,
             havingQuery, groupByFields, queryLevelSortLocale);
    }

    /**
     * Main constructor. It gives the primary table its alias, then aliases every table reached by
     * the where, select, sort, having and group by elements.
     */
    public SQLQueryStackLevel(DPQueryExpression queryExpression,
                              DPSortOrder[] sortOrders,
                              RecordSetType primaryRecordSetType,
                              DPFieldElement[] fieldsToFetch, String scopeID,
                              DPQueryElement[] selectQueryElement,
                              DPQueryExpression havingQuery,
                              DPQueryElement[] groupByFields,
                              EpnyLocale queryLevelSortLocale) {

        //The "oracleVersion8" data source property decides whether joins go in the where clause.
        DataSource dataSource = primaryRecordSetType.getDataSource();
        primaryRecordSetType.getDataSource().getDataSourceType();
        Object retval = dataSource.getProperty("oracleVersion8");
        if (retval != null) {
            // Parsed with Boolean, so only "true", in any case, moves joins into the WHERE clause;
            // any other value keeps them in FROM.
            _joinUsingWhere = new Boolean(retval.toString()).booleanValue();
        }

        //Create a Alias Counter. All subsequent stack levels will share this same
        //object.
        _aliasCounter = new AliasCounter();

        // Must be set before the first getTableOrViewName call below, which reads view hints from
        // this expression.
        _queryExpression = queryExpression;

        //Record that first table as a FromClause.Table entry.
        String primaryTableAlias = cleanAliasName(getTableOrViewName(primaryRecordSetType) + getAliasCounter());
        // The primary table takes counter value 0, so its alias is its table or view name followed
        // by 0.
        _fromClause.add(new Table(primaryRecordSetType, primaryTableAlias));

        //Record that first table for subsequent field elements to follow.
        _relKeysListToTable.put(scopeID, _fromClause.get(0));

        //Create the table aliases for the where expression
        if (_queryExpression != null)
            createTableAliases(_queryExpression);

        // Aliases are numbered in the order tables are first met: where expression, select
        // elements, required fields, sort orders, having, group by. Reordering these steps renames
        // aliases but does not change which tables are joined.
        _selectQueryElement = selectQueryElement;

        _requiredFields = fieldsToFetch;
        if (_requiredFields == null && _selectQueryElement == null) {
            //Nothing to fetch at this level.
            _log.debug("LOG_SQL_QUERY_STACK_LEVEL_NOFIELD",
                       "How come the select has no fields ?", SuggestedCategory.DATA_PROVIDER);
        }
        if (_selectQueryElement != null) {
            for (int i = 0 ; i < selectQueryElement.length ; i++) {
                createTableAliases(selectQueryElement[i]);
            }
        }

        //Create the table aliases for the fields to fetch
        if (_requiredFields != null)
            for (int i = 0; i < _requiredFields.length; i++)
                setTableAlias(_requiredFields[i]);

        _sortOrders = sortOrders;
        if (_sortOrders != null && _sortOrders.length > 0) {
            for (int i = 0; i < _sortOrders.length; i++) {
                DPSortOrder sortOrder = _sortOrders[i];
                setTableAlias(sortOrder.getFieldElement());
            }
        }
        _sortLocale = queryLevelSortLocale;

        //Create the table aliases for having
        _queryHavingExpression = havingQuery;
        if (havingQuery != null)
            createTableAliases(_queryHavingExpression);

        //Create the table aliases for groupby
        _groupByFields = groupByFields;
        if (groupByFields != null) {
            for (int i = 0; i < groupByFields.length; i++) {
                setTableAlias(_groupByFields[i]);
            }
        }

        //This is the top stack level, so there is no parent.
        _parent = null;
    }

    /**
     * Another constructor for use when we have a exists expression and we want to create a subquery and
     * we need the stack levels to repeat the from clause records.
     *
     * @param parentLevel The SQLQueryStackLevel of this subquery.
     * @param existsExpression The DPExistsExpression to process.
     * @param aliasCounter An existing alias counter instance that will be passed to subsequently created stack levels.
     */
    public SQLQueryStackLevel(SQLQueryStackLevel parentLevel,
                              DPExistsExpression existsExpression,
                              AliasCounter aliasCounter) {

        // The parent has already aliased the target path in createTableAliases, so intermediate
        // tables resolve through the parent.
        DPFieldElement fieldElement = existsExpression.getTargetFieldElement();
        DPQueryExpression condition = existsExpression.getCondition();
        String varName = existsExpression.getVariableName();

        // _parent must be set before any alias lookup, so that getTableAlias can reach the outer
        // query's tables.
        _parent = parentLevel;
        _queryExpression = condition;

        //Alias counter is injected rather then created.
        _aliasCounter = aliasCounter;

        // The target is aliased before the condition so that condition fields scoped by the
        // variable name find its table.
        setTableAlias(fieldElement, varName);
        createTableAliases(_queryExpression);
    }

    /**
     * Set Skip Alias.
     */
    public void SkipAlias(boolean fSkip) {
        // Only getDetailsFromQueryElement reads this flag. It blanks the alias for query elements,
        // but not for select or order by columns.
        fSkipAlias = fSkip;
    }
    public int getAliasCounter() {
        return _aliasCounter.getAliasCounter();
    }

    //##############################################
    //              Protected methods
    //##############################################

    /**
     * Create FieldElements as keys for _dpFieldElementToTableAlias with value of table alias name, and
     * relationship table map as _relKeysListToTable.
     *
     * @param qe The DPQueryExpression to look for DPFieldElements under.
     */
    protected void createTableAliases(DPQueryExpression qe) {
        //There is nothing to do if the user didn't provide a query expression.
        if (qe == null)
            return;

        //And and Or expressions can nest further expressions.
        if (qe instanceof DPAndQueryExpression ||
            qe instanceof DPOrQueryExpression) {
            DPQueryExpression[] qes;
            if (qe instanceof DPAndQueryExpression) {
                DPAndQueryExpression aqe = (DPAndQueryExpression)qe;
                qes = aqe.getQueryExpressions();
            } else {
                DPOrQueryExpression oqe = (DPOrQueryExpression)qe;
                qes = oqe.getQueryExpressions();
            }

            //This shouldn't be possible.
            if (qes == null)
                return;
            int len = qes.length;
            if (len <= 0)
                return;

            for (int i = 0; i < qes.length; i++) {
                DPQueryExpression subExp = qes[i];
                createTableAliases(subExp);
            }

        } else if (qe instanceof DPNotQueryExpression) {
            DPNotQueryExpression nqe = (DPNotQueryExpression)qe;
            DPQueryExpression innerQueryExpression = nqe.getQueryExpression();
            if (innerQueryExpression == null)
                return;
            createTableAliases(innerQueryExpression);

        } else if (qe instanceof DPComparisionExpression) {
            DPComparisionExpression cqe = (DPComparisionExpression)qe;
            DPQueryElement leftSide = cqe.getLeftSide();
            createTableAliases(leftSide);
            DPQueryElement rightSide = cqe.getRightSide();
            createTableAliases(rightSide);
        } else if (qe instanceof DPExistsExpression) {
            DPExistsExpression fae = (DPExistsExpression)qe;
            DPFieldElement fe = fae.getTargetFieldElement();
            //Alias this field element first.
            setTableAlias(fe);

            // The subquery level shares this alias counter, so its aliases never repeat one used
            // elsewhere in the statement.
            SQLQueryStackLevel existsLevel = new SQLQueryStackLevel(this, fae, _aliasCounter);

            //Create a hashmap as needed and hold any additional stack levels. This is
            //typically filled with exists expressions found under a query expression
            if (_dpFieldElementToAdditionalStackLevel == null) {
                _dpFieldElementToAdditionalStackLevel = new HashMap();
            }
            // Keyed by the exists expression's identity; appendQueryExpression looks the level up
            // with the same key.
            _dpFieldElementToAdditionalStackLevel.put(getIdentity(fae), existsLevel);
        } else if (qe instanceof DPSpecificExpression) {
            DPSpecificExpression dpse = (DPSpecificExpression)qe;
            // Only SQL-type expressions with field elements need aliases; the other parts of their
            // text are plain strings.
            if (!dpse.expressionHasFields() || !dpse.getType().equals("SQL")) {
                return;
            } else {
                ArrayList filter = dpse.getExpressionWithFieldElements();
                for (int i = 0; i < filter.size(); i++) {
                    Object o = filter.get(i);
                    if (o instanceof DPFieldElement) {
                        setTableAlias(((DPFieldElement)o));
                    }
                }
            }
        }
    }

    /**
     * Aliases the fields under an arithmetic or aggregate element, recursing into nested
     * arithmetic.
     */
    protected void createTableAliases(DPQueryElement qe) {
        if (qe == null)
            return;

        if (isQueryElementAnArithmeticExpression(qe)) {
            DPQueryElement leftSide = ((DPArithmeticExpression)qe).getLeftSide();
            if (isQueryElementAnArithmeticExpression(leftSide)) {
                createTableAliases(leftSide);
            }
            else
                setTableAlias(leftSide);
            DPQueryElement rightSide = ((DPArithmeticExpression)qe).getRightSide();
            if (isQueryElementAnArithmeticExpression(rightSide)) {
                createTableAliases(rightSide);
            }
            else
                setTableAlias(rightSide);
        }

        if (qe instanceof DPAggregateElement) {
            DPQueryElement dpQE = ((DPAggregateElement)qe).getDPQueryElement();
            if (isQueryElementAnArithmeticExpression(dpQE)) {
                createTableAliases(dpQE);
            }
            else {
                setTableAlias(dpQE);
            }
        } else
            setTableAlias(qe);
    }

    /**
     * Convenience method that takes a DPFieldSetHint and a String
     * representation of the scope ID and creates a array of
     * FieldElements that contain primary field elements and the
     * other are related field elements from the
     * DPRelatedFieldSetHint.
     *
     * @param requiredFieldSet The fields that are needed from this QueryStack level.
     * @param scopeID Identity where this query stack level fits in with the overall query descriptor.
     * @param relatedFieldSet The related fields that are needed from this QueryStack level.
     *
     * @return A DPFieldElement array for the supplied DPFieldSetHint and DPRelatedFieldSetHint[]
     */
    private static DPFieldElement[] convertRequiredFields(
            DPFieldSetHint requiredFieldSet, String scopeID,
            DPRelatedFieldSetHint[] relatedFieldSet) {
        // Primary fields fill the array first and related fields follow, with i carrying on from
        // where the primary loop stopped. For example, 3 primary fields and related sets of 2 and
        // 1 give 6 entries, the related ones at 3 to 5. A null related array counts as none.
        int i = 0;
        int j = 0;
        int iCount = 0;

        int fieldCount = requiredFieldSet.getNumFields();
        DPRelatedFieldSetHint relatedField;
        int numRelatedFieldSets = relatedFieldSet != null ? relatedFieldSet.length : 0;

        for (j = 0; j < numRelatedFieldSets; ++j) {
            fieldCount += relatedFieldSet[j].getNumFields();
        }
        DPFieldElement[] fields = new QSFieldElement[fieldCount];
        for (i = 0; i < requiredFieldSet.getNumFields(); ++i) {
            fields[i] = new QSFieldElement(requiredFieldSet.getFieldAt(i),
                                           scopeID);
        }
        for (iCount = 0; iCount < numRelatedFieldSets; ++iCount) {
            relatedField = relatedFieldSet[iCount];
            for (j = 0; j < relatedField.getNumFields(); ++j) {
                // Related fields keep the primary scope ID and carry their own relationship path
                // and target record set type.
                fields[i] = new QSFieldElement(relatedField.getFieldAt(j),
                                               scopeID,
                                               relatedField.getRelationshipTypeElementsToFollow(),
                                               relatedField.getRecordSetType());
                ++i;
            }
        }

        return fields;
    }


    /**
     * Convenience method that takes a DPFieldSetHint and a String representation of the scope ID and
     * creates a array of FieldElements.
     * @param requiredFieldSet The fields that are needed from this QueryStack level.
     * @param scopeID Identity where this query stack level fits in with the overall query descriptor.
     * @return A DPFieldElement array for the supplied DPFieldSetHint.
     */
    private static DPFieldElement[] convertRequiredFields(DPFieldSetHint requiredFieldSet, String scopeID){
        DPFieldElement[] fields = new QSFieldElement[requiredFieldSet.getNumFields()];

        for (int i = 0; i < fields.length; ++i) {
            fields[i] = new QSFieldElement(requiredFieldSet.getFieldAt(i), scopeID);
        }

        return fields;
    }

    protected void setTableAlias(DPQueryElement qe) {
        setTableAlias(qe, null);
    }

    protected void setTableAlias(DPQueryElement qe, String specificAlias) {
        String noMatch = "No match was found for this FieldElement's scope ID.";

        if (qe == null)
            return;

        if( qe instanceof DPFieldElement){
            DPFieldElement fieldElement = (DPFieldElement)qe;
            ArrayList rtes = fieldElement.getRelationshipTypeElementsToFollow();
    
            // The lookup key grows by one relationship key per hop, joined with '.'. Scope S with
            // keys K1 and K2 gives S.K1, then S.K1.K2; a null scope gives K1, then K1.K2. Fields
            // that walk the same path share tables, and the same relationships under another scope
            // get their own aliases. The scope's own table may belong to a parent level.
            String relKeysList = fieldElement.getScopeID();
    
            //The last table alias used in our relationship generation
            Table lastTable = getTableAlias(relKeysList);
    
            //The last table is really just the last alias, when we need to set this we need a String.
            String lastAlias = (lastTable != null) ? lastTable.getAlias() : null;
    
            //This flag indicates that it is ok to extend from the last alias, otherwise we will be extending
            //from the parent level's table.
            boolean lastTableFoundInParent = !_relKeysListToTable.containsKey(relKeysList);
    
            //No relationships to follow: the field lives in the scope's own table.
            if (rtes == null || rtes.isEmpty()) {
                //This is a terminating condition but don't treat this as an error.
                if (specificAlias != null) {
                    // The exists target table has to be the first FROM entry of its subquery
                    // level. The variable name becomes both its alias and its lookup key, so
                    // condition fields scoped by that name resolve to it.
                    if (_fromClause.size() != 0) {
                        _log.error("LOG_NO_EMPTY_FROM_CLAUSE",
                                   "From Cluase should be empty at this point.",
                                   SuggestedCategory.DATA_PROVIDER);
    
                    }
                    Table table = new Table(fieldElement.
                                            getTargetRecordSetType(),
                                            specificAlias);
                    _fromClause.add(table);
                    _dpFieldElementToTableAlias.put(getIdentity(fieldElement),
                                                    specificAlias);
                    _relKeysListToTable.put(specificAlias, table);
    
                } else {
                    // The field lives in its scope's own table. When no level up the chain has
                    // that table, the field is recorded with a null alias.
                    if (lastAlias == null) {
                        _log.debug("LOG_SQL_QUERY_STACK_LEVEL_NOMATCH", noMatch, SuggestedCategory.DATA_PROVIDER);
                    }
                    _dpFieldElementToTableAlias.put(getIdentity(fieldElement), lastAlias);
                }
                return;
            }
    
            RecordSetType targetRecordSetType;
            String tableName;
            DPQueryExpression joinExpression;
    
            for (int i = 0; i < rtes.size(); ++i) {
                RelationshipTypeElement rte = (RelationshipTypeElement)rtes.get(i);
    
                boolean isLeftToRight = rte.isLeftToRight();
                RelationshipType rt = rte.getRelationshipType();
    
                //Add the current relationship key or keys to the relKeysList used to lookup current joined recordset type
                if (relKeysList == null) {
                    relKeysList = rt.getKey().toString();
                } else {
                    relKeysList = relKeysList + "." + rt.getKey();
                }
    
                // A table that already exists for this path, at this level or a parent, is reused.
                // Only missing hops get new aliases.
                Table table = getTableAlias(relKeysList);
                targetRecordSetType = isLeftToRight? rt.getRightRecordSetType() : rt.getLeftRecordSetType();
                tableName = getTableOrViewName(targetRecordSetType);
    
                //Make new aliases as needed, if we find an existing table then just keep moving though the list.
                if (table == null) {
                    // A path whose element has no target field only needs the tables before its
                    // last hop. That last table is not created and no alias is recorded. For an
                    // exists target this leaves the last table for the subquery level to create
                    // under the variable alias.
                    String alias = null;
                    //If we have no specific alias to consider and we have an empty field name.
                    if (specificAlias == null && i == rtes.size() - 1 && fieldElement.getTargetField() == null)
                        return;
    
                    if (specificAlias != null && i == rtes.size() - 1) { //If we were provided a specific alias we will use with the last table only.
                        alias = specificAlias;
                        relKeysList = alias; //Gotta have the special alias as a hook.
                    } else {
                        // The alias is the table or view name plus the next counter value, with
                        // '.' replaced: SCHEMA.ORDERS at counter 3 gives SCHEMA9ORDERS3.
                        alias = cleanAliasName(tableName +
                                               getAliasCounter());
                    }
    
                    //Either we will add the join expression to the Table object as a from clause
                    //join or to our own query expressions.
                    joinExpression = addJoin(rte, lastAlias, alias, lastTableFoundInParent);
    
                    table = new Table(targetRecordSetType, alias);
                    _relKeysListToTable.put(relKeysList, table);
    
                    //If the last table was found in the parent then this table added here is actually a new from
                    //clause entry.
                    if (lastTableFoundInParent || _joinUsingWhere) {
                        // When the previous table is not at this level, or joins go in the WHERE
                        // clause, the new table starts its own FROM entry. In the first case the
                        // addJoin call above was told to skip outer joins, which puts the
                        // condition into the WHERE list as plain equalities.
                        _fromClause.add(table);
                    } else {
                        // Otherwise the condition becomes the ON condition of a Join that takes
                        // the previous table's place in the FROM tree.
                        lastTable.join(joinExpression, table);
                    }
    
                }
    
                // The flag is recomputed per hop. A table created here clears it, so the next
                // table joins in this level's FROM. A table reused from a parent keeps it set, so
                // the next new table again starts its own entry.
                lastTableFoundInParent = !_relKeysListToTable.containsKey(relKeysList);
                lastTable = table;
                lastAlias = lastTable.getAlias();
            }
    
            //The field maps to the alias of the last table in the chain.
            _dpFieldElementToTableAlias.put(getIdentity(fieldElement), lastAlias);
        }
    }

    /**
     * Looks up the table for a scope ID at this level, falling back to the parent levels.
     */
    protected Table getTableAlias(String relKeysList) {
        Table table = (Table)_relKeysListToTable.get(relKeysList);
        // Fields in a subquery can therefore resolve to the tables of outer query levels.
        if (table == null && _parent != null) {
            table = _parent.getTableAlias(relKeysList);
        }
        return table;
    }
    protected DPQueryExpression addJoin(RelationshipTypeElement rte,
                                        String fromAlias,
                                        String toAlias) {
        return addJoin(rte, fromAlias, toAlias, false);
    }
    /**
     * Builds the join condition for one relationship hop: one equality per field pair plus one per
     * relationship constraint. It records the aliases of every field involved. The condition is
     * also queued for WHERE when outer joins are skipped or joins go in WHERE; otherwise the
     * caller places it in FROM.
     */
    protected DPQueryExpression addJoin(RelationshipTypeElement rte,
                                        String fromAlias,
                                        String toAlias,
                                        boolean skipOuterJoins) {
        boolean isLeftToRight = rte.isLeftToRight();
        RelationshipType rt = rte.getRelationshipType();

        boolean leftOuterJoin = false;
        boolean rightOuterJoin = false;
        FieldSet toFieldSet;
        FieldSet fromFieldSet;
        if (isLeftToRight) {
            // With skipOuterJoins both flags stay false and every field pair becomes a plain
            // equality.
            if (!skipOuterJoins) {
                if (rt.areLeftUnjoinedRowsAllowed()) {
                    leftOuterJoin = true;
                }
                if (rt.areRightUnjoinedRowsAllowed()) {
                    rightOuterJoin = true;
                }
            }
            toFieldSet = rt.getRightFieldSet();
            fromFieldSet = rt.getLeftFieldSet();
        } else {
            // Walking right to left swaps the sides, so leftOuterJoin always refers to the side
            // the walk starts from.
            if (!skipOuterJoins) {
                if (rt.areRightUnjoinedRowsAllowed()) {
                    leftOuterJoin = true;
                }
                if (rt.areLeftUnjoinedRowsAllowed()) {
                    rightOuterJoin = true;
                }
            }
            toFieldSet = rt.getLeftFieldSet();
            fromFieldSet = rt.getRightFieldSet();
        }

        int numFields = toFieldSet.getNumFields();

        // get constraints also for the relationship
        List joinConstraints = rte.getRelationshipType().getConstraints();
        int numConstraints = joinConstraints.size();

        // Field equalities are added before constraint equalities. When they are wrapped in an
        // AND, its first element is therefore a JoinExpression, and getTableRefFromFromClause
        // reads the outer-join flags from that first element.
        List comparisons = new ArrayList(numFields + numConstraints);
        // The i-th field of each field set forms one equality, so the from field set must have at
        // least as many fields as the to field set.
        for (int i = 0; i < numFields; i++) {
            Field toField = toFieldSet.getFieldAt(i);
            Field fromField = fromFieldSet.getFieldAt(i);

            FieldElement toAttributeElement = new FieldElement(toField);
            FieldElement fromAttributeElement = new FieldElement(fromField);

            _dpFieldElementToTableAlias.put(getIdentity(toAttributeElement), toAlias);
            _dpFieldElementToTableAlias.put(getIdentity(fromAttributeElement), fromAlias);

            JoinExpression joinCompExpression = new JoinExpression(fromAlias,
                    getTableOrViewName(fromFieldSet.getRecordSetType()), fromAttributeElement,
                    new JoinOperator(leftOuterJoin, rightOuterJoin),
                    toAlias,
                    getTableOrViewName(toFieldSet.getRecordSetType()), toAttributeElement
                    );
            comparisons.add(joinCompExpression);
        }

        // Created on the first join and seeded with the user's expression, so appendWhereClause
        // ANDs that expression with the queued joins. It is created even when the join goes into
        // FROM, and then holds only the user expression.
        if (_joinQueryExpressions == null) {
            _joinQueryExpressions = new ArrayList();
            if (_queryExpression != null)
                _joinQueryExpressions.add(_queryExpression);
        }

        for (int i = 0; i < numConstraints; i++) {
            RelationshipConstraint constraint = (RelationshipConstraint) joinConstraints.get(i);
            Field constraintField = constraint.getField();
            FieldElement constrainedFieldElement = new FieldElement(constraintField);
            // A constraint on a field of the relationship's left side belongs to the from table
            // when walking left to right, and to the to table when walking right to left. For
            // example, isLeftToRight false with a left-side field gives toAlias.
            _dpFieldElementToTableAlias.put(getIdentity(constrainedFieldElement),
                    ((isLeftToRight == constraint.isLeftSideField()) ? fromAlias : toAlias));

            //Upper-case string constraint values for fields that need case-insensitive search
            Object constraintValue = constraint.getValue();
            String constraintString =
                    (constraintValue instanceof String) ? (String) constraintValue : null;
            // This matches the upper-cased column form that getFieldStr uses for these fields. The
            // case change uses the data source's Java locale.
            if (constraintString != null && constraintField.needSpecialCaseInsensitiveSearch()) {
                constraintValue = constraintString.toUpperCase(constraintField
                        .getRecordSetType().getDataSource().getJavaLocale());
            }
            //Data type 9 holds GUIDs
            if (constraintString != null && constraintField.getDataType() == GUID_TYPE) {
                // The GUID is built from the original string, so for a field that needs both
                // conversions it replaces the upper-cased value.
                constraintValue = new GUID(constraintString);
            }

            ConstantElement constraintValueElement = new ConstantElement(constraintValue);
            ComparisonExpression comparison = new ComparisonExpression(
                    constrainedFieldElement, BooleanOperator.EQUALS, constraintValueElement);

            comparisons.add(comparison);
        }

        DPQueryExpression joinQueryExpression = null;

        // A single comparison is returned as is rather than as a one-element AND.
        if (comparisons.size() == 1) {
            joinQueryExpression = (DPQueryExpression) comparisons.get(0);
        } else {
            joinQueryExpression = new AndQueryExpression(comparisons);
        }

        //The join goes into the where clause when outer joins are skipped or joins are done in the where clause
        if (skipOuterJoins || _joinUsingWhere)
            _joinQueryExpressions.add(joinQueryExpression);

        return joinQueryExpression;
    }

    public String getTableAlias(DPFieldElement fieldElement) {
        // Null when the field was never aliased at this level; parent levels are not searched.
        return (String)_dpFieldElementToTableAlias.get(getIdentity(fieldElement));
    }

    /**
     * Renders an aggregate element into a new search condition. The incoming condition supplies
     * only the factory, and it is returned unchanged for any other element.
     */
    protected SearchCondition appendQueryAggregateElement(SearchCondition sCondition, DPQueryElement qe) {
        if (qe == null)
            return sCondition;

        SQLFactory sql = sCondition.getSQLFactory();

            if (qe instanceof DPAggregateElement) {
                DPAggregateElement qeAgg = (DPAggregateElement)qe;
                String aggString = qeAgg.getAggregateString();
                DPQueryElement dpQE = qeAgg.getDPQueryElement();
                sCondition = sql.newSearch();
                boolean doNotParameterize = isDoNotParameterizeSet(dpQE);
                boolean setFormOfUse = SetFormOfUseIfNeeded(dpQE, sql);
                String [] details = getDetailsFromQueryElement(dpQE,null, sql, doNotParameterize,setFormOfUse);
                String sideAlias = details[2];
                String sideStr = details[0];
                boolean isAField = new Boolean(details[1]).booleanValue();
                sCondition = sCondition.aggregateFunction(aggString, sideAlias, sideStr, !isAField);

            }
        return sCondition;
    }

    /**
     * Returns {text, "true" or "false" for is-a-field, alias}. A null element gives {"", "false",
     * ""}. The alias is blank for anything but a field, and always blank when aliases are skipped.
     */
    protected String[] getDetailsFromQueryElement(DPQueryElement qElement,DPQueryElement otherElement ,SQLFactory sql, boolean doNotParameterize,boolean setFormOfUse) {

        String[] returnValues;
        String qElementAlias = "";
        String qElementStr = "";
        boolean qElementAField = false;

        if (qElement != null) {

            qElementAField = isQueryElementAField(qElement);
            if (qElementAField) {
                qElementAlias = getAliasElement(qElement);
                qElementStr = getStringElement(qElement);
            } else {
                boolean isQueryElementAnExpression = isQueryElementAnArithmeticExpression(qElement);
                if (isQueryElementAnExpression) {
                    qElementStr = appendArithmeticExpression(sql, (DPArithmeticExpression)qElement).toSQLStringAndClose();
                } else {
                    qElementStr = getOtherElement(qElement,otherElement ,sql,doNotParameterize,setFormOfUse);
                }
            }

        }

        if (fSkipAlias) {
            qElementAlias = "";
        }
        returnValues = new String[] {
                               qElementStr,
                               new Boolean(qElementAField).toString(),
                               qElementAlias
      };
      return returnValues;
   }

    protected ArithmeticExpression appendArithmeticExpression(SQLFactory sql,
            DPArithmeticExpression aeq) {
        boolean doNotParameterizeL = false;
        boolean doNotParameterizeR = false;

        ArithmeticExpression sExpression = null;
        if (aeq == null)
            return sql.newArithmeticExpression();

        // As in comparisons, each side's flags come from the opposite side, and the left side is
        // rendered first so bound values follow placeholder order.
        doNotParameterizeL = isDoNotParameterizeSet(aeq.getRightSide());
        boolean setFormOfUseL = SetFormOfUseIfNeeded(aeq.getRightSide(), sql);

       String[] leftDetails = getDetailsFromQueryElement(aeq.getLeftSide(),aeq.getRightSide(), sql,doNotParameterizeL,setFormOfUseL);
       String leftSideAlias = leftDetails[2];
       boolean isLeftAField = new Boolean(leftDetails[1]).booleanValue();
       String leftSideStr = leftDetails[0];

       doNotParameterizeR = isDoNotParameterizeSet(aeq.getLeftSide());
       boolean setFormOfUseR = SetFormOfUseIfNeeded(aeq.getLeftSide(), sql);
       String[] rightDetails = getDetailsFromQueryElement(aeq.getRightSide(),aeq.getLeftSide() ,sql,doNotParameterizeR,setFormOfUseR);
       String rightSideAlias = rightDetails[2];
       boolean isRightAField = new Boolean(rightDetails[1]).booleanValue();
       String rightSideStr = rightDetails[0];

       if ((setFormOfUseR || setFormOfUseL) && !doNotParameterizeR && !doNotParameterizeL) {
           _SetFormOfUseList.add(new Integer(_valueList.size()));
       }

        // Any operator code outside 0 to 6 leaves sExpression null.
        DPArithmeticOperator dpOperator = aeq.getOperator();
        int op = dpOperator.getOperator();

        // Set the operator; 6 is string concatenation
        switch (op) {
            case DPArithmeticOperator.OPERATOR_ADDITION:
            case DPArithmeticOperator.OPERATOR_SUBTRACTION:
            case DPArithmeticOperator.OPERATOR_MULTIPLICATION:
            case DPArithmeticOperator.OPERATOR_DIVISION:
            case DPArithmeticOperator.OPERATOR_NEGATION:
            case DPArithmeticOperator.OPERATOR_MODULO:
                sExpression = sql.newArithmeticExpression(leftSideAlias, leftSideStr, dpOperator.getOperatorString(), rightSideAlias,
                        rightSideStr,!isLeftAField, !isRightAField);
                break;
            case DPArithmeticOperator.OPERATOR_CONCATENATION:
                sExpression = sql.newArithmeticExpression(leftSideAlias, leftSideStr, sql
                        .getSQLTranslator().stringConcatenate(sql.getDbProductName()),
                        rightSideAlias, rightSideStr,!isLeftAField, !isRightAField);
                break;
        }
        return sExpression;
   }

    /**
     * Column text for a comparison or a sort. When needUpper is set, a field with a shadow column
     * uses that column unwrapped instead of UPPER(column).
     */
    private String getFieldStr(SearchCondition sCondition, boolean needUpper, String alias, String name, boolean isAField, Field field) {
        return needUpper ?
                ((field != null && field.hasShadowColumn())
                    ? sCondition.paramStr(alias, field.getShadowColumnPhysicalName(), !isAField)
                    : sCondition.aggregateFunctionStr("UPPER", alias, name, !isAField))
                : sCondition.paramStr(alias, name, !isAField);
    }

    /**
     * Appends qe to sCondition and returns the result. Bound values go to _valueList in the order
     * their placeholders appear.
     */
    protected SearchCondition appendQueryExpression(SearchCondition sCondition, DPQueryExpression qe)  {

        if (qe == null)
            return sCondition;

        SQLFactory sql = sCondition.getSQLFactory();

        if (qe instanceof DPAndQueryExpression) {
            DPAndQueryExpression aqe = (DPAndQueryExpression)qe;
            DPQueryExpression[] qes = aqe.getQueryExpressions();

            //This shouldn't be possible.
            if (qes == null)
                return sCondition;
            int len = qes.length;
            if (len <= 0)
                return sCondition;

            //Append the first expression as the main expression
            sCondition = appendQueryExpression(sCondition, qes[0]);
            for (int i = 1; i < qes.length; i++) {
                SearchCondition sAndCondition = sql.newSearch();
                sCondition = sCondition.and(appendQueryExpression(sAndCondition, qes[i]));
            }

        } else if (qe instanceof DPOrQueryExpression) {
            DPOrQueryExpression oqe = (DPOrQueryExpression)qe;
            DPQueryExpression[] qes = oqe.getQueryExpressions();

            //This shouldn't be possible.
            if (qes == null)
                return sCondition;
            int len = qes.length;
            if (len <= 0)
                return sCondition;

            SearchCondition[] sOrConditions = new SearchCondition[qes.length];
            for (int i = 0; i < qes.length; i++) {
                sOrConditions[i] = appendQueryExpression(sql.newSearch(), qes[i]);
            }
            sCondition = sCondition.or(sOrConditions);

        } else if (qe instanceof DPNotQueryExpression) {
            DPNotQueryExpression nqe = (DPNotQueryExpression)qe;
            DPQueryExpression innerQueryExpression = nqe.getQueryExpression();
            if (innerQueryExpression == null)
                return sCondition;
            //NOT work in the SQLFactory differently
            SearchCondition sNotCondition = sql.newSearch();
            sNotCondition = appendQueryExpression(sNotCondition, innerQueryExpression);
            sCondition = sCondition.andNot(sNotCondition);

        } else if (qe instanceof DPComparisionExpression) {
            boolean joinOperator = qe instanceof JoinExpression;
            DPComparisionExpression cqe = (DPComparisionExpression)qe;

            DPBooleanOperator dpOperator = cqe.getOperator();
            int op = dpOperator.getOperator();

            // Set the operator
            String opStr = null;
            boolean doNotParameterizeL = false;
            boolean doNotParameterizeR = false;

            if (op == DPBooleanOperator.OPERATOR_LIKE) {
                // Neither side of a LIKE comparison is parameterized.
                doNotParameterizeL = true;
                doNotParameterizeR = true;
            } else {
                // Each side's parameterize and form-of-use flags come from the opposite side. A
                // constant is rendered according to the field it is compared with, which
                // getOtherElement also receives as otherSide.
                doNotParameterizeL = isDoNotParameterizeSet(cqe.getRightSide());
                doNotParameterizeR = isDoNotParameterizeSet(cqe.getLeftSide());
            }

            boolean setFormOfUseL = SetFormOfUseIfNeeded(cqe.getRightSide(), sql);

            // The left side is rendered before the right. Each side appends any bound value to
            // _valueList while it is rendered, so this order has to match the left-to-right order
            // of the ? placeholders in the text.
            String[] leftDetails = getDetailsFromQueryElement(cqe.getLeftSide(),cqe.getRightSide(), sql,doNotParameterizeL,setFormOfUseL);
            boolean isLeftAField = new Boolean(leftDetails[1]).booleanValue();
            String leftSideAlias = leftDetails[2];
            String leftSideStr = leftDetails[0];

            //Case-insensitive search on the left side of the expression
            boolean needUpperOnLeft = isLeftAField && ((DPFieldElement)cqe.getLeftSide()).getTargetField().needSpecialCaseInsensitiveSearch();
            // A case-insensitive field is compared through its shadow column if it has one,
            // otherwise as UPPER(column).
            String leftSide = getFieldStr(sCondition, needUpperOnLeft, leftSideAlias, leftSideStr, isLeftAField, isLeftAField ? ((DPFieldElement)cqe.getLeftSide()).getTargetField() : null);

            String[] rightDetails = null;
            String rightSideAlias = "";
            String rightSideStr = null;
            boolean isRightAField = false;

            boolean setFormOfUseR = SetFormOfUseIfNeeded(cqe.getLeftSide(), sql);
            rightDetails = getDetailsFromQueryElement(cqe.getRightSide(),cqe.getLeftSide(), sql,doNotParameterizeR,setFormOfUseR);
            isRightAField = new Boolean(rightDetails[1]).booleanValue();
            rightSideAlias = rightDetails[2];
            rightSideStr = rightDetails[0];

            // One entry per comparison holds the size of _valueList after both sides have added
            // their values. Nothing is recorded when either side is not parameterized.
            if ((setFormOfUseR || setFormOfUseL) && !doNotParameterizeR && !doNotParameterizeL) {
                _SetFormOfUseList.add(new Integer(_valueList.size()));
            }

            //Case-insensitive search on the right side of the expression
            boolean needUpperOnRight = isRightAField && ((DPFieldElement)cqe.getRightSide()).getTargetField().needSpecialCaseInsensitiveSearch();
            String rightSide = getFieldStr(sCondition, needUpperOnRight, rightSideAlias, rightSideStr, isRightAField, isRightAField ? ((DPFieldElement)cqe.getRightSide()).getTargetField() : null);

             switch (op) {
                case DPBooleanOperator.OPERATOR_EQUALS:
                    // When joins go in the WHERE clause, a left outer join is written with the
                    // translator's outer-join syntax. opStr then stays null, so no plain
                    // comparison is added as well.
                    if (_joinUsingWhere)
                        if (joinOperator) {
                            JoinOperator jnOperator = (JoinOperator)dpOperator;
                            if (jnOperator.LeftOuterJoin) {
                                sCondition = sCondition.and(sql.newSearch(sql.getSQLTranslator().
                                                                          LeftOuterJoin(leftSideAlias, leftSideStr,
                                        rightSideAlias, rightSideStr,
                                        sql.getDbProductName(),
                                        sql.sqlQuote())));
                            } else if (jnOperator.RightOuterJoin) {
                                _log.debug("LOG_SQL_QUERY_STACK_LEVEL_NOJOINS",
                                           "As of now, we are not expecting outer joins ever so how come we are here ? Do we need outer joins after all ?", SuggestedCategory.DATA_PROVIDER);
                            } else {
                                opStr = "=";
                            }
                        } else
                            opStr = "=";
                    else
                        opStr = "=";
                    break;
                case DPBooleanOperator.OPERATOR_NOT_EQUALS:
                    opStr = "<>";
                    break;
                case DPBooleanOperator.OPERATOR_GREATER_THAN:
                    opStr = ">";
                    break;
                case DPBooleanOperator.OPERATOR_GREATER_THAN_EQUALS:
                    opStr = ">=";
                    break;
                case DPBooleanOperator.OPERATOR_LESS_THAN:
                    opStr = "<";
                    break;
                case DPBooleanOperator.OPERATOR_LESS_THAN_EQUALS:
                    opStr = "<=";
                    break;
                case DPBooleanOperator.OPERATOR_LIKE:
                    opStr = "LIKE";
                    if (isLeftAField && !isRightAField) {
                        DPFieldElement fe = (DPFieldElement) cqe.getLeftSide();
                        DPQueryElement qe1 = cqe.getRightSide();

                        // LIKE sides are never parameterized, so the right side here is an inlined
                        // literal. On MSSQL, with the flag set, it gets the N prefix. A literal
                        // rendered as null is left alone.
                        if (isUseSQLNVarCharLikeQuery(fe, qe1, sql)) {
                            if (rightSide != null && !rightSide.equals("null")) {
                                rightSide = "N" + rightSide;
                            }
                        }
                    }
                    break;
                case DPBooleanOperator.OPERATOR_IS_NULL:
                    // IS NULL uses only the left side. opStr stays null, so the rendered right
                    // side is dropped.
                    sCondition = sCondition.and((sql.newSearch().isNull(leftSideAlias, leftSideStr, !isLeftAField)));
                    break;
            }
            if (opStr != null) {
                sCondition = sCondition.and(sql.newSearch(leftSide, opStr, rightSide));
            }
        } else if (qe instanceof DPExistsExpression) {
            DPExistsExpression fae = (DPExistsExpression)qe;
            fae.getTargetFieldElement();
            // The level was stored under this exists expression's identity by createTableAliases
            // on this same level. An exists expression that was not passed through
            // createTableAliases here finds no map or no entry.
            SQLQueryStackLevel stackLevel = (SQLQueryStackLevel) _dpFieldElementToAdditionalStackLevel
                    .get(getIdentity(fae));
            SelectStatement select2 = sql.newSelect();
            // EXISTS only tests whether a row is found, so the subquery selects the constant 1.
            select2 = select2.addCol("1", true);
            select2 = stackLevel.appendFromClause(select2);
            //Get and append the List from the FROM Clause(SelectStatement).
            List valueListForFrom = select2.getValueListForFrom();
            // Values bound in the subquery's FROM are added first, matching the text, where FROM
            // precedes WHERE.
            _valueList.addAll(valueListForFrom);
            SearchCondition sfullCondition = sql.newSearch();
            sfullCondition = stackLevel.appendWhereClause(sfullCondition);
            //Merge the setFormOfUseList from SearchCondition to QuerySTatckLevel
            List tempSetFormOfUseList = sfullCondition.getSetFormOfUseList();
            // Subquery form-of-use indices count from its own value list. Shifting them by the
            // current size, before the subquery's values are copied in below, makes them index
            // this level's list: with 4 values here, a subquery index of 1 becomes 5. This loop
            // must stay ahead of the value copy.
            for (int i=0; i < tempSetFormOfUseList.size(); i++ ) {
                _SetFormOfUseList.add(new Integer(_valueList.size() + ((Integer)tempSetFormOfUseList.get(i)).intValue()));
            }
            //Get the List from the searchCondition(Where Clause).
            List tempValueList = sfullCondition.getValueList();
            for (int i=0;i<tempValueList.size();i++){
                _valueList.add(tempValueList.get(i));
            }
            select2 = select2.where(sfullCondition);

            sCondition = sCondition.and(sql.newSearch().
                           exists(sql.newFullSelect(select2)));

        } else if (qe instanceof DPSpecificExpression) {
            DPSpecificExpression dpse = (DPSpecificExpression)qe;
            StringBuffer buf = new StringBuffer();
            //Only SQL expressions are rendered; others add an empty condition
            if (dpse.getType().equals("SQL")) {
                if (dpse.expressionHasFields() == false) {
                    buf.append(dpse.getExpression());
                } else {
                    //Need to combine strings with elems
                    ArrayList filter = dpse.getExpressionWithFieldElements();
                    for (int i = 0; i < filter.size(); i++) {
                        Object o = filter.get(i);
                        if (o instanceof DPQueryElement) {
                            boolean doNotParameterize = isDoNotParameterizeSet((DPQueryElement) o);
                            boolean setFormOfUse = SetFormOfUseIfNeeded((DPQueryElement) o, sql);
                            String[] details = getDetailsFromQueryElement(
                                    (DPQueryElement) o, null, sql,
                                    doNotParameterize, setFormOfUse);
                            String sideAlias = details[2];
                            String sideStr = details[0];
                            boolean isAField = new Boolean(details[1]).booleanValue();
                            // Fields are written as alias.quotedColumn, other elements as their
                            // rendered text, each padded with spaces.
                            buf.append(" ").append(sideAlias.equals("") ?
                                      "" :sideAlias +
                                              ".").append(isAField ?
                                      sql.sqlQuote() + sideStr + sql.sqlQuote() :
                                      sideStr).append(
                                    " ");
                        } else {
                            buf.append((String) o);
                        }
                    }
                }
            }
            sCondition = sCondition.and(sql.newSearch(buf.toString()));
        }
        return sCondition;
    }

    /**
     * Return check if an object from DPQueryElement is a Field
     *
     * @return boolean True if the argument is an Instance of DPFieldElement else False.
     */
    protected boolean isQueryElementAField(DPQueryElement qe) {
        if (qe == null)
            return false;

        if (qe instanceof DPFieldElement) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Return check if an object from DPQueryElement is an arithmetic expression
     *
     * @return boolean True if the argument is an Instance of DPArithmeticExpression else False.
     */
    protected boolean isQueryElementAnArithmeticExpression(DPQueryElement qe) {
        if (qe == null)
            return false;

        if (qe instanceof DPArithmeticExpression) {
            return true;
        } else {
            return false;
        }
    }
    protected String getAliasElement(DPQueryElement qe) {
        if (qe == null)
            return null;
        else {
            DPFieldElement fieldElement = (DPFieldElement)qe;
            return getTableAlias(fieldElement);
        }
    }
    protected String getStringElement(DPQueryElement qe) {
        if (qe == null)
            return null;
        else {
            DPFieldElement fieldElement = (DPFieldElement)qe;
            return fieldElement.getTargetField().getPhysicalName();
        }

    }

    /**
     * This function checks if the qElement is a field and if so then if the field nvarchar, nchar
     * for a Oracle database then we return true else returns false.
     * @param qElement
     * @param sql
     * @return boolean
     * True for nchar, nvarchar in oracle else False.
     */
    protected boolean SetFormOfUseIfNeeded(DPQueryElement qElement, SQLFactory sql) {
        boolean lReturn = false;
        if (qElement == null)
            return false;

        if (isQueryElementAField(qElement)) {
            Field fd = ((DPFieldElement)qElement).getTargetField();
            Object propvalue = fd.getProperty("Actual Data Type");
            if (propvalue != null) {
                // Prefix match, so any type name starting with NCHAR or NVARCHAR counts.
                if (sql.getDbProductName().equalsIgnoreCase("Oracle") && (propvalue.toString().toUpperCase().startsWith("NCHAR")
                    || propvalue.toString().toUpperCase().startsWith("NVARCHAR"))) {
                    lReturn = true;
                }
            }
        }
        return lReturn;
    }

    /**
     * This function checks if the qElement is a field and if so then if there is a property set to
     * ignore the parameterization of values for queries in which case return true else false.
     * @param qElement
     * @return boolean
     * True because the fields property for DoNotParameterizeValuesForQuery is set to
     * true else false.
     */
    protected boolean isDoNotParameterizeSet(DPQueryElement qElement) {
        boolean lReturn = false;
        if ((qElement != null)) {
            if (isQueryElementAField(qElement)) {
                Field fd = ((DPFieldElement)qElement).getTargetField();
                Object propvalue = fd.getProperty("DoNotParameterizeValuesForQuery");
                if (propvalue != null) {
                    lReturn = propvalue.toString().equalsIgnoreCase("true");
                }
            }
        }
        return lReturn;
    }

    /**
     * This function checks if the LIKE query needs to be converted from VARCHAR to NVARCHAR. If the
     * Fields Datatype , which is on the Left side of the query, has the UseSQLNVarCharLikeQuery
     * property set to true in the metadata or if this property is set to true on the DS properties
     * then this function returns a true else false.
     * @param fElement
     * @param qElement
     * @param sql
     * @return boolean
     * Returns a True when UseSQLNVarCharLikeQuery is set to true in the metadata or set on the DS.
     */
    protected boolean isUseSQLNVarCharLikeQuery(DPFieldElement fElement, DPQueryElement qElement,
            SQLFactory sql) {
        if (!sql.getDbProductName().equalsIgnoreCase(DBDatabaseMetaData.MSSQL_PRODUCT_NAME)) {
            return false;
        }

        //Only string constants qualify
        if (qElement.getType() != BioAttributeTypes.STRING_TYPE) {
            return false;
        }

        if (!(qElement instanceof ConstantElement)) {
            return false;
        }

        Field fd = fElement.getTargetField();
        Object propValue = fd.getProperty("UseSQLNVarCharLikeQuery");
        // A field-level setting wins over the data source's, even when it is false.
        if (propValue != null) {
            return propValue.toString().equalsIgnoreCase("true");
        } else {
            propValue = fd.getRecordSetType().getDataSource().getProperty(
                    "useSQLNVarCharLikeQuery");
            if (propValue != null) {
                return propValue.toString().equalsIgnoreCase("true");
            }
        }
        return false;
    }

    /**
     * Returns the processed constant or variable elements from inside attribute
     * elements. Very useful when called by the appendQueryExpression(String, DPQueryExpression)
     * method to grab the other side in a comparision expression.
     *
     * @return String, if any, that represents the processed constant or variable element.
     */
    protected String getOtherElement(DPQueryElement qe, DPQueryElement otherSide, SQLFactory sql,
            boolean doNotParameterize, boolean setFormOfUse) {
        if (qe == null)
            return null;

        SQLCreator sqlCreator = new SQLCreator();
        if (qe instanceof DPConstantElement) {
            DPConstantElement ce = (DPConstantElement)qe;
            Object o = ce.getConstant();

            // Byte arrays are always bound as a parameter, even when the field asks not to be
            // parameterized.
            if (o instanceof byte[]) {
                _valueList.add((byte[])o);
                return PRE_STMT_PARAM;
            } else {
                if (!doNotParameterize && (o instanceof String)) {
                    _valueList.add((String)o);
                    return PRE_STMT_PARAM;
                }
                // A GUID bound through HEXTORAW uses its insert string form; otherwise the GUID
                // object itself is bound.
                if (!doNotParameterize && o instanceof GUID) {
                    //Use the HexToRaw conversion on the param when required,
                    //else simply add the parameter.
                    if (otherSide instanceof DPFieldElement &&
                        SQLCreator.useHexToRawForGUID(
                                ((DPFieldElement)otherSide).getTargetField(),
                                sql)) {
                        _valueList.add(((GUID)o).getStringForInsert());
                        return HEXTORAW_PARAM;
                    } else {
                        _valueList.add((GUID)o);
                        return PRE_STMT_PARAM;
                    }
                }
            }

            // Anything not bound above is inlined. A string gets the N prefix when the compared
            // field needs the national form, and a formatting failure gives null.
            if (otherSide instanceof DPFieldElement) {
                Field fd = ((DPFieldElement)otherSide).getTargetField();
                try {
                    return ((o instanceof String) ? (setFormOfUse ? "N" : "") : "") +
                           sqlCreator.formatConstantForSQL(o, sql, fd);
                } catch (DPException ex) {
                    return null;
                }
            } else {
                return ((o instanceof String) ? (setFormOfUse ? "N" : "") : "") +
                       sqlCreator.formatConstantForSQL(o, sql);
            }
        } else if (qe instanceof DPVariableElement) {
            DPVariableElement ve = (DPVariableElement)qe;
            Object o = ve.getVariable();
            // Variables are always inlined, never bound.
            return sqlCreator.formatConstantForSQL(o, sql);
        }
        return null;
    }

    /**
     * Composes a SelectStatement with the fields.
     *
     * @param selectStmt The SelectStatement to append to.
     * @return SelectStatement Returns the appended SelectStatement
     */
    public SelectStatement appendSelectClause(SelectStatement selectStmt, DataSource dst) {
        // By default a collation is added to selected columns only for DISTINCT selects.
        return appendSelectClause(selectStmt, dst, selectStmt.isDistinct());
    }
    public SelectStatement appendSelectClause(SelectStatement selectStmt, DataSource dst, boolean collateSelectCol) {
        String collateWithAlias = "";
        String tableAlias = "";
        String colName = "";
        RecordSetType rst = null;
        String tableName = "";
        // Required fields take precedence; aggregate select elements are used only when there are
        // none.
        if (_requiredFields != null) {
            for (int i = 0; i < _requiredFields.length; i++) {
                rst = _requiredFields[i].getTargetRecordSetType();
                colName = _requiredFields[i].getTargetField().getPhysicalName();
                tableAlias = getTableAlias(_requiredFields[i]);
                tableName = "";
                if (rst != null) {
                    //Replace the table name with view name if hints are present
                    tableName = getTableOrViewName(rst);
                }
                TableInfo tbInfo = new TableInfo(tableAlias, tableName, colName);
                selectStmt.addOptionalTableInfo(tbInfo);
                if (collateSelectCol)  {
                    // Only a column that is also a sort column gets a non-empty collation, as
                    // found by getCollateWithAlias.
                    collateWithAlias = getCollateWithAlias(tableAlias, colName,dst);
                }
                selectStmt = selectStmt.addDotCol(tableAlias, colName, collateWithAlias);
            }
        } else if (_selectQueryElement != null) {
            _log.debug("LOG_SQL_QUERY_STACK_LEVEL_AGG", "Aggregate functions in select.", SuggestedCategory.DATA_PROVIDER);
            SQLFactory sql = selectStmt.getSQLFactory();
            for (int iCount = 0 ; iCount < _selectQueryElement.length ; iCount++) {
                SearchCondition sCondition = sql.newSearch();
                sCondition = appendQueryAggregateElement(sCondition, _selectQueryElement[iCount]);
                //Get the List from the searchCondition.
                List tempValueList = sCondition.getValueList();
                for (int i=0;i<tempValueList.size();i++){
                    _valueList.add(tempValueList.get(i));
                }
                //Merge the setFormOfUseList from SearchCondition to QuerySTatckLevel
                List tempSetFormOfUseList = sCondition.getSetFormOfUseList();
                for (int i=0; i < tempSetFormOfUseList.size(); i++ ) {
                    _SetFormOfUseList.add(tempSetFormOfUseList.get(i));
                }
                selectStmt = selectStmt.addCol(sCondition.toSQLString(), true);
            }
        } else {
            //Nothing to fetch at this level.
            _log.debug("LOG_SQL_QUERY_STACK_LEVEL_NOFIELD",
                       "How come the select has no fields ?", SuggestedCategory.DATA_PROVIDER);
        }
        return selectStmt;
    }
    private TableReference getTableRefFromFromClause(SQLFactory sql, FromClauseElement fromClause) {
        TableReference tableRef = null;
        if (fromClause instanceof Table) {
            Table table = (Table)fromClause;
            RecordSetType rst = table.getRecordSetType();

            tableRef = sql.newTabRef(getTableOrViewName(rst), table.getAlias());
            //Enforce a row lock on this table if the record set type asks for it.
            Object objProp = rst.getProperty("EnforceRowLock");
            if (objProp != null) {
                tableRef.SetEnforceRowLock(new Boolean(objProp.toString()).booleanValue());
            }
        } else if (fromClause instanceof Join) {
            Join join = (Join)fromClause;
            TableReference leftSide = getTableRefFromFromClause(sql, join.getLeftSide());
            TableReference rightSide = getTableRefFromFromClause(sql, join.getRightSide());
            DPQueryExpression QExpression = join.getJoinExp();
                // The ON condition is rendered here, so its bound values land in _valueList;
                // appendFromClause moves them to the FromClause.
                if ((QExpression != null) && (!_joinUsingWhere)) {
                    SearchCondition sCondition  = sql.newSearch();
                    JoinExpression joinExpression;
                    if (QExpression instanceof AndQueryExpression) {
                        AndQueryExpression and = (AndQueryExpression)QExpression;
                        joinExpression = (JoinExpression)(and.getQueryExpressions()[0]);
                    } else
                        joinExpression = (JoinExpression)QExpression;

                    JoinOperator jnOperator = (JoinOperator)joinExpression.getOperator();
                    sCondition = appendQueryExpression(sCondition, QExpression);
                    if (jnOperator.LeftOuterJoin) {
                        tableRef = leftSide.leftOuterJoin(rightSide, sCondition);
                    } else if (jnOperator.RightOuterJoin) {
                        tableRef = leftSide.innerJoin(rightSide, sCondition);
                    } else {
                        tableRef = leftSide.innerJoin(rightSide, sCondition);
                    }

                }

        }
        return tableRef;
    }

    /**
     * Composes a SelectStatement with the from clause prevously constructed in the
     * constructor for this class.
     *
     * @param selectStmt The SelectStatement to append the from clause to.
     * @return SelectStatement with the from clause appended.
     */
    public SelectStatement appendFromClause(SelectStatement selectStmt) {
        SQLFactory sql = selectStmt.getSQLFactory();
        FromClause frmClause = sql.newFromClause();

        // Rendering ON conditions below appends their bound values to _valueList. Those values are
        // handed to the FromClause and then cut back off, so they are bound with the FROM text and
        // not a second time with the WHERE clause.
        int startSize = _valueList.size();
        for (int i = 0; i < _fromClause.size(); i++) {
            frmClause.addTabRef(getTableRefFromFromClause(sql, (FromClauseElement)_fromClause.get(i)));
        }

        frmClause.appendValueList(_valueList);
        _valueList = new ArrayList(_valueList.subList(0, startSize));

        selectStmt = selectStmt.from(frmClause);
        return selectStmt;
    }


    /**
     * Composes a SelectStatement with the order by clause if there is one present and
     * the user specified sort orders if there are any present.
     *
     * @param selectStmt The SelectStatement to append the order by clause to.
     * @param dst DataSource on which query is run.
     * @return SelectStatement with the order by clause appended.
     */
    public SelectStatement appendOrderByClause(SelectStatement selectStmt, DataSource dst) {
        SQLFactory sql = selectStmt.getSQLFactory();
        SortOrderLookup sortOrderLookup = null;
        boolean binarySort = false;
        String dbName = sql.getDbProductName();
        if (_sortLocale != null) {
            sortOrderLookup = _sortLocale.getSortOrderLookup( dst.getDataSourceType(), dbName);
        }
        if (sortOrderLookup != null) {
            selectStmt.SetLocaleForQuery(sortOrderLookup.getValue());
        }
        if (_sortOrders != null && _sortOrders.length > 0) {
            int len = _sortOrders.length;
            for (int i = 0; i < len; i++) {
                binarySort=false ;
                DPSortOrder sortOrder = _sortOrders[i];
                DPFieldElement fieldElement = sortOrder.getFieldElement();

                binarySort = fieldElement.useBinarySort();

                String SortOrder = "";
                //Collation only applies to string fields
                if (fieldElement.getType()== BioAttributeTypes.STRING_TYPE) {
                    SortOrder = getSortOrderFromFieldElement(fieldElement,dst, dbName);

                    // Lookups of one character or less are ignored. Otherwise the collation is the
                    // lookup plus _BIN for binary sort, which also switches the query locale to
                    // BINARY, or plus the sensitivity flags: X becomes X_BIN or, for example,
                    // X_CI_AI.
                    if (SortOrder.length() > 1)  {
                        if (binarySort) {
                            SortOrder=SortOrder + "_BIN";
                            selectStmt.SetLocaleForQuery("BINARY");
                        } else {
                            SortOrder = SortOrder + getSortOrderFlagValue(dst);

                        }

                    }
                }

                String alias = getTableAlias(fieldElement);
                String fieldName = fieldElement.getTargetField().getPhysicalName();
                //SearchCondition needed to build the order by expression
                SQLFactory sqlF = selectStmt.getSQLFactory();
                SearchCondition sCondition = sqlF.newSearch();

                String orderByExpr=null;
                try {
                    // UPPER and the shadow column are left out for DISTINCT selects, where ORDER
                    // BY items generally have to match the selected columns.
                    orderByExpr = getFieldStr(sCondition, fieldElement.getTargetField().needSpecialCaseInsensitiveSearch() && !selectStmt.isDistinct(), alias, fieldName, true, fieldElement.getTargetField());
                } finally {
                    // The search condition only helps with formatting, and it is handed back to
                    // the factory even if formatting throws.
                    if (sqlF != null)
                       sqlF.releaseSearch(sCondition);
                 }
                 selectStmt = selectStmt.addOrderByExpr(
                                 orderByExpr,
                            sortOrder.isAscending(), SortOrder);

            }
        }
        return selectStmt;
    }
    /**
     * Composes a SearchCondition with the where part previously constructed as DPQueryExpression,
     * This gives the Where clause for a simple select
     *
     * @param sCondition SearchCondition(where clause).
     * @return SearchCondition containing the String representation of the sql where clause
     *                         and valueList.
     */
    public SearchCondition appendWhereClause(SearchCondition sCondition) {

        //Join query expressions, when present, include the user query expression.
        if (_joinQueryExpressions != null && _joinQueryExpressions.size() > 0) {
            // The join list already starts with the user expression, so that expression is not
            // appended a second time.
            if (_joinQueryExpressions.size() == 1) {
                appendQueryExpression(sCondition, (DPQueryExpression) _joinQueryExpressions.get(0));
            } else {
                appendQueryExpression(sCondition, new AndQueryExpression(_joinQueryExpressions));
            }
        } else {
            appendQueryExpression(sCondition, _queryExpression);
        }
        //Append ValueList to SearchCondition
        sCondition.appendValueList(_valueList, _SetFormOfUseList);
        //For a new instance of valueList from here.
        _valueList = new ArrayList();
        // Both lists start empty after each call, so a second call does not bind the same values
        // twice.
        _SetFormOfUseList = new ArrayList();
        return sCondition;
    }


    /**
     * Returns the Sort Order String using Locale and DataSourceType
     * @param fieldElement information about the object Field.
     * @param dst DataSource on which query is run. This determine the collation scheme.
     * @param dbName DB product name used for the lookup.
     * @return String String containing the SortOrder.
     */
    private String getSortOrderFromFieldElement(DPFieldElement fieldElement,
            DataSource dst, String dbName) {
        String SortOrder = "";
        SortOrderLookup sortOrderLookup = null;
        EpnyLocale _sortLocaleCol = fieldElement.getSortLocale();
        // A column's own sort locale wins over the level's.
        if (_sortLocaleCol != null) {
            sortOrderLookup =
                    _sortLocaleCol.getSortOrderLookup(dst.getDataSourceType(), dbName);
        }
        else if (_sortLocale != null) {
            sortOrderLookup =
                    _sortLocale.getSortOrderLookup(dst.getDataSourceType(), dbName);
        }

        if (sortOrderLookup != null) {
            SortOrder = sortOrderLookup.getValue();
        }
        return SortOrder;
    }

    /**
     * Returns the Collate with Order String for the row used with Distinct
     * @param tableAlias alias of the table of the selected column.
     * @param columnName name of the selected column.
     * @param dst DataSource on which query is run. This determine the collation scheme.
     * @return String String containing the SortOrder.
     */
    private String getCollateWithAlias(String tableAlias, String columnName, DataSource dst) {
        String SortOrder = "";
        String alias = "";
        String fieldName = "";
        boolean binarySort = false;
        if (_sortOrders != null && _sortOrders.length > 0) {
            int len = _sortOrders.length;
            for (int i = 0; i < len; i++) {
                DPSortOrder sortOrder = _sortOrders[i];
                DPFieldElement fieldElement = sortOrder.getFieldElement();
                alias = getTableAlias(fieldElement);
                fieldName = fieldElement.getTargetField().getPhysicalName();
                binarySort = fieldElement.useBinarySort();
                if (columnName == fieldName && tableAlias == alias) {
                    if (fieldElement.getType() == BioAttributeTypes.STRING_TYPE) {
                        SortOrder = getSortOrderFromFieldElement(fieldElement, dst,
                                "mssql_weblogic");
                        if (SortOrder.length() > 1) {
                            if (binarySort) {
                                SortOrder = SortOrder + "_BIN";
                            }
                            else {
                                SortOrder = SortOrder + getSortOrderFlagValue(dst);
                            }
                        }
                    }
                }
            }
        }
        return SortOrder;
    }

    /**
     * Returns the SQL Collation Flags CS/CI and AS/AI from the DataSource properties
     * @param dst DataSource on which query is run. This determine the collation scheme.
     * @return String String containing the SortOrder.
     */
    private String getSortOrderFlagValue(DataSource dst) {
        // Missing properties count as false, so caseSensitive true with nothing else set gives
        // _CS_AI.
        String retValueString = "";
        Boolean returnValue = dst.getPropertyAsBoolean("caseSensitive");
        if (returnValue == null) {
            returnValue = new Boolean(false);
        }
        retValueString = (returnValue.booleanValue())?"_CS":"_CI";
        returnValue = dst.getPropertyAsBoolean("accentSensitive");
        if (returnValue == null) {
            returnValue = new Boolean(false);
        }
        retValueString = retValueString + ((returnValue.booleanValue())?"_AS":"_AI");
        returnValue = dst.getPropertyAsBoolean("kanaSensitive");
        if (returnValue == null) {
            returnValue = new Boolean(false);
        }
        retValueString = retValueString + ((returnValue.booleanValue())?"_KS":"");
        returnValue = dst.getPropertyAsBoolean("widthSensitive");
        if (returnValue == null) {
            returnValue = new Boolean(false);
        }
        retValueString = retValueString + ((returnValue.booleanValue())?"_WS":"");
        return retValueString;
    }

    /**
     * SQL allows us a very limited range of characters for naming aliases. We need to look at these
     * periods and remove them when we wish to use the table name as a alias which is our default...
     * btw.
     *
     * @param alias String name to clean up for use as alias in SQL.
     * @return String version of the supplied parameter that can be used as a table alias in SQL.
     */
    private String cleanAliasName(String alias) {
        // Only '.' is replaced; other characters in the name pass through unchanged.
        return alias.replace('.', '9');
    }

    /**
     * This method checks to see if there is a View Hint for this RecordSetType and returns
     * the name of the view to be used if the hint is found or returns the physical name
     * for the RecordSetType table.
     * Hence we always get either the table or view name for this RST.
     * @param rst the record set type to name.
     * @return the view name from the hints, or the physical table name.
     */
    private String getTableOrViewName(RecordSetType rst) {
        String tableOrViewName = rst.getRecordSetPhysicalName();// by default we use the table name from RST

        // View hints come from this level's query expression, keyed by record set name. A subquery
        // level reads them from its exists condition.
        if (_queryExpression != null) {
            Map viewHints = _queryExpression.getViewHints();

            if (viewHints != null) {
                String viewName = (String) viewHints.get(rst.getRecordSetName());
                // If there is hint for an RST then use it.
                if (viewName != null) {
                    tableOrViewName = viewName;
                }
            }
        }
        return tableOrViewName;
    }

    /**
     * Returns the identity of a query string, or null for null.
     */
    public static DPIdentity getIdentity(DPQueryString qs) {
        return (qs == null ? null : qs.identity());
    }


    //##############################################
    //              Nested Classes
    //##############################################
    /**
     * A simple class that wraps together attributes in a similar way to that
     * of an attribute element. But it has several additional members that are used to
     * process relationships.as returned by RelationshipType.
     */
    private static class QSFieldElement implements DPFieldElement {
        ////////////////////////////////////////////
        //          private data
        ////////////////////////////////////////////
        private Field _targetField;
        private String _scopeID;
        private ArrayList _relationshipTypeElementsToFollow;

        private RecordSetType _targetRecordSetType;

        //Identity computed once at construction
        private DPIdentity _identity;

        ////////////////////////////////////////////
        //          constructors
        ////////////////////////////////////////////
        QSFieldElement(Field targetField, String scopeID) {
            this(targetField, scopeID, null, null);
        }
        QSFieldElement(Field targetField, String scopeID,
                       ArrayList relationshipTypeElementsToFollow, RecordSetType targetRecordSetType) {
            _targetField = targetField;
            _scopeID = scopeID;
            _relationshipTypeElementsToFollow = relationshipTypeElementsToFollow;
            _targetRecordSetType = targetRecordSetType;

            // The identity is fixed at construction, so every lookup in the alias map for this
            // element uses the same key.
            _identity = new DPIdentity(this);
        }


        ////////////////////////////////////////////
        //          public methods
        ////////////////////////////////////////////
        /**
         * Will hold the relationship type elements to follow in order to get to the field target.
         *
         * @return ArrayList Could be null, but typically list of RelationshipTypeElements used to get to target field.
         */
        public ArrayList getRelationshipTypeElementsToFollow() {
            return _relationshipTypeElementsToFollow;
        }

        /**
         * Get the record set type at the end of the relationships to follow.
         */
        public RecordSetType getTargetRecordSetType() {
            return _targetRecordSetType;
        }

        /**
         * Get the attribute within the belongs to the target record set type at the
         * end of the chain of  relationship type element to follow.
         *
         * @return Field Target field of the target record set type.
         */
        public Field getTargetField() {
            return _targetField;
        }

        /**
         * Get scope identifier for this attribute element.
         *
         * @return String naming the scope this attribute belong under.
         */
        public String getScopeID() {
            return _scopeID;
        }

        /**
         * Get the type attribute this attribute element represents based on the target field type.
         *
         * @return int the target field's data type, or 0 without a target field.
         */
        public int getType() {
            return (_targetField != null ) ? _targetField.getDataType(): 0;
        }

        /**
         * Binary sort is never used for these elements.
         */
        public boolean useBinarySort() {
            return false;
        }

        public EpnyLocale getSortLocale() {
            return null;
        }

        public TimeZoneInMeta getTimeZone() {
            return null;
        }

        public DPIdentity identity() {
            return _identity;
        }
    }

    /**
     * This class is used to generate unique alias names for tables as we process field elements. This
     * class should pass around a counter any inner SQLQueryStackLevel have so that no two tables in
     * the case will have the same alias in the SQL we generate.
     */
    public class AliasCounter {
        protected int _counter = 0;
        public int getAliasCounter() {
            // Returns the current value, then increments, so the first alias gets 0. One instance
            // is shared by a level and all of its exists subquery levels.
            return _counter++;
        }
    }

    /**
     * Will help us keep track of joins in our in the from clause.
     */
    static class Join implements FromClauseElement {
        private DPQueryExpression _joinExp;
        private FromClauseElement _leftSide;
        private FromClauseElement _rightSide;

        public Join(DPQueryExpression joinExp,
                    FromClauseElement leftSide,
                    FromClauseElement rightSide) {
            _joinExp = joinExp;
            _leftSide = leftSide;
            _rightSide = rightSide;
        }

        public DPQueryExpression getJoinExp() {
            return _joinExp;
        }
        public FromClauseElement getLeftSide() {
            return _leftSide;
        }
        public void setLeftSide(FromClauseElement leftSide) {
            _leftSide = leftSide;
        }
        public FromClauseElement getRightSide() {
            return _rightSide;
        }
        public void setRightSide(FromClauseElement rightSide) {
            _rightSide = rightSide;
        }
    }

    /**
     * Used to represent a single table in the from clause list.
     */
    static class Table implements FromClauseElement {
        private RecordSetType _recordSetType;
        private String _alias;
        private FromClauseElement _parentJoin;

        Table(RecordSetType recordSetType, String alias) {
            _recordSetType = recordSetType;
            _alias = alias;
        }
        RecordSetType getRecordSetType() {
            return _recordSetType;
        }
        String getAlias() {
            return _alias;
        }

        FromClauseElement getParent() {
            return _parentJoin;
        }

        void setParent(FromClauseElement parent) {
            _parentJoin = parent;
        }

        /**
         * Joins rightSide onto this table in place: a Join of (this, rightSide) takes this table's
         * slot in its parent, whether that is a list entry or one side of an existing Join. Chains
         * nest this way. With A in the list, A.join(B) gives Join(A,B). B.join(C) then replaces B
         * inside it, giving Join(A, Join(B,C)). A later A.join(D) gives Join(Join(A,D),
         * Join(B,C)). Every join condition names aliases, so only the nesting shape changes.
         */
        void join(DPQueryExpression joinExp, Table rightSide) {
            Join join = new Join(joinExp, this, rightSide);

            FromClauseElement parent = getParent();
            if (parent instanceof Join) {
                Join parentJoin = (Join)parent;
                // Join sides and the list's indexOf both match through equals, which Table leaves
                // as instance identity, so the same Table object must be the one stored in the
                // parent.
                if (equals(parentJoin.getRightSide()))
                    parentJoin.setRightSide(join);
                else if (equals(parentJoin.getLeftSide()))
                    parentJoin.setLeftSide(join);
                else {
                    //Should not be here: this table is not part of its parent join.
                    _log.error("LOG_CORRUPT_JOIN_CLAUSE_1", "Corrupt from clause join.", SuggestedCategory.DATA_PROVIDER);
                }
            } else if (parent instanceof FromClauseList) {
                FromClauseList parentList = (FromClauseList)parent;
                int index = parentList.indexOf(this);
                if (index != -1)
                    parentList.set(index, join);
                else {
                    //Should not be here: this table is not in its parent list.
                    _log.error("LOG_CORRUPT_JOIN_CLAUSE_2", "Corrupt from clause join.", SuggestedCategory.DATA_PROVIDER);
                }
            }
            // Both tables now point at the new Join, so a later join on either one finds the Join
            // as its parent and splices there.
            setParent(join);
            rightSide.setParent(join);
        }
    }

    static class FromClauseList extends ArrayList implements FromClauseElement {
        /**
         * Only this add records the list as a Table's parent. A Table put in by another method,
         * such as add(int, Object), has no parent, so a later join on it would not be placed in
         * the list.
         */
        public boolean add(Object o) {
            if (o instanceof Table) {
                ((Table)o).setParent(this);
            }
            return super.add(o);
        }
    }

    static interface FromClauseElement {
    }

}
