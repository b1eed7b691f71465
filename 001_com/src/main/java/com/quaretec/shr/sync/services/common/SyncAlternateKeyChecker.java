/*
 * Finds rows whose alternate-key field sets hold duplicate values. The boolean overload of
 * checkAlternateKeys picks record sets from metadata, either all of them or those named in
 * e_sync_action, and runs a GROUP BY … HAVING count(*) > 1 query per alternate key. It returns one
 * SyncAKResults entry per duplicated value combination. The other overload checks a single row,
 * identified by its primary key, against the other rows of its table and records any violation on
 * the given SyncStatus. QuoteExpression formats key values for the generated where clauses.
 */
package com.quaretec.shr.sync.services.common;

import com.quaretec.shr.data.dp.connection.DPConnection;
import com.quaretec.shr.data.dp.shr.SQLCreator;
import com.quaretec.shr.data.dp.sql.SQLDPConnection;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.dm.Field;
import com.quaretec.shr.metadata.objects.dm.FieldSet;
import com.quaretec.shr.metadata.objects.dm.RecordSetType;
import com.quaretec.shr.metadata.objects.generated.np.DataSource;
import com.quaretec.shr.sync.SyncConstants;
import com.quaretec.shr.sync.metadata.utils.SyncMetadataUtils;
import com.quaretec.shr.sync.objects.SyncAKResults;
import com.quaretec.shr.sync.objects.SyncAction;
import com.quaretec.shr.sync.objects.SyncActionPK;
import com.quaretec.shr.sync.objects.SyncActionValue;
import com.quaretec.shr.sync.objects.SyncTransaction;
import com.quaretec.shr.sync.pkg.SyncPackageUtils;
import com.quaretec.shr.sync.pkg.results.SyncStatus;
import com.quaretec.shr.util.algorithm.Algorithms;
import com.quaretec.shr.util.db.DBDatabaseMetaData;
import com.quaretec.shr.util.db.DBFactory;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.quaretec.shr.util.sql.SQLFactory;
import com.quaretec.shr.util.sql.SelectStatement;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

public final class SyncAlternateKeyChecker implements SyncConstants
{

    /**
     * OUTER_ALIAS names the row being checked and INNER_ALIAS names the rows of the exists
     * subquery it is compared with.
     */
    static final String OUTER_ALIAS = "A";
    static final String INNER_ALIAS = "B";

    /**
     * Component names skipped by getSyncedRecordSets.
     */
    private final static HashSet _exclusionTable = new HashSet();
    /**
     * Data source names skipped by getAllRecordSets.
     */
    private final static HashSet _exclusionDS = new HashSet();
    protected static ILoggerCategory _log = LoggerFactory.getInstance(SyncAlternateKeyChecker.class);

    static
    {
        _exclusionTable.add("audit");
        _exclusionTable.add("F6B189B20A03FFFF003E8D894CCA4C53");
        _exclusionTable.add("row_level_audit");

        _exclusionDS.add("RTDB");

    }

    /**
     * Returns true at the first field set flagged as an alternate key; a record set with no field
     * sets gives false.
     */
    public static boolean containsAlternateKeys(RecordSetType p_rst)
    {
        ArrayList fsl = p_rst.getFieldSets();
        for (int i = 0; i < fsl.size(); i++)
        {
            FieldSet fs = (FieldSet) fsl.get(i);
            if (fs.isAlternateKey())
            {
                return true;
            }
        }
        return false;
    }

