package com.quaretec.shr.util.sql;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

/**
 * A full select statement including SELECT, FROM, WHERE, GROUP BY and HAVING
 * sections and any unions.
 * 
 */
public class FullSelect
{
    /** Current SQLFactory - set by the initialize() method */
    protected SQLFactory _sqlFactory;

    /** Indicates whether or not the internals of this object have been released */
    protected boolean _releasedInternals = true;

    /**
     * String of the SELECT columns of the full select statement - comma
     * separated - should not include &quot;SELECT&quot; or &quot;FROM&quot;
     * elements, only columns and any runtime values represented as question
     * marks for a prepared statement
     */
    protected String _selectStr;

    /**
     * A FROM clause. When set, it takes precedence over _fromStr.
     */
    protected FromClause _from;

    /**
     * String of the FROM section of the full select statement.
     */
    protected String _fromStr;

    /**
     * A WHERE clause. When set, it takes precedence over _whereStr.
     */
    protected SearchCondition _where;

    /**
     * String of the WHERE section of the full select statement. Should exclude
     * &quot;WHERE&quot; clause, only columns and any runtime values represented as
     * question marks for a prepared statement
     */
    protected String _whereStr;

    /**
     * String of the GROUP BY section of the full select statement. Should
     * exclude &quot;GROUP BY&quot; clause, only columns and any runtime values
     * represented as question marks for a prepared statement
     */
    protected String _groupByStr;

    /** Reference to a having clause along with any mapped runtime parameters */
    protected SearchCondition _having;

    /**
     * String of the HAVING section of the full select statement. Should exclude
     * &quot;HAVING&quot; clause, only columns and any runtime values represented
     * as question marks for a prepared statement
     */
    protected String _havingStr;

    /** List of unions in this full select */
    protected List _unionList = new ArrayList();

    /** List of columns in this select */
    protected List _selectColList = new ArrayList();

    /** Whether the select uses the DISTINCT operator */
    protected boolean _isDistinct = false;

    /** Number of rows for the first rows hint */
    protected int _addFirstRowsHintNumOfRows = 0;

    /** Whether a row lock is enforced for this select */
    protected boolean _enforceRowLock = false;

    /** Get the current SQLFactory */
    public SQLFactory getSQLFactory()
    {
        return _sqlFactory;
    }

    /** SQL Quote */
    protected String SQL_QUOTE;

    /**
     * Default constructor is protected; instances are obtained from the SQLFactory.
     */
    protected FullSelect()
    {}

    /**
     * Re-initialize this object for re-use from an object pool
     */
    public void initialize(SQLFactory sqlFactory)
    {
        _sqlFactory = sqlFactory;
        // SQL_QUOTE is taken from the factory at initialization. The addCol and addDotCol methods
        // use it, so they must run after initialize().
        SQL_QUOTE   = _sqlFactory.sqlQuote();

        _releasedInternals = false;
        _selectStr = null;

        _from = null;
        _fromStr = null;

        _where = null;
        _whereStr = null;

        _groupByStr = null;

        _having = null;
        _havingStr = null;

        _unionList.clear();

        _enforceRowLock = false;

        _addFirstRowsHintNumOfRows = 0;

        _selectColList.clear();
    }

    /** Sets the select column list string */
    public FullSelect select(final String selectClause)
    {
        this._selectStr = selectClause;
        return this;
    }

    /** Adds a select column */
    public FullSelect addCol(String selectColumn)
    {
        addCol(selectColumn, false);
        return this;
    }

    /** Adds a select column; constant values are not quoted */
    public FullSelect addCol(String selectColumn, boolean colIsConst)
    {
        // Non-constant columns are wrapped in SQL_QUOTE on both sides; constants such as literals
        // or expressions are added unchanged.
        _selectColList.add(new StringBuffer().append(colIsConst ? "" : SQL_QUOTE).append(selectColumn)
                .append(colIsConst ? "" : SQL_QUOTE).toString());
        return this;
    }

    /** Adds a select column with an alias */
    public FullSelect addCol(String selectColumn, String colAlias)
    {
        // The alias follows the quoted column after a single space and is not itself quoted.
        _selectColList.add(new StringBuffer().append(SQL_QUOTE).append(selectColumn).append(SQL_QUOTE).append(" ")
                .append(colAlias).toString());
        return this;
    }

    /** Adds a select column from a specific table */
    public FullSelect addDotCol(String tabAlias, String col)
    {
        StringBuffer buf = new StringBuffer();
        // tabAlias must not be null. An empty alias gives just the quoted column; otherwise the
        // alias and a dot are prefixed, so t and ID give t.<quote>ID<quote>.
        if (tabAlias.length() > 0)
            buf.append(tabAlias).append('.');
        _selectColList.add(buf.append(SQL_QUOTE).append(col).append(SQL_QUOTE).toString());
        return this;
    }

