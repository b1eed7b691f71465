/*
 * Implements DBLoader with two statements that init creates from the connection. insert quotes the
 * values and passes both quoted and raw lists to ModuleLoad.buildInsert. It then runs the insert
 * and a follow-up step scoped by a primary-key condition. delete sends a DELETE built as text
 * through the first statement, flush does nothing, and close closes both statements.
 * preprocessKeyVals rewrites values for the perspective table, filling empty key columns with the
 * quoted primary key.
 */
package com.quaretec.shr.metadata.tools;

import com.quaretec.shr.data.dp.shr.SQLCreator;
import com.quaretec.shr.qa.metadata.initialization.ModuleLoad;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.sql.EpiSQLException;
import com.quaretec.shr.util.sql.InsertStatement;
import com.quaretec.shr.util.sql.SQLFactory;
import com.quaretec.shr.util.sql.SearchCondition;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class DefaultDBLoader implements DBLoader
{
    /**
     * These fields are null until init runs, so insert, delete and close need init first.
     */
    Connection c;
    SQLFactory sqlFactory;
    /**
     * stmt runs inserts and deletes; stmt2 is handed to ModuleLoad.buildInsert.
     */
    Statement stmt;
    Statement stmt2;

    public void init(Connection c, SQLFactory sqlFactory) throws SQLException{
        this.c = c;
        this.sqlFactory = sqlFactory;
        stmt = c.createStatement();
        stmt2 = c.createStatement();
    }


    /**
     * For any table other than perspective (any case) it returns vals unchanged and unquoted. For
     * perspective it returns a new list of quoted values.
     */
    public List preprocessKeyVals(String tableName, List cols, List vals, String pk){
        if (!tableName.equalsIgnoreCase("perspective"))
            return vals;

        System.out.println(">>>> table name: " + tableName);
        // The key is wrapped in quotes without escaping; pk P1 becomes 'P1'.
        pk = "'"+pk+"'";
        // substitute the quoted primary key value for the perspective id and name columns
        ArrayList newVals = new ArrayList();
        Vector quotedVals = new Vector(vals.size());
        DBHelper.quoteElements(vals, quotedVals);
        // Walks cols by index and reads vals at the same index, so vals must be at least as long
        // as cols; null and "" both count as empty.
        for (int i = 0; i < cols.size(); i++){
            System.out.println("column: " + cols.get(i) + ", value: " + vals.get(i));
            if (((String)cols.get(i)).equalsIgnoreCase("parent_perspective_id") &&
                    (vals.get(i) == null || ((String)vals.get(i)).equalsIgnoreCase(""))){
                newVals.add(pk);
            }
            else if (((String)cols.get(i)).equalsIgnoreCase("application_id") &&
                    (vals.get(i) == null || ((String)vals.get(i)).equalsIgnoreCase(""))){
                newVals.add(pk);
            }
            else if ((tableName.equalsIgnoreCase("perspective") && ((String)cols.get(i)).equalsIgnoreCase("perspective_name")) ||
                    (((String)cols.get(i)).equalsIgnoreCase("parent_perspective_name") &&
                    (vals.get(i) == null || ((String)vals.get(i)).equalsIgnoreCase("")))){
                System.out.println(">>>>> PERSPECTIVE SUBSTITUTION: Table: " + tableName + " col name: " + (String)cols.get(i) + "Adding primary key in perspective: "+pk);
                newVals.add(pk);
            }
            else if (tableName.equalsIgnoreCase("perspective") &&
                    (((String)cols.get(i)).equalsIgnoreCase("perspective_id") ||
                    ((String)cols.get(i)).equalsIgnoreCase("parent_perspective_id")) &&
                    (vals.get(i) == null || ((String)vals.get(i)).equalsIgnoreCase(""))){
                System.out.println(">>>>> PERSPECTIVE SUBSTITUTION 2: Table: " + tableName + " col name: " + (String)cols.get(i)+ "Adding primary key in perspective: "+pk);
                newVals.add(pk);
            }
            else{
                newVals.add(quotedVals.get(i));
            }
        }
        return newVals;
    }

    public void insert(String table, List columns, List stringValues, String pkColumn, String pkStringValue) throws EpiException {
        // Both the quoted list and the raw stringValues go to buildInsert, which also gets stmt2.
        Vector quotedVals = new Vector(stringValues.size());
        DBHelper.quoteElements(stringValues, quotedVals);

        InsertStatement insertStatement = sqlFactory.newInsert(stmt);
        try {
            insertStatement.skipPreprocess();
            ModuleLoad.buildInsert(table, columns, quotedVals, stringValues, insertStatement, stmt2);
            // A null key value concatenates as the text null, so the condition becomes
            // pkColumn='null'.
            SearchCondition searchCondition = sqlFactory.newSearch(pkColumn + "=" + "'" + (pkStringValue == null ? null : SQLCreator.EscapeQuote(pkStringValue, false)) + "'");
            // The insert runs before its follow-up, and the follow-up uses the key condition to
            // find the new row.
            insertStatement.executeUpdate(null);
            insertStatement.executeUpdateFollowUp(searchCondition);
        } catch (EpiSQLException sqlex) {
            // If the ignoreerrors system property is set to any value, the error is printed and
            // loading goes on; otherwise it is wrapped with the generated SQL text.
            if (System.getProperty("ignoreerrors") != null) {
                System.err.println("Error caught during loading of a module");
                System.err.println(sqlex.getMessage());
                sqlex.printStackTrace(System.err);
            } else {
                throw new EpiException( "EXP_MODULE_SQL_ERROR", "Module Load Error - SQL: {0}", sqlex, new String[] {insertStatement.toSQLString()} );
            }
        } finally {
            // Runs after success or failure; an SQLException from close is swallowed so it cannot
            // replace the outcome.
            insertStatement.setStmtToNull();
            try{
                insertStatement.close();
            } catch (SQLException ex){}
        }
    }

    public void delete(String table, String pk, String value) throws EpiException, SQLException {
        // Only the table name goes through ModuleLoad.createName; the value is escaped and quoted,
        // and a null value matches the text 'null'. An SQLException from execute reaches the
        // caller unwrapped.
        String delQuery = "delete from "+ ModuleLoad.createName(table)+" where " + pk + " = "+"'"+(value == null ? null : SQLCreator.EscapeQuote(value, false))+"'";
        stmt.execute(delQuery);
    }

    public void flush() {
    }

    /**
     * Only the two statements are closed; the connection passed to init stays open.
     */
    public void close(){
        SQLFactory.safeClose(stmt);
        SQLFactory.safeClose(stmt2);
    }

}