    /**
     * p_getAllRS true scans every record set outside the excluded data sources; false scans only
     * record sets named by REC entries in e_sync_action. Only record sets whose data source has a
     * serverType property and yields an SQLDPConnection are queried.
     */
    public static final ArrayList checkAlternateKeys(boolean p_getAllRS) throws Exception
    {
        RecordSetType rst = null;
        DataSource ds = null;
        SQLDPConnection dpConn = null;
        Connection conn = null;
        SQLFactory sqlFactory = null;
        Statement stmt = null;
        ArrayList al = new ArrayList();
        SelectStatement sel = null;
        StringBuffer selectClause = new StringBuffer();
        ResultSet rs = null;
        ArrayList akl = new ArrayList();

        // Get a list of RSTs that we are going to check for alternate keys

        if (p_getAllRS)
        {
            al = getAllRecordSets();
        } else
        {
            al = getSyncedRecordSets();
        }

        // Connections are cached per DataSource so each data source is opened once for the whole
        // scan, and all of them are closed in the outer finally.
        HashMap connectionsTable = new HashMap();

        try
        {
            for (int h = 0; h < al.size(); h++)
            {
                StringBuffer columns = new StringBuffer();
                StringBuffer values = new StringBuffer();
                Integer count = new Integer(0);
                rst = (RecordSetType) al.get(h);
                ds = rst.getDataSource();
                // Check the DS first since we can only open SQL Connections 
                if (ds.getPropertyAsString("serverType") != null)
                {
                    // A failed or non-SQL connection is not cached, so the record set is skipped
                    // and the next record set on the same data source tries to connect again.
                    if (!connectionsTable.containsKey(ds))
                    {

                        try
                        {
                            DPConnection dp = ds.getConnectionFactory().getConnection();
                            if (dp instanceof SQLDPConnection)
                            {
                                dpConn = (SQLDPConnection) dp;
                                conn = dpConn.getConnection();
                                connectionsTable.put(ds, conn);
                            } else
                            {
                                continue;
                            }
                        } catch (Exception e)
                        {
                            _log.debug("LOG_AKCHECKER_CONNECTION", "Error getting connection to DataSource {0}", SuggestedCategory.SYNCHRONIZATION, new Object[]{ds.getName()});
                            continue;
                        }
                    } else
                    {
                        conn = (Connection) connectionsTable.get(ds);
                    }

                    // The SQL dialect is taken from the connection's database product name, so
                    // mixed databases each get their own SQLFactory.
                    sqlFactory = SQLFactory.getInstance(DBDatabaseMetaData.getNormalizedDbProductName(conn.getMetaData()));
                    boolean containsObsoleteFlag = false;

                    // The column is matched case-insensitively; when it is present, rows with
                    // obsolete_flag = 1 are left out of the duplicate count.
                    for (int g = 0; g < rst.getFieldsArray().length; g++)
                    {
                        if (rst.getField(g).getPhysicalName().equalsIgnoreCase("obsolete_flag"))
                        {
                            containsObsoleteFlag = true;
                        }
                    }

                    ArrayList fsl = rst.getFieldSets();
                    for (int i = 0; i < fsl.size(); i++)
                    {
                        FieldSet fs = (FieldSet) fsl.get(i);
                        if (fs.isAlternateKey())
                        {
                            try
                            {
                                stmt = conn.createStatement();
                                sel = sqlFactory.newSelect(stmt);
                                columns = new StringBuffer();
                                selectClause = new StringBuffer();
                                // Both buffers list the key columns in field-set order, e.g. code
                                // and site give columns "code,site" and select "code,site,
                                // count(*) num ".
                                for (int j = 0; j < fs.getNumFields(); j++)
                                {
                                    Field f = fs.getFieldAt(j);
                                    columns.append(f.getPhysicalName());
                                    selectClause.append(f.getPhysicalName());
                                    if (j != fs.getNumFields() - 1)
                                    {
                                        columns.append(",");
                                        selectClause.append(",");
                                    }

                                }
                                selectClause.append(", count(*) num ");
                                sel.from(rst.getRecordSetPhysicalName());
                                if (containsObsoleteFlag)
                                {
                                    sel.where("obsolete_flag != 1");
                                }

                                sel.select(selectClause.toString());
                                sel.groupBy(columns.toString());
                                // Only value combinations that occur in more than one row come
                                // back.
                                sel.having("count(*) > 1 ");
                                rs = sel.executeQuery();
                                ResultSetMetaData md = rs.getMetaData();
                                while (rs.next())
                                {
                                    values = new StringBuffer();
                                    boolean containsNotNullColumn = false;
                                    // Every column except the last is a key value joined with
                                    // commas, and the last is the count; e.g. the row ("X", null,
                                    // 3) gives values "X,<NULL>" and count 3.
                                    for (int j = 1; j <= md.getColumnCount(); j++)
                                    {

                                        if (j != md.getColumnCount())

                                        {
                                            String value = rs.getString(j);
                                            if (value == null)
                                            {
                                                values.append("<NULL>");
                                            } else if (value.length() == 0)
                                            {
                                                values.append("<BLANK>");
                                            } else
                                            {
                                                values.append(value);
                                                containsNotNullColumn = true;
                                            }
                                            if (j != md.getColumnCount() - 1)
                                            {
                                                values.append(",");
                                            }
                                        } else
                                        {
                                            count = new Integer(rs.getInt(j));
                                        }
                                    }
                                    // Groups whose key columns are all null or blank are not
                                    // reported.
                                    if (containsNotNullColumn)
                                    {
                                        akl.add(new SyncAKResults(rst.getRecordSetPhysicalName(), columns.toString(), values.toString(), count.toString()));
                                    }

                                }

                            }
                            finally
                            {
                                // Result set and statement are closed per field set, while the
                                // cached connection stays open for the next one.
                                SQLFactory.safeClose(rs, stmt, null);
                            }
                        }
                    }
                }
            }
        } finally
        {
            // Runs even when a query throws, so no cached connection is left open.
            Iterator iterator = connectionsTable.values().iterator();
            while (iterator.hasNext())
            {
                Connection con = (Connection) iterator.next();
                SQLFactory.safeClose(con);
            }
        }
        return akl;
    }