    /** Adds a select column from a specific table with an alias */
    public FullSelect addDotCol(String tabAlias, String col, String colAlias)
    {
        StringBuffer buf = new StringBuffer();
        if (tabAlias.length() > 0)
            buf.append(tabAlias).append('.');
        _selectColList.add(buf.append(SQL_QUOTE).append(col).append(SQL_QUOTE).append(' ').append(colAlias).toString());
        return this;
    }

    /** Sets the FROM clause object */
    public FullSelect from(final FromClause from)
    {
        // Clears the FROM string so only the object is used. The string overloads leave _from as
        // it is, so a set _from still wins at evaluation.
        _fromStr = null;
        _from = from;
        return this;
    }

    /** Sets the single table FROM clause */
    public FullSelect from(final TableReference from)
    {
        // The new FromClause comes from the factory and, held in _from, is released together with
        // this select.
        from(_sqlFactory.newFromClause(from));
        return this;
    }

    /** Sets the FROM clause string */
    public FullSelect from(final String fromClause)
    {
        this._fromStr = fromClause;
        return this;
    }

    /** Sets whether a row lock is enforced */
    public void SetEnforceRowLock(boolean enforceRowLock)
    {
        this._enforceRowLock = enforceRowLock;
    }

    /** Sets the FROM clause with table and alias */
    public FullSelect from(String t1, String a1)
    {
        // For example, ("ORDERS", "o") gives "ORDERS o"; the two-table form gives "T1 a,T2 b".
        _fromStr = new StringBuffer().append(t1).append(" ").append(a1).toString();
        return this;
    }

    /** Sets the FROM clause with two tables/aliases */
    public FullSelect from(String t1, String a1, String t2, String a2)
    {
        _fromStr = new StringBuffer().append(t1).append(' ').append(a1).append(',').append(t2).append(' ').append(a2)
                .toString();
        return this;
    }

    /** Sets the Where clause object */
    public FullSelect where(SearchCondition where)
    {
        this._where = where;
        return this;
    }

    /** Sets the where clause string */
    public FullSelect where(final String where)
    {
        this._whereStr = where;
        return this;
    }

    /** Sets the GroupBy clause string */
    public FullSelect groupBy(final String groupBy)
    {
        this._groupByStr = groupBy;
        return this;
    }

    /** Sets the having clause object */
    public FullSelect having(final SearchCondition having)
    {
        this._having = having;
        return this;
    }

    /** Sets the having clause string */
    public FullSelect having(final String having)
    {
        this._havingStr = having;
        return this;
    }

    /** Adds a UNION to this select */
    public FullSelect union(final FullSelect fullSelect)
    {
        _unionList.add(new InternalWrapper(" UNION ", fullSelect));
        return this;
    }

    /** Adds an &quot;UNION ALL&quot; to this select */
    public FullSelect unionAll(final FullSelect fullSelect)
    {
        _unionList.add(new InternalWrapper(" UNION ALL ", fullSelect));
        return this;
    }

    /**
     * Sets the DISTINCT SELECT operator
     */
    public void setDistinct()
    {
        _isDistinct = true;
    }

    /**
     * Gets the DISTINCT SELECT operator
     */
    public boolean isDistinct()
    {
        return _isDistinct;
    }

    /**
     * Sets the number of rows for the first rows hint
     */
    public void setFirstRowHint(int value)
    {
        _addFirstRowsHintNumOfRows = value;
    }

    /** Gets the number of rows for the first rows hint */
    public int getFirstRowHint()
    {
        return _addFirstRowsHintNumOfRows;
    }

    /** Get string representation of the select */
    public String toSQLString(SelectStatement selectStmt)
    {
        // Gives the same text as toSQLString(); the statement argument has no effect on it.
        return toSQLString();
    }

    /** Get string representation of the select */
    public String toSQLString()
    {
        // Clauses are evaluated first so that object-model clauses and added columns replace the
        // string fields before those fields are used for sizing and output.
        evaluateClauses();

        StringBuffer buf = getCustomStringBuffer();
        buf.append("SELECT ");
        if (_isDistinct)
            buf.append("DISTINCT ");
        buf.append(_selectStr).append(" FROM ").append(_fromStr);

        // WHERE and HAVING are left out when their string is null or empty; GROUP BY is written
        // whenever its string is non-null.
        if (_whereStr != null && _whereStr.length() > 0)
            buf.append(" WHERE ").append(_whereStr);
        if (_groupByStr != null)
            buf.append(" GROUP BY ").append(_groupByStr);
        if (_havingStr != null && _havingStr.length() > 0)
            buf.append(" HAVING ").append(_havingStr);

        InternalWrapper iw = null;
        // Unions are appended in the order they were added. Each union's select is rendered
        // recursively, and the union type strings carry their own surrounding spaces.
        for (ListIterator i = _unionList.listIterator(); i.hasNext();)
        {
            iw = (InternalWrapper) i.next();
            buf.append(iw.unionType).append(iw.fullSelect.toSQLString());
        }
        return buf.toString();
    }

