/*
 * Builds seed rows for e_agent_rel, one per agent ID held in _agentID, each row relating that
 * agent to itself under one fixed role lookup. GenerateSeedDataScript writes INSERT statements
 * each followed by GO, printed in batches, while GenerateOracleSeedData writes one comma-separated
 * value line per row and GenerateOracleHeaderFile writes the matching column=width line. Calling
 * CacheKeys before generating makes each generator record the new primary keys, which
 * getPrimaryKeys and getAllKeys then return.
 */
package com.quaretec.shr.qa.seed;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Seed Data Factory for e_agent_rel
 * 
 */
public class SeedDataForAgentRel implements SeedDataFactory {

    private static final String _tableName = "e_agent_rel";

    /**
     * Role lookup key written into agent_rel_role_lkp for every row; both generators use it.
     */
    private static final String _relRoleLkp = "1E8A638696484EB88C348D7CC48C89F6"; // MODIFY
                                                                                  // IF
                                                                                  // PROJECT
                                                                                  // CHANGES

    private long _rowCount = 0;

    /**
     * Overwritten on every row, so after a run it holds only the key of the final row.
     */
    private String _lastPK = null;

    private String _lastFK = null;

    /**
     * Set by CacheKeys and cleared by DoNotCacheKeys; it decides whether generated keys are
     * recorded.
     */
    private boolean _isCached = false;

    private ArrayList _agentRelID = null;

    private ArrayList _agentID = null;

    /**
     * Maps each generated e_agent_rel_id to the agent ID it was built for.
     */
    private HashMap _allKeys = null;

    private SeedDataUtil _util = null;

    /**
     * Single-agent form: the one ID becomes both the only list entry and the initial _lastFK.
     */
    public SeedDataForAgentRel(String agentID) {

        _util = new SeedDataUtil();
        _lastFK = agentID;
        _agentID = new ArrayList();
        _agentID.add(_lastFK);
    }

    /**
     * Keeps the caller's list itself rather than a copy, so changes made to it before generating
     * change which rows are written.
     */
    public SeedDataForAgentRel(ArrayList agents) {
        _util = new SeedDataUtil();
        _agentID = agents;

    }

    /**
     * This method should be called before creating any records. The values are
     * stored and can be retrieved using get methods
     * 
     */
    public void CacheKeys() {
        // Creates the collections only when they are null, so calling it again keeps keys already
        // collected.
        _isCached = true;
        if (_agentRelID == null) {
            _agentRelID = new ArrayList();
        }
        if (_agentID == null) {
            _agentID = new ArrayList();
        }
        if (_allKeys == null) {
            _allKeys = new HashMap();
        }
    }

    /**
     * Rows accumulate in one buffer that is printed every 500 rows and once more at the end, then
     * the same writer is returned so calls can be chained.
     */
    public PrintWriter GenerateSeedDataScript(PrintWriter _pw) {

        String _guid = null;

        StringBuffer _sql = new StringBuffer("");

        for (int i = 0; i < _agentID.size(); i++) {
            // Generate Primary Key
            _guid = _util.getGUID();
            _lastPK = _guid;
            // get Agent/Customer ID based on the counter
            _lastFK = _agentID.get(i).toString();

            // Column order here must match the VALUES order below.
            _sql.append("INSERT INTO ");
            _sql.append(_tableName);
            _sql.append(" (e_agent_rel_id, ");
            _sql.append("agent_1_id, ");
            _sql.append("agent_2_id, ");
            _sql.append("agent_rel_role_lkp, ");
            _sql.append("relationship_level, ");
            _sql.append("top_agent_flag, ");
            _sql.append("revision_number, ");
            _sql.append("obsolete_flag)");
            _sql.append("\n");

            _sql.append("VALUES (");
            _sql.append(_util.useMacro(_guid) + ", ");
            // The same agent ID fills both agent_1_id and agent_2_id.
            _sql.append(_util.useMacro(_lastFK) + ", ");
            _sql.append(_util.useMacro(_lastFK) + ", ");
            _sql.append(_util.useMacro(_relRoleLkp) + ", ");
            _sql.append("0, ");
            _sql.append("0, ");
            _sql.append("1, ");
            _sql.append("0)");
            _sql.append("\n");
            _sql.append("GO");
            _sql.append("\n");

            // Batch flush: with 1200 agents the buffer is printed after i=500 (rows 0 to 500, 501
            // rows) and after i=1000 (500 rows), and the final print writes the last 199.
            if (i > 0) {
                if (i % 500 == 0) {
                    _pw.println(_sql.toString());
                    _pw.println();
                    _sql.delete(0, _sql.length());
                }
            }
            // Keys are recorded only when caching is on; if a row's key repeats, the map keeps its
            // latest agent ID.
            if (_isCached == true) {
                _agentRelID.add(_lastPK);
                _allKeys.put(_lastPK, _lastFK);
            }
            // This counter is advanced only by this method, not by GenerateOracleSeedData.
            _rowCount++;
        }
        // Prints whatever the last batch left, which is an empty line when the agent list is empty
        // or ends exactly on a flush.
        _pw.println(_sql.toString());
        _sql.delete(0, _sql.length());
        return _pw;

    }

