/*
 * Builds SQL insert scripts and Oracle-style data and header files that seed the individual table.
 * When the customer flag is set, each individual row also drives companion generators for
 * customer, address, telephone, lead, opportunity and task rows, each writing to its own file.
 * Those rows reuse the new individual's key, the customer ID it produces, and price-list and agent
 * keys generated up front. CacheKeys must run before generation so the individual and customer
 * keys made in a run can be read back through the getters.
 */
package com.quaretec.shr.qa.seed;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;

public class SeedDataForIndividual implements SeedDataFactory
{

	private static final String _tableName = "individual";
	/**
	 * Lookup key written into active_status_lkp, through the macro in the SQL script and quoted
	 * as-is in the Oracle data.
	 */
	private static final String _statusLkp = "90DF11030A03FFFF003EE8490C4D4496";
	private static final String _locale = "en_US";
	private static final String _refTmpl = "IDV";
	private static final String _firstNameTmpl = "Test ";	
	private static final String _lastNameTmpl = "Indiv ";
	private String _lastPK = null;
	private String _lastCusID = null;
	private SeedDataUtil _util = null;
	private long _rowCount = 0;
	/**
	 * The three flags are kept as 0 or 1 so they can be appended directly as SQL and data-file
	 * values.
	 */
	private int _isInternal = 0;
	private int _isContact = 0;
	private int _isCustomer = 0;
	private boolean _isCached = false;

	private ArrayList _indivID = null;
	private ArrayList _customerID = null;
	private HashMap _allKeys = null;
	
	/**
	 * A negative row count falls back to 500 rows; zero is kept and produces no rows.
	 */
	public SeedDataForIndividual(long nrow, boolean isInternal, boolean isContact, boolean isCustomer)
	{
		if (nrow < 0)
			_rowCount = 500;
		else
			_rowCount = nrow;
		_isInternal = (isInternal ? 1 : 0);
		_isContact = (isContact ? 1 : 0);
		_isCustomer = (isCustomer ? 1 : 0);
		_util = new SeedDataUtil();
	}
		
