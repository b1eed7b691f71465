/*
 * Generates test contacts for the individual table, each keyed by a fresh GUID that also serves as
 * its reference code. The row count is fixed when the object is built. GenerateSeedDataScript
 * writes INSERT statements each followed by GO, flushed every 500 rows, GenerateOracleSeedData
 * writes one quoted, comma-separated value line per row, and GenerateOracleHeaderFile writes the
 * matching column=width list. Calling CacheKeys before either generator collects every primary key
 * in order, for getPrimaryKeys.
 */
package com.quaretec.shr.qa.seed;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 
 * Seed Data Factory for individual table
 * 
 */
public class SeedDataForContact implements SeedDataFactory {

    private static final String _tableName = "individual";

    /**
     * Status lookup key written into active_status_lkp on every row.
     */
    private static final String _statusLkp = "90DF11030A03FFFF003EE8490C4D4496";

    private static final String _locale = "en_US";

    private static final String _refTmpl = "CONT";

    private static final String _firstNameTmpl = "Test ";

    private static final String _lastNameTmpl = "Contact ";

    private String _lastPK = null;

    private SeedDataUtil _util = null;

    private long _rowCount = 0;

    private boolean _isCached = false;

    private ArrayList _indivID = null;

    /**
     * A negative count falls back to 500 rows; zero is kept, so no rows are generated.
     */
    public SeedDataForContact(long nrow) {
        if (nrow < 0) {
            _rowCount = 500;
        } else {
            _rowCount = nrow;

        }

        _util = new SeedDataUtil();
    }

    /**
     * This method should be called before creating any records. The values are
     * stored and can be retrieved using get methods
     * 
     */
    public void CacheKeys() {
        // Only creates the list when it is null, so keys from an earlier run are kept and new ones
        // appended.
        _isCached = true;
        if (_indivID == null) {
            _indivID = new ArrayList();
        }
    }

    /**
     * Writes _rowCount INSERT statements into one buffer, printing and clearing it every 500 rows,
     * and returns the same writer.
     */
    public PrintWriter GenerateSeedDataScript(PrintWriter _pw) {

        String _guid = null;
        String _reference = null;
        String _lname = null;
        String _fname = null;
        String _fullname = null;

        StringBuffer _sql = new StringBuffer("");

        // A long counter, matching the long row count.
        for (long i = 0; i < _rowCount; i++) {
            // Generate Primary Key
            _guid = _util.getGUID();
            _lastPK = _guid;
            _reference = _guid;
            _fname = _firstNameTmpl;
            // The GUID is appended to the last name, so each full name reads like "Test Contact "
            // followed by the key.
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
            _sql.append(_util.useMacro(_guid) + ", ");
            _sql.append("'" + _fname + "', ");
            _sql.append("'" + _lname + "', ");
            _sql.append("'" + _fullname + "', ");
            _sql.append(_util.useMacro(_statusLkp) + ", ");
            _sql.append("'" + _locale + "', ");
            // Each row asks SeedDataUtil for the date again, so rows from one run may carry
            // different dates.
            _sql.append("'" + _util.getDate() + "', ");
            _sql.append("'" + _reference + "', ");
            _sql.append("0, ");
            _sql.append("0, ");
            _sql.append("0, ");
            _sql.append("1, ");
            _sql.append("1, ");
            _sql.append("0)");
            _sql.append("\n");
            _sql.append("GO");
            _sql.append("\n");

            // With 1001 rows the buffer is printed after i=500 (501 rows) and after i=1000 (500
            // rows), leaving nothing for the final print.
            if (i > 0) {
                if (i % 500 == 0) {
                    _pw.println(_sql.toString());
                    _pw.println();
                    _sql.delete(0, _sql.length());
                }
            }
            if (_isCached == true) {
                _indivID.add(_lastPK);
            }
        }
        // Flushes the last partial batch; with zero rows this prints only empty lines.
        _pw.println(_sql.toString());
        _pw.println();
        _sql.delete(0, _sql.length());
        return _pw;

    }

    /**
     * Same values and column order as the INSERT script, but quoted and comma-joined with no
     * spaces, one line per row.
     */
    public PrintWriter GenerateOracleSeedData(PrintWriter _pw) {
        String _guid = null;
        String _reference = null;
        String _lname = null;
        String _fname = null;
        String _fullname = null;
        StringBuffer _value = new StringBuffer("");
        for (long i = 0; i < _rowCount; i++) {
            // Generate Primary Key
            _guid = _util.getGUID();
            _lastPK = _guid;
            _reference = _guid;
            _fname = _firstNameTmpl;
            // Unlike the INSERT script, no GUID is appended here, so every row shares the same
            // last and full name.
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
            _value.append("0,");
            _value.append("0,");
            _value.append("1,");
            _value.append("1,");
            _value.append("0");

            // Printing and clearing per row keeps each line to exactly one record.
            _pw.println(_value.toString());
            _value.delete(0, _value.length());
            if (_isCached == true) {
                _indivID.add(_lastPK);
            }

        }

        return _pw;
    }

    /**
     * This method use to generate the header file information.
     * 
     */
    public PrintWriter GenerateOracleHeaderFile(PrintWriter _pw) {

        // Widths are listed in the same order as the value columns of GenerateOracleSeedData.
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
     * Leaves the existing key list in place; later rows are simply not added.
     */
    public void DoNotCacheKeys() {
        _isCached = false;
    }

    public String getLastPrimaryKey() {

        return _lastPK;
    }

    public String getLastCustomerID() {
        // Not applicable in this case
        return null;
    }

    /**
     * Null unless CacheKeys was called.
     */
    public ArrayList getPrimaryKeys() {
        return _indivID;
    }

    public ArrayList getCustomerIDs() {
        // Not applicable for contacts
        return null;
    }

    /**
     * Contacts keep no key map, so this is always null.
     */
    public HashMap getAllKeys() {
        // Not used for contacts
        return null;
    }

    /**
     * Returns the configured count from the constructor, not a tally of rows written, so it holds
     * even before generating.
     */
    public long getNumberOfRowsCreated() {
        return _rowCount;
    }

}//end class
