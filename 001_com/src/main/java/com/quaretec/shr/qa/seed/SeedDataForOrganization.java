package com.quaretec.shr.qa.seed;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * This class creates seed data for organization table. To use this, you
 * must determine the type of database, and then dynamically initialize 
 * this class. Once initialized, (1) configure the data generator to anyway
 * you need (2) call the implemented methods to generate the data.
 */

public class SeedDataForOrganization implements SeedDataFactory 
{

    /*
     *  Organization table name   
     */
    private static final String _tableName = "organization";

    /*
     *  Default values for the non-unique keys.
     */
    private static final String _fullNameTmpl = "TEST ORG ";
    /**
     * Every organization gets this one status lookup and locale.
     */
    private static final String _statusLkp =
        "90DF11030A03FFFF003EE8490C4D4496";
    private static final String _locale = "en_US";
    
    /*
     * Default number of rows to be created
     */
    private static final long MinNumofRows = 500;
    
    /**
     * Caching state, last generated values, row count and cached keys
     */
    private boolean _isCached = false;
    private String _lastPK = null;
    private String _lastCusID = null;
    private String _lastIndivID = null;
    /**
     * This is a per-instance count, unlike the static count in SeedDataForOpportunity.
     */
    private long _rowCount = 0;
    private SeedDataUtil _util = null;
    /**
     * These stay null until CacheKeys is called.
     */
    private ArrayList _orgID = null;
    private ArrayList _customerID = null;
    private HashMap _allKeys = null;
    
