/*
 * Produces agnt_profile_grp_queue rows linking agents to group queues, with one row for each agent
 * key in the input list and each entry of SeedDataFactory._QUEUE, so 2 agents and 3 queues give 6
 * rows. GenerateSeedDataScript writes INSERT statements separated by GO, and
 * GenerateOracleSeedData writes quoted, comma-separated value lines in the order
 * GenerateOracleHeaderFile lists. With CacheKeys called first, the agent, profile and queue lists
 * grow together with one entry per row, so the same index describes the same row.
 * SeedDataForAgentOperation takes these three lists as its parallel inputs.
 */
package com.quaretec.shr.qa.seed;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;

//------------------------------------------------------------------------
// Class: SeedDataForAgentProfile
//------------------------------------------------------------------------

public class SeedDataForAgentProfile implements SeedDataFactory {

    private static final String _tableName = "agnt_profile_grp_queue";
        
    /**
     * Counts rows from GenerateSeedDataScript only, because the Oracle generator leaves it
     * unchanged.
     */
    private long _rowCount = 0;
    private String _lastPK = null;
    private String _lastFK = null;
    
    private boolean _isCached = false; 
    
    /**
     * _agentProfileID, _queueID and _agentList fill together during cached generation, while
     * _agentID is the input list of agents to process.
     */
    private ArrayList _agentProfileID = null;
    private ArrayList _agentID        = null;
    private ArrayList _queueID        = null;

    private ArrayList _agentList = null;
   
    private HashMap _allKeys = null;
    
    private SeedDataUtil _util = null;
    
  
    //--------------------------------------------------------------------
    // Constructor
    //--------------------------------------------------------------------
    
    public SeedDataForAgentProfile(String agentID) {
    	
    	 _util = new SeedDataUtil();    	
    	 _lastFK = agentID;
    	 
    	 // A one-element list makes the generators run for just this agent.
    	 _agentID = new ArrayList();
    	 _agentID.add(_lastFK);
    }

    
    public SeedDataForAgentProfile(ArrayList agents) {
   	
    	 _util = new SeedDataUtil();    	
    	 // Stores the caller's list itself, not a copy, and leaves _lastFK unset until generation
    	 // reads the first agent.
    	 _agentID = agents;
    }
    
   
    //--------------------------------------------------------------------
    // Methods
    //--------------------------------------------------------------------

