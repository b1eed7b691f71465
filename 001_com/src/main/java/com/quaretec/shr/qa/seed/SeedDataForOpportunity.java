package com.quaretec.shr.qa.seed;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * This class creates seed data for e_opportunity table. To use this, you
 * must determine the type of database, and then dynamically initialize
 * this class. Once initialized, call the implemented methods to generate
 * the data.
 */
public class SeedDataForOpportunity implements SeedDataFactory 
{

    /*
     *  Opportunity table name   
     */
    private static final String _tableName = "e_opportunity";
    
    /**
     * Default LOVs 
     */
    private static final String _deadLkp = 
        "09EE00C8F3074BBC8EFDB5398410E056";
    
    /**
     * Status lookup for rows when the row count is odd. _deadLkp is used when it is even; see the
     * parity test in GenerateSeedDataScript.
     */
    private static final String _lostLkp =
        "5984C8A7E83C4F6AA480E1FDFBF0B455";
    
    private static final String _priorityLkp =
        "5B683267D1E84B0EB2D5C8C4988781D4";
    
    /*
     *  Default values for the non-unique keys.
     */
    private static final String _oppNameTmpl = "OPP ";
    
    /**
     * Every row gets the same cost, revenue and weight. They are appended in Java's
     * double-to-string form, so 25.00 is written as 25.0.
     */
    private static final double _cost = 199.99;
    private static final double _revenue = 599.99;
    private static final double _weight = 25.00;
    
    /**
     * Number of rows to be created
     */
    private long _rowCount = 0;

    /**
     * Caching state, last generated values and cached keys
     */
    private boolean _isCached = false;
    /**
     * Holds the key of the last row written. It is null until a generate method has produced one
     * row.
     */
    private String _lastPK = null;
    /**
     * These three come only from SetParameters and are written into every row of the next run.
     * They stay null until it is called.
     */
    private String _lastCustomerID = null;
    private String _lastContactID = null;
    private String _lastPriceListID = null;
    /**
     * These stay null until CacheKeys is called. DoNotCacheKeys keeps whatever was already
     * gathered.
     */
    private ArrayList _opportunityID = null;
    private ArrayList _customerID = null;
    private HashMap _allKeys = null;
    private SeedDataUtil _util = null;
    
    /**
     * Constructor: nrow is the number of rows  to be created for
     * this table.  It must be a positive number, but if anything 
     * less than zero is specified, a default will be used.
     * @param  nrow  number of rows to be created
     */
    public SeedDataForOpportunity(long nrow) throws Exception
    {
        // Negative counts fall back to 500, and zero is kept and produces no INSERT rows.
        // _rowCount belongs to this instance, so other instances keep their own counts.
        if(nrow < 0)
            _rowCount = 500;
        else
            _rowCount = nrow;
        _util = new SeedDataUtil();
    }
    
    /**
     * Configure the data generator to cache all generated keys.
     * Caching must be done if you want to generate data for other
     * tables that are related to this table. Seed data generator
     * for the other table will need these keys to create the 
     * relationship.
     */
    public void CacheKeys()
    {
        _isCached = true;
        // Collections are created once and then reused, so keys keep accumulating across repeated
        // generate calls rather than starting over.
        if(_opportunityID == null)
            _opportunityID = new ArrayList();
        if(_customerID == null)
            _customerID = new ArrayList();
        if(_allKeys == null)
            _allKeys = new HashMap();
    }
    
    /**
     * Set the parameters for generating seed data. These parameters
     * must be correct otherwise, you may get PL/SQL errors when
     * executing the script.
     * @param  customerID   primary key of the customer
     * @param  contactID    primary key of the individual
     * @param  priceListID  primary key of the price_list
     */
    public void SetParameters(String customerID, String contactID,
            String priceListID)
    {
        _lastCustomerID = customerID;
        _lastContactID = contactID;
        _lastPriceListID = priceListID;
    }

