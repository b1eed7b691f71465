package com.quaretec.shr.util.sql;

/**
 * One entry of a FROM clause: a table with its alias ("EMPLOYEE E"), a sub-select with its alias
 * (" (SELECT ...) m "), or a join of two table references with its ON condition
 * (" EMPLOYEE E LEFT OUTER JOIN  (SELECT ...) m  ON (E.WORKDEPT=m.DEPTNO)").
 * <p>
 * Instances come from the SQLFactory (newTabRef) and are pooled. A table reference owns the
 * references, sub-select and condition it is built from and returns them to the factory when it
 * is released; nested selects are rendered when toSQLString runs, not when they are attached.
 */
public class TableReference
{
    protected static final String INNER_JOIN = " INNER JOIN ";
    protected static final String LEFT_OUTER_JOIN = " LEFT OUTER JOIN ";

    /** Indicates whether or not the internals of this object have been released */
    protected boolean _releasedInternals = true;

    /** Reference to the current SQLFactory - set by the initialize() method */
    protected SQLFactory _sqlFactory;

    /** True for a plain table with alias */
    protected boolean _isSimpleTable;
    protected String _table;
    protected String _alias;

    /** True for a sub-select with alias */
    protected boolean _isFullSelect;
    protected FullSelect _fullSelect;
    protected String _fullSelectAlias;

    /** For a join: the two sides, their rendered text, the join keyword and the ON condition */
    protected TableReference _t1;
    protected TableReference _t2;
    protected String _t1Str;
    protected String _t2Str;
    protected String _join;
    protected SearchCondition _joinCondition;

    /** Whether the table is read with a row-lock hint, where the database has one */
    protected boolean _enforceRowLock = false;

    /**
     * Default constructor is protected; instances are obtained from the SQLFactory.
     */
    protected TableReference()
    {
    }

    /**
     * Re-initializes an empty reference, to be made a join with innerJoin or leftOuterJoin.
     */
    protected void initialize(SQLFactory sqlFactory)
    {
        clear();
        _sqlFactory = sqlFactory;
        _releasedInternals = false;
    }

    /**
     * Re-initializes the reference as a table with its alias.
     */
    protected void initialize(String table, String alias, SQLFactory sqlFactory)
    {
        initialize(sqlFactory);
        _isSimpleTable = true;
        _table = table;
        _alias = (alias == null) ? "" : alias;
    }

    /**
     * Re-initializes the reference as a sub-select with its alias.
     */
    protected void initialize(FullSelect select, String alias, SQLFactory sqlFactory)
    {
        initialize(sqlFactory);
        _isFullSelect = true;
        _fullSelect = select;
        _fullSelectAlias = (alias == null) ? "" : alias;
    }

    private void clear()
    {
        _isSimpleTable = false;
        _table = null;
        _alias = null;
        _isFullSelect = false;
        _fullSelect = null;
        _fullSelectAlias = null;
        _t1 = null;
        _t2 = null;
        _t1Str = null;
        _t2Str = null;
        _join = null;
        _joinCondition = null;
        _enforceRowLock = false;
    }

    /** Get the current SQLFactory */
    public SQLFactory getSQLFactory()
    {
        return _sqlFactory;
    }

    /** Sets whether a row lock is enforced */
    public void SetEnforceRowLock(boolean enforceRowLock)
    {
        _enforceRowLock = enforceRowLock;
    }

    /**
     * Makes this (empty) reference the inner join of t1 and t2 on the condition.
     */
    public TableReference innerJoin(TableReference t1, TableReference t2, SearchCondition joinCondition)
    {
        return join(t1, t2, INNER_JOIN, joinCondition);
    }

    /**
     * Makes this (empty) reference the left outer join of t1 and t2 on the condition.
     */
    public TableReference leftOuterJoin(TableReference t1, TableReference t2, SearchCondition joinCondition)
    {
        return join(t1, t2, LEFT_OUTER_JOIN, joinCondition);
    }

    /**
     * The inner join of this reference and t2 on the condition, as a new reference that owns both.
     */
    public TableReference innerJoin(TableReference t2, SearchCondition joinCondition)
    {
        return _sqlFactory.newTabRef().innerJoin(this, t2, joinCondition);
    }

    /**
     * The left outer join of this reference and t2 on the condition, as a new reference that owns
     * both.
     */
    public TableReference leftOuterJoin(TableReference t2, SearchCondition joinCondition)
    {
        return _sqlFactory.newTabRef().leftOuterJoin(this, t2, joinCondition);
    }

    protected TableReference join(TableReference t1, TableReference t2, String join, SearchCondition joinCondition)
    {
        _isSimpleTable = false;
        _isFullSelect = false;
        _t1 = t1;
        _t2 = t2;
        _join = join;
        _joinCondition = joinCondition;
        return this;
    }

    /**
     * "table alias", " (subselect) alias ", or " t1 JOIN t2 ON condition".
     */
    public String toSQLString()
    {
        if (_isSimpleTable)
        {
            return _table + " " + _alias;
        }
        else if (_isFullSelect)
        {
            return new StringBuffer().append(" (").append(_fullSelect.toSQLString()).append(") ")
                .append(_fullSelectAlias).append(' ').toString();
        }
        else
        {
            if (_t1 != null)
                _t1Str = _t1.toSQLString();
            if (_t2 != null)
                _t2Str = _t2.toSQLString();
            StringBuffer buf = new StringBuffer();
            buf.append(' ').append(_t1Str).append(_join).append(_t2Str);
            if (_joinCondition != null)
                buf.append(" ON ").append(_joinCondition.toSQLString());
            return buf.toString();
        }
    }

    /**
     * Returns the sides, the sub-select and the condition to the factory. A second call does
     * nothing.
     */
    protected void releaseInternals()
    {
        if (!_releasedInternals)
        {
            if (_t1 != null)
                _sqlFactory.releaseTabRef(_t1);
            if (_t2 != null)
                _sqlFactory.releaseTabRef(_t2);
            if (_joinCondition != null)
                _sqlFactory.releaseSearch(_joinCondition);
            if (_fullSelect != null)
                _sqlFactory.releaseFullSelect(_fullSelect);
            clear();
            _releasedInternals = true;
        }
    }
}
