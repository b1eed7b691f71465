package com.quaretec.shr.qa.seed;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The class is to generate data for user_data table for seeding application with customer data.
 * <p>
 * The class generates 500 rows for user_data table by default. 
 * The generated data has the following attributes, User_Data_ID, User_Name, etc. 
 * </p>
 */
public class SeedDataForUser implements SeedDataFactory {
		
	private static final String _tableName = "user_data";

	private static final String _userNameTmpl = "Test User ";
	private static final String _statusLkp = "90DF3F180A03FFFF003EE849127F770F";
	private static final String _typeLkp = "90DF3F540A03FFFF003EE8492B5759FC";
	private static final String _locale = "en_US";
	
	/**
	 * Serves both as the default row count for negative input and as the flush interval in
	 * GenerateSeedDataScript.
	 */
	private static final long MinNumofRows = 500;
	
	private long _rowCount = 0;
	private boolean _isCached = false;
	
	private SeedDataUtil _util = null;

	private String _lastPK = null;
	private String _lastFK = null;
	private ArrayList _userDataID = null;		

	/**
     * The class constructor taking one parameter as the number rows to be seeded into user_data table.
     *
     * @param nrow    	the number of rows to be seeded into table
     * 
     */
	
	public SeedDataForUser(long nrow) {
		
		if( nrow < 0 ) {
			// Only a negative count takes the default; zero produces no rows.
			_rowCount = MinNumofRows;
		}
		else {
			_rowCount = nrow;
		}
		
		_util = new SeedDataUtil();
	}
	

	/**
     * The method is to cache created primary keys.
     * 
     */
	
	public void CacheKeys() {
		_isCached = true;
		
		if( _userDataID == null )
			_userDataID = new ArrayList();
	}
	
	/**
     * The method is to create one or more insert statements for user_data table.
     * <p>
     * The method will generate a standard SQL script file that is good for SQL Server.
     *  			 
     * @param _pw	the PrintWriter instance
     * 
     * @return		the PrintWriter instance
     * 
     * @see			java.io.PrintWriter
     * 
     */
	
	public PrintWriter GenerateSeedDataScript(PrintWriter _pw) {
		
		String _guid = null;
		String _name = null;
		String _lastFK = null;
		
		StringBuffer _sql = new StringBuffer("");
		
		for( long i = 0; i < _rowCount; i++ ) {
		
			_guid = _util.getGUID();
			_lastPK = _guid;
			_name = _userNameTmpl + _guid;
			
			// Each user row first creates one individual whose key becomes this row's
			// individual_id. The individual's script is appended to agent_individual.sql, and the
			// writer is reopened and closed on every row.
			SeedDataForIndividual _sdi = new SeedDataForIndividual(1, true, false, false);
			PrintWriter _ps = _util.getPrintWriter("agent_individual.sql", true);
			_ps = _sdi.GenerateSeedDataScript(_ps);
			_lastFK = _sdi.getLastPrimaryKey();
			
			_ps.close();
						
			_sql.append("INSERT INTO ");
			_sql.append(_tableName);
			_sql.append(" (user_data_id, ");
			_sql.append("user_name, ");
			_sql.append("active_status_lkp, ");
			_sql.append("user_type_lkp, ");		
			_sql.append("individual_id, ");
			_sql.append("locale_id, ");
			_sql.append("revision_number, ");
			_sql.append("obsolete_flag)" );
			_sql.append("\n");					
		
			_sql.append("VALUES (");
			_sql.append(_util.useMacro(_guid) + ", ");
			_sql.append("'" + _name + "', ");
			_sql.append(_util.useMacro(_statusLkp) + ", ");
			_sql.append(_util.useMacro(_typeLkp) + ", ");
			_sql.append(_util.useMacro(_lastFK) + ", ");
			_sql.append("'" + _locale + "', ");
			_sql.append("1, ");
			_sql.append("0)");
			_sql.append("\n");	
			_sql.append("GO");
			_sql.append("\n");
		
	
			// Flushes the buffer every 500 rows so it stays bounded. The check runs after row i is
			// appended, so with 1200 rows the flushes hold 501 (i=0..500), 500 (i=501..1000), and
			// the final println holds the last 199.
			if( i > 0 ) {
				if( (i % MinNumofRows) == 0 ) {
					_pw.println(_sql.toString());
					_pw.println();
						
					_sql.delete(0, _sql.length());			
				}			
			}
			
			if( _isCached ) {
				_userDataID.add(_lastPK);
			}
		}
		
			
		// Writes the rows left since the last flush; with zero rows this prints a single blank
		// line.
		_pw.println(_sql.toString());
		
		_sql.delete(0, _sql.length());
		
		return _pw;
	}
	
