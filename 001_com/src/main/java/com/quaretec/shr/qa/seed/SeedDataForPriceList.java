package com.quaretec.shr.qa.seed;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * This class creates seed data for price_list table. To use this, you
 * must determine the type of database, and then dynamically initialize
 * this class. Once initialized, call the implemented methods to generate
 * the data. 
 */

public class SeedDataForPriceList implements SeedDataFactory 
{

    /**
     * price_list table name   
     */
    private static final String _tableName = "e_price_list";

    /**
     * Default values for the non-unique keys.
     */
    private static final String _plNameTmpl = "PL ";

    /**
     * Number of rows to be created
     */
    private long _rowCount = 0;

    /**
     * Last generated key, cached primary key values and caching state
     */
    private String _lastPK = null;
    /**
     * Null until CacheKeys is called.
     */
    private ArrayList _priceListID = null;
    private boolean _isCached = false;
    private SeedDataUtil _util = null;

    /**
     * Constructor: nrow is the number of rows  to be created for
     * this table.  It must be a positive number, but if anything 
     * less than zero is specified, a default will be used.
     * @param  nrow  number of rows to be created
     */
    public SeedDataForPriceList(long nrow)
    {
        // Negative counts fall back to 500. Zero writes no INSERTs, only an empty line.
        if (nrow < 0)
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
        // Created once, so keys from every generate call, script or Oracle, accumulate in one
        // list.
        if (_priceListID == null)
            _priceListID = new ArrayList();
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
        for (long i = 0; i < _rowCount; i++) {

            /*
             * Call this first to generate the primary key
             */
            _guid = _util.getGUID();
            _lastPK = _guid;

            /*
             * Get the remaining unique key value
             */
            _name = _plNameTmpl + _guid;

            /*
             * Format the SQL
             */
            _sql.append("INSERT INTO ");
            _sql.append(_tableName);
            _sql.append(" (e_price_list_id, ");
            _sql.append("price_list_name, ");
            _sql.append("date_start, ");
            _sql.append("date_end, ");
            _sql.append("revision_number, ");
            _sql.append("obsolete_flag)");
            _sql.append("\n");
            _sql.append("VALUES (");
            _sql.append(_util.useMacro(_guid) + ", ");
            _sql.append("'" + _name + "', ");
            // Start and end dates each come from a separate getDate call.
            _sql.append("'" + _util.getDate() + "', ");
            _sql.append("'" + _util.getDate() + "', ");
            _sql.append(1 + ", ");
            _sql.append(0 + ")");
            _sql.append("\n");
            _sql.append("GO");
            _sql.append("\n");

            /*
             * Write out the buffered SQL every 500 rows, then cache
             * the results
             */
            if (i > 0 && i % 500 == 0)
            {
                // The first batch holds rows 0 to 500 (501 rows), and later batches hold 500. The
                // remainder is written after the loop.
                _pw.println(_sql.toString());
                _pw.println();
                _sql.delete(0, _sql.length());
            }
            // Caching per row keeps the list in row order. SeedDataForOrganization indexes it by i
            // % 500.
            if (_isCached)
                _priceListID.add(_lastPK);
        }

        /*
         * Flush the rest of the data.
         */
        _pw.println(_sql.toString());
        _sql.delete(0, _sql.length());
        return _pw;
    }

    /**
     * Generate and format seed data script for this table given the
     * current configuration. The output will be customized for
     * Oracle. If you need to cache the results, make
     * sure configure this class to cache before invoking this method.
     * @param _pw   handle to the print writer for writing the seed 
     *              data file
     */
    public PrintWriter GenerateOracleSeedData(PrintWriter _pw)
    {
        String _guid = null;
        String _name = null;
        StringBuffer _value = new StringBuffer("");
        for (long i = 0; i < _rowCount; i++)
        {

            /*
             * Call this first to generate the primary key
             */
            _guid = _util.getGUID();
            _lastPK = _guid;

            /*
             * Get the remaining unique key value
             */
            _name = _plNameTmpl + _guid;

            /*
             * Format the data file.
             */
            _value.append("'" + _guid + "', ");
            _value.append("'" + _name + "', ");
            _value.append("'" + _util.getDate() + "', ");
            _value.append("'" + _util.getDate() + "', ");
            _value.append(1 + ", ");
            _value.append(0);
            _pw.println(_value.toString());
            _value.delete(0, _value.length());
            // Oracle output is cached too, so calling both generate methods puts both sets of keys
            // in one list.
            if (_isCached)
                _priceListID.add(_lastPK);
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
        String _guid = null;
        String _name = null;
        StringBuffer _sql = new StringBuffer("");
        // Names and order must match the values written by GenerateOracleSeedData.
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
     * Configure the data generator to NOT cache any of the
     * generated keys. This is the default setting.
     */
    public void DoNotCacheKeys()
    {
        _isCached = false;
    }

    /**
     * Method returns the generated primary key
     */
    public String getLastPrimaryKey()
    {
        // Null until a row has been generated.
        return _lastPK;
    }

    /**
     * Price lists have no customer; always returns null.
     */
    public String getLastCustomerID()
    {
        return null;
    }

    /**
     * Returns an ArrayList of all the generated primary key. 
     * However, caching must be turned on explicitly first. 
     * Otherwise, it returns null.
     */
    public ArrayList getPrimaryKeys()
    {
        return _priceListID;
    }

    /**
     * Price lists have no customer; always returns null.
     */
    public ArrayList getCustomerIDs()
    {
        return null;
    }

    /**
     * Price lists have no customer relationship; always returns null.
     */
    public HashMap getAllKeys()
    {
        return null;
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