    /**
     * Returns true when another row of p_rst has the same alternate-key values as the row whose
     * primary key is p_sapk, and writes the violation to p_actionStatus. The key values come from
     * p_savl or, when it is null, from the stored row. A connection opened here because p_conn is
     * null is closed on exit; a caller's connection is left open.
     */
    public static final boolean checkAlternateKeys(Connection p_conn, RecordSetType p_rst, SyncActionPK p_sapk, ArrayList p_savl, SyncStatus p_actionStatus) throws Exception
    {
        DataSource ds = p_rst.getDataSource();
        SQLDPConnection dpConn = null;
        Connection conn = null;
        Statement stmt = null;
        try
        {
            if (p_conn == null)
            {
                //Get a connection using the DP connection binder
                dpConn = (SQLDPConnection) ds.getConnectionFactory().getConnection();
                conn = dpConn.getConnection();
                // Read-uncommitted isolation lets the check see rows that other transactions have
                // not yet committed, where the database supports it.
                conn.setTransactionIsolation(Connection.TRANSACTION_READ_UNCOMMITTED);
            } else
            {
                conn = p_conn;
            }

            SQLFactory sqlFactory = SQLFactory.getInstance(DBDatabaseMetaData.getNormalizedDbProductName(conn.getMetaData()));
            stmt = conn.createStatement();
            // Holds the physical name of the first field of the first primary-key field set, or
            // stays an empty string when there is none.
            String pkName = new String();
            ArrayList fsl = p_rst.getFieldSets();
            for (int i = 0; i < fsl.size(); i++)
            {
                FieldSet fs = (FieldSet) fsl.get(i);
                if (fs.isPrimaryKey())
                {
                    pkName = fs.getFieldAt(0).getPhysicalName();
                    break;
                }
            }

            // If the ArrayList of SyncActionValue objects was not passed in, we need to derive it from the primary key
            if (p_savl == null)
            {
                // The current row is read by primary key and turned into action values through a
                // throwaway SyncTransaction; if no row matches, false is returned and no violation
                // is recorded.
                p_savl = new ArrayList();
                SQLCreator sqllocal = new SQLCreator(conn, DBFactory.getDbNameFromDriverType(ds.getPropertyAsString("serverType")));

                SelectStatement sel = sqlFactory.newSelect(stmt);

                StringBuffer whereClause = new StringBuffer();
                whereClause.append(" ").append(pkName).append(" = ");
                // The primary key value is passed with p_ispk true, so it must be a byte array or
                // a hexadecimal string.
                QuoteExpression(p_sapk.getValue(), true, whereClause);
                sel.from(p_rst.getRecordSetPhysicalName());
                sel.select(" * ");
                sel.where(whereClause.toString());
                ResultSet rs = sel.executeQuery();
                ResultSetMetaData rsMeta = rs.getMetaData();
                Field[] fields = new Field[rsMeta.getColumnCount()];
                int[] fldIdx = new int[rsMeta.getColumnCount()];
                SyncTransaction st = new SyncTransaction(null, null, null, null);

                if (!rs.next())
                {
                    return false;
                }
                SyncPackageUtils.buildActionFromResultSet(p_rst, rs, rsMeta, st, "UPDATE", fields, fldIdx, sqllocal.get_databaseType());
                p_savl = ((SyncAction) st.getActions().get(0)).getActionValues();

            }


            // Check whether the record set has an obsolete flag column
            boolean containsObsoleteFlag = false;

            for (int g = 0; g < p_rst.getFieldsArray().length; g++)
            {
                if (p_rst.getField(g).getPhysicalName().equalsIgnoreCase("obsolete_flag"))
                {
                    containsObsoleteFlag = true;
                }
            }

            for (int i = 0; i < fsl.size(); i++)
            {
                FieldSet fs = (FieldSet) fsl.get(i);
                StringBuffer displayColumns = new StringBuffer();
                StringBuffer displayValues = new StringBuffer();

                // Check for Alternate Key
                if (fs.isAlternateKey())
                {
                    // Cleared when a key column has no value, and then this field set is skipped
                    // without a query.
                    boolean containsKeyValues = true;

                    SelectStatement sel = sqlFactory.newSelect(stmt);
                    StringBuffer selectClause = new StringBuffer();
                    StringBuffer whereClause = new StringBuffer();
                    StringBuffer outputClause = new StringBuffer();

                    // Build source where partial clause
                    // the table name (e.g. select * from cr_site A where
                    whereClause.append(" ").append(pkName).append(" = ");
                    QuoteExpression(p_sapk.getValue(), true, whereClause);

                    // The obsolete filter applies only to the checked row, not to the rows in the
                    // exists subquery.
                    if (containsObsoleteFlag) whereClause.append(" and obsolete_flag != 1 ");

                    // Build the exists and the alternate key columns
                    // e.g. and exists (select * from cr_site B where B.<column> =  <values>
                    whereClause.append(" and exists ( select * from ").append(p_rst.getRecordSetPhysicalName());
                    whereClause.append(" ").append(INNER_ALIAS).append(" where ");

                    // Each key column takes the value of the first SyncActionValue whose column
                    // name matches it case-insensitively.
                    for (int j = 0; j < fs.getNumFields(); j++)
                    {
                        Field f = fs.getFieldAt(j);
                        selectClause.append(f.getPhysicalName());
                        displayColumns.append(f.getPhysicalName());

                        if (j != fs.getNumFields() - 1)
                        {
                            selectClause.append(",");
                            displayColumns.append(",");
                        }

                        // Get the first value for this column out of the savl
                        Object value = null;
                        for (int k = 0; k < p_savl.size(); k++)
                        {
                            SyncActionValue sav = (SyncActionValue) p_savl.get(k);
                            if (f.getPhysicalName().equalsIgnoreCase(sav.getColumnName()))
                            {
                                value = sav.getValue();
                                break;

                            }
                        }

                        // Without a value for every key column the key cannot be checked
                        if (value == null)
                        {
                            containsKeyValues = false;
                            break;
                        }

                        // Empty values are displayed as <BLANK>
                        if (value.toString().length() == 0)
                        {
                            displayValues.append("<BLANK>");
                        } else
                        {
                            displayValues.append(value);
                        }

                        if (j != fs.getNumFields() - 1)
                        {
                            displayValues.append(",");
                        }

                        outputClause.append(f.getPhysicalName()).append(":").append(value);

                        // For key columns code and site and primary key id, the clause becomes "
                        // id = $$HEX_TO_RAW[..] and exists ( select * from T B where B.code = ..
                        // AND B.site = .." before the closing condition below.
                        whereClause.append(INNER_ALIAS).append(".").append(f.getPhysicalName());
                        whereClause.append(" = ");

                        QuoteExpression(value, false, whereClause);
                        if (j != fs.getNumFields() - 1)
                        {
                            whereClause.append(" AND ");
                            outputClause.append(" and ");
                        }

                    }


                    // The A.pk != B.pk condition keeps the row from matching itself, so only a
                    // different row with equal key values counts.
                    if (containsKeyValues)
                    {
                        // Build the where clause for where the values have to  be different
                        // i.e. "and A.<pkName> != B.<pkName> )
                        whereClause.append(" AND ").append(OUTER_ALIAS).append(".").append(pkName).append(" != ");
                        whereClause.append(INNER_ALIAS).append(".").append(pkName).append(")");

                        sel.from(p_rst.getRecordSetPhysicalName(), OUTER_ALIAS);
                        sel.select(selectClause.toString());
                        sel.where(whereClause.toString());


                        ResultSet rs = sel.executeQuery();
                        if (rs.next())
                        {
                            // The status code is the fourth entry of STATUS, and the same message
                            // is set as the detailed status, the rolled-up status and the debug
                            // log line.
                            p_actionStatus.setStatusCode(STATUS[3]);
                            p_actionStatus.setStatusId("LOG_SYNC_REPLAY_AK_VIOLATION", "Alternate key violation on table: {0} with columns: ({1}) with values: ({2})",
                                    new String[]{
                                            p_rst.getRecordSetPhysicalName(), displayColumns.toString(),
                                            displayValues.toString()});
                            p_actionStatus.setRolledUpStatus("LOG_SYNC_REPLAY_AK_VIOLATION", "Alternate key violation on table: {0} with columns: ({1}) with values: ({2})", new String[]{
                                    p_rst.getRecordSetPhysicalName(), displayColumns.toString(),
                                    displayValues.toString()});

                            _log.debug("LOG_SYNC_REPLAY_AK_VIOLATION", "Alternate key violation on table: {0} with columns: ({1}) with values: ({2})", SuggestedCategory.SYNCHRONIZATION,
                                    new String[]{
                                            p_rst.getRecordSetPhysicalName(), displayColumns.toString(),
                                            displayValues.toString()});
                            // The first violating field set ends the check, so later alternate
                            // keys are not examined.
                            return true;
                        }
                    }
                }
            }
            return false;
        }
        finally
        {
            // The statement is always closed, but only a connection opened by this method is
            // closed.
            SQLFactory.safeClose(stmt);
            if (dpConn != null)
            {
                dpConn.close();
            }
        }
    }