    /**
     * Gets the SELECT column string - covers the case where the column string
     * has been evaluated
     */
    public String getSelectString()
    {
        // Like toSQLString(), this evaluates clauses first, so afterwards the string fields
        // reflect the object model.
        evaluateClauses();
        return new StringBuffer().append("SELECT ").append(_isDistinct ? "DISTINCT " : "").append(_selectStr)
                .toString();
    }

    /**
     * Gets the FROM column string - covers the case where the FROM string has
     * been evaluated
     */
    public String getFromString()
    {
        evaluateClauses();
        return new StringBuffer().append(" FROM ").append(_fromStr).toString();
    }

    /**
     * Gets the WHERE column string - covers the case where the WHERE string has
     * been evaluated
     */
    public String getWhereString()
    {
        evaluateClauses();
        return new StringBuffer().append(" WHERE ").append(_whereStr).toString();
    }

    /**
     * Evaluates the SELECT, WHERE, HAVING and FROM clauses, whether those
     * clauses are obtained from the object models or the string models
     */
    protected void evaluateClauses()
    {
        // Construct select clause
        if (_selectColList.size() > 0)
        {
            // A non-empty column list replaces any string given to select(); the columns are
            // joined with ", ".
            StringBuffer buf = new StringBuffer();
            for (ListIterator i = _selectColList.listIterator(); i.hasNext();)
            {
                buf.append(i.next());
                if (i.hasNext())
                    buf.append(", ");
            }
            _selectStr = buf.toString();
        }

        // Object clauses take precedence: when _where, _having or _from is set, its rendering
        // overwrites the matching string field, so a string set earlier is lost once this runs.
        _whereStr = (_where == null ? _whereStr : _where.toSQLString());
        _havingStr = (_having == null ? _havingStr : _having.toSQLString());
        _fromStr = (_from == null ? _fromStr : _from.toSQLString());
    }

    /**
     * Releases resources associated with this object and all of its owned
     * objects. Once this method is called, the _releasedInternals flag will be
     * set to true
     */
    protected void releaseInternals()
    {
        // The flag guard makes repeated calls release nothing twice; it starts true, so an
        // instance that was never initialized is left alone.
        if (!_releasedInternals)
        {
            _selectStr = null;
            _whereStr = null;
            _groupByStr = null;
            _fromStr = null;
            _havingStr = null;

            _selectColList.clear();

            // This select owns its FROM, WHERE and HAVING objects and all union selects. They go
            // back to the factory here, so callers must not release them themselves.
            _sqlFactory.releaseFromClause(_from);
            _sqlFactory.releaseSearch(_where);
            _sqlFactory.releaseSearch(_having);

            _isDistinct = false;
            _addFirstRowsHintNumOfRows = 0;
            _enforceRowLock = false;

            InternalWrapper iw;
            for (int i = _unionList.size() - 1; i >= 0; i--)
            {
                iw = (InternalWrapper) _unionList.get(i);
                _sqlFactory.releaseFullSelect(iw.fullSelect);
            }
            _unionList.clear();

            _releasedInternals = true;
        }
    }

    /** Pre-sized string buffer for creation of SQL string */
    protected StringBuffer getCustomStringBuffer()
    {
        // 35 is only an initial capacity, and StringBuffer grows beyond it. For example, select
        // "A, B" (4 chars) and from "T t" (3 chars) give 42.
        int length = 35; // room for the SQL keywords
        if (_selectStr != null)
            length += _selectStr.length();
        if (_fromStr != null)
            length += _fromStr.length();
        if (_whereStr != null)
            length += _whereStr.length();
        if (_groupByStr != null)
            length += _groupByStr.length();
        if (_havingStr != null)
            length += _havingStr.length();

        return new StringBuffer(length);
    }

    /** Class used to wrap the union data internally */
    class InternalWrapper
    {
        String unionType;
        FullSelect fullSelect;

        InternalWrapper(String unionType, FullSelect fullSelect)
        {
            this.unionType = unionType;
            this.fullSelect = fullSelect;
        }
    }
}
