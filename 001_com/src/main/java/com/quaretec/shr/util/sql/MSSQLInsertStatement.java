package com.quaretec.shr.util.sql;

/**
 * Provides a simple framework for creating MSSQL SQL Insert Statements.
 *
 */
public class MSSQLInsertStatement extends InsertStatement {

  /**
   * Constructor
   */
  protected MSSQLInsertStatement() {}

  /**
   * Returns this InsertStatement as a SQL String.
   */
  public String toSQLString()
  {
    // Same as the base class, except the hint comes right after the table name and before the
    // column list, giving INSERT INTO T WITH (ROWLOCK)  (...) VALUES (...).
    boolean isFullSelect = evaluateClauses();
    StringBuffer buf = getCustomStringBuffer();
    buf.append("INSERT INTO ").append(_table);

    // --- begin: Locking changes
    if (_enforceRowLock) {
      buf.append(" WITH (ROWLOCK) ");
    }
    // --- end: Locking changes

    if (_columns != null) {
      buf.append(" (").append(_columns).append(")");
    }

    if (!isFullSelect) {
      buf.append(" VALUES (").append(_values).append(")");
    }
    else {
      buf.append(_values);
    }

    return buf.toString();
  }

}
