package com.quaretec.shr.metadata;

import com.quaretec.shr.qa.Assert;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.algorithm.Algorithms;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.exceptions.EpiRuntimeException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.sql.SQLFactory;
import com.quaretec.shr.util.sql.SQLUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.Reader;
import java.sql.Clob;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Handles the loading of the metadata table into memory.
 * <p>
 * The elements in each row of the metadata are strings, integers, booleans,
 * doubles, timestamps and GUIDs, depending on the requested column types.
 * <p>
 * This class is not synchronized and is meant to be instantiated and then
 * discarded in the course of, for example, in one session
 */
public final class MetadataLoader implements IMetadataConstants {
    //	------------------------------------------------------------------------

    //	LOGGING SUPPORT

    public static ILoggerCategory _log = LoggerFactory.getInstance("com.quaretec.shr.metadata.MetadataLoader");

    public static ILoggerCategory getLog() {
        return _log;
    }


    //	------------------------------------------------------------------------
    //	INSTANCE MEMBERS

    /** Determines whether SQL statements are logged to System.out. */
    protected boolean _logSQL  = false;
    /** Used to contain an internal string cache. This way it can be reused for performance.  No
     * Synchronized is required (since there isn't any contention. */
    private final ObjectCache _cache;
    /** Statement used to load the meta data. */
    private final Statement _stmt;


    //	------------------------------------------------------------------------

    public MetadataLoader(Statement stmt, ObjectCache cache ) {
        // Every query of this loader runs on this one statement. Under JDBC, executing a new query
        // closes the statement's previous ResultSet, so an iterator from loadMetadataIterator
        // stops working once another load runs on the same loader.
        _stmt  = stmt;
        _cache = cache;
    }

    public MetadataLoader(Statement stmt) {
        // Each loader built this way gets its own cache, so cached values are not shared with
        // other loaders.
        this(stmt,new MetadataLoadingObjectCache());
    }

    /**
     * The Metadata loading cache - should usually be discarded right after loading a set of metadata (ie a test suite)
     * @return object cache
     */
    public ObjectCache getCache() {
        return _cache;
    }

    public Statement getMetaStatement() {
        return _stmt;
    }

    /**
     * Closes the underlying meta statement and clears the cache.
     */
    public void closeStatement() {
        if ( _stmt != null ) SQLFactory.safeClose(_stmt);
        // The cache is cleared even when there is no statement to close.
        _cache.clear();
    }

    /**
     * Loads metadata for the specified columns and types from the specified table.
     * The query is logged under the key
     * <em>LOG_METADATALOADER.QUERY</em>.
     * @param columns Array of metadata column names.
     * @param types Type code of each column.
     * @param table Name of the metadata table.
     * @return Metadata for the specified columns and types in the specified table.
     * @throws EpiException if a SQL error occurs loading metadata.
     * @throws IllegalArgumentException if <em>columns</em>, <em>types</em> or <em>table</em>
     * are <em> null</em><br>or if <em>columns</em> and <em>types</em> have different lengths.
     */
    public final ArrayList loadMetadata(String columns[], int types[], String table )
    throws EpiException, IllegalArgumentException {
        // Each overload passes null for the clauses it omits, and toSQLString leaves null clauses
        // out of the query.
        return loadMetadata(columns,types,table,null,null,null);
    }


    /**
     * Loads metadata for the specified columns and types from the specified table.
     * The query is logged under the key
     * <em>LOG_METADATALOADER.QUERY</em>.
     * @param columns Array of metadata column names.
     * @param types Type code of each column.
     * @param table Name of the metadata table.
     * @param where Where clause.
     * @return Metadata for the specified columns and types in the specified table.
     * @throws EpiException if a SQL error occurs loading metadata.
     * @throws IllegalArgumentException if <em>columns</em>, <em>types</em> or <em>table</em>
     * are <em> null</em><br>or if <em>columns</em> and <em>types</em> have different lengths.
     */
    public final ArrayList loadMetadata(String columns[], int types[], String table, String where )
    throws EpiException, IllegalArgumentException {
        return loadMetadata(columns,types,table,where,null,null);
    }