    /**
     * Constructor: nrow is the number of rows  to be created for
     * this table.  It must be a positive number, but if anything 
     * less than zero is specified, a default will be used.
     * @param  nrow  number of rows to be created
     */
    public SeedDataForOrganization(long nrow)
    {
        // Negative counts fall back to MinNumofRows (500). Zero is kept and writes no
        // organizations and no child rows.
        if(nrow < 0)
            _rowCount = MinNumofRows;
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
        // Collections are created once, so keys from repeated generate calls accumulate.
        if(_orgID == null)
            _orgID = new ArrayList();
        if(_customerID == null)
            _customerID = new ArrayList();
        if(_allKeys == null)
            _allKeys = new HashMap();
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
        String _fullname = null;
        String _reference = null;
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
        PrintWriter _ps = null;
        SeedDataForContact _sdct = null;
        PrintWriter _pct = null;
        ArrayList _priceList = null;
        ArrayList _agentList = null;
        
        // Each helper is built for one row, so every call to its GenerateSeedDataScript writes one
        // row for the current organization. A failure is only printed, and the helper or writer
        // stays null until its first use in the loop.
        try   {
             _sdc = new SeedDataForCustomer(1);
             _ps = _util.getPrintWriter("customer.sql", true);
         } catch (Exception e)  {
             e.printStackTrace();
             _util.printMessage("There was an error initializing seed data " +
                     "generator for customer table.");
         }
         
         try   {
             _sdct = new SeedDataForContact(1);
             _pct = _util.getPrintWriter("individual_contact.sql", true);
         } catch (Exception e)  {
             e.printStackTrace();
            _util.printMessage("There was an error initializing seed data " +
                    "generator for individual (contact) table.");
         }
        
         try   {
             _sdad = new SeedDataForAddress(1);
             _pad = _util.getPrintWriter("address.sql", true);
         } catch (Exception e)  {
             e.printStackTrace();
             _util.printMessage("There was an error initializing seed data " +
                     "generator for address table.");
         }
         
         try   {
             _sdtp = new SeedDataForTelephone(1);
             _ptp = _util.getPrintWriter("telephone.sql", true);
         }  catch (Exception e)  {
             e.printStackTrace();
             _util.printMessage("There was an error initializing seed data " +
                     "generator for telephone table.");
         }
         
         try   {
             _sdl = new SeedDataForLead(1);
             _pl = _util.getPrintWriter("e_lead.sql", true);
             // 500 price lists are written now, and the loop picks one by i % 500. This count and
             // that modulus must stay equal, or get() goes out of range.
             _priceList = GeneratePriceLists(500);
         }  catch (Exception e)  {
             e.printStackTrace();
             _util.printMessage("There was an error initializing seed data " +
                     "generator for e_lead table.");
         }
         
         try   {
             // Constructing this resets the static row count of SeedDataForOpportunity to 1 for
             // every instance.
             _sdo = new SeedDataForOpportunity(1);
             _po = _util.getPrintWriter("e_opportunity.sql", true);
         }  catch (Exception e)  {
             e.printStackTrace();
             _util.printMessage("There was an error initializing seed data " +
                     "generator for e_opportunity table.");
         }
         
         try   {
             // Two tasks are written per organization. The two agents created below are picked
             // alternately by i % 2.
             _sdt = new SeedDataForTask(2);
             _pt = _util.getPrintWriter("task_instance.sql", true);
             _agentList = GenerateAgentLists(2);
         }  catch (Exception e)  {
             e.printStackTrace();
             _util.printMessage("There was an error generating seed data " +
                     "for agent table.");
         }
        
        for(long i=0; i < _rowCount; i++)   {
            
            /*
             * Call this first to generate the primary key
             */
            _guid = _util.getGUID();
            // _lastPK must be set before the child generators below run. They take it as this
            // row's organization key for address, telephone and customer.
            _lastPK = _guid;
            _reference = _guid;
            _fullname = _fullNameTmpl + _guid;
            
            /*
             * Format the SQL
             */
            _sql.append("INSERT INTO ");
            _sql.append(_tableName);
            _sql.append(" (organization_id, ");
            _sql.append("full_name, ");
            _sql.append("active_status_lkp, ");
            _sql.append("locale_id, ");
            _sql.append("multi_national_flag, ");
            _sql.append("strategic_account_flag, ");
            _sql.append("date_entered, ");
            _sql.append("internal_flag, ");
            _sql.append("revision_number, ");
            _sql.append("obsolete_flag)");
            _sql.append("\n");
            _sql.append("VALUES (");
            _sql.append(_util.useMacro(_guid) + ", ");
            _sql.append("'" + _fullname + "', ");
            _sql.append(_util.useMacro(_statusLkp) + ", "); 
            _sql.append("'" + _locale + "', ");
            _sql.append(0 + ", ");
            _sql.append(0 + ", ");
            _sql.append("'" + _util.getDate() + "', ");
            _sql.append(0 + ", ");
            _sql.append(1 + ", ");
            _sql.append(0 + ")");
            _sql.append("\n");
            _sql.append("GO");
            _sql.append("\n");
            
            /*
             * Write out the buffered SQL every 500 rows
             */
            if(i > 0 && i % 500 == 0)  {
                
                // The first batch holds rows 0 to 500 (501 rows), and later batches hold 500. The
                // rest is written after the loop.
                _pw.println(_sql.toString());
                _pw.println();
                _sql.delete(0, _sql.length());
            }
            
            /*
             * First we create the corresponding address, telephone 
             * and customer seed data.
             */
            _sdad.SetParameters(null, _lastPK);
            _pad = _sdad.GenerateSeedDataScript(_pad);
            
            _sdtp.SetParameters(null, _lastPK);
            _ptp = _sdtp.GenerateSeedDataScript(_ptp);
            
            _sdc.SetParameters(false, _fullname, _lastPK);
            _ps = _sdc.GenerateSeedDataScript(_ps);
            // The customer is built from this organization's name and key. Its key then links the
            // lead, opportunity and task rows.
            _lastCusID = _sdc.getLastCustomerID();
            
            /*
             * Now create the contact, lead and opportunity seed data.
             */
            _pct = _sdct.GenerateSeedDataScript(_pct);
            // The contact is generated before the lead and opportunity because both take its key.
            _lastIndivID = _sdct.getLastPrimaryKey();
            
            // The lead and opportunity of one row share a price list, cycling through the 500
            // keys. Row index 500 reuses the price list of row index 0.
            _sdl.SetParameters(_lastCusID, _lastIndivID, 
                (_priceList.get((int)(i % 500))).toString());
            _pl = _sdl.GenerateSeedDataScript(_pl);
            
            _sdo.SetParameters(_lastCusID, _lastIndivID, 
                (_priceList.get((int)(i % 500))).toString());
            _po = _sdo.GenerateSeedDataScript(_po);
            
            /*
             * Create the task_instance seed data 
             */
            _sdt.SetParameters(_lastCusID, 
                (_agentList.get((int)(i % 2))).toString());
            _pt = _sdt.GenerateSeedDataScript(_pt);             
                
            
            /*
             * Cache all the results for all the tables that
             * are represented as child of this table.
             */
             if(_isCached) {
                 // Keys are cached after the children are written, so getCustomerIDs holds each
                 // organization's customer key in the same order as getPrimaryKeys.
                 _orgID.add(_lastPK);
                 _customerID.add(_lastCusID);
                 _allKeys.put(_lastPK, _lastCusID);
             }
        }
        
        /*
         * Flush the rest of the data.
         */
        _pw.println(_sql.toString());
        _pw.println();
        _sql.delete(0, _sql.length());
        
        // Helper writers are closed once, after all rows, so each helper file holds the rows of
        // every organization.
        _ps.close();
        _pl.close();
        _po.close();
        _pt.close();
        _pad.close();
        _ptp.close();
        _pct.close();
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
        String _fullname = null;
        String _reference = null;
        StringBuffer _value = new StringBuffer("");
        // Writes one comma-separated line per row for SQL*Loader. No child data is generated and
        // no keys are cached here.
        for(long i=0; i < _rowCount; i++)   {
            
            /*
             * Call this first to generate the primary key
             */
            _guid = _util.getGUID();
            _lastPK = _guid;
            _reference = _lastPK;
            _fullname = _fullNameTmpl + _guid;
            
            /*
             * Format the data for SQL*Loader
             */
            _value.append("'" + _guid + "', ");
            _value.append("'" + _fullname + "', ");
            _value.append("'" + _statusLkp + "', ");
            _value.append("'" + _locale + "', ");
            _value.append(0 + ", ");
            _value.append(0 + ", ");
            _value.append("'" + _util.getDate() + "', ");
            _value.append(0 + ", ");
            _value.append(1 + ", ");
            _value.append(0);
            _pw.println(_value.toString());
            _value.delete(0, _value.length());
        }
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
        // Names and order must match the values written by GenerateOracleSeedData.
        _sql.append("organization_id=32, ");
        _sql.append("full_name=255, ");
        _sql.append("active_status_lkp=32, ");
        _sql.append("locale_id=30, ");
        _sql.append("multi_national_flag=1, ");
        _sql.append("strategic_account_flag=1, ");
        _sql.append("date_entered=20, ");
        _sql.append("internal_flag=1, ");
        _sql.append("revision_number=4, ");
        _sql.append("obsolete_flag=1");
        _pw.println(_sql.toString());
        return _pw;
    }
    
