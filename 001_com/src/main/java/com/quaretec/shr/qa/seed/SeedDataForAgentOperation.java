/*
 * Produces rows for the agnt_oper_grp_queue table, one per position in three parallel lists of
 * agent, group queue and agent profile keys, so entry i of each list lands in the same row.
 * GenerateSeedDataScript writes INSERT statements separated by GO, while GenerateOracleSeedData
 * writes one line of quoted, comma-separated values per row in the column order that
 * GenerateOracleHeaderFile prints. Each row gets a fresh key from SeedDataUtil.getGUID and a date
 * from getDate. If CacheKeys is called before generating, every new key is also recorded in a list
 * and in a map to its profile key.
 */
package com.quaretec.shr.qa.seed;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;

//------------------------------------------------------------------------
// Class: SeedDataForAgentOperation
//------------------------------------------------------------------------

public class SeedDataForAgentOperation implements SeedDataFactory {

    private static final String _tableName = "agnt_oper_grp_queue";
    
    /**
     * Counts rows from GenerateSeedDataScript only, because GenerateOracleSeedData does not
     * increment it, so getNumberOfRowsCreated reflects script generation alone.
     */
    private long _rowCount = 0;
    /**
     * These hold the keys of the row being built and are overwritten on every pass, so after
     * generation _lastPK is the key of the final row.
     */
    private String _lastPK = null;
    private String _lastFK = null;
    private String _queueID = null;
    private String _profileID = null;
    
    private boolean _isCached = false;
    
    /**
     * These are created by CacheKeys, which is also the only method that turns _isCached on, so
     * the generators never add to them while they are null.
     */
    private ArrayList _agentOperationID = null;
    private ArrayList _agentProfileID	= null;	
    private ArrayList _groupQueueID     = null;
    private ArrayList _agentID	        = null;
    
    private HashMap _allKeys = null;
    private SeedDataUtil _util = null;
  
    //--------------------------------------------------------------------
    // Constructor
    //--------------------------------------------------------------------
    
    public SeedDataForAgentOperation(String agentID, String queueID, String profileID) {
              
    	// Wraps each single key in a one-element list so the generators emit exactly one row.
    	_util = new SeedDataUtil();
    	
    	_agentID = new ArrayList();
    	_agentID.add(agentID);
    	
    	_groupQueueID = new ArrayList();
    	_groupQueueID.add(queueID);
    	
    	_agentProfileID	= new ArrayList();	
    	_agentProfileID.add(profileID);
    }

    
    /**
     * Keeps the caller's lists themselves, not copies, so their contents at generation time decide
     * the rows, and the queue and profile lists need at least as many entries as the agent list.
     */
    public SeedDataForAgentOperation(ArrayList agents, ArrayList queues, ArrayList profiles) {
              
    	_util = new SeedDataUtil();
    	
    	_agentID = new ArrayList();
    	_agentID = agents;
    	
    	_groupQueueID = new ArrayList();
    	_groupQueueID = queues;
    	
    	_agentProfileID	= new ArrayList();
    	_agentProfileID = profiles;
    }
    
    
    //--------------------------------------------------------------------
    // Methods
    //--------------------------------------------------------------------

