/*
 * Deletes one record by calling a stored procedure named after the record set's physical name plus
 * "_CD", passing the first primary key value as a string. Connection checking and the debug and
 * error logging come from SQLDataProviderImpl.
 */
package com.quaretec.shr.data.dp.sql.cascadedelete;

import com.quaretec.shr.data.dp.access.DPDeleteSupport;
import com.quaretec.shr.data.dp.connection.DPConnection;
import com.quaretec.shr.data.dp.exception.DPException;
import com.quaretec.shr.data.dp.sql.SQLDataProviderImpl;
import com.quaretec.shr.data.dp.util.DPDeleteSpecification;
import com.quaretec.shr.data.dp.util.DPRecord;
import com.quaretec.shr.util.sql.SQLFactory;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;

public class CascadeDeleteSupportImpl extends SQLDataProviderImpl implements DPDeleteSupport
{
    public static final String SQL_CD_DATA_PROVIDER_NAME = "CascadeDeleteSupportImpl";

    public CascadeDeleteSupportImpl()
    {
        this(SQL_CD_DATA_PROVIDER_NAME);
    }

    public CascadeDeleteSupportImpl(String dataProviderName)
    {
        super(dataProviderName);
    }
    
    public int delete(DPConnection conn, DPRecord record, DPDeleteSpecification deleteSpec) throws DPException 
    {
        Connection lConn = verifyConnection(conn);
        // Only field 0 of the primary key is sent, turned into text with toString.
        String primaryKey = record.getPrimaryKey().getValueForField(0).toString();
        // JDBC escape syntax for a one-parameter procedure call; for a physical name ORDERS this
        // builds "{call ORDERS_CD(?)}".
        String sql = "{call " + record.getRecordSetType().getRecordSetPhysicalName() + "_CD(?)}";
        CallableStatement callStmt = null;

        try 
        {
            infoDebugPrint("CASCADE-DELETE");
            callStmt = lConn.prepareCall(sql);  
            callStmt.setString(1, primaryKey);
            callStmt.execute();
            // The result is 1 whatever the procedure removed.
            return 1;
        }
        catch (SQLException ex)
        {
            errorLogException(ex);
            // The SQLException is logged first, then rethrown wrapped in a DPException that keeps
            // its message and cause.
            throw new DPException(ex.getMessage(), ex);
        }
        finally 
        {
            // The statement is closed on success and on failure; the connection is not closed here
            // and stays with the caller.
            SQLFactory.safeClose(callStmt);
        }               
    }
}