	/**
     * The method is to create one or more rows of data for user_data table using oracle DBLoader utility.
     * <p>
     * The method will generate a standard text file that is good for DBLoader of Oracle.
     *  			 
     * @param _pw	the PrintWriter instance
     * 
     * @return		the PrintWriter instance
     * 
     * @see			java.io.PrintWriter
     * 
     */
	
	public PrintWriter GenerateOracleSeedData(PrintWriter _pw) {
		
		String _guid = null;
		String _name = null;
		String _lastFK = null;
		
		StringBuffer _value = new StringBuffer("");	
		
		for( long i = 0; i < _rowCount; i++ ) {
			
			
			SeedDataForIndividual _sdi = new SeedDataForIndividual(1, true, false, false);
			
			// The header file is written once, on the first row, and opened without append so it
			// replaces any earlier file.
			if( i < 1 ) {
				PrintWriter _ps = _util.getPrintWriter("individual.hdr", false);
				_ps = _sdi.GenerateOracleHeaderFile(_ps);		
				_ps.close();
			}
		
			// Opened in append mode, so data rows from every call and every earlier run accumulate
			// in individual.txt.
			PrintWriter _pz = _util.getPrintWriter("individual.txt", true);			
			_pz = _sdi.GenerateOracleSeedData(_pz);
			_lastFK = _sdi.getLastPrimaryKey();
			
			_pz.close();

			_guid = _util.getGUID();
			_lastPK = _guid;
			_name = _userNameTmpl + _guid;

			_value.append("'" + _guid + "', ");
			_value.append("'" + _name + "', ");
			_value.append("'" + _statusLkp + "', ");
			_value.append("'" + _typeLkp + "', ");
			_value.append("'" + _lastFK + "', ");
			_value.append("'" + _locale + "', ");
			_value.append("1, ");
			_value.append(0);
	
			_pw.println(_value.toString());
			_value.delete(0, _value.length());
			
			if( _isCached ) {
				_userDataID.add(_lastPK);
			}
		}
		
		return _pw;	
	}
		
		
	/**
     * The method is to create a table of columns names for user_data table along with their data types and length.
     * <p>
     * The method will generate a standard DBLoader *.hdr text file that is good for DBLoader of Oracle.
     *  			 
     * @param _pw	the PrintWriter instance
     * 
     * @return		the PrintWriter instance
     * 
     * @see			java.io.PrintWriter
     * 
     */
	
	public PrintWriter GenerateOracleHeaderFile(PrintWriter _pw) {
	
		// Each entry is column=width, in the same column order as the INSERT statement.
		StringBuffer _sql = new StringBuffer("");
		
		_sql.append("user_data_id=32, ");
		_sql.append("user_name=255, ");
		_sql.append("active_status_lkp=32, ");
		_sql.append("user_type_lkp=32, ");
		_sql.append("individual_id=32, ");
		_sql.append("locale_id=30, ");
		_sql.append("revision_number=4, ");
		_sql.append("obsolete_flag=1");

		_pw.println(_sql.toString());
		
		return _pw;
	}
	
	/**
     * The method is to turn off cache keys.
     *      
     */
	
	public void DoNotCacheKeys() {
		_isCached = false;
	}
	
	/**
     * The method to return generated primary key.
     * 
     * @return	the generated primary key in String
     *       
     */
	
	public String getLastPrimaryKey() {
		return _lastPK;
	}
	
	/**
     * The method to return generated Customer_ID column.
     * 
     * @return	always null, user_data has no Customer_ID column
     *       
     */
	
	public String getLastCustomerID() {
		// user_data has no customer column, so the getter always returns null.
		return null;
	}
	
	/**
     * The method to return a ArrayList of cached primary keys.
     * 
     * @return	the generated cached primary keys in ArrayList.
     *       
     */
	
	public ArrayList getPrimaryKeys() {
		return _userDataID;
	}
	
	/**
     * The method to return a ArrayList of cached Customer_ID columns.
     * 
     * @return	always null, user_data has no Customer_ID column
     *       
     */
	
	public ArrayList getCustomerIDs() {
		return null;
	}
	
	/**
     * The method to return a HashMap of both cached primary keys and Customer_ID columns.
     * 
     * @return	always null, user_data has no Customer_ID column
     *       
     */
	
	public HashMap getAllKeys() {
		return null;
	}
	
	/**
     * The method to return the total number of rows inserted into table by this instance of class.
     * 
     * @return	the total number of rows inserted into table by this instance of class.
     * 
     */
	
	public long getNumberOfRowsCreated() {
		// Returns the requested row count, set in the constructor, not a count of rows written.
		return _rowCount;
	}
	
}