    /**
     * Generates the seed data script for price_list table and returns 
     * an ArrayList with all the keys that are generated. This is used
     * internally when the seed data generator  creates the child table 
     * of this table.
     * @param   nrow  number of rows to be created for price_list
     * @return  ArrayList of all the keys
     */
    private ArrayList GeneratePriceLists(long nrow) throws Exception
    {
        PrintWriter _pp = _util.getPrintWriter("e_price_list.sql", true);
        SeedDataForPriceList _sdpl = new SeedDataForPriceList(nrow);
        // Caching must be on before generation, or getPrimaryKeys returns null.
        _sdpl.CacheKeys();
        _pp = _sdpl.GenerateSeedDataScript(_pp);
        ArrayList _priceList = new ArrayList();
        // The list made on the line above is replaced by the generator's own cached list.
        _priceList = _sdpl.getPrimaryKeys();
        _pp.close();
        return _priceList;
    }
    
    /**
     * Generates the seed data script for the agent table and returns an 
     * ArrayList with all the keys that are generated. This is used 
     * internally when the seed data generator creates the child table 
     * of this table.
     * @param  nrow  number of rows to be created for agent
     * @return ArrayList of all the keys
     */
    private ArrayList GenerateAgentLists(long nrow) throws Exception
    {
        PrintWriter _pa = _util.getPrintWriter("agent.sql", true);
        SeedDataForAgent _sda = new SeedDataForAgent(nrow);
        _sda.CacheKeys();
        _pa = _sda.GenerateSeedDataScript(_pa);
        ArrayList _agentList = new ArrayList();
        // As with price lists, CacheKeys must precede generation for this list to be non-null.
        _agentList = _sda.getPrimaryKeys();
        _pa.close();
        return _agentList;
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
        return _lastPK;
    }
    
    /**
     * Returns the customer ID for the last generated row.
     */
    public String getLastCustomerID()
    {
        return _lastCusID;
    }

    /**
     * Returns an ArrayList of all the generated primary key. 
     * However, caching must be turned on explicitly first. 
     * Otherwise, it returns null.
     */
    public ArrayList getPrimaryKeys()
    {
        return _orgID;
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