    /**
     * Loads metadata for the specified columns and types from the specified table.
     * The query is logged under the key
     * <em>LOG_METADATALOADER.QUERY</em>.
     * @param columns Array of metadata column names.
     * @param types Type code of each column.
     * @param table Name of the metadata table.
     * @param orderBy Columns to order by when retrieving metadata.
     * @return Metadata for the specified columns and types in the specified table.
     * @throws EpiException if a SQL error occurs loading metadata.
     * @throws IllegalArgumentException if <em>columns</em>, <em>types</em> or <em>table</em>
     * are <em> null</em><br>or if <em>columns</em> and <em>types</em> have different lengths.
     */
    public final ArrayList loadMetadata(String columns[], int types[], String table, String[] orderBy )
    throws EpiException, IllegalArgumentException {
        return loadMetadata(columns,types,table,null,null,orderBy);
    }


    /**
     * Loads metadata for the specified columns and types from the specified table.
     * The query is logged under the key
     * <em>LOG_METADATALOADER.QUERY</em>.
     * @param columns Array of metadata column names.
     * @param types Type code of each column.
     * @param table Name of the metadata table.
     * @param groupBy Columns to group by when retrieving metadata.
     * @param orderBy Columns to order by when retrieving metadata.
     * @return Metadata for the specified columns and types in the specified table.
     * @throws EpiException if a SQL error occurs loading metadata.
     * @throws IllegalArgumentException if <em>columns</em>, <em>types</em> or <em>table</em>
     * are <em> null</em><br>or if <em>columns</em> and <em>types</em> have different lengths.
     */
    public final ArrayList loadMetadata(String columns[], int types[], String table, String []groupBy, String[] orderBy )
    throws EpiException, IllegalArgumentException {
        return loadMetadata(columns,types,table,null,groupBy,orderBy);
    }


    /**
     * Loads metadata for the specified columns and types from the specified table.
     * The query is logged under the key
     * <em>LOG_METADATALOADER.QUERY</em>.
     * @param columns Array of metadata column names.
     * @param types Type code of each column.
     * @param table Name of the metadata table.
     * @param where Where clause.
     * @param orderBy Columns to order by when retrieving metadata.
     * @return Metadata for the specified columns and types in the specified table.
     * @throws EpiException if a SQL error occurs loading metadata.
     * @throws IllegalArgumentException if <em>columns</em>, <em>types</em> or <em>table</em>
     * are <em> null</em><br>or if <em>columns</em> and <em>types</em> have different lengths.
     */
    public final ArrayList loadMetadata(String columns[], int types[], String table, String where, String[] orderBy )
    throws IllegalArgumentException, EpiException {
        return loadMetadata(columns,types,table,where,null,orderBy);
    }


