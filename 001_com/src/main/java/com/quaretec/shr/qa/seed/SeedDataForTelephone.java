package com.quaretec.shr.qa.seed;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The class is to generate data for Telephone table for seeding application with customer data.
 * <p>
 * The class generates 500 rows for Telephone table by default. 
 * The generated data has the following attributes: UUID, telephone number, telephone role, etc. 
 * </p>
 */
public class SeedDataForTelephone implements SeedDataFactory {
		
	private static final String _tableName = "telephone";
	private static final String _homeLkp = "90DF110D0A03FFFF003EE849E7476384";
	private static final String _officeLkp = "90DF110D0A03FFFF003EE84956ED36AD";	
	
	/**
	 * Holds the requested row count, not a tally, so getNumberOfRowsCreated returns it even before
	 * any script is generated.
	 */
	private long _rowCount = 0;
	private String _lastPK = null;
	private String _lastIndivID = null;
	private String _lastOrgID = null;
	private ArrayList _telephoneID = null;
	private ArrayList _customerID = null;
	private HashMap _allKeys = null;
	private boolean _isCached = false;
	
	private SeedDataUtil _util = null;
	
	/**
     * The class constructor taking one parameter as the number rows to be seeded into telephone table.
     *
     * @param nrow    	the number of rows to be seeded into table
     * 
     */
	
	public SeedDataForTelephone(long nrow) {
	
		// A negative count falls back to 500 rows; zero yields no statements.
		if( nrow < 0 ) {
			_rowCount = 500;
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
		
		if( _telephoneID == null )
			_telephoneID = new ArrayList();
		if( _customerID == null )
			_customerID = new ArrayList();
		if( _allKeys == null )
			_allKeys = new HashMap();
	}
	
	/**
     * The method is to set the columns that reference to the primary keys from other tables.
     *  
     * @param indivID		the reference to the last Individual primary key
     * @param orgID			the reference to the last Organization_ID primary key
     * 
     */
	
	public void SetParameters( String indivID, String orgID ) {
		
		// Either value may be null; a null one is written as the SQL null literal rather than
		// through useMacro.
		_lastIndivID = indivID;
		_lastOrgID = orgID;
				
	}

	/**
     * The method is to create one or more insert statements for Telephone table.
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
		String _phone = "";
		
		StringBuffer _sql = new StringBuffer("");
		
		for( long i = 0; i < _rowCount; i++ ) {
			
			_guid = _util.getGUID();
			_lastPK = _guid;
			
			_phone = "";
			for( int j = 0; j < 6; j++ ) {
				// Math.round(Math.random() * 15) gives 0 to 15, so each piece adds one or two
				// digits, e.g. 7 then 12 gives "712".
				_phone += "" + Math.round(Math.random() * 15);
			}
			
			_sql.append("INSERT INTO ");
			_sql.append(_tableName);
			_sql.append(" (telephone_id, ");
			_sql.append("individual_id, ");
			_sql.append("organization_id, ");
			_sql.append("full_telephone_number, ");
			_sql.append("telephone_number, ");
			_sql.append("telephone_type_lkp, ");
			_sql.append("primary_flag, ");
			_sql.append("bill_to_flag, ");
			_sql.append("ship_to_flag, ");
			_sql.append("date_entered, ");
			_sql.append("revision_number, ");
			_sql.append("obsolete_flag)" );
			_sql.append("\n");					
			
			_sql.append("VALUES (");
			_sql.append(_util.useMacro(_lastPK) + ", ");
			
			if( _lastIndivID != null )
				_sql.append(_util.useMacro(_lastIndivID) + ", ");
			else
				_sql.append("null, ");				
			
			if( _lastOrgID != null )
				_sql.append(_util.useMacro(_lastOrgID) + ", ");
			else
				_sql.append("null, ");
						
			_sql.append("'" + _phone + "', ");
			_sql.append("'" + _phone + "', ");
			
			// Even rows are home numbers and odd rows office numbers, e.g. row 0 home, row 1
			// office, row 2 home.
			if( (i % 2) == 0 ) 
				_sql.append(_util.useMacro(_homeLkp) + ", ");
			else
				_sql.append(_util.useMacro(_officeLkp) + ", ");
			
			// Only the first row of a call gets primary_flag 0; every later row gets 1.
			if( i == 0 )
				_sql.append("0, ");
			else
				_sql.append("1, ");
			
			// Bill-to and ship-to follow the same even/odd split: 0,0 on even rows, 1,1 on odd
			// rows.
			if( (i % 2) == 0 ) {
				_sql.append("0, ");
				_sql.append("0, ");
			}
			else {
				_sql.append("1, ");
				_sql.append("1, ");
			}
				
			_sql.append("'" + _util.getDate() + "', ");
			_sql.append("1, ");
			_sql.append("0)");
			_sql.append("\n");	
			_sql.append("GO");
			_sql.append("\n");			
					
			// Prefers the individual over the organization, the same rule getLastCustomerID uses,
			// so cached customer IDs match that getter.
			if( _isCached ) {
				_telephoneID.add(_lastPK);
				if( _lastIndivID != null ) {
					_customerID.add(_lastIndivID);
					_allKeys.put(_lastPK, _lastIndivID);					
				}
				else {
					_customerID.add(_lastOrgID);
					_allKeys.put(_lastPK, _lastOrgID);					
				}								
			}						
		}
			
		_pw.println(_sql.toString());
	
		_sql.delete(0, _sql.length());
		
		return _pw;
	}
	
	/**
     * The method is to create one or more rows of data for Telephone table using oracle DBLoader utility.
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
		
		StringBuffer _value = new StringBuffer("");
						
		return _pw;	
	}
	
	/**
     * The method is to create a table of columns names for Telephone table along with their data types and length.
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
		
		String _guid = null;
		String _name = null;

		StringBuffer _sql = new StringBuffer("");
		
		_sql.append("e_price_list_id=32, ");
		_sql.append("price_list_name=255, ");
		_sql.append("date_start=20, ");
		_sql.append("date_end=20, ");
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
     * @return	the generated Customer_ID in String
     *       
     */
	
	public String getLastCustomerID() {
		// Individual ID when set, otherwise the organization ID, which may also be null.
		return ( (_lastIndivID != null) ? _lastIndivID : _lastOrgID );
	}
	
	/**
     * The method to return a ArrayList of cached primary keys.
     * 
     * @return	the generated cached primary keys in ArrayList.
     *       
     */
	
	public ArrayList getPrimaryKeys() {
		return _telephoneID;
	}
	
	/**
     * The method to return a ArrayList of cached Customer_ID columns.
     * 
     * @return	the generated cached Customer_ID columns in ArrayList.
     *       
     */
	
	public ArrayList getCustomerIDs() {
		return _customerID;		
	}
	
	/**
     * The method to return a HashMap of both cached primary keys and Customer_ID columns.
     * 
     * @return	both cached primary keys and Customer_ID columns in HashMap.
     *       
     */
	
	public HashMap getAllKeys() {
		return _allKeys;
	}
	
	/**
     * The method to return the total number of rows inserted into table by this instance of class.
     * 
     * @return	the total number of rows inserted into table by this instance of class.
     * 
     */
	
	public long getNumberOfRowsCreated() {
		return _rowCount;
	}
	
}
