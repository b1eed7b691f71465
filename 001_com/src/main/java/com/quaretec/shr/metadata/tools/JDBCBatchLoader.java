package com.quaretec.shr.metadata.tools;

import com.quaretec.shr.util.algorithm.Algorithms;
import com.quaretec.shr.util.db.DBPreparedStatement;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.sql.BLOBWorkaround;
import com.quaretec.shr.util.sql.SQLFactory;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import oracle.jdbc.OraclePreparedStatement;

/**
 * <pre>
 * a DBLoader that uses JDBC Batching to make loading data faster
 *
 * NOTE: this class is not thread-safe
 *
 * properties:
 * jdbcbatch.usejdbc  whether to use JDBC batching (if this property is present)
 *                    or Oracle-Specific batching (if property absent)
 * jdbcbatch.cacheSize determines how many rows per insert statement are stored
 *                     in memory before they are flushed to the DB
 *                     (ignored if smaller than the batch size)
 *
 * LOBs are inserted empty and filled in when the loader is flushed.
 * </pre>
 */
public class JDBCBatchLoader implements DBLoader {
    Connection _conn = null;
    SQLFactory _sqlFactory = null;
    Map _sqlToData = new HashMap();
    Map _lobs = new HashMap();
    Set _modules = new HashSet();
    /**
     * Static, so every instance shares these values, and the static block sets them once when the
     * class loads. _cacheSize never ends up below _batchSize.
     */
    static int _batchSize = 10;
    static int _cacheSize = 10;
    static boolean _useJDBCBatching = false;
    protected BLOBWorkaround _blobworkaround = new BLOBWorkaround();

    private static ILoggerCategory _log = LoggerFactory.getInstance(JDBCBatchLoader.class);

    static {
        // Only the presence of the property matters. Any value, even an empty one, selects JDBC
        // batching.
        String useJDBC = System.getProperty("jdbcbatch.usejdbc");
        if (useJDBC != null)
            _useJDBCBatching = true;
        String cacheSize = System.getProperty("jdbcbatch.cacheSize");
        if (cacheSize != null) {
            // A non-numeric value throws NumberFormatException during class initialization. A
            // value below _batchSize is ignored, so cacheSize=5 keeps 10.
            int size = new Integer(cacheSize).intValue();
            if (size >= _batchSize)
                _cacheSize = size;
        }
    }

    public JDBCBatchLoader() {
    }

    /**
     * initialize the loader.
     *
     * @throws SQLException
     */
    public void init(Connection c, SQLFactory sqlFactory) throws SQLException {
        _conn = c;
        _sqlFactory = sqlFactory;
    }

    /**
     * insert a row into the DB
     *
     * @param table       table to insert into
     * @param fields      list of fields (column names to insert into)
     * @param stringValues list of values to insert
     * @param pkColumn    name of column that is the PK
     * @param pkStringValue
     *                    the value of the PK
     * @throws EpiException
     */
    public void insert(String table, List fields, List stringValues, String pkColumn, String pkStringValue) throws EpiException {
        String psSQL = null;
        Statement stmt = null;

        try {
            // The SQL text is the cache key. Rows for the same table with the same ordered field
            // list share one TableData and one prepared statement; a different field order gives a
            // separate batch.
            psSQL = createSQLString(table, fields);

            TableData data = (TableData) _sqlToData.get(psSQL);
            if (data == null) {
                data = new TableData();

                data._table = table;
                data._pkCol = pkColumn;
                // The first caller's list is stored. Later rows under this key are known to have
                // the same column names in the same order, because those names are part of the
                // key.
                data._fields = fields;

                _sqlToData.put(psSQL, data);
            }
            // _pkValues and _values must stay index-aligned, because flushInternal pairs them by
            // position.
            data._pkValues.add(pkStringValue);
            data._values.add(stringValues);
            // Only statements with at least _cacheSize pending rows are written here. Smaller ones
            // wait for flush().
            flushInternal(_cacheSize);
        } catch (SQLException e) {
            throw new EpiException(
                    "EXP_JDBCBatchLoaderInsertException",
                    "Exception while inserting", e);
        } finally {
            SQLFactory.safeClose(stmt);
        }
    }