    /**
     * Creates the SQL string used to load the metadata.
     * @param columns Metadata columns to load.
     * @param types Type of each column.
     * @param table Metadata table.
     * @param where Where clause.
     * @param groupBy Columns to group by when retrieving metadata.
     * @param orderBy Columns to order by when retrieving metadata.
     * @return SQL string to load the metadata.
     * @throws IllegalArgumentException if <i>columns</i>, <i>types</i> or <i>table</i> is
     *  null, or if <i>columns</i> and <i>types</i> have different lengths.
     */
    private String toSQLString( String[]columns,int[]types,String table, String where,
            String[] groupBy, String[] orderBy ) throws IllegalArgumentException, EpiException {
        // Every failure, including the IllegalArgumentException below, goes through rethrow and
        // reaches the caller with its own type.
        try {
            // Validate inputs
            if (  columns == null || types==null || table==null || columns.length != types.length )
                throw new IllegalArgumentException();

            // Create query; GUID columns (type 6, nullable or not) are selected through UPPER()
            columns = columns.clone();
            // Copy the array so the caller's column names stay as given. The readers later get the
            // caller's array, so null errors name the bare column, not the UPPER() form.
            for (int i=0; i< columns.length; i++)
                if (types[i] == 6 ||
                        types[i] == 134 ) columns[i] = "UPPER("+columns[i]+")";

            // Example: columns {"ID","NAME"}, types {6,129}, table "T", orderBy {"NAME"} gives
            // "SELECT\n\tUPPER(ID),\n\tNAME\nFROM T\nORDER BY\n\tNAME".
            StringBuffer sql = new StringBuffer(512);
            sql.append("SELECT\n\t");
            sql.append(Algorithms.join(columns,",\n\t"));
            sql.append("\nFROM ");
            sql.append(table);
            // The where text is inserted as given, without the WHERE keyword. Null clauses are
            // left out. GROUP BY must come before ORDER BY, as SQL requires.
            if (where != null) {
                sql.append("\nWHERE\n\t");
                sql.append(where);
            }

            if (groupBy != null) {
                sql.append("\nGROUP BY\n\t");
                sql.append(Algorithms.join(groupBy,","));
            }

            if (orderBy != null) {
                sql.append("\nORDER BY\n\t");
                sql.append(Algorithms.join(orderBy,","));
            }

            return new String(sql.toString());

        } catch ( Throwable th ) {  throw rethrow(th); }
    }


    /**
     * Loads metadata for the specified columns and types from the specified table.
     * The query is logged under the key
     * <em>LOG_METADATALOADER.QUERY</em>.
     * @param columns Array of metadata column names.
     * @param types Type code of each column.
     * @param table Name of the metadata table.
     * @param where Where clause.
     * @param groupBy Columns to group by when retrieving metadata.
     * @param orderBy Columns to order by when retrieving metadata.
     * @return Metadata for the specified columns and types in the specified table.
     * @throws EpiException if a SQL error occurs loading metadata.
     * @throws IllegalArgumentException if <em>columns</em>, <em>types</em> or <em>table</em>
     * are <em> null</em><br>or if <em>columns</em> and <em>types</em> have different lengths.
     */
    public final ArrayList loadMetadata( String[] columns,int[]types,String table,String where, String[] groupBy, String[] orderBy  )
    throws IllegalArgumentException, EpiException {

        String query = toSQLString(columns,types,table,where,groupBy,orderBy);


        // Printing to System.out depends only on _logSQL, not on the logger's level.
        if (_logSQL) System.out.println( "QUERY IS: "+query);


        _log.debug("LOG_METADATALOADER.QUERY", "Metadata reading query\n{0}", 524544L, query);

        try {
            // readResults reads all rows and closes the result set.
            ResultSet rs = _stmt.executeQuery(query);
            return readResults(rs,query,columns,types);
        } catch ( SQLException ex ) {
            throw new EpiException ("EXP_LOADMETADATASQLEXCEPTION02", "A SQL error occurred loading metadata with the following sql:\n{0}",
                    ex, new Object[] {query});
        }
    }

    /**
     * Loads metadata for the specified columns and types from the specified table.
     * The query is logged under the key
     * <em>LOG_METADATALOADER.QUERY</em>.
     * @param columns Array of metadata column names.
     * @param types Type code of each column.
     * @param table Name of the metadata table.
     * @return Iterator over the metadata rows.
     * @throws EpiException if a SQL error occurs loading metadata.
     * @throws IllegalArgumentException if <em>columns</em>, <em>types</em> or <em>table</em>
     * are <em> null</em><br>or if <em>columns</em> and <em>types</em> have different lengths.
     */
    public final Iterator loadMetadataIterator(String columns[], int types[], String table )
    throws EpiException, IllegalArgumentException {
        return loadMetadataIterator(columns,types,table,null,null,null);
    }


