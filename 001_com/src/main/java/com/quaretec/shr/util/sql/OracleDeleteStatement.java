package com.quaretec.shr.util.sql;

import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * This is the Oracle implementation of the DeleteStatement.
 * 
 * 
 */
 public class OracleDeleteStatement extends DeleteStatement {

    /*
     * Parameter indexes that need the NCHAR form of use set on the prepared
     * statement.
     */
    protected List _setFormOfUseIndex = new ArrayList();

    /**
     * Prevent instantiation.
     */
    protected OracleDeleteStatement() {
    }

    /**
     * @see com.quaretec.shr.util.sql.DeleteStatement#initialize(Statement,
     *      SQLFactory)
     */
    protected void initialize(Statement stmt, SQLFactory sqlFactory) {
        // Cleared before super.initialize so indexes from an earlier use of this instance do not
        // carry over.
        _setFormOfUseIndex.clear();
        super.initialize(stmt, sqlFactory);
    }

    public DeleteStatement where(SearchCondition searchCondition) {
        // Indexes accumulate across where calls, so a second call adds to those of the first.
        List setFormOfUseIndex = searchCondition.getSetFormOfUseList();
        for (int i = 0; i < setFormOfUseIndex.size(); i++) {
            _setFormOfUseIndex.add(setFormOfUseIndex.get(i));
        }
        super.where(searchCondition);
        return this;
    }

    /**
     * Marks each recorded 1-based parameter as NCHAR. This applies only when _pstmt is a
     * DBPreparedStatement whose wrapped statement is an OraclePreparedStatement; otherwise the
     * cast throws ClassCastException.
     */
    protected void setNCharOptions() throws java.sql.SQLException {
        //This is for setting the type of the character
        for (int iCountIndex = 0; iCountIndex < _setFormOfUseIndex.size(); iCountIndex++) {
            if ( _pstmt instanceof com.quaretec.shr.util.db.DBPreparedStatement){
                ((oracle.jdbc.OraclePreparedStatement) ((com.quaretec.shr.util.db.DBPreparedStatement) _pstmt).getSqlPreparedStmt ()).setFormOfUse(((Integer)_setFormOfUseIndex.get(iCountIndex)).intValue (), oracle.jdbc.OraclePreparedStatement.FORM_NCHAR);
            }
        } 
    }


    /**
     * @see com.quaretec.shr.util.sql.DeleteStatement#releaseInternals()
     */
    protected void releaseInternals() {
        _setFormOfUseIndex.clear();
        super.releaseInternals();
    }
}
