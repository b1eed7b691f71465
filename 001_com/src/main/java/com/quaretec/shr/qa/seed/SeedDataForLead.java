/*
 * Generates e_lead rows that point at a customer, contact and price list supplied beforehand
 * through SetParameters. Script generation buffers SQL insert statements and flushes them in
 * batches. The Oracle methods mostly emit price-list data and the header files of related tables
 * rather than lead rows. As in the other generators, CacheKeys enables recording of the lead and
 * customer keys produced.
 */
package com.quaretec.shr.qa.seed;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;

public class SeedDataForLead implements SeedDataFactory
{

	private static final String _tableName = "e_lead";
	private static final String _leadNameTmpl = "LD ";
	private long _rowCount = 0;
	private static final String _deadLkp = "956CB52C8AF168478A0889BC06AF79CE";
	private static final String _successLkp = "B95D087655DEE64CB819D488CFABEC24";
	private boolean _isCached = false;
	private boolean _isOrg = false;
	private ArrayList _leadID = null;
	private ArrayList _customerID = null;
	private HashMap _allKeys = null;
	private String _lastPK = null;
	private String _lastCustomerID = null;
	private String _lastContactID = null;
	private String _lastPriceListID = null;
	SeedDataUtil _util = null;
	
	public SeedDataForLead(long nrow) throws Exception
	{
		if (nrow < 0)
			_rowCount = 500;
		else
			_rowCount = nrow;
		_util = new SeedDataUtil();
	}
		
	public void CacheKeys()
	{
		_isCached = true;
		if (_leadID == null)
			_leadID = new ArrayList();
		if (_customerID == null)
			_customerID = new ArrayList();
		if (_allKeys == null)
			_allKeys = new HashMap();
	}
	
	/**
	 * Must be called before GenerateSeedDataScript; every row of one call shares these three IDs.
	 */
	public void SetParameters(String customerID, String contactID, String priceListID)
	{
		_lastCustomerID = customerID;
		_lastContactID = contactID;
		_lastPriceListID = priceListID;
	}
	
	/**
	 * Each row gets a new GUID key and a lead name built from it.
	 */
	public PrintWriter GenerateSeedDataScript(PrintWriter _pw)
	{
		String _guid = null;
		String _name = null;
		int i = 0;
		StringBuffer _sql = new StringBuffer("");
		for (long j = 0; j < _rowCount; j++)
		{
			_guid = _util.getGUID();
			_lastPK = _guid;
			_name = _leadNameTmpl + _guid;
			// Status choice depends on the configured row count, not the loop index: with a count
			// of 1, i is 1 and every row gets the success lookup.
			i = (int)(_rowCount % 2);
			_sql.append("INSERT INTO ");
			_sql.append(_tableName);
			_sql.append(" (e_lead_id, ");
			_sql.append("lead_name, ");
			_sql.append("customer_id, ");
			_sql.append("individual_contact_id, ");
			_sql.append("e_price_list_id, ");
			//there should be a general lookup for these
			_sql.append("currency, ");
			_sql.append("lead_status_lkp, ");
			// The alignment_id column is filled with the contact ID.
			_sql.append("alignment_id, ");
			_sql.append("revision_number, ");
			_sql.append("obsolete_flag)");
			_sql.append("\n");
			_sql.append("VALUES (");
			_sql.append(_util.useMacro(_guid) + ", ");
			_sql.append("'" + _name + "', ");
			_sql.append(_util.useMacro(_lastCustomerID) + ", ");
			_sql.append(_util.useMacro(_lastContactID) + ", ");
			_sql.append(_util.useMacro(_lastPriceListID) + ", ");			
			_sql.append("'en_US', ");
			if ((i % 2) == 0)
				_sql.append(_util.useMacro(_deadLkp) + ", ");
			else
				_sql.append(_util.useMacro(_successLkp) + ", ");
			_sql.append(_util.useMacro(_lastContactID) + ", ");
			_sql.append("1, ");
			_sql.append("0)");
			_sql.append("\n");
			_sql.append("GO");
			_sql.append("\n");
				
			if (_isCached == true)
			{
				_leadID.add(_lastPK);
				// The customer ID is recorded even when it is null, since SetParameters accepts
				// any value.
				_customerID.add(_lastCustomerID);
                _allKeys.put(_lastPK, _lastCustomerID);
			}
			
			// flush the buffered statements every 500 rows
			if (j > 0 && (j % 500) == 0)
			{
				_pw.println(_sql.toString());
				_pw.println();
				_sql.delete(0, _sql.length());
			}
		}
		_pw.println(_sql.toString());
		_sql.delete(0, _sql.length());
		return _pw;
	}

	/**
	 * Writes 50 price-list rows to their own data file and returns the given writer unchanged,
	 * with no lead rows added to it.
	 */
	public PrintWriter GenerateOracleSeedData(PrintWriter _pw)
	{
		String _guid = null;
		String _name = null;
		StringBuffer _value = new StringBuffer("");
		int j = 0;
		PrintWriter _ps = _util.getPrintWriter("price_list.txt", true);
		SeedDataForPriceList _sdpl = new SeedDataForPriceList(50);
		_ps = _sdpl.GenerateOracleSeedData(_ps);
		_ps.close();
		return _pw;
	}

	/**
	 * Writes the price-list and individual header files before the lead column list; the
	 * organization header is added only when the organization flag is set.
	 */
	public PrintWriter GenerateOracleHeaderFile(PrintWriter _pw)
	{
	    StringBuffer _sql = new StringBuffer(""); 
	    
		    PrintWriter _ps = _util.getPrintWriter("price_list.hdr", false);
			SeedDataForPriceList _sdpl = new SeedDataForPriceList(1);
			_ps = _sdpl.GenerateOracleHeaderFile(_ps);
			_ps.close();		    
		    
		    PrintWriter _pr = _util.getPrintWriter("individual.hdr", false);
			SeedDataForIndividual _sdi = new SeedDataForIndividual(1, false, false, true);
			_pr = _sdi.GenerateOracleHeaderFile(_pr);
			_pr.close();

			if (_isOrg == true)
			{
				PrintWriter _pt = _util.getPrintWriter("organization.hdr", false);
				SeedDataForOrganization _sdo = new SeedDataForOrganization(1);
				_pt = _sdo.GenerateOracleHeaderFile(_ps);
				_pt.close();			
			}
		
		_sql.append("e_lead_id=32, ");
		_sql.append("lead_name=255, ");
		_sql.append("customer_id=32, ");
		_sql.append("individual_contact_id=32, ");
		_sql.append("e_price_list_id=32, ");
		_sql.append("currency=30, ");
		_sql.append("lead_status_lkp=32, ");
		_sql.append("alignment_id=32, ");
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
	
	public String getLastCustomerID()
	{
		return _lastCustomerID;
	}
	
	public String getLastContactID()
	{
		return _lastContactID;
	}
		
    public ArrayList getPrimaryKeys()
    {
    	return _leadID;
    }

    public ArrayList getCustomerIDs()
    {
    	return _customerID;
    }
    
    public HashMap getAllKeys()
    {
    	return _allKeys;
    }
    
    public long getNumberOfRowsCreated()
    {
    	return _rowCount;
    }
}