    /**
     * Loads metadata for the specified columns and types from the specified table.
     * The query is logged under the key
     * <em>LOG_METADATALOADER.QUERY</em>.
     * @param columns Array of metadata column names.
     * @param types Type code of each column.
     * @param table Name of the metadata table.
     * @param where Where clause.
     * @return Iterator over the metadata rows.
     * @throws EpiException if a SQL error occurs loading metadata.
     * @throws IllegalArgumentException if <em>columns</em>, <em>types</em> or <em>table</em>
     * are <em> null</em><br>or if <em>columns</em> and <em>types</em> have different lengths.
     */
    public final Iterator loadMetadataIterator(String columns[], int types[], String table, String where )
    throws EpiException, IllegalArgumentException {
        return loadMetadataIterator(columns,types,table,where,null,null);
    }


    /**
     * Loads metadata for the specified columns and types from the specified table.
     * The query is logged under the key
     * <em>LOG_METADATALOADER.QUERY</em>.
     * @param columns Array of metadata column names.
     * @param types Type code of each column.
     * @param table Name of the metadata table.
     * @param orderBy Columns to order by when retrieving metadata.
     * @return Iterator over the metadata rows.
     * @throws EpiException if a SQL error occurs loading metadata.
     * @throws IllegalArgumentException if <em>columns</em>, <em>types</em> or <em>table</em>
     * are <em> null</em><br>or if <em>columns</em> and <em>types</em> have different lengths.
     */
    public final Iterator loadMetadataIterator(String columns[], int types[], String table, String[] orderBy )
    throws EpiException, IllegalArgumentException {
        return loadMetadataIterator(columns,types,table,null,null,orderBy);
    }


    /**
     * Loads metadata for the specified columns and types from the specified table.
     * The query is logged under the key
     * <em>LOG_METADATALOADER.QUERY</em>.
     * @param columns Array of metadata column names.
     * @param types Type code of each column.
     * @param table Name of the metadata table.
     * @param groupBy Columns to group by when retrieving metadata.
     * @param orderBy Columns to order by when retrieving metadata.
     * @return Iterator over the metadata rows.
     * @throws EpiException if a SQL error occurs loading metadata.
     * @throws IllegalArgumentException if <em>columns</em>, <em>types</em> or <em>table</em>
     * are <em> null</em><br>or if <em>columns</em> and <em>types</em> have different lengths.
     */
    public final Iterator loadMetadataIterator(String columns[], int types[], String table, String []groupBy, String[] orderBy )
    throws EpiException, IllegalArgumentException {
        return loadMetadataIterator(columns,types,table,null,groupBy,orderBy);
    }


    /**
     * Loads metadata for the specified columns and types from the specified table.
     * The query is logged under the key
     * <em>LOG_METADATALOADER.QUERY</em>.
     * @param columns Array of metadata column names.
     * @param types Type code of each column.
     * @param table Name of the metadata table.
     * @param where Where clause.
     * @param orderBy Columns to order by when retrieving metadata.
     * @return Iterator over the metadata rows.
     * @throws EpiException if a SQL error occurs loading metadata.
     * @throws IllegalArgumentException if <em>columns</em>, <em>types</em> or <em>table</em>
     * are <em> null</em><br>or if <em>columns</em> and <em>types</em> have different lengths.
     */
    public final Iterator loadMetadataIterator(String columns[], int types[], String table, String where, String[] orderBy )
    throws IllegalArgumentException, EpiException {
        return loadMetadataIterator(columns,types,table,where,null,orderBy);
    }


