package com.quaretec.shr.util.sql;

public class MSSQLDeleteStatement extends DeleteStatement {

  /**
   * Don't allow external constructor.
   */
  protected MSSQLDeleteStatement() {}

  /**
   * Returns this DeleteStatement as a SQL String.
   */
  public String toSQLString()
  {
    // Must run before the buffer is sized and the clauses below are read.
    evaluateClauses();

    StringBuffer buf = getCustomStringBuffer();
    buf.append("DELETE FROM ").append(_table).append(' ').append(_alias);

    // --- begin: Locking changes
    if (_enforceRowLock) {
        // The hint follows the alias, giving DELETE FROM T a WITH (ROWLOCK)  WHERE ....
        buf.append(" WITH (ROWLOCK) ");
    }
    // --- end: Locking changes

    if (_searchConditionStr != null && _searchConditionStr.length() > 0) {
      buf.append(" WHERE ").append(_searchConditionStr);
    }
    return buf.toString();
  }
}