    /**
     * Returns the metadata record sets for the distinct sync_component_name values of
     * e_sync_action rows whose type id is REC. Names in the exclusion table and names with no
     * record set in the metadata are skipped. The query uses e_sync_action's own data source, and
     * its connection is closed in the finally.
     */
    private static final ArrayList getSyncedRecordSets() throws Exception
    {

        RecordSetType rst = null;
        DataSource ds = null;
        SQLDPConnection dpConn = null;
        Connection conn = null;
        SQLFactory sqlFactory = null;
        Statement stmt = null;
        ArrayList al = new ArrayList();
        SelectStatement sel = null;
        StringBuffer whereClause = new StringBuffer();
        ResultSet rs = null;
        try
        {

            rst = Metadata.getInstance().getRecordSetType("e_sync_action");
            ds = rst.getDataSource();
            dpConn = (SQLDPConnection) ds.getConnectionFactory().getConnection();
            conn = dpConn.getConnection();
            sqlFactory = SQLFactory.getInstance(DBDatabaseMetaData.getNormalizedDbProductName(conn.getMetaData()));
            stmt = conn.createStatement();
            sel = sqlFactory.newSelect(stmt);
            whereClause.append("sync_component_type_id = ");
            QuoteExpression("REC", false, whereClause);
            sel.setDistinct();
            sel.from("e_sync_action");
            sel.select("sync_component_name");
            sel.where(whereClause.toString());

            rs = sel.executeQuery();
            Metadata md = Metadata.getInstance();
            while (rs.next())
            {
                String comp = rs.getString(1);

                if (!_exclusionTable.contains(comp))
                {

                    RecordSetType c_rst = md.getRecordSetType(comp);
                    if (c_rst != null)
                    {
                        al.add(c_rst);
                    }
                }
            }
        }
        finally
        {
            SQLFactory.safeClose(stmt);
            if (dpConn != null)
            {
                dpConn.close();
            }
        }
        return al;
    }