    /**
     * Loads metadata for the specified columns and types from the specified table.
     * The query is logged under the key
     * <em>LOG_METADATALOADER.QUERY</em>.
     * @param columns Array of metadata column names.
     * @param types Type code of each column.
     * @param table Name of the metadata table.
     * @param where Where clause.
     * @param groupBy Columns to group by when retrieving metadata.
     * @param orderBy Columns to order by when retrieving metadata.
     * @return Iterator over the metadata rows.
     * @throws EpiException if a SQL error occurs loading metadata.
     * @throws IllegalArgumentException if <em>columns</em>, <em>types</em> or <em>table</em>
     * are <em> null</em><br>or if <em>columns</em> and <em>types</em> have different lengths.
     */
    public final Iterator loadMetadataIterator( String[] columns,int[]types,String table,String where, String[] groupBy, String[] orderBy  )
    throws IllegalArgumentException, EpiException {

        String query = toSQLString(columns,types,table,where,groupBy,orderBy);

        if (_logSQL) System.out.println( "QUERY IS: "+query);
        _log.debug("LOG_METADATALOADER.QUERY", "Metadata reading query\n{0}", 524544L, query);

        try {
            ResultSet rs = _stmt.executeQuery(query);
            // The iterator keeps the result set open. Consume it before running another load on
            // this loader.
            return new ResultSetIterator(rs,query,columns,types,_cache);
        } catch ( SQLException ex ) {
            throw new EpiException ("EXP_LOADMETADATASQLEXCEPTION02", "A SQL error occurred loading metadata with the following sql:\n{0}",
                    ex, new Object[] {query});
        }
    }


    /**
     * Allows iteration over a recordset (in the same manner as using a cursor)
     * so that only one row of data is in memory at once.
     */
    private static class ResultSetIterator implements Iterator {
        //	------------------------------------------------------------------------
        //	INSTANCE FIELDS

        final ResultSet rs;
        final String query;
        final String[] columns;
        final int[] types;
        //Size of rs metadata
        final Object[] value;
        final int[] valueLastSet; //Row count at which each value was last read
        final ObjectCache _cache;
        /**
         * next() always hands out this one row object. It reads lazily from the cursor's current
         * position, so use a row before the following hasNext() moves the cursor.
         */
        ResultSetRow rsr;
        int rowCount = 0;
        /**
         * Starts true so the first hasNext() advances onto the first row.
         */
        boolean callednext = true;
        boolean currval = true;
        final int cols;
        //	------------------------------------------------------------------------
        //	INSTANCE METHODS

        ResultSetIterator(ResultSet rs,String query,String[] columns,int[] types, ObjectCache _cache) {
            this.rs = rs;
            this.query = query;
            this.columns = columns;
            this.types = types;
            this._cache = _cache;
            try {
                cols = rs.getMetaData().getColumnCount();
            } catch (SQLException ex) {
                throw new EpiRuntimeException("EXP_SQLEX","Sql exception during metadata loading",ex);
            }
            this.value = new Object[cols];
            this.valueLastSet = new int[cols];
            this.rsr = new ResultSetRow(this);
            // valueLastSet starts zero-filled and rowCount is at least 1 from here on, so no
            // column counts as already read before its first get().
            rowCount++;
        }

        /**
         * The cursor moves at most once per next(); repeated hasNext() calls return the stored
         * result. Calling next() without hasNext() does not move the cursor, so the same row is
         * read again.
         */
        public boolean hasNext() {
            if (callednext) {
                callednext=false;
                try {
                    currval = rs.next();
                } catch (SQLException ex) {
                    throw new EpiRuntimeException("EXP_SQLEX","Sql exception during metadata loading",ex);
                }
            }
            return currval;
        }
        public Object next() {
            callednext = true;
            // Bumping rowCount makes every value cached for the previous row stale.
            rowCount++;
            return rsr;
        }
        public void remove() { throw new UnsupportedOperationException();}


        /**
         * Only get(int) is overridden. The underlying list is never filled, so size(), iteration
         * and the other list methods see an empty list.
         */
        private static class ResultSetRow extends ArrayList {
            private final ResultSetIterator iterator;

            private ResultSetRow(ResultSetIterator iterator) {
                this.iterator = iterator;

            }