    /**
     * Generate and format seed data script for this table given the
     * current configuration. If you need to cache the results, make
     * sure configure this class to cache before invoking this method.
     * @param _pw   handle to the print writer for writing the seed 
     *              data file
     */
    public PrintWriter GenerateSeedDataScript(PrintWriter _pw)
    {
        String _guid = null;
        String _name = null;
        StringBuffer _sql = new StringBuffer("");
        int i = 0;
        for(long j=0; j<_rowCount; j++)   {
             /*
              * Call this first to generate the primary key
              */
             _guid = _util.getGUID();
             _lastPK = _guid;
             
             /*
              * Now we can get the remaining values
              */
             _name = _oppNameTmpl + _guid;
             // This is the parity of the total row count, not of the loop index, so every row in
             // one call gets the same status. A count of 1 gives _lostLkp for every row; a count
             // of 2 gives _deadLkp.
             i = (int)(_rowCount % 2);
             
             /*
              * Format the SQL
              */
             _sql.append("INSERT INTO ");
             _sql.append(_tableName);
             _sql.append(" (e_opportunity_id, ");
             _sql.append("opportunity_name, ");
             _sql.append("customer_id, ");
             _sql.append("individual_contact_id, ");
             _sql.append("e_price_list_id, ");
             _sql.append("currency, ");
             _sql.append("opportunity_status_lkp, ");
             _sql.append("opportunity_priority_lkp, ");
             _sql.append("cost_of_goods_sold, ");
             _sql.append("revenue, ");
             _sql.append("weighted_revenue, ");
             _sql.append("revision_number, ");
             _sql.append("obsolete_flag)");
             _sql.append("\n");
             _sql.append("VALUES(");
             // Key columns go through useMacro while names and literals are quoted directly. The
             // value order must match the column list above.
             _sql.append(_util.useMacro(_guid) + ", ");
             _sql.append("'" + _name + "', ");
             _sql.append(_util.useMacro(_lastCustomerID) + ", ");
             _sql.append(_util.useMacro(_lastContactID) + ", ");
             _sql.append(_util.useMacro(_lastPriceListID) + ", ");
             _sql.append("'en_US', ");
             if(i % 2 == 0)
                 _sql.append(_util.useMacro(_deadLkp) + ", ");
             else
                 _sql.append(_util.useMacro(_lostLkp) + ", ");
             _sql.append(_util.useMacro(_priorityLkp) + ", ");
             _sql.append(_cost + ", ");
             _sql.append(_revenue + ", ");
             _sql.append(_weight + ", ");
             _sql.append(1 + ", ");
             _sql.append(0 + ")");
             _sql.append("\n");
             _sql.append("GO");
             _sql.append("\n");
         
             /*
              * Cache the results
              */
             if(_isCached)   {
                 // One entry is added per row while caching is on. The map is keyed by opportunity
                 // key, each mapped to the customer set by SetParameters.
                 _opportunityID.add(_lastPK);
                 _customerID.add(_lastCustomerID);
                 _allKeys.put(_lastPK, _lastCustomerID);
             }
             // j > 0 keeps the first row from being written alone. The first batch therefore holds
             // 501 rows (0 to 500), and later batches hold 500.
             if(j > 0 && j % 500 == 0)  {                 
                 _pw.println(_sql.toString());
                 _pw.println();
                 _sql.delete(0, _sql.length());
             }
        }
        
        /*
         * Flush the rest of the data.
         */
        _pw.println(_sql.toString());
        _sql.delete(0, _sql.length());
        return _pw;
    }