    private String createSQLString(String table, List fields) throws EpiException, SQLException {
        Statement stmt = null;

        try {
            stmt = _conn.createStatement();
            StringBuffer cols = new StringBuffer("(");
            StringBuffer vals = new StringBuffer(" VALUES (");
            for (Iterator i = fields.iterator(); i.hasNext();) {
                String colName = (String) i.next();
                // LOB columns get EMPTY_BLOB()/EMPTY_CLOB() literals instead of placeholders, and
                // updateLOBS writes their content later. Table and column names are lower-cased
                // only in the SQL text.
                int type = DBHelper.getColumnTypeFast(table, colName, stmt, fields);
                cols.append(colName.toLowerCase());
                if (type == Types.BLOB) {
                    vals.append("EMPTY_BLOB()");
                } else if (type == Types.CLOB) {
                    vals.append("EMPTY_CLOB()");
                } else {
                    vals.append('?');
                }
                if (i.hasNext()) {
                    cols.append(',');
                    vals.append(',');
                }
            }
            cols.append(')');
            vals.append(')');

            return new StringBuffer().append(
                    "INSERT INTO ").append(table.toLowerCase()).append(cols).append(vals).toString();
        } finally {
            SQLFactory.safeClose(stmt);
        }
    }

    /**
     * flushes data from memory to DB.  only insert statements that have
     * at least size cached rows are flushed.
     *
     * @param size 
     */
    public void flushInternal(int size) throws EpiException, SQLException {
        Statement stmt = null;

        try {
        for (Iterator i = _sqlToData.keySet().iterator(); i.hasNext();) {
            String psSQL = (String) i.next();
            TableData data = (TableData) _sqlToData.get(psSQL);

            List valuesList = data._values;
            List fields = data._fields;

            // With size 1 every non-empty statement is written. With 0, statements would also be
            // prepared for empty lists.
            if (valuesList.size() >= size) {
                PreparedStatement ps = null;

                try {
                    ps = createPS(psSQL);
                    for (int j = 0; j < valuesList.size(); j++) {
                        List values = (List) valuesList.get(j);
                        String pkStringValue = (String) data._pkValues.get(j);
                        insert(stmt, ps, data._table, fields, values, data._pkCol, pkStringValue);
                        // With JDBC batching, rows are sent every _batchSize rows. For example, 25
                        // rows execute at 10 and 20, and the final 5 are sent after the loop.
                        if (_useJDBCBatching && (j + 1) % _batchSize == 0) {
                            ps.executeBatch();
                        }
                    }
                    // In Oracle mode, sendBatch pushes the rows the driver still holds. The cast
                    // requires a DBPreparedStatement wrapping an OraclePreparedStatement; anything
                    // else throws ClassCastException.
                    if (_useJDBCBatching) {
                        ps.executeBatch();
                    } else {
                        ((OraclePreparedStatement) ((DBPreparedStatement) ps).getSqlPreparedStmt()).sendBatch();
                    }
                } finally {
                    SQLFactory.safeClose(ps);
                    // Pending rows are cleared even when a write fails, so failed rows are not
                    // retried.
                    data._values.clear();
                    data._pkValues.clear();
                }
            }
        }
        } finally { 
            SQLFactory.safeClose(stmt);
        }
    }

    PreparedStatement createPS(String psSQL) throws SQLException {
        PreparedStatement ps = _conn.prepareStatement(psSQL);
        // In Oracle mode the driver queues each executeUpdate and sends them every _batchSize
        // rows.
        if (!_useJDBCBatching)
            ((OraclePreparedStatement) ((DBPreparedStatement) ps).getSqlPreparedStmt()).setExecuteBatch(_batchSize);
        return ps;
    }

    /**
     * flushes data into the database.
     */
    public void flush() {
        try {
            // Rows must be inserted before LOBs are written, because updateLOBS selects the
            // inserted rows to fill their empty locators.
            flushInternal(1);
            updateLOBS();
        } catch (Exception e) {
            _log.error("LOG_JDBCBATCHLOADER_FLUSHERROR", "Error while flushing", e);
            throw new RuntimeException("Error while flushing", e);
        } finally {
            // Both caches are cleared even after an error, so unsent rows and LOB values are
            // dropped. _modules is not cleared and keeps growing across flushes.
            _sqlToData.clear();
            _lobs.clear();
        }
    }