            /**
             * Each column is read from the ResultSet at most once per row. Repeat calls return the
             * cached value, which matters for stream columns and for drivers that allow one read
             * per column. i must be below the result set's column count.
             */
            public Object get(int i) {
                if (iterator.valueLastSet[i] == iterator.rowCount) return iterator.value[i];

                try {
                    Object next = null;
                    // the low bits are the type code, 128 marks a nullable column
                    switch ( iterator.types[i] % 128 ) {
                    case 1: //String
                        next = iterator.rs.getString(i+1);
                        next=iterator._cache.getString((String) next);
                        break;
                    case 2: //Integer
                        // getInt returns 0 for SQL NULL, so this value only counts once the
                        // wasNull check below has passed.
                        next = iterator._cache.getInteger(new Integer(iterator.rs.getInt(i+1)));
                        break;
                    case 3: //Boolean
                        // Any nonzero integer is TRUE. NULL reads as 0, which becomes FALSE before
                        // wasNull rejects or clears it.
                        Boolean tmpBoolean = new Boolean(iterator.rs.getInt(i+1) != 0);
                        next = tmpBoolean.booleanValue() ? Boolean.TRUE:Boolean.FALSE;
                        break;
                    case 4: //Double
                        next = iterator._cache.getDouble(new Double(iterator.rs.getDouble(i+1)));
                        break;
                    case 5: //Timestamp
                        next = iterator.rs.getTimestamp(i+1);
                        break;
                    case 6: //GUID
                        byte[] guidBytes = null;

                        // Informix gives the GUID as text, whose bytes in the platform default
                        // charset go to the cache. Other drivers give raw bytes. For NULL, getGUID
                        // receives null.
                        if (SQLUtils.chkIsInformix(iterator.rs.getStatement())){
                            String value = iterator.rs.getString(i+1);
                            if(value != null){
                                guidBytes = value.getBytes();
                            }
                            next = iterator._cache.getGUID(guidBytes);
                        } else {
                            guidBytes = iterator.rs.getBytes(i+1);
                            next = iterator._cache.getGUID(guidBytes);
                        }
                        break;
                    case 7: //Text read as string
                        // The static reader allocates new buffers on every call.
                        next = readBinaryAsString(iterator.rs, i+1);
                        break;
                    default :
                        // Any code whose low seven bits fall outside 1..7 ends here, for example
                        // 0, 8 or 136.
                        throw new IllegalArgumentException( "Illegal result type " + iterator.types[i] );
                    }
                    // wasNull refers to the last column getter, which is the one just used here.
                    // The null test also catches a cache or text reader that returns null.
                    if ( iterator.rs.wasNull() || next==null ) {
                        // Bit 0x80 marks a nullable column. 129 & 0x80 = 128, so NULL is kept as
                        // null. 1 & 0x80 = 0, so NULL throws.
                        if ( (iterator.types[i] & 0x80) <= 0 )
                            throw new EpiRuntimeException( "EXP_ELEMENTNOTNULL",
                                    "Element is null when it is not nullable. Query:\n{0}\n Rowcount: {1}\nColumn: {2}"
                                    ,new Object[]{iterator.query,String.valueOf(iterator.rowCount),iterator.columns[i]} );
                        else next = null;
                    }

                    // Marks the column as read for the current row, so get() returns the cached
                    // value until next().
                    iterator.valueLastSet[i] = iterator.rowCount; //Set as loaded for this row
                    iterator.value[i] = next;

                    return next;

                } catch ( SQLException ex ) {
                    throw new EpiRuntimeException("EXP_SQLEX","Sql exception during metadata loading",ex);
                }
            }
        }
    }

    public static interface ObjectCache {
        public GUID getGUID(byte[] guidBytes);
        public void clear();
        public String getString( String str );
        public Integer getInteger( Integer i );
        public Double getDouble( Double d );
    }

