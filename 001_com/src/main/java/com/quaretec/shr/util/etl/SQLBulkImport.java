package com.quaretec.shr.util.etl;

import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.file.FileUtils;
import com.quaretec.shr.util.file.HttpFileUtils;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class implements the DBImport interface using the SQL Server BULK INSERT statement
 *
 */
public class SQLBulkImport implements DBImport, SQLBulkConstants {

	private static ILoggerCategory _log = LoggerFactory.getInstance(SQLBulkImport.class);
	
	String _localFilePath = null;
	
	String _networkFilePath = null;

	/**
	 * These buffers are reused by every importRS call on this instance, so calls on one instance
	 * must not overlap.
	 */
	byte[] _byteBuf = new byte[5120];
	char[] _charBuf = new char[5120];
	// byteCharBuf is used in cases where input data to dat file is byte array and dat file
	// will be saved as unicode, i.e. each byte needs to be converted to two char 
	char[] _byteCharBuf = new char[2 * _byteBuf.length];

        /** 
        * Total time to write dat files to destination.
        */
        public long _totalDatFile = 0;

        /** 
        * Times to write dat file for each table.
        */
        public Map _datFileTimes = new HashMap();

        /** 
        * Total time for bulk inserts.
        */
        public long _totalBI = 0;

        /** 
        * Times for bulk insert of each table.
        */
        public Map _biTimes = new HashMap();

	String _uid = null;

	boolean _genBulkInsertOnly;

        int _maxRetries = 0;
        int _delayMillis = 100;


        /**
         * Constructor
         * 
         * @param localFilePath - physical path (on SQL Server machine), where this 
                   program can write files that will be bulk inserted
          @param networkFilePath - path that should work over the network.
          @param genBulkInsertOnly - if true, import() will generate dat and fmt files 
                 but will not call bulk insert.
         */
	public SQLBulkImport(String localFilePath, String networkFilePath, boolean genBulkInsertOnly) {
           // Defaults to no retries, with a 100 ms delay that is never used while retries are 0.
           this(localFilePath, networkFilePath, genBulkInsertOnly, 0, 100);
        }

        /**
         * Constructor
         * 
         * @param localFilePath               - physical path (on SQL Server machine), where this 
                                                program can write files that will be bulk inserted
           @param networkFilePath             - path that should work over the network.
           @param genBulkInsertOnly           - if true, import() will generate dat and fmt files 
                                                but will not call bulk insert.
           @param maxRetries                  - retry bulk insert if exist, default is 0 
           @param delayMillis                 - milliseconds between each retry, default is 100
         */
	public SQLBulkImport(String localFilePath, String networkFilePath, boolean genBulkInsertOnly, int maxRetries, int delayMillis) {

		_localFilePath = localFilePath;
		_networkFilePath = networkFilePath;
		_uid = GUID.getRandomGuidAsStringForInsert(); // this is used to appended to file names to avoid collisions.
		_genBulkInsertOnly = genBulkInsertOnly;
                // A negative retry count is treated as 0, giving exactly one attempt. The delay is
                // not clamped here; a delay of 0 or less just skips the sleep.
                _maxRetries = (maxRetries<0 ? 0 : maxRetries) ;
                _delayMillis = delayMillis;
	}

        /**
         * Returns file name for the dat file on physical disk, where this program can write.
         *
         * @param tableName - name of the destination table
         * @return String absolute path to where the file can be written to (on the server's disk)
         */
	String getDatFileLocal(String tableName) {
	    return DBImportExportUtils.getDatFileLocal(_localFilePath, _uid, tableName);
	}
	
        /**
         * Returns file name for the format file on physical disk, where this program can write.
         *
         * @param tableName - name of the destination table
         * @return String absolute path to where the file can be written to (on the server's disk)
         */
	String getFmtFileLocal(String tableName) {
	    return DBImportExportUtils.getFmtFileLocal(_localFilePath, _uid, tableName);
	}



        /**
         * Returns file name for the dat file on the network, so that the SQL Server process can read from this location.
         *
         * @param tableName - name of the destination table
         * @return String absolute path to where the file can be read from (over the network)
         */
	String getDatFileNetwork(String tableName) {
            // No separator is added, so _networkFilePath must end with one and point to the same
            // directory that _localFilePath writes to. The name is table, then uid, then .dat.
            return _networkFilePath + tableName + _uid + ".dat";
	}	
	
