package com.quaretec.shr.util.sql;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

/**
 * A generic FROM clause for DML statements
 * 
 */
public class FromClause
{
    /** Indicates whether or not the internals of this object have been released */
    protected boolean _releasedInternals = true;

    /** Reference to tables to select from */
    protected List _tabRefList = new ArrayList();

    /** Reference to the current SQLFactory - set by the initialize() method */
    protected SQLFactory _sqlFactory;

    /**
     * Default constructor is protected; instances are obtained from the SQLFactory.
     */
    protected FromClause()
    {}

    /**
     * Re-initialize an instance of FromClause for re-use from an object pool
     * 
     * @param sqlFactory
     *            Current SQLFactory
     */
    protected void initialize(SQLFactory sqlFactory)
    {
        _tabRefList.clear();
        _sqlFactory = sqlFactory;
        _releasedInternals = false;
    }

    /**
     * Re-initialize an instance of FromClause for re-use from an object pool
     * 
     * @param tableRef
     *            Reference to the current table
     * @param sqlFactory
     *            Current SQLFactory
     */
    protected void initialize(TableReference tableRef, SQLFactory sqlFactory)
    {
        _tabRefList.clear();
        _tabRefList.add(tableRef);
        _sqlFactory = sqlFactory;
        _releasedInternals = false;
    }

    /** Get the current SQLFactory */
    public SQLFactory getSQLFactory()
    {
        return _sqlFactory;
    }

    /**
     * A cross join
     */
    public FromClause addTabRef(TableReference tableRef)
    {
        _tabRefList.add(tableRef);
        return this;
    }

    /**
     * A cross join
     */
    public FromClause addTabRef(final String tableName, final String tableAlias)
    {
        // Needs the factory set by initialize(); on a fresh instance _sqlFactory is null.
        _tabRefList.add(_sqlFactory.newTabRef(tableName, tableAlias));
        return this;
    }

    /**
     * Gets the list of values to be included in a prepared statement for this
     * clause, in the same order as their placeholders
     */
    public List getValueList()
    {
        return _valueList;
    }

    /**
     * List of values to be included in a prepared statement. These should have
     * the same placeholders in the same column position in the SQL String
     */
    private List _valueList = new ArrayList();

    /** Append the list of values from a SearchCondition */
    public void appendValueList(final List valueList)
    {
        // Values are appended in the order given and must match the order of their placeholders.
        for (int i = 0; i < valueList.size(); i++)
            _valueList.add(valueList.get(i));
    }

    /** Get string representation of From clause */
    public String toSQLString()
    {
        boolean isFirstTable = true;

        StringBuffer buf = new StringBuffer();
        TableReference tableRef;
        // Table references are joined by a bare comma with no spaces; two references rendering as
        // X and Y give "X,Y". An empty list gives an empty string.
        for (ListIterator i = _tabRefList.listIterator(); i.hasNext();)
        {
            tableRef = (TableReference) i.next();
            if (isFirstTable)
                isFirstTable = false;
            else
                buf.append(',');
            buf.append(tableRef.toSQLString());
        }
        return buf.toString();
    }

    /**
     * Releases resources associated with this object and all of its owned
     * objects. Once this method is called, the _releasedInternals flag will be
     * set to true
     */
    protected void releaseInternals()
    {
        // The flag starts true, so releasing an instance that was never initialized does nothing;
        // after one release a second call is a no-op, so no table reference goes back to the
        // factory twice.
        if (!_releasedInternals)
        {
            TableReference tabRef;
            for (int i = _tabRefList.size() - 1; i >= 0; i--)
            {
                tabRef = (TableReference) _tabRefList.get(i);
                // This clause owns every table reference added to it. Each one is returned to the
                // factory here, so callers must not release them separately.
                _sqlFactory.releaseTabRef(tabRef);
            }
            _tabRefList.clear();

            _valueList.clear();

            _releasedInternals = true;
        }
    }
}