    /**
     * updates all lobs that have been added since the last flush
     */
    private void updateLOBS() {
        // Holds the quoted app_module_id values collected in insert, which are placed as-is into
        // the IN list.
        String modules = Algorithms.buildSeparatedString(_modules, ",");
        LOBS lobs = null;
        String sql = null;

        try {
            for (Iterator i = _lobs.values().iterator(); i.hasNext();) {
                lobs = (LOBS) i.next();
                Statement stmt = null;
                ResultSet rs = null;

                try {
                    stmt = _conn.createStatement();
                    //-- restrict to the modules seen while inserting
                    sql = new StringBuffer().append("SELECT ").append(lobs._pkCol).append(", ").append(lobs._col).append(" FROM ").append(lobs._table).append(" WHERE app_module_id IN (").append(modules).append(")").append(" FOR UPDATE OF ").append(lobs._col).toString();
                    rs = stmt.executeQuery(sql);
                    if (lobs._type == Types.BLOB) {
                        while (rs.next()) {
                            String pk = rs.getString(1);
                            // Matching relies on rs.getString(1) returning the same text as the
                            // pkStringValue given to insert.
                            String val = (String) lobs._valuesMap.get(pk);
                            if (val != null) {
                                Object o = rs.getObject(2);
                                OutputStream blobOutputStream = _blobworkaround.getBLOBCharacterOutputStream(o);
                                // The cached BLOB value is hex text and is decoded to bytes before
                                // writing.
                                blobOutputStream.write(Algorithms.deBinHex(val));
                                blobOutputStream.close();
                            } else {
                                _log.warn("LOG_JDBCBATCHLOADERNOVALFORCLOB", "Could not find value for pk {0}, not updating CLOB", 0L, pk);
                            }
                        }
                    } else {
                        while (rs.next()) {
                            String pk = rs.getString(1);
                            String val = (String) lobs._valuesMap.get(pk);
                            if (val != null) {
                                Object o = rs.getObject(2);
                                Writer writer = _blobworkaround.getCLOBCharacterOutputStream(o);
                                writer.write(val);
                                writer.flush();
                                writer.close();
                            } else {
                                _log.warn("LOG_JDBCBATCHLOADERNOVALFORBLOB", "Could not find value for pk {0}, not updating BLOB", 0L, pk);
                            }
                        }
                    }
                } finally {
                    SQLFactory.safeClose(rs);
                    SQLFactory.safeClose(stmt);
                }
            }
        } catch (IOException e) {
            // One IOException or SQLException ends the whole loop, so the remaining LOB columns
            // are not written.
            _log.error("LOG_JDBCBATCHLOADERUPDATELOBSIOEXCEPTION", "IOException while updating lobs for table {0} and column {1}", e, new Object[] {lobs._table, lobs._col});
            throw new RuntimeException("IOException while updating lobs", e);
        } catch (SQLException e) {
            _log.error("LOG_JDBCBATCHLOADERUPDATELOBSSQLEXCEPTION", "SQLException while updating lobs for table {0} and column {1}", e, new Object[] {lobs._table, lobs._col});
            throw new RuntimeException("SQLException while updating lobs", e);
        } finally {
            _lobs.clear();
        }
    }

