/*
 * Generates customer rows in one of two shapes chosen through SetParameters: individual customers,
 * whose foreign key goes in individual_id, or organization customers, whose key goes in
 * organization_id, each shape with its own tier, type and category lookups. Every row in one run
 * shares the same full name and foreign key and gets a fresh GUID used as both customer_id and
 * reference_code. SetParameters should be called before generating, since otherwise the name is
 * concatenated as the text null. Keys are collected only after CacheKeys.
 */
package com.quaretec.shr.qa.seed;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;

/** 
 * Seed Data Factory for Customer table
 * 
 */

public class SeedDataForCustomer implements SeedDataFactory {

    private static final String _tableName = "customer";

    /**
     * The _i constants fill the lookup columns for individual customers, the _o constants those
     * for organization customers.
     */
    private static final String _icategoryLkp = "F48DF5A1347E424C8D0989A09669C72F";

    private static final String _intierLkp = "90DF2D5F0A03FFFF003EE849C141297E";

    private static final String _ictierLkp = "90DF2D5F0A03FFFF003EE849E890E973";

    private static final String _ijtierLkp = "90DF2DA50A03FFFF003EE849197E8A62";

    private static final String _itypeLkp = "90DF13290A03FFFF003EE849EE92BCA4";

    ///SEED DATA FOR ORGANIZATION CUSTOMERS

    private static final String _ocategoryLkp = "7EDB9E59A890A44EABCD8E64911F9058";

    /**
     * The natural and actual tier values for organizations are the same key.
     */
    private static final String _ontierLkp = "90DF2D5F0A03FFFF003EE849E890E973";

    private static final String _octierLkp = "90DF2D5F0A03FFFF003EE849E890E973";

    private static final String _ojtierLkp = "90DF2DA50A03FFFF003EE849197E8A62";

    private static final String _otypeLkp = "90DF29300A03FFFF003EE84936EFF532";

    /**
     * Row count used when the constructor gets a negative number.
     */
    private static final long MinNumofRows = 500;

    /**
     * Foreign key from SetParameters, placed in individual_id or organization_id depending on
     * _isIndiv.
     */
    private String _lastFK = null;

    private String _lastPK = null;

    private String _fullname = null;

    private SeedDataUtil _util = null;

    private long _rowCount = 0;

    /**
     * False by default, so without SetParameters rows take the organization shape.
     */
    private boolean _isIndiv = false;

    private boolean _isCached = false;

    private ArrayList _customerID = null;