    public void CacheKeys() {
    	 
    	_isCached = true;
    	
    	if (_agentProfileID == null) 
           _agentProfileID = new ArrayList();
    	
    	// Creates an agent list only when none was supplied, so an instance built from a list
    	// keeps that list as its input.
    	if (_agentID == null) 
           _agentID = new ArrayList();
    	
    	if (_agentList == null) 
            _agentList = new ArrayList();
    	
    	 if (_queueID == null) 
             _queueID = new ArrayList();

    	 if (_allKeys == null) 
            _allKeys = new HashMap();
    }
    
    
    public PrintWriter GenerateSeedDataScript(PrintWriter _pw) {

    	String _guid = null;
            
    	StringBuffer _sql = new StringBuffer("");
	    
	    // A null agent list throws NullPointerException here, and an empty one writes nothing at
	    // all.
	    for (int i=0;i<_agentID.size(); i++)
	    {	
    	
    	    _lastFK = _agentID.get(i).toString();
    	           
 	    // One row per group queue for the current agent

            for (int j=0; j < SeedDataFactory._QUEUE.length; j++) {
           
            _guid = _util.getGUID();
            
            _lastPK = _guid;

            // This has a SQL script to help you create browser test data
            // for this table.
            
            _sql.append("INSERT INTO ");
        	_sql.append(_tableName);
        	_sql.append(" (agnt_profile_grp_queue_id, ");
        	_sql.append("group_queue_id, ");
        	_sql.append("agent_id, ");
        	_sql.append("revision_number, ");
        	_sql.append("obsolete_flag)");
        	_sql.append("\n");
        	_sql.append("VALUES (");
        	_sql.append(_util.useMacro(_guid) + ", ");
        	_sql.append(_util.useMacro(SeedDataFactory._QUEUE[j]) + ", ");
        	_sql.append(_util.useMacro(_lastFK) + ", ");
        	_sql.append("1, ");
        	_sql.append("0)");
        	_sql.append("\n");
        	_sql.append("GO");
        	_sql.append("\n");

        	// For an agent whose index i is a positive multiple of 500, this prints and clears the
        	// buffer after each of its queue rows, and otherwise rows wait for the per-agent print
        	// below.
        	if (i > 0 && i%500 == 0) {
        	 	
        	    _pw.println(_sql.toString());
        	    _pw.println();

        	    _sql.delete(0, _sql.length());
        	} 
        	
        	if (_isCached) {
        		
        	    _agentList.add(_lastFK);
                _agentProfileID.add(_lastPK);
                _queueID.add(SeedDataFactory._QUEUE[j]);
                // Maps the new profile key to its agent key.
                _allKeys.put(_lastPK, _lastFK);
            } 
    	        
            _rowCount++;
           }
        
           // Prints the current agent's buffered statements before moving on, so output reaches
           // the writer one agent at a time.
           _pw.println(_sql.toString());
           _sql.delete(0, _sql.length());
	   }   
       return _pw; 
    }
    
    
    public PrintWriter GenerateOracleSeedData(PrintWriter _pw) {

    	String _guid = null;
    	StringBuffer _value = new StringBuffer(""); 
        
 	    for (int i=0;i<_agentID.size(); i++)
 	    {	
          _lastFK = _agentID.get(i).toString();

          for (int j=0; j < SeedDataFactory._QUEUE.length; j++) {
           
             _guid = _util.getGUID();
             _lastPK = _guid;

             // generate a SQL script that can help an oracle RDBMS put data
             // into the table.
           
             _value.append("'" + _guid + "', ");
             // Values follow the header's order: new key, queue, agent, then revision 1 and
             // obsolete flag 0.
             _value.append("'" + SeedDataFactory._QUEUE[j] + "', ");
             _value.append("'" + _lastFK + "', ");
             _value.append("1, ");
             _value.append(0);
         
             _pw.println(_value.toString()); 
             _value.delete(0, _value.length());
           
             if (_isCached) {
        		
             	_agentList.add(_lastFK);
             	_agentProfileID.add(_lastPK);
             	_queueID.add(SeedDataFactory._QUEUE[j]);
                _allKeys.put(_lastPK, _lastFK);
             } 
    	    }    
 	    }
              
       return _pw; 
    }
    
    
    public PrintWriter GenerateOracleHeaderFile(PrintWriter _pw) {
	
	    // Prints the five column names with their numbers, matching the value order of
	    // GenerateOracleSeedData.
	    StringBuffer _sql = new StringBuffer("");
		
		// The names of the columns must be the same as the names of the table
    	// columns and should be formatted as follows:
    	//
    	// agnt_profile_grp_queue_id=32, group_queue_id=32, agent_id=32 
        // revision_number=4, obsolete_flag=1

	    _sql.append("agnt_profile_grp_queue_id=32, ");
	    _sql.append("group_queue_id=32, ");
	    _sql.append("agent_id=32, ");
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
    	
    	return _agentProfileID;
    }
    
    
    public ArrayList getCustomerIDs() {
    	
    	return null;
    }

    
    
    /**
     * Filled by GenerateSeedDataScript and GenerateOracleSeedData while caching is on.
     */
    public ArrayList getAgentIDs() {
   	
    	// Null until CacheKeys runs, and each entry is the agent key of the row at the same index
    	// in getPrimaryKeys.
    	return _agentList;
    }
 
    
    public ArrayList getGroupQueueIDs() {
       	
    	// Holds the queue key of each cached row, aligned by index with getAgentIDs and
    	// getPrimaryKeys.
    	return _queueID;
    }
    
    
    public java.util.HashMap getAllKeys() {
    	
    	// Null unless CacheKeys was called.
    	return _allKeys;
    }
    
    
    public long getNumberOfRowsCreated() {
	
	    return _rowCount;
    }
}