    /**
     * Loads every row into memory. Each row holds types.length values, read left to right, so the
     * result set must have at least that many columns.
     */
    private ArrayList readResults(ResultSet rs, String query, String[] columns, int[] types) throws SQLException, EpiException, IllegalArgumentException {

        ArrayList a = new ArrayList();
        int len = types.length;
        int rowCount=0;

        while ( rs.next() ) {

            rowCount++;

            ArrayList row = new ArrayList(len);
            Object next = null;

            for ( int i = 0; i<len; i++ ) {
                // the low bits are the type code, 128 marks a nullable column
                switch ( types[i] % 128 ) {

                // Same decoding as ResultSetRow.get, for example 134 % 128 = 6 (GUID) and 134 &
                // 0x80 = 128 (nullable). Here a non-nullable NULL throws the checked EpiException
                // instead.
                case 1: //String
                    next = rs.getString(i+1);
                    next=_cache.getString((String) next);
                    break;

                case 2: //Integer
                    next = _cache.getInteger(new Integer(rs.getInt(i+1)));
                    break;

                case 3: //Boolean
                    Boolean tmpBoolean = new Boolean(rs.getInt(i+1) != 0);
                    next = tmpBoolean.booleanValue() ? Boolean.TRUE:Boolean.FALSE;
                    break;

                case 4: //Double
                    next = _cache.getDouble(new Double(rs.getDouble(i+1)));
                    break;

                case 5: //Timestamp
                    next = rs.getTimestamp(i+1);
                    break;

                case 6: //GUID
                    byte[] guidBytes = null;
                    if (SQLUtils.chkIsInformix(rs.getStatement())) {
                        String value = rs.getString(i+1);
                        if (value != null) {
                            guidBytes = value.getBytes();
                        }
                        next = _cache.getGUID(guidBytes);
                    } else {
                        guidBytes = rs.getBytes(i + 1);
                        next = _cache.getGUID(guidBytes);
                    }
                    break;

                case 7: //Text read as string
                    // Uses the loader's reusable buffers instead of allocating per value.
                    next = readBinaryAsStringFast(rs, i+1);
                    break;

                default :
                    throw new IllegalArgumentException( "Illegal result type " + types[i] );
                }

                if ( rs.wasNull() || next==null ) {
                    if ( (types[i] & 0x80) <= 0 )
                        throw new EpiException( "EXP_ELEMENTNOTNULL",
                                "Element is null when it is not nullable. Query:\n{0}\n Rowcount: {1}\nColumn: {2}"
                                ,new Object[]{query,String.valueOf(rowCount),columns[i]} );
                    else next = null;
                }

                row.add( next );
            }

            a.add( row );
        }

        // Only the result set is closed. The statement stays open for further loads until
        // closeStatement().
        rs.close();
        return a;
    }

    /**
     * CLOB columns are read as a character stream, through getClob on Informix. Other columns use
     * getObject and are converted by runtime type. A byte[] or InputStream is decoded with the
     * platform default charset. SQL NULL returns null.
     */
    public static String readBinaryAsString( ResultSet rs, int index ) {

        try {
            Object value = null;

            if (Types.CLOB == rs.getMetaData().getColumnType(index)) {
                if (SQLUtils.chkIsInformix(rs.getStatement())) {
                    Clob clob = rs.getClob (index);
                    if (clob != null) {
                        value = clob.getCharacterStream ();
                    }
                } else {
                    value = rs.getCharacterStream (index);
                }
            } else {
                value = rs.getObject (index);
            }

            if ( value == null ) return null;

            if ( value instanceof byte[] )
                return new String ((byte[])value);

            else if ( value instanceof InputStream ) {
                InputStream in = (InputStream)value;
                ByteArrayOutputStream bOut = new ByteArrayOutputStream();
                // The stream is copied in chunks of up to 10240 bytes until read() returns -1.
                byte [] mybyte= new byte[10240];
                int b=0;
                while (b>-1) {
                    b =in.read(mybyte);
                    if (b >-1) {
                        bOut.write(mybyte, 0, b);
                    }
                }
                byte [] databytes= bOut.toByteArray();
                bOut.close();
                return new String(databytes);
            }

            else if ( value instanceof Reader ) { //It is a clob
                Reader in = (Reader)value;
                StringBuffer buf = new StringBuffer(5120);
                int c=0;
                while (c>-1) {
                    // Characters are read one at a time until -1. Initial capacity is 5120 chars.
                    c=in.read();
                    if (c>-1) {
                        buf.append((char)c);
                    }
                }
                return  new String(buf.toString());
            }

            else if ( value instanceof String )
                return (String)value;

            else Assert.notImplemented();

        } catch ( Exception ex ) {
            throw new EpiRuntimeException("EXP_LOADMETADATAIOEXCEPTION10","An error occured while loading metadata",ex);
        }

        return null;
    }

