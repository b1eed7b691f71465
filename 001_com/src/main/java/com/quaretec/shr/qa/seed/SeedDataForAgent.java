package com.quaretec.shr.qa.seed;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;

//------------------------------------------------------------------------
// Class: SeedDataForAgent
//------------------------------------------------------------------------

public class SeedDataForAgent implements SeedDataFactory {

    /**
     * Writes agent rows, then builds the dependent tables from them: one user_data row per agent,
     * then e_agent_rel, agnt_profile_grp_queue and agnt_oper_grp_queue, each in its own file.
     * Those files are built from the agent ids in _agentID, which is filled only while caching is
     * on, so CacheKeys must run before either Generate method.
     */
    private static final String _tableName          = "agent";
    private static final String _agentNameTmpl      = "Test Agent ";	
    private static final String _relRoleLkp         = "1E8A638696484EB88C348D7CC48C89F6";
    /**
     * Used only when the constructor gets a negative count; zero is kept and produces no agent
     * rows.
     */
    private static final long MinNumofRows          = 500;
    
    private long _rowCount = 0;
    private String _lastPK = null;
    private String _lastFK = null;
    private boolean _isCached = false;
    
    private ArrayList _userDataID 	= null;
    private ArrayList _agentID	 	= null;
    private ArrayList _agentList    = null;
    private ArrayList _queueID 		= null;
    private ArrayList _profileID 	= null;
    
    private HashMap _allKeys = null;
    private SeedDataUtil _util = null;
    
    
    //--------------------------------------------------------------------
    // Constructor
    //--------------------------------------------------------------------
    
    public SeedDataForAgent(long nrow) {
        
    	// Default number of rows to create is 500
    	if (nrow < 0)
            _rowCount = MinNumofRows;
        else
            _rowCount = nrow;
    	
    	 _util = new SeedDataUtil();
    }
    
    
    //--------------------------------------------------------------------
    // Methods
    //--------------------------------------------------------------------
    