    /**
     * insert into a prepared statement.
     *
     * @param stmt   stmt to retrieve metadata
     * @param ps     prepared statement
     * @param table
     * @param fields
     * @param data   data in unquoted format
     * @param pkColumn
     *               name of column containing PK
     * @param pkValue
     *               value of the PK
     * @exception EpiException
     *                   if problem inserting
     */
    private void insert(Statement stmt, PreparedStatement ps, String table, List fields, List data, String pkColumn, String pkValue) throws EpiException, SQLException {
        // Quoted values are used only for the null check, module ids and the default case. The
        // typed setters take the unquoted text.
        Vector quotedVals = new Vector(data.size());
        DBHelper.quoteElements(data, quotedVals);
        // idx is the placeholder position. It falls behind the field position i once a LOB column
        // has been skipped.
        int idx = 1;

        for (int i = 0; i < data.size(); i++) {
            String colName = (String) fields.get(i);
            String val = (String) quotedVals.get(i);
            String unquotedVal = (String) data.get(i);
            int type = DBHelper.getColumnTypeFast(table, colName, stmt, fields);
            try {
                // A null LOB value is never cached, so its column keeps the empty LOB.
                if (val == null) {
                    //-- LOB columns are inserted as EMPTY_BLOB()/EMPTY_CLOB() and have no parameter
                    if (type != Types.BLOB && type != Types.CLOB) {
                        ps.setNull(idx++, type);
                    }
                } else {
                    //-- store modules to later update lobs
                    if (colName.equalsIgnoreCase("app_module_id")) {
                        _modules.add(val);
                    }
                    switch (type) {
                    case Types.TINYINT:
                    case Types.SMALLINT:
                    case Types.INTEGER:
                    case Types.BIGINT:
                    case Types.DECIMAL:
                    case Types.FLOAT:
                    case Types.DOUBLE:
                    case Types.NUMERIC:
						// Non-numeric text throws NumberFormatException, which is not a
						// SQLException, so it escapes the catch below and ends the insert.
						ps.setBigDecimal(idx++, new BigDecimal(unquotedVal));
                        break;
                    case Types.CHAR:
                    case Types.VARCHAR:
                    case Types.LONGVARCHAR:
                        ps.setString(idx++, unquotedVal);
                        break;
                    case Types.BINARY:
                    case Types.LONGVARBINARY:
                        byte[] b = Algorithms.deBinHex(unquotedVal);
                        ps.setBytes(idx++, b);
                        break;
                    case Types.DATE:
                    case Types.TIMESTAMP:
                        try {
                            // Parsed by the lenient java.util.Date(String) constructor. Any
                            // failure becomes EXP_MODLOAD_BADDATE, and d is never null here.
                            Date d = new Date(unquotedVal);
                            java.sql.Timestamp sqlTime = (d == null ? null : new Timestamp(d.getTime()));
                            ps.setTimestamp(idx++, sqlTime);
                        } catch (Exception ex) {
                            throw new EpiException("EXP_MODLOAD_BADDATE", "Bad date value {0}", ex, new Object[] {val});
                        }
                        break;
                    case Types.BLOB:
                        // LOB values consume no placeholder. They are cached by table.column and
                        // PK value.
                        storeLOB(table, pkColumn, pkValue, colName, unquotedVal, type);
                        break;
                    case Types.CLOB:
                        storeLOB(table, pkColumn, pkValue, colName, unquotedVal, type);
                        break;
                    default:
                        _log.warn("LOG_JDBCBATCHLOADERUNSUPPORTEDTYPE", "Unsupported type {0} using setString()", 0L, "" + type);
                        // This case sends the quoted text, not the unquoted one.
                        ps.setString(idx++, val);
                        break;
                    }
                }
            } catch (SQLException e) {
                // The failure is logged and the row continues. idx was already advanced, so that
                // placeholder stays unset.
                _log.error("LOG_JDBCBATCHLOADERSETERROR", "Error while setting value {0} for column {1} of table {2}", 0L, new Object[] {unquotedVal, colName, table});
            }
        }
        // In Oracle mode, executeUpdate only queues the row, as configured in createPS.
        if (_useJDBCBatching)
            ps.addBatch();
        else
            ps.executeUpdate(); //-- will be batched by Oracle
    }

    /**
     * will wrap up any file handles etc
     */
    public void close() {
        flush();
    }

    /**
     * delete a row from the DB
     *
     * @param table       table to delete from
     * @param pk          name of column that is the PK
     * @param value       the value of the PK
     * @throws EpiException
     */
    public void delete(String table, String pk, String value) throws EpiException {
        throw new UnsupportedOperationException("NOT IMPLEMENTED YET");
    }

    /**
     * caches lobs that need to be updated later.
     *
     * @param table  table name
     * @param pkCol  name of the PK column
     * @param pkVal  value of the PK
     * @param col    column name
     * @param val    column value
     * @param type   type, one of the java.sql.Types values
     */
    private void storeLOB(String table, String pkCol, String pkVal, String col, String val, int type) {
        // There is one LOBS entry per table.column. A repeated PK value overwrites the earlier
        // content.
        String key = new StringBuffer().append(table).append(".").append(col).toString();
        LOBS lobs = (LOBS) _lobs.get(key);
        if (lobs == null) {
            lobs = new LOBS(table, pkCol, col, type);
            _lobs.put(key, lobs);
        }
        lobs._valuesMap.put(pkVal, val);
    }

    /**
     * holds *all* data needed to perform a particular insert statement
     */
    static class TableData {
        String _table;
        String _pkCol;
        List _pkValues = new ArrayList();
        List _fields = new ArrayList();
        List _values = new ArrayList();
    }

    /**
     * holds data about a particular LOB that needs to be updated after
     * inserting the row
     */
    static class LOBS {
        /**
         * Maps the PK value string to the LOB content text, which is hex for BLOBs.
         */
        Map _valuesMap;
        String _table;
        String _col;
        String _pkCol;
        int _type;

        LOBS(String table, String pkCol, String col, int type) {
            _valuesMap = new HashMap();
            _table = table;
            _pkCol = pkCol;
            _col = col;
            _type = type;
        }
    }
}