    /**
     * Generate and format seed data file for Oracle.
     * @param  _pw   handle to the print writer 
     * @return  PrintWriter
     */
    public PrintWriter GenerateOracleSeedData(PrintWriter _pw)
    {
        String _guid = null;
        String _name = null;
        StringBuffer _value = new StringBuffer("");
        int i = 0;
        // Only the price-list data (50 rows to price_list.txt) is produced here. Nothing is
        // written to _pw, which is returned as passed in.
        PrintWriter _ps = _util.getPrintWriter("price_list.txt", true);
        SeedDataForPriceList _sdpl = new SeedDataForPriceList(50);
        _ps = _sdpl.GenerateOracleSeedData(_ps);
        _ps.close();
        return _pw;
    }
    
    /**
     * This method generates the header file for the corresponding
     * seed data file generated using Oracle specific configuration.
     * You may need this file when you need to load the data using
     * SQL*Loader.
     */
    public PrintWriter GenerateOracleHeaderFile(PrintWriter _pw)
    {
        StringBuffer _sql = new StringBuffer("");
        // The price-list and individual header files are written before this table's header.
        PrintWriter _ps = _util.getPrintWriter("price_list.hdr", false);
        SeedDataForPriceList _sdpl = new SeedDataForPriceList(1);
        _ps = _sdpl.GenerateOracleHeaderFile(_ps);
        _ps.close();
        
        PrintWriter _pr = _util.getPrintWriter("individual.hdr", false);
        SeedDataForIndividual _sdi = new SeedDataForIndividual(1, false, 
                false, true);
        _pr = _sdi.GenerateOracleHeaderFile(_pr);
        _pr.close();
        
        // Column widths for SQL*Loader. The 32-wide key and lookup columns match the 32-character
        // lookup constants above.
        _sql.append("e_opportunity_id=32, ");
        _sql.append("opportunity_name=255, ");
        _sql.append("customer_id=32, ");
        _sql.append("individual_contact_id=32, ");
        _sql.append("e_price_list_id=32, ");
        _sql.append("currency=30, ");
        _sql.append("opportunity_status_lkp=32, ");
        _sql.append("opportunity_priority_lkp=32, ");
        _sql.append("cost_of_goods_sold=4, ");
        _sql.append("revenue=4, ");
        _sql.append("weighted_revenue=4, ");
        _sql.append("revision_number=4, ");
        _sql.append("obsolete_flag=1");
        _pw.println(_sql.toString());
        return _pw;
    }
    
    /**
     * Configure the data generator to NOT cache any of the
     * generated keys. This is the default setting.
     */
    public void DoNotCacheKeys()
    {
        _isCached = false;
    }
       
    /**
     * Returns the generated primary key. If you have configured this  
     * generator to cache all keys, then you must call the method to 
     * return an ArrayList of keys.
     */
    public String getLastPrimaryKey()
    {
        // Null until a generate method has produced at least one row.
        return _lastPK;
    }
    
    /**
     * Returns the customer id for the last generated row.
     */
    public String getLastCustomerID()
    {
        return _lastCustomerID;
    }
    
    /**
     * Returns the contact's id for the last generated row.
     */
    public String getLastContactID()
    {
        return _lastContactID;
    }
    
    /**
     * Returns an ArrayList of all the generated primary key. 
     * However, caching must be turned on explicitly first. 
     * Otherwise, it returns null.
     */
    public ArrayList getPrimaryKeys()
    {
        return _opportunityID;
    }
    
    /**
     * Returns an ArrayList of all the generated customer ID's.
     * However, caching must be turned on explicitly first. 
     * Otherwise, it will return null. This is useful if you
     * have created a parent-child relationship on the customer
     * table.
     */
    public ArrayList getCustomerIDs()
    {
        return _customerID;
    }
    
    /**
     * Returns a hash of all the generated keys together with
     * its customer id to provide explicit relationship between
     * the parent and child table. However, caching must be 
     * turned on explicitly first. Otherwise, it returns null.
     */
    public HashMap getAllKeys()
    {
        return _allKeys;
    }
    
    /**
     * Utility method to return the number of rows created.
     * @return  long
     */
    public long getNumberOfRowsCreated()
    {
        return _rowCount;
    }

}
