/*
 * Builds database-specific SQL for listing tables, checking that a table exists, reading all rows
 * of a table, and testing one bit of an integer attribute column. The first two methods read the
 * product name from the statement's connection metadata through SQLFactory and choose a query for
 * MSSQL, Oracle, DB2 or Informix; any other product raises EpiException. getMaskedAttributeBitSQL
 * instead takes a numeric database code and only returns SQL text.
 */
package com.quaretec.shr.util.etl;

import com.quaretec.shr.util.db.DBDatabaseMetaData;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.sql.EpiSQLException;
import com.quaretec.shr.util.sql.SQLFactory;
import com.quaretec.shr.util.sql.SQLUtils;
import com.quaretec.shr.util.sql.SelectStatement;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public class DBQueryUtils
{

    /**
     * The fetch size is only a hint, so any SQLException from the driver is ignored and the
     * statement keeps its previous fetch size.
     */
    public static void setFetchSize(Statement st, int fetchSize)
    {
        try
        {
            st.setFetchSize(fetchSize);
        }
        catch (SQLException e)
        {
        }
    }

    /**
     * Only the DB2 query uses the schema, upper-cased; the other queries ignore pSchemaName.
     * Returned names are lower-cased, whatever case the database stores.
     */
    public static List getDBTableNames(Statement pStmt, String pSchemaName)
        throws SQLException, EpiException
    {
        String sql = null;
        SQLFactory sqlFactory = SQLFactory.getInstance(pStmt.getConnection().getMetaData());        
        String productName = sqlFactory.getDbProductName();

        if (productName.equals(DBDatabaseMetaData.MSSQL_PRODUCT_NAME))
        {
       sql = "SELECT table_name FROM INFORMATION_SCHEMA.TABLES where table_type='BASE TABLE'\n";
        }
        else if (productName.equals(DBDatabaseMetaData.ORACLE_PRODUCT_NAME))
        {
            sql = "SELECT table_name from TABS";
        }
        else if (productName.equals(DBDatabaseMetaData.DB2_PRODUCT_NAME))
        {
            sql = new StringBuffer().append("SELECT tabname FROM syscat.tables where type='T' and tabschema ='")
                    .append(pSchemaName.toUpperCase()).append("'").toString();
            System.out.println(new StringBuffer().append("Executing:  ").append(sql).toString());
        }
        else if (productName.equals(DBDatabaseMetaData.INFORMIX_PRODUCT_NAME))
        {
        	sql = "SELECT tabname from systables";
        }
        else {

        throw new EpiException("EXP_QUERYUTILS.GETDBTABLENAMES",
                "Table name query skipped (NOT IMPLEMENTED FOR THIS DATABASE)");            
        }
        
        ResultSet rs = null;
        List tableNames = new ArrayList(10);
        try
        {
            rs = pStmt.executeQuery(sql);
            setFetchSize(pStmt, 100);
            while (rs.next())
            {
                tableNames.add(rs.getString(1).toLowerCase());
            }
        }
        finally
        {
            SQLFactory.safeClose(rs);
        }
        return tableNames;
    }

    /**
     * The table name is put into the query as given, with no case change, so it must match the
     * case that the database's catalog stores.
     */
    public static boolean tableExists(Statement pStmt, String pSchemaName, String pTableName)
        throws SQLException, EpiException
    {
        String sql = null;
        SQLFactory sqlFactory = SQLFactory.getInstance(pStmt.getConnection().getMetaData());
        String productName = sqlFactory.getDbProductName();

        if (productName.equals(DBDatabaseMetaData.MSSQL_PRODUCT_NAME))
        {
            sql = new StringBuffer()
                    .append("SELECT table_name FROM INFORMATION_SCHEMA.TABLES where table_type='BASE TABLE'")
                    .append(" and table_name= '").append(pTableName).append("' \n").toString();
        }
        else if (productName.equals(DBDatabaseMetaData.ORACLE_PRODUCT_NAME))
        {
            sql = new StringBuffer().append("SELECT table_name from TABS where table_name='").append(pTableName).append(
                    "'").toString();
        }
        else if (productName.equals(DBDatabaseMetaData.DB2_PRODUCT_NAME))
        {
            sql = new StringBuffer().append("SELECT tabname FROM syscat.tables where type='T' and tabschema ='")
                    .append(pSchemaName.toUpperCase()).append("'").append(" and tabname='").append(pTableName)
                    .append("'").toString();
        }
        else if (productName.equals(DBDatabaseMetaData.INFORMIX_PRODUCT_NAME))
        {
            sql = new StringBuffer().append("SELECT tabname from systables where tabname ='")
                    .append(pTableName).append("'").toString();
        }
        else
        {

            throw new EpiException("EXP_QUERYUTILS.GETDBTABLENAMES",
                    "Table name query skipped (NOT IMPLEMENTED FOR THIS DATABASE)");

        }
         
        // Existence is the result of SQLUtils.returnsRow for the built query.
        return SQLUtils.returnsRow(pStmt, sql);
    }

    /**
     * Reads every column of the upper-cased table. pIgnoreModules is inserted verbatim into a NOT
     * IN list, so it must already be a comma-separated SQL value list. The returned result set
     * comes from pStmt, and the caller must close it.
     */
    public static ResultSet getAllRows(Statement pStmt, String pTableName, String pIgnoreModules)
    throws EpiSQLException, SQLException
    {
        SelectStatement selectFromSrc = null;
        SQLFactory sqlFactory = SQLFactory.getInstance(pStmt.getConnection().getMetaData());
        try
        {
            selectFromSrc = sqlFactory.newSelect(pStmt);
            selectFromSrc.select("*").from(pTableName.toUpperCase());
            if (pIgnoreModules != null)
            {
                selectFromSrc.where(new StringBuffer().append("app_module_id not in (").append(pIgnoreModules)
                        .append(")").toString());
            }
            ResultSet rs = selectFromSrc.executeQuery();
            return rs;
        }
        finally
        {
            // detach the statement before closing the select
            if (selectFromSrc != null)
                selectFromSrc.setStmtToNull();
            SQLFactory.safeClose(selectFromSrc);
        }
    }

    /* Returns the value of the indicated bit of the sparse attribute.
     *
     * @param pMaskedAttributeCol  - DB column name for masked attribute
     * @param pBitPos  - value of the bit to be fetched
     */
    public static String getMaskedAttributeBitSQL(int pDbType, String pMaskedAttributeCol, int pBitPos)
    {
        // The divisor is 1 for bit position 0 and 2 to the power pBitPos otherwise: pBitPos 3 gives 8,
        // so a value of 13 yields floor(13/8) = 1, then mod 2 = 1. A NULL column counts as 0.
        int divisor = 1;
        if (pBitPos > 0)
        {
            divisor = 1 << pBitPos;
        }
        switch (pDbType)
        {
            // With column attr and pBitPos 3 this gives Mod(Floor(NVL(attr,0)/8),2).
            case 0: // Oracle
                return new StringBuffer().
                            append("Mod(Floor(NVL(").append(pMaskedAttributeCol).append(",0)/").append(divisor).append("),2)").
                        toString();
            // With column attr and pBitPos 3 this gives Floor(IsNull(attr,0)/8)%2.
            case 1: // Sql Server
                return new StringBuffer()
                        .append("Floor(IsNull(").append(pMaskedAttributeCol).append(",0)/").append(divisor).append(")%2")
                        .toString();
            // Unlike the Oracle and SQL Server forms, this form and the Informix one apply Mod
            // straight to the quotient, with no Floor.
            case 2: // DB2
                return new StringBuffer()
                        .append("Mod(Coalesce(").append(pMaskedAttributeCol).append(",0)/").append(divisor).append(",2)")
                        .toString();
            case 3: // Informix
                return new StringBuffer().
	                    append("Mod(NVL(").append(pMaskedAttributeCol).append(",0)/").append(divisor).append(",2)").
	                toString();
        }
        // Any database code other than 0 to 3 returns null, so callers must check for it.
        return null;
    }
}
