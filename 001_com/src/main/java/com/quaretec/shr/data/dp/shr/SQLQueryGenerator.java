/*
 * Builds the pieces of a SQL SELECT statement for a record set type by delegating to one top-level
 * SQLQueryStackLevel, which the constructors create from a DPQuery or from field set hints.
 * Callers build the generator once, then pass a SelectStatement or SearchCondition through the
 * append methods. Each of these hands its argument to the same stack level and returns that
 * level's result. The only state shared across calls is that stack level and its fSkipAlias flag.
 */
package com.quaretec.shr.data.dp.shr;

import com.quaretec.shr.data.dp.query.DPFieldElement;
import com.quaretec.shr.data.dp.query.DPQuery;
import com.quaretec.shr.data.dp.query.DPQueryElement;
import com.quaretec.shr.data.dp.query.DPQueryExpression;
import com.quaretec.shr.data.dp.util.DPFieldSetHint;
import com.quaretec.shr.data.dp.util.DPRelatedFieldSetHint;
import com.quaretec.shr.metadata.objects.dm.RecordSetType;
import com.quaretec.shr.metadata.objects.generated.np.DataSource;
import com.quaretec.shr.util.sql.SearchCondition;
import com.quaretec.shr.util.sql.SelectStatement;

public class SQLQueryGenerator {

    /**
     * Set only by the query-based constructors; the constructor taking field set hints leaves it
     * null.
     */
    protected DPQuery _query = null;
    /**
     * Built in every constructor path, and read by every append method.
     */
    protected SQLQueryStackLevel _topQueryStackLevel = null;

    public SQLQueryGenerator(DPQuery query, RecordSetType rsType)
    {
        this(query, rsType, null, null, null, null);
    }

    public SQLQueryGenerator(DPQuery query, RecordSetType rsType, DPFieldElement[] fields)
    {
        this(query, rsType, fields, null, null, null);
    }
    public SQLQueryGenerator (RecordSetType rsType, DPFieldSetHint fields,  String scopeId,
                              DPRelatedFieldSetHint[] relFSHints) {
        // No DPQuery is involved, so the stack level gets no where expression or sort orders, only
        // the field set, related hints, type and scope.
        _topQueryStackLevel = new SQLQueryStackLevel(fields, relFSHints, rsType, scopeId, null);
    }

    public SQLQueryGenerator(DPQuery query, RecordSetType rsType, DPQueryElement[] selectList, DPQuery havingClause, DPQueryElement[] groupByList)
    {
        this(query, rsType, null, selectList, havingClause, groupByList);
    }
    /**
     * Builds the top query stack level from the data in the given query.
     * @param query    The <code>DPQuery</code> object
     */
    public SQLQueryGenerator(DPQuery query, RecordSetType rsType, DPFieldElement[] fields, DPQueryElement[] selectList, DPQuery havingClause, DPQueryElement[] groupByList)
    {
        _query = query;

        // Explicit fields win even when a select list is also given. Otherwise a select list picks
        // the aggregate form, and with neither the query's own required field set is used.
        if (fields!=null){
           _topQueryStackLevel = new SQLQueryStackLevel(query.getDPQueryExpression(), _query.getDPSortOrders(), rsType, fields, query.getScopeID(), _query.getSortLocale());
        } else if (selectList!=null) {
            DPQueryExpression havingExp = (havingClause==null) ? null : havingClause.getDPQueryExpression();
            // Sort orders are passed as null in the aggregate form, and fields is always null here
            // because the first branch did not run.
            _topQueryStackLevel = new SQLQueryStackLevel(query.getDPQueryExpression(), null, rsType, fields, query.getScopeID(),
                                                         selectList, havingExp, groupByList, _query.getSortLocale());
        } else {
            // The related field set hints collection is copied into an array, or null is passed
            // when the query has none.
            _topQueryStackLevel = new SQLQueryStackLevel(query.getDPQueryExpression(), query.getRequiredFieldSet(),
                                                         query.getRelatedFieldSetHints() != null ? (DPRelatedFieldSetHint[]) query.getRelatedFieldSetHints().toArray(new DPRelatedFieldSetHint[]{}) : null,
                                                         _query.getDPSortOrders(), rsType, query.getScopeID(), _query.getSortLocale());
        }
    }

    public SelectStatement appendOrderByClause(SelectStatement selectStmt, DataSource dataSource) {
        return(_topQueryStackLevel.appendOrderByClause(selectStmt, dataSource));
    }

    public SelectStatement appendSelectClause(SelectStatement selectStmt , DataSource dataSource) {
        return(_topQueryStackLevel.appendSelectClause(selectStmt, dataSource));
    }
    public SelectStatement appendSelectClause(SelectStatement selectStmt) {
        return(_topQueryStackLevel.appendSelectClause(selectStmt, null));
    }
    public SelectStatement appendFromClause(SelectStatement selectStmt){
        return(_topQueryStackLevel.appendFromClause(selectStmt));
    }

    public SearchCondition appendWhereClause(SearchCondition sCondition) {
        return(_topQueryStackLevel.appendWhereClause(sCondition));
    }
    public SearchCondition appendWhereClauseSkipAlias(SearchCondition sCondition) {
        // Skipping aliases applies to this one where-clause build only. The flag is cleared
        // afterwards, so later appendWhereClause calls use aliases again.
        _topQueryStackLevel.fSkipAlias = true;
        SearchCondition rSc = _topQueryStackLevel.appendWhereClause(sCondition);
        _topQueryStackLevel.fSkipAlias = false;
        return rSc;
    }

}
