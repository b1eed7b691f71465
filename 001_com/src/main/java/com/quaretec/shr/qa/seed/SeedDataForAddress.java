/*
 * Generates INSERT statements for the address table, each followed by a GO line, for a fixed
 * number of rows with new GUID primary keys and an alternating home/office pattern. SetParameters
 * supplies the individual or organization ID that every row references. Calling CacheKeys before
 * GenerateSeedDataScript makes the generator also record each address ID, its customer ID and the
 * mapping between them for the getters. All statements of one call are buffered and printed to the
 * writer at once.
 */
package com.quaretec.shr.qa.seed;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;

public class SeedDataForAddress implements SeedDataFactory
{
	private static final String _tableName = "address";
	private static final String _plNameTmpl = "Milky way, Gaxlay, Universe";
	private static final String _homeLkp = "90DF110D0A03FFFF003EE849E7476384";
	private static final String _officeLkp = "90DF110D0A03FFFF003EE84956ED36AD";
    private long _rowCount = 0;
	private String _lastPK = null;
	private String _lastIndivID = null;
	private String _lastOrgID = null;
    private ArrayList _addressID = null;
    private ArrayList _customerID = null;
    private HashMap _allKeys = null;
    private boolean _isCached = false;

    private SeedDataUtil _util = null;

    /**
     * A negative count falls back to MinNumofRows (500); zero is kept and yields no rows.
     */
    public SeedDataForAddress(long nrow)
    {
        if (nrow < 0)
            _rowCount = MinNumofRows;
        else
            _rowCount = nrow;

        _util = new SeedDataUtil();
    }

    /**
     * Creates each collection only if it is absent, so turning caching off and on again keeps keys
     * already collected.
     */
    public void CacheKeys()
    {
        _isCached = true;
        if (_addressID == null)
            _addressID = new ArrayList();
        if (_customerID == null)
            _customerID = new ArrayList();
		if (_allKeys == null)
			_allKeys = new HashMap();
    }
	
	/**
	 * Either ID may be null, and a null ID is written as SQL null. When both are set, caching
	 * records the individual ID.
	 */
	public void SetParameters(String indivID, String orgID)
	{
		_lastIndivID = indivID;
		_lastOrgID = orgID;
	}
	
    public PrintWriter GenerateSeedDataScript(PrintWriter _pw)
	{
        String _guid = null;
		String _address = null;

        StringBuffer _sql = new StringBuffer("");
        for (long i = 0; i < _rowCount; i++)
        {
            // Add a record
            _guid = _util.getGUID();
			_lastPK = _guid;
			// Example: a GUID g gives "No. g, Milky way, Gaxlay, Universe", which is used for both
			// address_1 and full_address.
			_address = new StringBuffer().append("No. ").append(_lastPK).append(", ").append(_plNameTmpl).toString();

	        _sql.append("INSERT INTO ");
	        _sql.append(_tableName);
	        _sql.append(" (");
	        _sql.append("address_id, ");
	        _sql.append("individual_id, ");
	        _sql.append("organization_id, ");
	        _sql.append("address_1, ");
	        _sql.append("address_type_lkp, ");
	        _sql.append("primary_flag, ");
	        _sql.append("bill_to_flag, ");
	        _sql.append("ship_to_flag, ");
	        _sql.append("full_address, ");
	        _sql.append("date_entered, ");
	        _sql.append("revision_number, ");
	        _sql.append("obsolete_flag");
	        _sql.append(")");
	        _sql.append(LineBreaker);
	        _sql.append("VALUES (");
            _sql.append(_util.useMacro(_lastPK) + ", ");
			if (_lastIndivID != null)
				_sql.append(_util.useMacro(_lastIndivID) + ", ");
			else
				_sql.append("null, ");			

			if (_lastOrgID != null)
				_sql.append(_util.useMacro(_lastOrgID) + ", ");
			else
				_sql.append("null, ");			
			
            _sql.append("\'" + _address + "\', ");
			
			// Even rows get the home lookup and bill/ship flags 0, odd rows the office lookup and
			// flags 1, and primary_flag is 0 only for row 0. For three rows: row 0 is home,0,0,0;
			// row 1 office,1,1,1; row 2 home,1,0,0.
			if (i % 2 == 0)
				_sql.append(_util.useMacro(_homeLkp) + ", ");
			else
				_sql.append(_util.useMacro(_officeLkp) + ", ");

			if (i == 0)
				_sql.append(_flagOff + ", ");
			else
				_sql.append(_flagOn + ", ");
			
			if (i % 2 == 0)
            {
				_sql.append(_flagOff + ", ");
				_sql.append(_flagOff + ", ");
            }
			else
            {
				_sql.append(_flagOn + ", ");
				_sql.append(_flagOn + ", ");
            }

            _sql.append("\'" + _address + "\', ");

            _sql.append("\'" + _util.getDate() + "\', ");
            _sql.append("1, ");
            // revision_number is always 1 and obsolete_flag always 0.
            _sql.append("0)");

	        _sql.append(LineBreaker);
	        _sql.append("GO");
	        _sql.append(LineBreaker);

            // Cache the keys or not, depending the flag
            if (_isCached)
            {
                // Each cached row adds one entry to both lists at the same index, so
                // getPrimaryKeys and getCustomerIDs stay aligned, and _allKeys maps that address
                // ID to its customer ID.
                _addressID.add(_lastPK);

				if (_lastIndivID != null)
				{
					_customerID.add(_lastIndivID);
					_allKeys.put(_lastPK, _lastIndivID);
				}
				else
				{
					_customerID.add(_lastOrgID);
					_allKeys.put(_lastPK, _lastOrgID);
				}
            }
        } // for (long i = 0; i < _rowCount; i++)
        // The buffer is cleared after printing; _lastPK holds the final row's key, or keeps its
        // earlier value when the row count is 0.
        _pw.println(_sql.toString());
        _sql.delete(0, _sql.length());

        return _pw;
	}

	public PrintWriter GenerateOracleSeedData(PrintWriter _pw)
	{
		String _guid = null;
		String _name = null;
		StringBuffer _sql = new StringBuffer("");
		return _pw;
	}
		
	/**
	 * Writes one line of comma-separated name=number pairs to the writer and returns that writer.
	 */
	public PrintWriter GenerateOracleHeaderFile(PrintWriter _pw)
	{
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

	public void DoNotCacheKeys()
    {
        _isCached = false;
    }

    public String getLastPrimaryKey()
    {
        return _lastPK;
    }

    /**
     * Prefers the individual ID over the organization ID, matching which one the cache records.
     */
    public String getLastCustomerID()
    {
        if (_lastIndivID != null)
			return _lastIndivID;
		else
			return _lastOrgID;
    }
	
    public ArrayList getPrimaryKeys()
    {
        return _addressID;
    }

    public ArrayList getCustomerIDs()
    {
        return _customerID;
    }

    public HashMap getAllKeys()
    {
        return _allKeys;
    }

    /**
     * Returns the configured count, which is how many rows each GenerateSeedDataScript call
     * writes, not a running total across calls.
     */
    public long getNumberOfRowsCreated()
    {
        return _rowCount;
    }
}
