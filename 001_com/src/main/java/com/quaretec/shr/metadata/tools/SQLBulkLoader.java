/*
 * Stages rows for bulk loading: each insert makes sure the table has a format file built from its
 * column metadata, then appends the row as delimited text to that table's data file. flush closes
 * the data streams and bulk inserts each pending table, app_module first, on one statement or on
 * threads that pull names from the shared _tables list. System properties read at class load set
 * the folders, the thread count and a switch that skips loading.
 */
package com.quaretec.shr.metadata.tools;

import com.quaretec.shr.util.etl.DBImportExportUtils;
import com.quaretec.shr.util.etl.SQLBulkConstants;
import com.quaretec.shr.util.etl.SQLBulkImport;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.sql.SQLFactory;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SQLBulkLoader implements DBLoader, SQLBulkConstants {

	Connection _conn;
	/**
	 * Maps each table to its format path under the mapped folder, the path handed to
	 * SQLBulkImport; the file itself is written under _bulkInsertFolder.
	 */
	Map _fmts = new HashMap();
	Map _dats = new HashMap();
	Map _datStreams = new HashMap();
	Map _colNames = new HashMap();
	/**
	 * Holds the tables with rows pending since the last flush, in order of first insert; threads
	 * lock on this list while taking from it.
	 */
	List _tables = new ArrayList();
	private static ILoggerCategory _log = 
		LoggerFactory.getInstance(SQLBulkLoader.class);
	static final String BULK_INSERT_FOLDER = "C:\\Bulk\\";
	static final String MAPPED_BULK_INSERT_FOLDER = "C:\\Bulk\\";
	static String _bulkInsertFolder = null;
	static String _mappedBulkInsertFolder = null;
	static int _numThreads = 1;
	static boolean _disableBI = false;
	static boolean _setupError = false;
	
	static {
		// A non-numeric value makes class initialization fail, and a value of 1 or less sends
		// flush down the single-statement path.
		String numThreads = System.getProperty("sqlbulk.threads");
		if (numThreads != null)
			_numThreads = new Integer(numThreads).intValue();
		// make sure the folders exist
		_bulkInsertFolder = System.getProperty("sqlbulk.insertFolder");
		_mappedBulkInsertFolder = System.getProperty("sqlbulk.mappedInsertFolder");
		// Only the default folder is created here; a folder set by property is not checked.
		if (_bulkInsertFolder == null) {
			_bulkInsertFolder = BULK_INSERT_FOLDER;
			File f = new File(_bulkInsertFolder);
			if (!f.exists())
				if (!f.mkdir()) {
					_log.error("LOG_SQLBULKLOADER_COULDNOTCREATEBULKFOLDER", "Could not create bulk folder {0}", 
							0L, _bulkInsertFolder);
					_setupError = true;
				}
		}
		if (_mappedBulkInsertFolder == null)
			_mappedBulkInsertFolder = MAPPED_BULK_INSERT_FOLDER;
		// make sure they end with a slash
		if (!_bulkInsertFolder.endsWith(File.separator))
			_bulkInsertFolder = _bulkInsertFolder + File.separator;
		if (!_mappedBulkInsertFolder.endsWith(File.separator))
			_mappedBulkInsertFolder = _mappedBulkInsertFolder + File.separator;
		// Only the property's presence counts, so even an empty value disables loading.
		if (System.getProperty("sqlbulk.disablebi") != null)
			_disableBI = true;
	}
	public SQLBulkLoader() {
	}
	public void init(Connection c, SQLFactory sqlFactory) throws SQLException {
		_conn = c;
	}
	public void delete(String table, String pk, String value) throws EpiException {
		throw new UnsupportedOperationException("NOT IMPLEMENTED YET");
	}
	/**
	 * Streams are closed first so the files are complete before loading. The finally block empties
	 * the pending list and data-file maps even on failure but keeps _fmts and _colNames, so a
	 * later insert into the same table reuses its format and opens a fresh data file over the old
	 * one.
	 */
	public void flush() {
		_log.info("LOG_FLUSHSTART", "Flushing data for {0} tables using {1} threads", 0L, 
				new Object[] {_tables.size() + "", _numThreads + ""});
		closeAllStreams();
		try {
			if (_disableBI) {
			} else if(_numThreads > 1)
				threadedBulkInsert();
			else
				bulkInsert();
		}finally{
			_tables.clear();
			_datStreams.clear();
			_dats.clear();
			_log.info("LOG_FLUSHEND", "DONE Flushing data", 0L);
		}
	}
	private void bulkInsertAppModules(Statement stmt) throws SQLException {
		// app_module is bulk inserted on its own, before the other tables
		String table = "app_module";
		// remove returns true only when app_module was pending, and removing it here keeps the
		// loop and the threads from loading it again.
		if (_tables.remove(table))
			bulkInsertTable(table, stmt);
	}
	private void closeAllStreams() {
		try {
			for (Iterator i = _datStreams.values().iterator(); i.hasNext(); ) {
				Writer w = (Writer)i.next();
				w.close();
			}
		}catch (IOException e) {
			_log.error("LOG_SQLBULKLOADERCLOSESTREAMSERR", "Error closing streams", e);
		}
	}

	private void bulkInsert() {
		Statement stmt = null;
		try {
			// One statement serves every table; the first SQLException ends the loop, so later
			// tables are skipped and the error is only printed.
			stmt = _conn.createStatement();
			// do app modules first
			bulkInsertAppModules(stmt);
			// attempt bulk insert for all others, app_module already removed...
			for (Iterator i = _tables.iterator(); i.hasNext(); ) {
				String table = (String)i.next();
				bulkInsertTable(table, stmt);
			}
		}catch (SQLException e) {
			System.out.println("Error while bulk inserting:  " + e);
		}finally {
			SQLFactory.safeClose(stmt);
		}
	}

	private void bulkInsertTable(String table, Statement stmt) throws SQLException {
		if (table == null)
			return;
		String fmt = (String)_fmts.get(table);
		String dat = (String)_dats.get(table);
		SQLBulkImport.bulkInsertTable(stmt, table, fmt, dat, true);
	}
	public void threadedBulkInsert() {

		// bulk insert app modules...
		Statement stmt = null;
		try {
			stmt = _conn.createStatement();
			bulkInsertAppModules(stmt);
		}catch (SQLException e) {
			System.out.println("SQLException:  " + e.getMessage());
		}finally {
			SQLFactory.safeClose(stmt);
		}

		// All threads share this one Connection, each with its own Statement.
		Thread[] threads = new Thread[_numThreads];
		for (int i = 0; i < _numThreads; i++) {
			threads[i] = new BulkThread(this, _conn);
			threads[i].start();
		}
		try {
			for (int i = 0; i < _numThreads; i++) {
				threads[i].join();
			}
		} catch (InterruptedException e) {
			_log.warn("LOG_SQLBULKLOADERINTERRUPTED", "Interrupted during multi-threaded bulk insert", e);
		}
		// check for failures
		for (int i = 0; i < _numThreads; i++) {
			// check for error
			if (((BulkThread)threads[i])._e != null) {
				_log.error("LOG_SQLBULKLOADERERROR", "Error during bulk loading", 0L, ((BulkThread)threads[i])._e);
			}
		}
		
	}

	static class BulkThread extends Thread {
		Connection _conn = null;
		SQLBulkLoader _loader = null; 
		Exception _e = null;
		BulkThread(SQLBulkLoader loader, Connection conn) {
			_conn = conn;
			_loader = loader; 
		}

		public void run() {
			Statement stmt = null;
			try {
				stmt = _conn.createStatement();
				while (true) {
					String table = _loader.removeNextTable();
					if (table == null)
						return;
					_loader.bulkInsertTable(table, stmt);
				}
			} catch (SQLException e) {
				_log.error("LOG_BULKTHREADERR", "Exception in thread", e);
				_e = e;
				// clear all the tables
				_loader.clearTables();
			} finally {
				SQLFactory.safeClose(stmt);
			}
		}
	}
	/**
	 * Taking from the end means tables load in reverse order of first insert; null once the list
	 * is empty ends a BulkThread.
	 */
	String removeNextTable() {
		String table = null;
		synchronized (_tables) {
			if (!_tables.isEmpty()) {
				table = (String)_tables.remove(_tables.size() - 1);
			}
		}
		return table;
	}
	void clearTables() {
		synchronized (_tables) {
			System.out.println("Clearing tables, size is " + _tables.size());
			_tables.clear();
		}
	}
	/**
	 * Unlike flush, also drops format paths and column lists, so the next insert for any table
	 * writes a new format file.
	 */
	public void close() {
		// flush all streams for all tables and bulk insert
		flush();
		_colNames.clear();
		_fmts.clear();
	}
	
	/**
	 * Setup errors are printed, not rethrown, so the caller sees no failure for a row that was not
	 * written.
	 */
	public void insert(String table, List fields, List stringValues, String pkColumn,
			String pkStringValue) throws EpiException {
		try{
			createTableFormat(table);
			Writer w = getDataStreamWriter(table);
			genInsertRow(table, fields, stringValues, w);
		}catch (IOException e) {
			System.out.println("IOException while inserting:  " + e.getMessage());
		}catch (SQLException e) {
			System.out.println("SQLException while inserting:  " + e.getMessage());
		}
	}
	/**
	 * Values follow the table's column order, matched by lower-cased field name; a missing or null
	 * value leaves an empty field. For columns [id, name, code], fields [NAME, ID] and values [x,
	 * 7], the line is 7;,;x;,; followed by two carriage returns.
	 */
	private void genInsertRow(String table, List fields, List stringValues,
			Writer w) throws IOException {
		table = table.toLowerCase();
		Map values = new HashMap();
		int idx = 0;
		for (Iterator i = fields.iterator(); i.hasNext(); ) {
			values.put(((String)i.next()).toLowerCase(), stringValues.get(idx++));
		}
		// _colNames is keyed by the name createTableFormat received, so this lookup finds it only
		// when that name was already lower case.
		List cols = (List)_colNames.get(table);
		for (Iterator i = cols.iterator(); i.hasNext(); ) {
			String colName = (String)i.next();
			String value = (String)values.get(colName.toLowerCase());
			if (value != null)
				w.write(value);
			if (i.hasNext())
				w.write(";,;");
		}
		w.write("\r\r");
	}
	/**
	 * The stream stays open across inserts until flush closes it.
	 */
	private Writer getDataStreamWriter(String table) throws FileNotFoundException, EpiException, IOException {
		Writer o = (Writer)_datStreams.get(table);
		if (o == null) {
			String fileName = _bulkInsertFolder + table + ".dat";
			_dats.put(table, _mappedBulkInsertFolder + table + ".dat");
			o = DBImportExportUtils.getUnicodeWriter(new FileOutputStream(fileName));
			_datStreams.put(table, o);
		}
		return o;
	}
	
	/**
	 * A table that already has a format is only re-added to the pending list, as needed after a
	 * flush cleared it.
	 */
	private void createTableFormat(String table) throws SQLException, IOException {
		if (_fmts.keySet().contains(table)) {
			if (!_tables.contains(table))
				_tables.add(table);
			return;
		}
		Statement stmt = null;
		ResultSet rs = null;
		String fmt = _bulkInsertFolder + table + ".fmt";
		OutputStream bs = null;
		try {
			stmt = _conn.createStatement();
			rs = stmt.executeQuery("SELECT * FROM " + table + " WHERE 1 = 0");
			// stash col names for later... 
			_colNames.put(table, SQLBulkImport.getColPosToColName(rs.getMetaData(), new ArrayList()));
			StringBuffer buf = DBImportExportUtils.genFormatString(
					DBImportExportUtils.getFileColPositions(rs.getMetaData(), new ArrayList()),
					stmt, table, "\\r\\0\\r\\0",";\\0,\\0;\\0");
			bs = new BufferedOutputStream(new FileOutputStream(fmt));
			bs.write(buf.toString().getBytes());
			// The path is recorded only after the write succeeds, so a failure leaves the table
			// unregistered and the next insert retries.
			_fmts.put(table, _mappedBulkInsertFolder + table + ".fmt");
			_tables.add(table);
		}finally {
			if (bs != null)
				bs.close();
			SQLFactory.safeClose(rs, stmt, null);
		}
	}
}