    /**
     *Constructor
     * 
     */
    public SeedDataForCustomer(long nrow) {
        // Zero is kept as zero, which makes both generators write no rows.
        if (nrow < 0) {
            _rowCount = MinNumofRows;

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
        // The list is made once; repeated calls keep keys already gathered.
        _isCached = true;
        if (_customerID == null) {
            _customerID = new ArrayList();
        }
    }

    /**
     * Fixes the shape, name and foreign key for every row generated afterwards; calling it again
     * between runs switches all three.
     */
    public void SetParameters(boolean isIndiv, String fullName, String fKey) {
        _fullname = fullName;
        _lastFK = fKey;
        _isIndiv = isIndiv;
    }

    /**
     * Writes one line of quoted values per row, with key, reference and name first and the
     * shape-specific columns next.
     */
    public PrintWriter GenerateOracleSeedData(PrintWriter _pw) {
        String _guid = null;
        String _reference = null;

        StringBuffer _value = new StringBuffer("");

        for (long i = 0; i < _rowCount; i++) {
            // Generate Primary Key
            _guid = _util.getGUID();
            _lastPK = _guid;
            _reference = _guid;

            _value.append("'" + _guid + "', ");
            _value.append("'" + _reference + "', ");
            _value.append("'" + _fullname + "', ");

            // The individual branch puts the key in the fourth slot and leaves the next slot
            // empty; the organization branch does the reverse.
            if (_isIndiv == true) {
                // Produces "'key', ," so the organization_id slot stays empty between the two
                // commas.
                _value.append("'" + _lastFK + "', ,");
                _value.append("'" + _intierLkp + "', ");
                _value.append("'" + _ictierLkp + "', ");
                _value.append("'" + _ijtierLkp + "', ");
                _value.append("'" + _itypeLkp + "', ");
                _value.append("'" + _icategoryLkp + "', ");
            } else {
                // Leading comma leaves the individual_id slot empty before the key.
                _value.append(",'" + _lastFK + "', ");
                _value.append("'" + _ontierLkp + "', ");
                _value.append("'" + _octierLkp + "', ");
                _value.append("'" + _ojtierLkp + "', ");
                _value.append("'" + _otypeLkp + "', ");
                _value.append("'" + _ocategoryLkp + "', ");

            }

            _value.append("0, ");
            _value.append("1, ");
            _value.append(0);
            // One row per line; the buffer is cleared right after.
            _pw.println(_value.toString());
            _value.delete(0, _value.length());
            if (_isCached == true) {
                _customerID.add(_lastPK);
            }
        }
        return _pw;

    }

    /**
     * Writes _rowCount INSERT statements, each followed by GO, into a buffer printed every 500
     * rows and once more at the end.
     */
    public PrintWriter GenerateSeedDataScript(PrintWriter _pw) {

        String _guid = null;
        String _reference = null;

        StringBuffer _sql = new StringBuffer("");

        // Every iteration reuses the same _fullname and _lastFK, so only the GUID differs between
        // rows.
        for (long i = 0; i < _rowCount; i++) {
            // Generate Primary Key
            _guid = _util.getGUID();
            _lastPK = _guid;
            _reference = _guid;

            _sql.append("INSERT INTO ");
            _sql.append(_tableName);
            _sql.append(" (customer_id, ");
            _sql.append("reference_code, ");
            _sql.append("customer_full_name, ");
            _sql.append("individual_id, ");
            _sql.append("organization_id, ");
            _sql.append("natural_tier_lkp, ");
            _sql.append("actual_tier_lkp, ");
            _sql.append("tier_justification_lkp, ");
            _sql.append("customer_type_lkp, ");
            _sql.append("customer_category_lkp, ");
            _sql.append("strategic_account_flag, ");
            _sql.append("revision_number, ");
            _sql.append("obsolete_flag)");
            _sql.append("\n");
            _sql.append("VALUES (");
            _sql.append(_util.useMacro(_guid) + ", ");
            _sql.append("'" + _reference + "', ");
            _sql.append("'" + _fullname + "', ");
            // Exactly one of individual_id and organization_id gets the key; the other is written
            // as SQL null.
            if (_isIndiv == true) {
                // The null written here fills organization_id.
                _sql.append(_util.useMacro(_lastFK) + ",null , ");
                _sql.append(_util.useMacro(_intierLkp) + ", ");
                _sql.append(_util.useMacro(_ictierLkp) + ", ");
                _sql.append(_util.useMacro(_ijtierLkp) + ", ");
                _sql.append(_util.useMacro(_itypeLkp) + ", ");
                _sql.append(_util.useMacro(_icategoryLkp) + ", ");

            } else {
                // Fills individual_id with null ahead of the organization key.
                _sql.append("null, ");
                _sql.append(_util.useMacro(_lastFK) + ", ");
                _sql.append(_util.useMacro(_ontierLkp) + ", ");
                _sql.append(_util.useMacro(_octierLkp) + ", ");
                _sql.append(_util.useMacro(_ojtierLkp) + ", ");
                _sql.append(_util.useMacro(_otypeLkp) + ", ");
                _sql.append(_util.useMacro(_ocategoryLkp) + ", ");

            }

            _sql.append("0, ");
            _sql.append("1, ");
            _sql.append("0)");
            _sql.append("\n");
            _sql.append("GO");
            _sql.append("\n");

            // With 1200 rows the buffer prints after i=500 (501 rows) and i=1000 (500 rows), and
            // the final print writes 199; unlike the contact script, no blank line is added
            // between batches.
            if (i > 0) {
                if (i % 500 == 0) {
                    _pw.println(_sql.toString());
                    _sql.delete(0, _sql.length());
                }
            }
            if (_isCached == true) {
                _customerID.add(_lastPK);
            }

        }
        // Prints the remainder, an empty line if the count is zero or the last row fell on a
        // flush.
        _pw.println(_sql.toString());
        _sql.delete(0, _sql.length());
        return _pw;

    }

    /**
     * This method use to generate the header file information
     * 
     */
    public PrintWriter GenerateOracleHeaderFile(PrintWriter _pw) {
        // Lists the ten value columns with widths.
        StringBuffer _sql = new StringBuffer("");
        _sql.append("customer_id=32, ");
        _sql.append("reference_code=100, ");
        _sql.append("customer_full_name=255, ");
        _sql.append("individual_id=32, ");
        _sql.append("organization_id=32, ");
        _sql.append("natural_tier_lkp=32, ");
        _sql.append("actual_tier_lkp=32, ");
        _sql.append("tier_justification_lkp=32, ");
        _sql.append("customer_type_lkp=32, ");
        _sql.append("customer_category_lkp=32");
        _pw.println(_sql.toString());
        return _pw;
    }

    public void DoNotCacheKeys() {
        _isCached = false;
    }

    public String getLastPrimaryKey() {
        return _lastPK;
    }

    /**
     * For customers the primary key is the customer ID, so this matches getLastPrimaryKey.
     */
    public String getLastCustomerID() {
        return _lastPK;
    }

    public ArrayList getPrimaryKeys() {
        return _customerID;
    }

    /**
     * The same list object as getPrimaryKeys, null until CacheKeys is called.
     */
    public ArrayList getCustomerIDs() {
        return _customerID;
    }

    public HashMap getAllKeys() {
        // This method is not used here

        return null;
    }

    /**
     * Returns the count set in the constructor, whether or not any rows have been written.
     */
    public long getNumberOfRowsCreated() {
        return _rowCount;
    }

} //end class
