package com.quaretec.shr.util.sql;

import com.quaretec.shr.util.db.DBPreparedStatement;

import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import oracle.jdbc.OraclePreparedStatement;

/**
 * Oracle-specific subclass of SelectStatement.  Performs some additional house-keeping
 * for the Locale-based ordering for Random characters.
 * 
 */
public class OracleSelectStatement extends SelectStatement {

  
  //Variables to implement SetFormOfUse
  protected List  _setFormOfUseList = new ArrayList();
  
  protected OracleSelectStatement() {
    super();
  }
  
  protected void initialize(Statement stmt, FullSelect fullSelect, SQLFactory sqlFactory) {
    // Cleared before the superclass initialize so a pooled instance does not carry form-of-use
    // indexes from its previous query.
    _setFormOfUseList.clear();
    super.initialize(stmt, fullSelect, sqlFactory);
  }
  
      
  /**
   * Adds a comparison of a column in the base table to some string value (outside
   * double quotes) to the WHERE clause of this statement.  The value is translated using Oracle SetFormOfUse
   * so that the driver difference between the DB field and the type being passed is hidden from the developer.
   */
  public SelectStatement where(SearchCondition where) {
    //Add all items where SetFormOfUse is used
    List setFormOfUseList = where.getSetFormOfUseList();
    
    //Add all items to the list to process
    for (int i = 0 ; i < setFormOfUseList.size(); i++)
      _setFormOfUseList.add(setFormOfUseList.get(i));
    
    // The condition's indexes are added before delegating. They are applied only when
    // setNCharOptions runs against the prepared statement.
    super.where(where);
    return this;
  }
  
  /**
   * Returns any objects back to the object pools of the factories that were used.
   * This method is called internally after close() is called.
   */
  protected void releaseInternals() {
    // Emptied so a statement returned to the pool holds no indexes from this query.
    _setFormOfUseList.clear();
    
    super.releaseInternals();
  }
  
  /**
   * Implements SetFormOfUse to set items into the query.
   * @throws SQLException
   */
  protected void setNCharOptions() throws SQLException {
    //Set the SetFormOfUse for the string in question.
    for (int iCount = 0; iCount < _setFormOfUseList.size(); iCount++)
      if(_pstmt instanceof DBPreparedStatement) 
        ((OraclePreparedStatement) ((DBPreparedStatement) _pstmt).getSqlPreparedStmt()).setFormOfUse(((Integer) _setFormOfUseList.get(iCount)).intValue(), OraclePreparedStatement.FORM_NCHAR);
  }
  
  /**
   * Does the work defined by overriding this method for Oracle and its locale based ordering
   * @throws SQLException
   */
  protected void setNLSSortOrder() throws SQLException {
    // An empty locale skips the ALTER SESSION. The NLS_SORT setting lasts for the whole database
    // session, not just this statement.
    if(_globalLocale.length() > 0) {
      _stmt.executeQuery("ALTER SESSION SET NLS_SORT ="+_globalLocale);
    }
  }  
}