	/**
	 * Sets the cache flag and creates any missing collection, so later generation calls can add
	 * keys without null checks. Calling it again keeps what is already cached.
	 */
	public void CacheKeys()
	{
		_isCached = true;
		if (_indivID == null)
			_indivID = new ArrayList();
		if (_customerID == null)
			_customerID = new ArrayList();
		if (_allKeys == null)
			_allKeys = new HashMap();
	}
	
/**
 * Companion generators are made only in customer mode. Each one that fails to initialize is
 * reported, and the next one is still attempted.
 */
public PrintWriter GenerateSeedDataScript(PrintWriter _pw)
{
		String _guid = null;
		String _reference = null;
		String _lname = null;
		String _fname = null;
		String _fullname = null;
		StringBuffer _sql = new StringBuffer("");
		SeedDataForLead _sdl = null;
		PrintWriter _pl = null;
		SeedDataForOpportunity _sdo = null;
		PrintWriter _po = null;
		SeedDataForTask _sdt = null;
		PrintWriter _pt = null;
		SeedDataForAddress _sdad = null;
		PrintWriter _pad = null;
		SeedDataForTelephone _sdtp = null;
		PrintWriter _ptp = null;
		SeedDataForCustomer _sdc = null;
		PrintWriter _pc = null;
		ArrayList _priceList = new ArrayList();
		ArrayList _agentList = new ArrayList();
		
		if (_isCustomer > 0)
		{
			try 
			{
				// Companions are built for one row each, except tasks with two, because they are
				// re-run once per individual with that individual's keys.
				_sdc = new SeedDataForCustomer(1);
				_pc = _util.getPrintWriter("customer.sql", true);
			}
			catch (Exception e)
			{
				e.printStackTrace();
				_util.printMessage("There was an error initializing seed data generator for customer table.");			
			}				

			try 
			{
				_sdad = new SeedDataForAddress(1);
				_pad = _util.getPrintWriter("address.sql", true);
			}
			catch (Exception e)
			{
				e.printStackTrace();
				_util.printMessage("There was an error initializing seed data generator for address table.");			
			}				

			try 
			{
				_sdtp = new SeedDataForTelephone(1);
				_ptp = _util.getPrintWriter("telephone.sql", true);
			}
			catch (Exception e)
			{
				e.printStackTrace();
				_util.printMessage("There was an error initializing seed data generator for telephone table.");			
			}				


		    try 
		    {
		    	_sdl = new SeedDataForLead(1);
		    	_pl = _util.getPrintWriter("e_lead.sql", true);
		    	// Creates 500 price lists up front; rows pick from them cyclically, so row 503
		    	// uses price list index 3.
		    	_priceList = GeneratePriceLists(500);
		    }
		    catch (Exception e)
		    {
		    	e.printStackTrace();
		    	_util.printMessage("There was an error initializing seed data generator for e_lead table.");			
		    }
		    try 
		    {
		    	_sdo = new SeedDataForOpportunity(1);
		    	_po = _util.getPrintWriter("e_opportunity.sql", true);
		    }
			catch (Exception e)
			{
				e.printStackTrace();
				_util.printMessage("There was an error initializing seed data generator for e_opportunity table.");			
			}
		    try 
		    {
		    	_sdt = new SeedDataForTask(2);
		    	_pt = _util.getPrintWriter("task_instance.sql", true);
		    	// Creates 2000 agents, but rows only alternate between the first two keys (i%2).
		    	_agentList = GenerateAgentLists(2000);
		    }
		    catch (Exception e)
		    {
		    	e.printStackTrace();
		    	_util.printMessage("There was an error generating seed data for agent table.");			
		    }
		    
		}
		
		for (long i = 0; i < _rowCount; i++)
		{
			_guid = _util.getGUID();
			// The same GUID serves as primary key, reference code and last-name suffix, so each
			// row's names are unique.
			_lastPK = _guid;
			_reference = _guid;
			_fname = _firstNameTmpl;
			_lname = _lastNameTmpl + _guid;
			_fullname = _fname + _lname;
			_sql.append("INSERT INTO ");
			_sql.append(_tableName);
			_sql.append(" (individual_id,");
			_sql.append(" first_name,");
			_sql.append(" last_name,");
			_sql.append(" full_name,");
			_sql.append(" active_status_lkp,");
			_sql.append(" locale_id,");
			_sql.append(" date_entered,");
			_sql.append(" reference_code,");
			_sql.append(" head_of_household_flag,");
			_sql.append(" internal_flag,");
			_sql.append(" customer_flag,");
			_sql.append(" contact_flag,");
			_sql.append(" revision_number,");
			_sql.append(" obsolete_flag)");
			_sql.append("\n");
			_sql.append("VALUES (");
			_sql.append(_util.useMacro(_guid) + ",");
			_sql.append("'" + _fname + "',");
			_sql.append("'" + _lname + "',");
			_sql.append("'" + _fullname + "',");
			_sql.append(_util.useMacro(_statusLkp) + ",");
			_sql.append("'" + _locale + "',");
			_sql.append("'" + _util.getDate() + "',");
			_sql.append("'" + _reference + "',");
			_sql.append("0,");
			_sql.append(_isInternal + ",");
			_sql.append(_isCustomer + ",");
			_sql.append(_isContact + ",");
			_sql.append("1,");
			_sql.append("0)");
			_sql.append("\n");
			_sql.append("GO");
			_sql.append("\n");
			
			// flush the buffered statements every 500 rows
			if (i > 0 && (i % 500) == 0)
			{
				_pw.println(_sql.toString());
				_pw.println();
				_sql.delete(0, _sql.length());
			}	
				
			if (_isCustomer > 0)
			{
				//this is for address & telephone
				_sdad.SetParameters(_lastPK, null);
				_pad = _sdad.GenerateSeedDataScript(_pad);
				_sdtp.SetParameters(_lastPK, null);
				_ptp = _sdtp.GenerateSeedDataScript(_ptp);
			}			
			
			if (_isCustomer > 0)
			{
				//pass this to seed data files for customer / e_lead
				_sdc.SetParameters(true, _fullname, _lastPK);
				_pc = _sdc.GenerateSeedDataScript(_pc);
				_lastCusID = _sdc.getLastCustomerID();
			}
			if (_isCustomer > 0)
			{
				_sdl.SetParameters(_lastCusID, _lastPK, _priceList.get((int)(i%500)).toString());
				_pl = _sdl.GenerateSeedDataScript(_pl);
				_sdo.SetParameters(_lastCusID, _lastPK, _priceList.get((int)(i%500)).toString());
				_po = _sdo.GenerateSeedDataScript(_po);
				_sdt.SetParameters(_lastCusID, _agentList.get((int)(i%2)).toString());
				_pt = _sdt.GenerateSeedDataScript(_pt);
			}
			
			
			if (_isCached == true)
		    {
				_indivID.add(_lastPK);
				// Outside customer mode the customer ID stays null, so only the individual key is
				// cached.
				if (_lastCusID != null)
				{
					_customerID.add(_lastCusID);
					_allKeys.put(_lastPK, _lastCusID);
				}
		    }
		}
		
		// Writes whatever remains after the last 500-row flush; with zero rows this prints an
		// empty line.
		_pw.println(_sql.toString());
		_sql.delete(0, _sql.length());
		
		// In customer mode the companion writers are closed here, so this method can run only once
		// per set of companion files.
		if (_isCustomer > 0)
		{
			_pc.close();
			_pad.close();
			_ptp.close();
			_pl.close();
			_po.close();
			_pt.close();
		}
		
	return _pw;
}


	
	/**
	 * Writes one comma-separated value line per row, in the column order of
	 * GenerateOracleHeaderFile. Unlike the script, the last name has no GUID suffix.
	 */
	public PrintWriter GenerateOracleSeedData(PrintWriter _pw)
	{
			String _guid = null;
			String _reference = null;
			String _lname = null;
			String _fname = null;
			String _fullname = null;
			StringBuffer _value = new StringBuffer("");
			for (long i = 0; i < _rowCount; i++)
			{
				_guid = _util.getGUID();
				_lastPK = _guid;
				_reference = _guid;
				_fname = _firstNameTmpl;
				_lname = _lastNameTmpl;
				_fullname = _fname + _lname;
				_value.append("'" + _guid + "',");
				_value.append("'" + _fname + "',");
				_value.append("'" + _lname + "',");
				_value.append("'" + _fullname + "',");
				_value.append("'" + _statusLkp + "',");
				_value.append("'" + _locale + "',");
				_value.append("'" + _util.getDate() + "',");
				_value.append("'" + _reference + "',");
				_value.append("0,");
				_value.append(_isInternal + ",");
				_value.append(_isCustomer + ",");
				_value.append(_isContact + ",");
				_value.append("1,");
				_value.append("0");
				
				_pw.println(_value.toString());
				_value.delete(0, _value.length());
				if (_isCustomer > 0) 
				{
					SeedDataForCustomer _sdc = new SeedDataForCustomer(1);
					
					// The customer header file is written only for the first row; each row then
					// opens, fills and closes its own customer data writer.
					if (i < 1)
					{
						PrintWriter _ps = _util.getPrintWriter("customer.hdr", false);
						_ps = _sdc.GenerateOracleHeaderFile(_ps);
						_ps.close();
					}
					PrintWriter _pz = _util.getPrintWriter("customer.txt", true);
					
					_pz = _sdc.GenerateOracleSeedData(_pz);

					_lastCusID = _sdc.getLastCustomerID();
					_pz.close();
				}
				
				if (_isCached == true)
			    {
					_indivID.add(_lastPK);
					if (_lastCusID != null)
					{
						_customerID.add(_lastCusID);
						_allKeys.put(_lastPK, _lastCusID);
					}
			    }
			}
			return _pw;
	}
	