    //Read buffers reused between calls
    byte[] byteBuffer = new byte[10240];
    /**
     * These buffers belong to the loader and charBuffer is replaced when it grows, so one loader
     * must not run readBinaryAsStringFast concurrently. A grown charBuffer stays large for later
     * calls.
     */
    char[] charBuffer = new char[5120];


    /**
     * Same conversion rules as readBinaryAsString, but the stream and reader paths reuse the
     * loader's buffers.
     */
    public String readBinaryAsStringFast( ResultSet rs, int index ) {

        try {
            Object value = null;

            if (Types.CLOB == rs.getMetaData().getColumnType(index)) {
                if (SQLUtils.chkIsInformix(rs.getStatement())) {
                    Clob clob = rs.getClob(index);
                    if (clob != null) {
                        value = clob.getCharacterStream();
                    }
                } else {
                    value = rs.getCharacterStream(index);
                }
            } else {
                value = rs.getObject(index);
            }

            if (value == null) return null;

            if (value instanceof byte[])
                return new String((byte[]) value);

            else if (value instanceof InputStream) {
                InputStream in = (InputStream) value;
                ByteArrayOutputStream bOut = new ByteArrayOutputStream();

                int numBytes = 0;
                while (numBytes > -1) {
                    numBytes = in.read(byteBuffer);
                    if (numBytes > -1) {
                        bOut.write(byteBuffer, 0, numBytes);
                    }
                }
                byte[] databytes = bOut.toByteArray();
                bOut.close();
                return new String(databytes);
            }

            else if (value instanceof Reader) { //It is a clob
                Reader in = (Reader) value;
                int cVal = 0;
                int count = 0;
                while (cVal > -1) {
                    cVal = in.read();
                    if (cVal > -1) {
                        // append may return a larger array, and keeping it here lets the growth
                        // carry over to later calls.
                        charBuffer = append(charBuffer,count,(char) cVal);
                        count++;
                    }
                }
                // Only the first count chars belong to this value. Anything past count is left
                // over from earlier calls.
                return new String(charBuffer,0,count);
            }

            else if (value instanceof String)
                return (String) value;

            else Assert.notImplemented();

        } catch (Exception ex) {
            throw new EpiRuntimeException("EXP_LOADMETADATAIOEXCEPTION10","An error occured while loading metadata",ex);
        }

        return null;
    }

    public void setLogSQL( boolean logSQL ) {
        this._logSQL = logSQL;
    }

    /**
     * Stores <i>c</i> at position <i>count</i>, growing the array if needed.
     * @return the array holding the character, possibly a new one
     */
    public static char[] append(char[] value, int count, char c) {
        // Example: a full 5120-char array with count 5120 needs 5121 chars, so it is copied into a
        // 6144-char array before c is stored at index 5120.
        int newcount = count + 1;
        if (newcount > value.length) {
            value = expandCapacity(value, count, newcount);
        }
        value[count] = c;
        return value;
    }

    static char[] expandCapacity(char[] value, int count, int minCapacity) {
        // Growth is a fixed 1024 chars, not doubling. Near Integer.MAX_VALUE the sum wraps
        // negative and is capped. minCapacity only wins when it exceeds length + 1024.
        int newCapacity = value.length + 1024;
        if (newCapacity < 0) {
            newCapacity = Integer.MAX_VALUE;
        } else if (minCapacity > newCapacity) {
            newCapacity = minCapacity;
        }
        char[] newValue = new char[newCapacity];
        // Only the first count chars are copied; the rest of the new array is zero.
        System.arraycopy(value, 0, newValue, 0, count);
        value = newValue;
        return value;
    }

    // Rethrows any throwable unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so no cast happens at run time and the original
        // throwable, checked or not, leaves unchanged. The RuntimeException return type lets
        // callers write "throw rethrow(th)". This method never returns normally.
        throw (T) thrown;
    }

}