    /**
     * Writes each row straight away as one line of quoted values in the same column order as the
     * INSERT script, with no header or separators between rows.
     */
    public PrintWriter GenerateOracleSeedData(PrintWriter _pw) {
        String _guid = null;
        StringBuffer _value = new StringBuffer("");

        for (int i = 0; i < _agentID.size(); i++) {
            // Generate Primary Key
            _guid = _util.getGUID();
            _lastPK = _guid;
            // get Agent/Customer ID based on the counter
            _lastFK = _agentID.get(i).toString();

            // Keys and IDs are quoted; the trailing numbers stay bare.
            _value.append("'" + _guid + "', ");

            _value.append("'" + _lastFK + "', ");
            _value.append("'" + _lastFK + "', ");
            _value.append("'" + _relRoleLkp + "', ");
            _value.append("0, ");
            _value.append("0, ");
            _value.append("1, ");
            _value.append(0);

            // The buffer is cleared after every row, so each printed line holds exactly one row.
            _pw.println(_value.toString());
            _value.delete(0, _value.length());

            if (_isCached == true) {
                _agentRelID.add(_lastPK);
                _allKeys.put(_lastPK, _lastFK);
            }

        }

        return _pw;

    }

    /**
     * This method use to generate the header file information
     * 
     */
    public PrintWriter GenerateOracleHeaderFile(PrintWriter _pw) {

        // Each entry gives a column and a width, in the same order as the data lines.
        StringBuffer _sql = new StringBuffer("");

        _sql.append("e_agent_rel_id=32, ");
        _sql.append("agent_1_id=32, ");
        _sql.append("agent_2_id=32, ");
        _sql.append("agent_rel_role_lkp=32, ");
        _sql.append("relationship_level=1, ");
        _sql.append("top_agent_flag=1, ");
        _sql.append("revision_number=4, ");
        _sql.append("obsolete_flag=1");

        _pw.println(_sql.toString());

        return _pw;

    }

    /**
     * Stops further recording but leaves collected keys in place.
     */
    public void DoNotCacheKeys() {
        _isCached = false;
    }

    public String getLastPrimaryKey() {
        return _lastPK;
    }

    /**
     * Agent relations have no customer ID, so this always returns null.
     */
    public String getLastCustomerID() {
        // Not applicable in this case
        return null;
    }

    public ArrayList getPrimaryKeys() {
        return _agentRelID;
    }

    public ArrayList getCustomerIDs() {
        // Not applicable
        return null;
    }

    /**
     * Null until CacheKeys has been called.
     */
    public HashMap getAllKeys() {
        return _allKeys;
    }

    /**
     * Counts only rows written by GenerateSeedDataScript, adding to any earlier calls.
     */
    public long getNumberOfRowsCreated() {
        return _rowCount;
    }
}
