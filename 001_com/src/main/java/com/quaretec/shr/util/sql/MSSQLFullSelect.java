package com.quaretec.shr.util.sql;

import java.util.ListIterator;

/**
 * A FullSelect that produces MSSQL-specific SQL (row lock hints and TOP).
 * <br><br>
 */
public class MSSQLFullSelect extends FullSelect {

  /**
   * Don't allow external constructor.
   */
  protected MSSQLFullSelect() {}

  /**
   * Specify the table to select from.
   * @param <table> A table name.
   * @param <alias> A table alias.
   * @return this FullSelect
   */
  public FullSelect from(String table, String alias)
  {
    // The hint is appended to whatever the base class put in _fromStr. _enforceRowLock must
    // already be set, since the hint is fixed into the text at this call.
    super.from( table, alias);

    // Add the row lock hint when row locking is enforced.
    _fromStr = new StringBuffer().append(_fromStr)
                                 .append((_enforceRowLock ? " WITH (ROWLOCK) " : ""))
                                 .toString();
    return this;
  }

  /**
   * Specify the tables to select from.
   * @param <table1> A table name.
   * @param <alias1> A table alias.
   * @param <table2> A table name.
   * @param <alias2> A table alias.
   * @return this FullSelect
   */
  public FullSelect from(String table1, String alias1, String table2, String alias2)
  {
    // Add the row lock hint to each table when row locking is enforced.
    _fromStr = new StringBuffer().append(table1).append(' ').append(alias1)
        .append((_enforceRowLock ? " WITH (ROWLOCK) " : ""))
        .append(',').append(table2).append(' ').append(alias2)
        .append((_enforceRowLock ? " WITH (ROWLOCK) " : ""))
        .toString();

    return this;
  }

  /**
   * Returns an MSSQL specific SQL String.
   * @param <selectStmt> a <source>SelectStatement</source>.
   * @return a SQL String.
   */
  public String toSQLString(SelectStatement selectStmt)
  {
    evaluateClauses();

    StringBuffer buf = getCustomStringBuffer();
    buf.append("SELECT ");

    if (isDistinct() == true) {
      buf.append("DISTINCT ");
    }

      // Apply the result set size limit.
      if (selectStmt.getResultSetSizeLimit() > 0) {
        buf.append("TOP ").append(selectStmt.getResultSetSizeLimit()).append(' ');
      }

    buf.append( _selectStr).append(" FROM ").append(_fromStr);

    if (_whereStr != null && _whereStr.length() > 0) {
      buf.append(" WHERE ").append(_whereStr);
    }

    if (_groupByStr != null) {
      buf.append(" GROUP BY ").append(_groupByStr);
    }

    if (_havingStr != null && _havingStr.length() > 0) {
      buf.append(" HAVING ").append(_havingStr);
    }

    // Tack the UNIONs on the statement.
    FullSelect.InternalWrapper iw = null;
    for (ListIterator i=_unionList.listIterator(); i.hasNext(); ) {
      iw = (FullSelect.InternalWrapper) i.next();
      // Union selects use the no-argument toSQLString, so this select's TOP does not apply to
      // them. unionType is placed with no added spacing.
      buf.append(iw.unionType)
         .append(iw.fullSelect.toSQLString());
    }

    return buf.toString();
  }

}