    public void CacheKeys() {
    	 
    	// Each list is created only once, so calling this again keeps the keys already gathered.
    	_isCached = true;
    	
    	if (_agentID == null) 
    		_agentID = new ArrayList();
    	
    	if (_agentList == null) 
    		_agentList = new ArrayList();
    	
    	if (_userDataID == null) 
    		_userDataID = new ArrayList();
    	
    	if (_queueID == null) 
    	    _queueID = new ArrayList();
    	
    	if (_profileID == null) 
    	    _profileID = new ArrayList();
    	
    	if (_allKeys == null) 
    		_allKeys = new HashMap();
    }
    
   
    /**
     * Writes batched INSERT statements ending in GO for the agent table, then writes the four
     * dependent files in order, since each step needs keys from the one before.
     */
    public PrintWriter GenerateSeedDataScript(PrintWriter _pw) {

    	String _guid 		= null;
    	String _reference 	= null;
    	String _name 		= null;     
    	StringBuffer _sql 	= new StringBuffer("");
    	
	    // First connect to the User Data table and 
        // use it to fill in the agent row down below!

    	PrintWriter _ps = _util.getPrintWriter("user_data.sql", true);

        // Asked for one row per call and reused, so each pass adds one row to user_data.sql and
        // getLastPrimaryKey returns that row's key.
        SeedDataForUser _sdu = new SeedDataForUser(1);
        
        for (long i = 0; i < _rowCount; i++) 
        {
            // This is where you make up an id for the row

            _guid       = _util.getGUID();
            _lastPK     = _guid;
            _reference 	= _guid;
            _name 		= _agentNameTmpl + _guid;
            
            // Must run before the INSERT is built, because this user row's key becomes
            // user_data_id.
            _ps = _sdu.GenerateSeedDataScript(_ps);          
            
            // We pick up the last created row from the table
            _lastFK = _sdu.getLastPrimaryKey();
    	    	   
            _sql.append("INSERT INTO ");
        	_sql.append(_tableName);
        	_sql.append(" (agent_id, ");
        	_sql.append("reference_code, ");
        	_sql.append("agent_name, ");
        	_sql.append("user_data_id, ");
        	_sql.append("team_id, ");
        	_sql.append("forward_to_agent_id, ");
        	_sql.append("available_flag, ");
        	_sql.append("revision_number, ");
        	_sql.append("obsolete_flag)");
        	_sql.append("\n");
        	_sql.append("VALUES (");
        	// Ids go through useMacro here, while the Oracle output quotes them directly.
        	_sql.append(_util.useMacro(_guid) + ", ");
        	_sql.append("'" + _guid + "', ");
        	_sql.append("'" + _name + "', ");
        	_sql.append(_util.useMacro(_lastFK) + ", ");
        	_sql.append("null, ");
        	_sql.append("null, ");
        	_sql.append("1, ");
        	_sql.append("1, ");
        	_sql.append("0)");
        	_sql.append("\n");
        	_sql.append("GO");
        	_sql.append("\n");

        	// The buffer is written every 500 rows. With 1200 agents it is flushed after index 500
        	// (501 rows) and after index 1000 (500 rows), and the last 199 rows are written after
        	// the loop.
        	if (i > 0 && i%500 == 0) {
        		
        		_pw.println(_sql.toString());
        		_pw.println();

        		_sql.delete(0, _sql.length());
        	} 
        	
        	// Only cached ids reach the relation, profile and operation generators below.
        	if (_isCached) {
                _agentID.add(_lastPK);
            } 
        }
        
        _ps.close();
        
        // Writes the rows left since the last flush; with 501 or fewer agents this is the only
        // write.
        _pw.println(_sql.toString());
        _pw.println();
        _sql.delete(0, _sql.length());
        
        // Now that we know the details about agents, we also need to relate
        // this to the agent role on the e_agent_rel table
        
        _ps = _util.getPrintWriter("e_agent_rel.sql", true);
      
        SeedDataForAgentRel _sdar = new SeedDataForAgentRel(_agentID);
        
        _ps = _sdar.GenerateSeedDataScript(_ps);
        
        _ps.close();
        
        // We also neeed to generate the records from the queue and we do
        // this on the agent profile table
        
        PrintWriter _pz = _util.getPrintWriter("agnt_profile_grp_queue.sql", true);
               
        SeedDataForAgentProfile _sdap = new SeedDataForAgentProfile(_agentID);
        // Caching must be on in the profile generator, or the three lists read back below stay
        // null.
        _sdap.CacheKeys();
        
        _pz = _sdap.GenerateSeedDataScript(_pz);
        
        // The profile generator repeats each agent once per queue, so agents, queues and profiles
        // line up index by index as SeedDataForAgentOperation expects.
        _agentList = _sdap.getAgentIDs();
        _queueID   = _sdap.getGroupQueueIDs();       
        _profileID = _sdap.getPrimaryKeys();
        
        _pz.close();
        
        // We also neeed to configure the agent with the queue and we do
        // this on the agent operation group queue table

        PrintWriter _pt = _util.getPrintWriter("agnt_oper_grp_queue.sql", true);
               
        SeedDataForAgentOperation _sdao = new SeedDataForAgentOperation
                                                (_agentList, _queueID, _profileID);
        
        _pt = _sdao.GenerateSeedDataScript(_pt);
        
        _pt.close();

        return _pw; 
    }
    
    
    /**
     * Writes one comma-separated value line per agent, with fields in the order given by
     * GenerateOracleHeaderFile, then writes the same dependent files as .txt.
     */
    public PrintWriter GenerateOracleSeedData(PrintWriter _pw) {

    	String _guid 		= null;
    	String _reference 	= null;
    	String _name 		= null;   
    	StringBuffer _value = new StringBuffer("");
            
        for (long i = 0; i < _rowCount; i++) 
        {
            // This is where you make up an id for the row

            _guid = _util.getGUID();
            
            _lastPK     = _guid;
            _reference 	= _guid;
            _name 		= _agentNameTmpl + _guid;
                      
            // Create one user data row and use its key as the foreign key
        
            PrintWriter _ps = _util.getPrintWriter("user_data.txt", true);

            // The user file is opened and closed once for each agent here.
            SeedDataForUser _sdu = new SeedDataForUser(1);
            
            _ps = _sdu.GenerateOracleSeedData(_ps);          
            _lastFK = _sdu.getLastPrimaryKey();           
            _ps.close();
            
            // generate a SQL script that can help an oracle RDBMS put data
            // into the table.
                 
            _value.append("'" + _guid + "', ");
            _value.append("'" + _guid + "', ");
            _value.append("'" + _name + "', ");
            _value.append("'" + _lastFK + "', ");
            // These two empty fields stand for team_id and forward_to_agent_id, which the script
            // path sets to null.
            _value.append(" , ");
            _value.append(" , ");
            _value.append("1, ");
            _value.append("1, ");
            _value.append(0);
            
            _pw.println(_value.toString());
            _value.delete(0, _value.length());
            
        	// Cache the current guid for use elsewhere (e.g., as a foreign key.)
        	
        	if (_isCached) {
                _agentID.add(_lastPK);
            } 
        }
        
        // Now that we know the details about agents, we also need to relate
        // this to the agent role on the e_agent_rel table
        
        PrintWriter _ps = _util.getPrintWriter("e_agent_rel.txt", true);
      
        SeedDataForAgentRel _sdar = new SeedDataForAgentRel(_agentID);
        
        _ps = _sdar.GenerateOracleSeedData(_ps);
        
        _ps.close();
        
        // We also neeed to generate the records from the queue and we do
        // this on the agent profile table
        
        PrintWriter _pz = _util.getPrintWriter("agnt_profile_grp_queue.txt", true);
               
        SeedDataForAgentProfile _sdap = new SeedDataForAgentProfile(_agentID);
        _sdap.CacheKeys();
        
        _pz = _sdap.GenerateOracleSeedData(_pz);
           
        // Agents, queues and profiles all come from the profile generator, so they line up
        // index by index.
        _agentList = _sdap.getAgentIDs();
        _queueID   = _sdap.getGroupQueueIDs();       
        _profileID = _sdap.getPrimaryKeys();
        
        _pz.close();
        
        // We also neeed to configure the agent with the queue and we do
        // this on the agent operation group queue table

        PrintWriter _pt = _util.getPrintWriter("agnt_oper_grp_queue.txt", true);
               
        SeedDataForAgentOperation _sdao = new SeedDataForAgentOperation
                                                (_agentList, _queueID, _profileID);
        
        _pt = _sdao.GenerateOracleSeedData(_pt);
        
        _pt.close();
        
        return _pw; 
    }
    
    
    /**
     * Column names with their widths. The order must match the value lines from
     * GenerateOracleSeedData.
     */
    public PrintWriter GenerateOracleHeaderFile(PrintWriter _pw) {
    	
    	StringBuffer _sql = new StringBuffer(""); 	
    		
		// The names of the columns must be the same as the names of the table
    	// columns and should be formatted as follows:
    	//
    	// agent_id=32, reference_code=32, agent_name=100, user_data_id=32, 
        //              team_id=32, forward_to_agent_id=32, available_flag=1, 
        //              revision_number=4, obsolete_flag=1
    	
    	_sql.append("agent_id=32, ");
    	_sql.append("reference_code=32, ");
    	_sql.append("agent_name=100, ");
    	_sql.append("user_data_id=32, ");
    	_sql.append("team_id=32, ");
    	_sql.append("forward_to_agent_id=32, ");
    	_sql.append("available_flag=1, ");
    	_sql.append("revision_number=4, ");
    	_sql.append("obsolete_flag=1");

        _pw.println(_sql.toString());

        return _pw;
    }
    
    
    public void DoNotCacheKeys() {
    	
    	_isCached = false;
    }
    
    
    public String getLastPrimaryKey() {
    	
    	// Id of the last agent generated; null before any generation.
    	return _lastPK;
    }
    
    
    public String getLastCustomerID() {
    	
    	// Always null for this table.
    	return null;
    }
    
   
    public ArrayList getPrimaryKeys() {
    	
    	return _agentID;
    }
    
    
    public ArrayList getCustomerIDs() {
    	
    	return null;
    }
    
   
    public java.util.HashMap getAllKeys() {
    	
    	return null;
    }
    
    
    /**
     * This is the requested count, not a tally of the rows written.
     */
    public long getNumberOfRowsCreated() {
	
	    return _rowCount;
    }
}
