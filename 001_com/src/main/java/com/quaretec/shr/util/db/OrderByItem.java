/*
 * Describes one sort key of an ORDER BY: a column name, a direction, an optional upper-casing of
 * the column, an optional sort sequence, and the column's position in a result set (-1 until
 * known). getSQL turns these into an SQL fragment. setColumnIndex lets a caller fill in the
 * position once the result set's columns are known.
 */
package com.quaretec.shr.util.db;

public class OrderByItem
{
    public OrderByItem(
        String columnName,
        boolean isAscending,
        boolean isUppercase,
        int columnIndexinRs,
        String sortSequence)
    {
        // These defaults are overwritten a few lines below by the parameters, so every field ends
        // up as passed in.
        m_ascending = true;
        m_upperCaseSort = true;
        m_columnIndexInRS = -1;
        m_columnName = columnName;
        m_ascending = isAscending;
        m_upperCaseSort = isUppercase;
        m_columnIndexInRS = columnIndexinRs;
        m_sortSequence = sortSequence;
    }

    public OrderByItem(
        String columnName,
        boolean isAscending,
        boolean isUppercase,
        String sortSequence)
    {
        m_ascending = true;
        m_upperCaseSort = true;
        // The column index keeps this -1 default, since this constructor takes no index.
        m_columnIndexInRS = -1;
        m_columnName = columnName;
        m_ascending = isAscending;
        m_upperCaseSort = isUppercase;
        m_sortSequence = sortSequence;
    }

    /**
     * The shorthand constructors default to upper-case sorting and no column index, and to
     * ascending order unless told otherwise.
     */
    public OrderByItem(String columnName, boolean isAscending)
    {
        this(columnName, isAscending, true, -1, null);
    }

    public OrderByItem(String columnName, String sortSequence)
    {
        this(columnName, true, true, -1, sortSequence);
    }

    public OrderByItem(String columnName)
    {
        this(columnName, true, true, -1, null);
    }

    public String getColumnName()
    {
        return m_columnName;
    }

    public String getSortSequence()
    {
        return m_sortSequence;
    }

    public void setSortSequence(String sortSequence)
    {
        m_sortSequence = sortSequence;
    }

    public int getColumnIndex()
    {
        return m_columnIndexInRS;
    }

    public boolean isAscending()
    {
        return m_ascending;
    }

    public boolean isUppercase()
    {
        return m_upperCaseSort;
    }

    public void setColumnIndex(int index)
    {
        m_columnIndexInRS = index;
    }

    /**
     * Wraps the column in UPPER() when upper-casing is on. It then appends the sort sequence after
     * " $$" if one is set, and otherwise ASC or DESC. For example, column NAME with upper-casing,
     * descending and no sequence gives "UPPER(NAME) DESC " with a trailing space.
     */
    public String getSQL()
    {
        String SQL = m_columnName;
        if(isUppercase())
            SQL = (new StringBuffer()).append("UPPER(").append(SQL).append(")").toString();
        if(m_sortSequence != null)
            return (new StringBuffer()).append(SQL).append(" $$").append(m_sortSequence).toString();
        if(m_ascending)
            return (new StringBuffer()).append(SQL).append(" ASC ").toString();
        if(!m_ascending)
            return (new StringBuffer()).append(SQL).append(" DESC ").toString();
        else
            return SQL;
    }

    private String m_columnName;
    private boolean m_ascending;
    private boolean m_upperCaseSort;
    private int m_columnIndexInRS;
    private String m_sortSequence;
}