    /**
     * Returns every record set in the metadata whose data source name is not in the excluded set;
     * nothing is opened or queried.
     */
    private static final ArrayList getAllRecordSets() throws Exception
    {

        ArrayList al = new ArrayList();
        RecordSetType rst = null;
        Iterator iter = Metadata.getInstance().getRecordSetTypesCollection().iterator();
        while (iter.hasNext())
        {
            rst = (RecordSetType) iter.next();
            DataSource ds = rst.getDataSource();
            if (!_exclusionDS.contains(ds.getName()))
            {
                al.add(rst);
            }
        }
        return al;
    }

    /**
     * Byte arrays are hex-encoded with Algorithms.binHex inside a $$HEX_TO_RAW[...] marker. Other
     * primary key values go in the same marker after hexValue validates them. All remaining values
     * are rendered by SyncMetadataUtils.getSQLString from their toString.
     */
    private final static void QuoteExpression(Object value, boolean p_ispk, StringBuffer whereClause)
    {
        if (value instanceof byte[])
        {
            whereClause.append(new StringBuffer().append("$$HEX_TO_RAW[").append(Algorithms.binHex((byte[]) value)).append("]").toString());
        } else if (p_ispk)
        {
            whereClause.append(new StringBuffer().append("$$HEX_TO_RAW[").append(hexValue(value)).append("]").toString());
        } else
        {
            whereClause.append(SyncMetadataUtils.getSQLString(value.toString()));
        }
    }

    /**
     * Returns String.valueOf(value) unchanged if every character is a hex digit in either case,
     * e.g. "0A1f" passes. "12G" throws IllegalArgumentException, as does a null value, because it
     * becomes the string "null"; an empty string passes.
     */
    private static String hexValue(Object value)
    {
        String s = String.valueOf(value);
        for (int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);
            if (!((c >= '0' && c <= '9') || (c >= 'a' && c <= 'f') || (c >= 'A' && c <= 'F')))
            {
                throw new IllegalArgumentException("Invalid hexadecimal value: " + s);
            }
        }
        return s;
    }
}