        /**
         * Returns file name for the format file on the network, so that the SQL Server process can read from this location.
         *
         * @param tableName - name of the destination table
         * @return String absolute path to where the file can be read from (over the network)
         */
	String getFmtFileNetwork(String tableName) {
            return _networkFilePath + tableName + _uid + ".fmt";
	}
	

	
	/**
	 * Delete all rows from destination table 
	 *
	 * @param stmt - db connection stmt
	 * @param tableName - destination table
	 */
	public void clearTable(Statement stmt, String tableName) throws SQLException {
	   // Runs on the caller's statement; it is committed together with the later bulk insert
	   // commit on the same connection.
	   stmt.execute("truncate table " + tableName);
	 }
        /**
         * Intentionally not implemented
         * 
         * @param stmt - db connection stmt
         * @param rs - result set to copy.
         * @param destTableName - destination table
         * @param clearDestTable - true if you wish to delete all rows from destination table before the copy
         * @return int number of rows imported
         */
	public int importRS(Statement stmt, ResultSet rs, String destTableName,
       						boolean clearDestTable) throws EpiException {
		
			// Always throws; callers must use one of the overloads that take a prefix.
			throw new EpiException("EXP_SQLBULKIMPORT_METHOD_NOT_SUPPORTED", "The importRS method is not supported.", 0L);
			
	}

        /**
         * Import the result set into the destination table.
         * This interfaces internally to create .dat and .fmt files, then calls bulk insert.
         *
         * Calls the postfix version of this function with postfix as blank string. 
         *
         * @param stmt - db connection stmt
         * @param rs - result set to copy.
         * @param destTableNamePrefix - prefix for the destination table name 
         * @param destTableName - destination table
         * @param clearDestTable - true if you wish to delete all rows from destination table before the copy
         * @return int number of rows imported
         *
         */
	public int importRS(Statement stmt, ResultSet rs, String destTableNamePrefix, 
                            String destTableName, 
                            boolean clearDestTable) throws EpiException {

            // An empty postfix makes the dat name equal to prefix + table + uid + .dat.
            return importRS(stmt, rs, destTableNamePrefix, destTableName, "", clearDestTable);
	}


