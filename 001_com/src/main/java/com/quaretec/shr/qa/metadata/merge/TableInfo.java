package com.quaretec.shr.qa.metadata.merge;

import com.quaretec.shr.util.etl.DBQueryUtils;
import com.quaretec.shr.util.sql.SQLFactory;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * Object type information (id, name, primary key and default label column)
 * for a table.
 */
public class TableInfo
{
    String _objectTypeId;
    String _objectTypeName;
    String _primaryKeyName;
    String _defaultLabelColName;

    public TableInfo(ResultSet pRs) throws SQLException
    {
        // Column order must match the SELECT in getTableInfo.
        _objectTypeId           = pRs.getString(1);
        _objectTypeName         = pRs.getString(2);
        _primaryKeyName         = pRs.getString(3);
        _defaultLabelColName    = pRs.getString(4);

        //if the defaultLabelColName is null, then set it to the
        //primary key name
        if (_defaultLabelColName == null)
            _defaultLabelColName = _primaryKeyName;
    }

    /**
     * Returns an empty list when no object type matches; rows come sorted by object_type_name.
     */
    public static List getTableInfo(Statement pStmt, String pObjectTypeTable, int pDbType)
        throws SQLException
    {
        ResultSet rs = null;
        List tableInfos = new ArrayList();

        try
        {
            //Only the object types with bit 0 set and bit 2 unset in the
            //masked attributes are loaded.
            String maskedAttrCol = "masked_attributes";
            // the table's name stands for the id (an object type of the seed has a GUID for it)
            String sql = "SELECT object_type_name, object_type_name, primary_key_name, " +
                            "default_label_col_name FROM " +
                            pObjectTypeTable;
            sql += " WHERE " + DBQueryUtils.getMaskedAttributeBitSQL(pDbType, maskedAttrCol, 0)
                + " >0\n" + " AND "
                + DBQueryUtils.getMaskedAttributeBitSQL(pDbType, maskedAttrCol, 2)
                + " = 0";
            sql += " ORDER BY object_type_name";
            System.out.println("Executing:  " + sql);
            // Runs on the caller's statement, which stays open; only the result set is closed
            // here.
            rs = pStmt.executeQuery(sql);

            //Create a TableInfo object for each object type row
            while (rs.next())
            {
                TableInfo tableInfo = new TableInfo(rs);
                tableInfos.add(tableInfo);
            }
        }
        finally
        {
            SQLFactory.safeClose(rs);
        }

        return tableInfos;
    }
}