    public void CacheKeys() {
    	 
    	_isCached = true;
    	
    	// The null checks keep lists from an earlier call, so keys gathered across several
    	// generation runs accumulate rather than reset.
    	if (_agentOperationID == null) 
            _agentOperationID = new ArrayList();
    	
    	if (_allKeys == null) 
            _allKeys = new HashMap();
    }
    
    
    public PrintWriter GenerateSeedDataScript(PrintWriter _pw) {

    	String _guid  = null;  
    	StringBuffer _sql = new StringBuffer("");
        StringBuffer _value      = new StringBuffer("");
                
        // The agent list sets the row count, so a shorter queue or profile list makes get(i) throw
        // IndexOutOfBoundsException.
        for (int i=0; i<_agentID.size(); i++)
        {       
            _guid = _util.getGUID();
        
            _lastPK   = _guid;
            _lastFK   = _agentID.get(i).toString();
            _queueID  = _groupQueueID.get(i).toString();
        	_profileID = _agentProfileID.get(i).toString();

            _sql.append("INSERT INTO ");
        	_sql.append(_tableName);
        	_sql.append(" (agnt_oper_grp_queue_id, ");
        	_sql.append("group_queue_id, ");
        	_sql.append("agent_id, ");
        	_sql.append("agnt_profile_grp_queue_id, ");
        	_sql.append("date_enabled, ");
        	_sql.append("enabled_flag, ");
        	_sql.append("revision_number, ");
        	_sql.append("obsolete_flag)");
        	_sql.append("\n");
        	_sql.append("VALUES (");
        	_sql.append(_util.useMacro(_guid) + ", ");
        	_sql.append(_util.useMacro(_queueID) + ", ");
        	_sql.append(_util.useMacro(_lastFK) + ", ");
        	_sql.append(_util.useMacro(_profileID) + ", ");
        	_sql.append("'" + _util.getDate() + "', ");
        	_sql.append("1, ");
        	_sql.append("1, ");
        	_sql.append("0)");
        	_sql.append("\n");
        	_sql.append("GO");
        	_sql.append("\n");

        	// Flushes every 500 rows, and because the check runs after row i is appended, i = 500
        	// prints rows 0 through 500 and i = 1000 prints rows 501 through 1000, with the
        	// remainder left for the print after the loop.
        	if (i > 0 && i%500 == 0) {
        	 	
        	    _pw.println(_sql.toString());
        	    _pw.println();

        	    _sql.delete(0, _sql.length());
        	} 
        	
        	if (_isCached) {
        		
        	    _agentOperationID.add(_lastPK);
        	    // Maps each operation key to the profile key used in its row.
        	    _allKeys.put(_lastPK, _profileID);
            } 
    	        
            _rowCount++;
        }
                
        // Writes whatever is left since the last flush, and if the agent list is empty this prints
        // only an empty line.
        _pw.println(_sql.toString());
        _sql.delete(0, _sql.length());

        return _pw; 
    }
    
    
    public PrintWriter GenerateOracleSeedData(PrintWriter _pw) {

    	String _guid  = null;  
    	StringBuffer _value = new StringBuffer("");  	
        
        for (int i=0; i<_agentID.size(); i++)
        {   
          _guid = _util.getGUID();
            
          _lastPK = _guid;
          _lastFK = _agentID.get(i).toString();
          _queueID  = _groupQueueID.get(i).toString();
          _profileID = _agentProfileID.get(i).toString();
       
          // generate a SQL script that can help an oracle RDBMS put data
          // into the table.
               
          _value.append("'" + _guid + "', ");
          // Values follow the header's column order: new key, queue, agent, profile and date, then
          // the fixed enabled, revision and obsolete numbers.
          _value.append("'" + _queueID + "', ");
          _value.append("'" + _lastFK + "', ");
          _value.append("'" + _profileID + "', ");
          _value.append("'" + _util.getDate() + "', ");
          _value.append("1, ");
          _value.append("1, ");
          _value.append(0);
          
          _pw.println(_value.toString());
          _value.delete(0, _value.length());
          
          if (_isCached) {
        		
      	    _agentOperationID.add(_lastPK);
      	    _allKeys.put(_lastPK, _profileID);
          } 
       }
       
       return _pw; 
    }
    
    
    /**
     * Prints one line of column-name=number pairs for the eight columns, in the order
     * GenerateOracleSeedData writes its values.
     */
    public PrintWriter GenerateOracleHeaderFile(PrintWriter _pw) {
    	
    	StringBuffer _sql = new StringBuffer(""); 	
    		
		// The names of the columns must be the same as the names of the table
    	// columns and should be formatted as follows:
    	//
    	// agnt_oper_grp_queue_id=32, group_queue_id=32, agent_id=32, 
        // agnt_profile_grp_queue_id=32, date_enabled=20, enabled_flag=1,
        // revision_number=4, obsolete_flag=1
    	
    	_sql.append("agnt_oper_grp_queue_id=32, ");
    	_sql.append("group_queue_id=32, ");
    	_sql.append("agent_id=32, ");
    	_sql.append("agnt_profile_grp_queue_id=32, ");
    	_sql.append("date_enabled=20, ");
    	_sql.append("enabled_flag=1, ");
    	_sql.append("revision_number=4, ");
    	_sql.append("obsolete_flag=1");

        _pw.println(_sql.toString());

        return _pw;
    }
    
    
    public void DoNotCacheKeys() {
    	
    	_isCached = false;
    }
    
    
    public String getLastPrimaryKey() {
    	
    	return _lastPK;
    }
    
    
    public String getLastCustomerID() {
    	
    	return null;
    }
    
   
    public ArrayList getPrimaryKeys() {
    	
    	return _agentOperationID;
    }
    
    
    public ArrayList getCustomerIDs() {
    	
    	return null;
    }
    
   
    public java.util.HashMap getAllKeys() {
    	
    	// Null unless CacheKeys was called.
    	return _allKeys;
    }
    
    
    public long getNumberOfRowsCreated() {
	
	    return _rowCount;
    }
}