        /**
         * Import the result set into the destination table.
         * This interfaces internally to create .dat and .fmt files, then calls bulk insert.
         * Since some tables can have postfixes (such as landing tables), we allow callers to pass in a 
         * destTableNamePostfix parameters - the postfix will only be used to generate a unique .DAT file
         * name.  The bulk insert will still be called on the table without the postfix.
         *
         * @param stmt - db connection stmt
         * @param rs - result set to copy.
         * @param destTableNamePrefix - prefix for the destination table name into which we copy
         * @param destTableName - destination table
         * @param destTableNamePostfix - postfix for the destination table name used only by dat file name
         * @param clearDestTable - true if you wish to delete all rows from destination table before the copy
         * @return int number of rows imported
         *
         */
	public int importRS(Statement stmt, ResultSet rs, String destTableNamePrefix, 
                                                    String destTableName,
                                                    String destTableNamePostfix,   // used only by dat file name
                                                    boolean clearDestTable) throws EpiException {
		
            // HTTP or local file writing is chosen from the local path alone. The network path is
            // used only for the BULK INSERT command.
            boolean isHttp = HttpFileUtils.isHTTP(_localFilePath);
            String sFmt = destTableNamePrefix + destTableName + _uid  + ".fmt";
            // The postfix goes only into the dat name. Several postfixed loads of one table
            // therefore share one format file name but get separate dat files.
            String sDat = destTableNamePrefix + destTableName + destTableNamePostfix + _uid  + ".dat";
    		
            BufferedOutputStream bs = null;
		
            boolean success = false;
            int numRows = 0;

            try {
                // The table is truncated before any file is written, so a later failure leaves it
                // empty.
                if (clearDestTable) clearTable(stmt, destTableName);
		
		// Unicode is decided from the table name without prefix or postfix.
		boolean unicode = DBImportExportUtils.isUnicode(destTableName);

                // get a list of columns to ignore - we should remove columns that will be updated, as well as those
                // that do not exist in destination table - such data will be imported as part of the update.

                List colsToSkip = DBCopyUtils.getUpColumnNames(rs.getMetaData());
                // Unlike export, the extra skip list is read from the destination table through
                // stmt.
                colsToSkip.addAll(DBCopyUtils.getColNamesToSkip(stmt, destTableName));

                // Reset again before each dat file is generated, so format file generation is not
                // included in the dat timing.
                long start = System.currentTimeMillis();

		// generate Format File
		StringBuffer buf = DBImportExportUtils.genFormatString(rs.getMetaData(), stmt, destTableName, unicode, colsToSkip);
		
                OutputStream os = null;

                if (isHttp) {
                    // write format file to http site
                    ByteArrayInputStream  bis = new ByteArrayInputStream (buf.toString().getBytes());
                    // The format file is uploaded before the dat connection is opened.
                    HttpFileUtils.copyToHttpStream(bis, _localFilePath, sFmt, 0L);
		    
                    // now generate datfile
                    start = System.currentTimeMillis();
                    HttpURLConnection connection = HttpFileUtils.getURLConnectionForPutRequest(_localFilePath, sDat, 0L);
                    os = connection.getOutputStream();

                    numRows  = DBImportExportUtils.genDatFile(rs, os, unicode, _byteBuf, _charBuf, _byteCharBuf, colsToSkip);
                    
                    // Reading the response is what makes HttpURLConnection send the PUT body and
                    // wait for the server's reply.
                    connection.getResponseMessage();
                    
                } else {
                    // The format file is flushed and closed before the dat stream opens.
                    bs = new BufferedOutputStream(FileUtils.getFileOutputStream(_localFilePath, sFmt));			
                    bs.write(buf.toString().getBytes());
                    bs.flush();
                    bs.close();
			
                    // now generate datfile
                    start = System.currentTimeMillis();
                    os = FileUtils.getFileOutputStream(_localFilePath, sDat);
                    numRows  = DBImportExportUtils.genDatFile(rs, os, unicode, _byteBuf, _charBuf, _byteCharBuf, colsToSkip);
                }
                // Closes the dat stream for both branches; in the HTTP case this is after the
                // response has been read.
                FileUtils.safeClose(os);

                long end = System.currentTimeMillis();
                _totalDatFile += end-start;
                _datFileTimes.put(destTableName, new Long(end-start));

                // Skipped when no rows were written or when only file generation was requested; in
                // the latter case the files stay for later use.
                if (numRows >0 && !_genBulkInsertOnly) {
                    SQLException maxRetriesReachedException = null;
                    // Runs _maxRetries + 1 attempts. For example, 2 retries give up to 3 attempts
                    // and 2 sleeps.
                    for (int i=0; i<_maxRetries+1; i++) {
                        start = System.currentTimeMillis();
                        try {                
                            if (isHttp) {
                                String normalDat = _networkFilePath + sDat;
                                String normalFmt = _networkFilePath + sFmt;
                                bulkInsertTable(stmt, destTableName, normalFmt, normalDat, unicode);
                            } else {
                                // Resolves to the same names as the HTTP branch: network path +
                                // sFmt and network path + sDat.
                                bulkInsertTable(stmt, destTableName, getFmtFileNetwork(destTableNamePrefix + destTableName), getDatFileNetwork(destTableNamePrefix + destTableName + destTableNamePostfix), unicode);
                            }                                                
                        } catch (SQLException e) {
                            // On the last attempt the exception is kept and the loop ends without
                            // sleeping.
                            if (i==_maxRetries) {
                                maxRetriesReachedException = e;
                                break;
                            }
                            _log.info("LOG_SQLBULKIMPORT_BULKINSERTEXCEPTION", "Encountered SQLException (msg: {0}) while calling SQL Bulk Insert, will retry in {1} ms", 0L, new Object[] {e.getMessage(), _delayMillis+""});

                            if (_delayMillis>0) {
                                try {
                                    // An interrupt ends the sleep early and the next attempt
                                    // starts at once; the interrupt flag stays cleared.
                                    Thread.sleep(_delayMillis);
                                } catch (InterruptedException ie) {
                                    // do nothing if someone interrupted the sleep
                                }
                            }
                            continue;
                        }
                        // Reached only when bulkInsertTable returned normally.
                        success = true;
                        end = System.currentTimeMillis();
                        _totalBI += end-start;
                        // Only the successful attempt is timed; failed attempts and sleeps are not
                        // counted.
                        _biTimes.put(destTableName, new Long(end-start));
                        break;
                    }
                    // Rethrown so the outer catch wraps it. success stays false, so the files are
                    // kept.
                    if (maxRetriesReachedException != null) throw maxRetriesReachedException;
                }
                // import succeeded, or there were no rows to import
                return numRows;


            } catch (SQLException e) {
               throw new EpiException("EXP_SQLBULKIMPORTSQLEXCEPTION", "Ecountered SQLException while importing resultset.", e);
            } catch (IOException e) {
               throw new EpiException("EXP_SQLBULKIMPORTIOEXCEPTION", "Ecountered IOException while importing resultset.", e);
            } finally {
               if (bs != null)
                  try {
                    // Runs only when the format stream was opened; flushing and closing again
                    // after the normal close has nothing left to write.
                    bs.flush();
                    bs.close();
                  } catch (IOException e) {
                    _log.error("LOG_SQLBULKIMPORTCLOSEERROR", "IO Exception while closing format file stream", 0L, e);
                  }

               // if there are no rows, dat files, and format files are deleted even if debugging flag enabled - 
               // as they are empty and are not needed.
               if (numRows==0 || (success && !_genBulkInsertOnly)) {
                   // deleting dat and format files
                   cleanup(_localFilePath, sDat);
                   cleanup(_localFilePath, sFmt);
               }               
            }
	}

