/*
 * Renders Oracle SELECT text, adding a FIRST_ROWS optimizer hint when a row count is set. Each
 * union member is appended after the WHERE, GROUP BY and HAVING parts. getSelectString gives only
 * the column part, while toSQLString gives the whole query.
 */
package com.quaretec.shr.util.sql;

import java.util.ListIterator;

/**
 * 
 * This is the Oracle implementation of the FullSelect.
 * 
 * 
 */
 public class OracleFullSelect extends FullSelect {
	
    /**
     * Prevent instantiation.
     */
    protected OracleFullSelect() {
    }    

    /**
     * @see com.quaretec.shr.util.sql.FullSelect#getSelectString()
     */
    public String getSelectString() {
       evaluateClauses();
       return "SELECT " + ((_addFirstRowsHintNumOfRows == 0) ? "" : " /*+ FIRST_ROWS("+_addFirstRowsHintNumOfRows+") */ ")  + (_isDistinct ? " DISTINCT " : "") + _selectStr;
    }
    
    /**
     * @see com.quaretec.shr.util.sql.FullSelect#toSQLString()     
     * 
     */    
    public String toSQLString() {        
        evaluateClauses();
        StringBuffer buf = getCustomStringBuffer();
        buf.append("SELECT ");
        buf.append((_addFirstRowsHintNumOfRows == 0) ? "" : " /*+ FIRST_ROWS("+_addFirstRowsHintNumOfRows+") */ ");
        if (_isDistinct) {
            buf.append("DISTINCT ");
        }
        buf.append(_selectStr)
            .append(" FROM ")
            .append(_fromStr);
        if (_whereStr != null && _whereStr.length() > 0) {
            buf.append(" WHERE ").append(_whereStr);
        }
        // GROUP BY is checked only for null, unlike WHERE and HAVING, which also skip empty
        // strings.
        if (_groupByStr != null) {
            buf.append(" GROUP BY ").append(_groupByStr);
        }
        if (_havingStr != null && _havingStr.length() > 0) {
            buf.append(" HAVING ").append(_havingStr);
        }  
        
        InternalWrapper iw = null;
        ListIterator i = _unionList.listIterator();
        while (i.hasNext()) {
            iw = (FullSelect.InternalWrapper) i.next();
            // The union type text is appended as it is, directly before the nested select, so it
            // must carry its own spaces.
            buf.append(iw.unionType).append(iw.fullSelect.toSQLString());
        }
        return buf.toString();

    }
    
}