	/**
	 * Writes a single line pairing each column, in data-line order, with a size.
	 */
	public PrintWriter GenerateOracleHeaderFile(PrintWriter _pw)
	{
	    StringBuffer _sql = new StringBuffer(""); 
	
		_sql.append("individual_id=32, ");
		_sql.append("first_name=80, ");
		_sql.append("last_name=80, ");
		_sql.append("full_name=255, ");
		_sql.append("active_status_lkp=32, ");
		_sql.append("locale_id=30, ");
		_sql.append("date_entered=20, ");
		_sql.append("reference_code=32, ");
		_sql.append("head_of_household_flag=1, ");
		_sql.append("internal_flag=1, ");
		_sql.append("customer_flag=1, ");
		_sql.append("contact_flag=1, ");
		_sql.append("revision_number=4, ");
		_sql.append("obsolete_flag=1");
		_pw.println(_sql.toString());

		return _pw;
	}
	
	/**
	 * Caches the price-list generator's keys before generating so they can be returned after the
	 * file is written.
	 */
	private ArrayList GeneratePriceLists(long nrow) throws Exception
	{
		PrintWriter _pp = _util.getPrintWriter("e_price_list.sql", true);
		SeedDataForPriceList _sdpl = new SeedDataForPriceList(nrow);
		_sdpl.CacheKeys();
		_sdpl.GenerateSeedDataScript(_pp);
		ArrayList _priceList = new ArrayList();
		_priceList = _sdpl.getPrimaryKeys();
		_pp.close();
		return _priceList;
	}
	
	private ArrayList GenerateAgentLists(long nrow) throws Exception
	{
		PrintWriter _pa = _util.getPrintWriter("agent.sql", true);
		SeedDataForAgent _sda = new SeedDataForAgent(nrow);
		_sda.CacheKeys();
		_sda.GenerateSeedDataScript(_pa);
		ArrayList _agentList = new ArrayList();
		_agentList = _sda.getPrimaryKeys();
		_pa.close();
		return _agentList;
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
		return _lastCusID;
	}
	
    public ArrayList getPrimaryKeys()
    {
    	return _indivID;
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
     * Returns the configured row count, not a count of rows actually written.
     */
    public long getNumberOfRowsCreated()
    {
    	return _rowCount;
    }
}