        /**
         * Returns the lowercase names of the kept columns in result set order. colsToSkip entries
         * must be lowercase for the comparison to match.
         */
        public static List getColPosToColName(ResultSetMetaData rsm, List colsToSkip) throws SQLException {

             List cols = new ArrayList(rsm.getColumnCount());
             
             // if colsToSkip is null, then we get it so we 
             // can exclude the "UP_..." columns
             if (colsToSkip==null) {
                 // With no skip list, only the UP columns are dropped.
                 colsToSkip = DBCopyUtils.getUpColumnNames(rsm);
             }
             for (int i=0; i<rsm.getColumnCount(); i++) {
                 String colName = rsm.getColumnName(i+1).toLowerCase();
                 if (!colsToSkip.contains(colName))
                     cols.add(colName);
             }
             return cols;
        }
	
        /**
         * Call SQL server bulk insert to load data from DAT file into destination table
         *
         * @param stmt - db connection stmt
         * @param table - destination table
         * @param fmtFile - format file, full path
         * @param datFile - dat file, full path
         * @param unicode - true if we are saving text data as unicode
         */
	public static void bulkInsertTable(Statement stmt, String table, String fmtFile, String datFile, boolean unicode) throws SQLException {
		
			
 	        //	( BULK INSERT [ [ 'database_name' . ] 'owner' ] . ] [ 'table' ] 
	        //	FROM 'data_file' WITH ( [ BATCHSIZE [ = batch_size ] ] 
	        //	[ [ , ] CHECK_CONSTRAINTS ] [ [ , ] CODEPAGE [ = 'ACP' | 'OEM' | 'RAW' | 'code_page' ] ]
	        //	[ [ , ] DATAFILETYPE [ = { 'char' | 'native'| 'widechar' | 'widenative' } ] ] 
	        //	[ [ , ] FIELDTERMINATOR [ = 'field_terminator' ] ] [ [ , ] FIRSTROW [ = first_row ] ] 
	        //	[ [ , ] FORMATFILE = 'format_file_path' ] [ [ , ] KEEPIDENTITY ] [ [ , ] 
	        //	KEEPNULLS ] [ [ , ] KILOBYTES_PER_BATCH = KB_per_batch ] [ [ , ] LASTROW = last_row ] 
	        //	[ [ , ] MAXERRORS = max_errors ] [ [ , ] ORDER ( { column [ ASC | DESC ] } [ ,...n ] ) ] 
	        //	[ [ , ] ROWS_PER_BATCH = row_per_batch ] [ [ , ] ROWTERMINATOR [ = 'row_terminator' ] ] 
	        //	[ [ , ] TABLOCK ] ) 

		String bulkInsertCmd = "BULK INSERT " + table +
			       " FROM '" + escapeLiteral(datFile) + "' " +
			       "WITH (FORMATFILE='" + escapeLiteral(fmtFile) + "'";

		// specify file type
		bulkInsertCmd += (unicode ? ", DATAFILETYPE='widechar'"  : "");

        // do table lock; rows per batch: 1000
        bulkInsertCmd += ", TABLOCK, ROWS_PER_BATCH=1000";

        // For example: BULK INSERT t FROM 'x.dat' WITH (FORMATFILE='x.fmt', TABLOCK,
        // ROWS_PER_BATCH=1000).
        bulkInsertCmd += ")";

        stmt.execute(bulkInsertCmd);
        // Under JDBC, commit requires auto-commit to be off; it also commits earlier work on this
        // connection, such as the truncate.
        stmt.getConnection().commit();
	}

	// doubles single quotes so the value stays inside a SQL string literal
	private static String escapeLiteral(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Failures are only logged, never thrown, so calling this from finally cannot replace an
	 * exception already in flight.
	 */
	protected void cleanup(String pFileLocation, String fileName) {
		if (HttpFileUtils.isHTTP(pFileLocation)) {
			try {
			    HttpFileUtils.deleteFile(pFileLocation, fileName);
			} catch (IOException e) {
				_log.warn("LOG_SQLBULKIMPORTCOULDNOTDELETEDATFILE","Failed to delete file {0}", 0L, fileName);
			}
		} else {
			File file = new File(pFileLocation, fileName);
			if (!file.delete()) {
				_log.warn("LOG_SQLBULKIMPORTCOULDNOTDELETEDATFILE","Failed to delete file {0}", 0L, fileName);
			}
		}
	}
	
}
