package com.quaretec.shr.util.etl;

import com.quaretec.shr.data.slice.SliceInstruction;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * The default implementation of <code>DBSource</code> used to iterate
 * either through a list of tables in the database or through a list of
 * slice instructions.
 */
public class DefaultDBSource implements DBSource
{

    // List of tables iterated
    List _tables=null;
    private static ILoggerCategory _log = LoggerFactory.getInstance(DefaultDBSource.class);
    
	/**
	 * Maps a table name to its List of SliceInstruction. When set, a table stays in _tables until
	 * all its instructions have been taken.
	 */
	Map _instructions = null;
	boolean _sync = false;
	Random generator = new Random();


    /**
     * Constructor for DefaultDBSource.
     *
     * @param  tables  the list of tables to iterate through.
     */
    public DefaultDBSource(List tables, boolean sync)
    {
    	this(tables,null, sync);
    }

    public DefaultDBSource(List tables, Map instructions, boolean sync)
    {
    	_instructions = instructions;
        _tables = tables;
        _sync = sync;
    }

    /**
     * Requires _tables to be non-null; next only calls this after checking.
     */
    String getTable()
    {
        String table=null;
       synchronized(_tables){
    		table = getTableNoSync();
       }
       return table;
    }
    
    
    
    /**
     * Returns null when the list is empty. Without instructions the last table is removed, so
     * tables come out in reverse list order. With instructions a random table is returned and left
     * in the list.
     */
    String getTableNoSync(){
    	String table = null;
    	if(!_tables.isEmpty()){
    	  if(_instructions == null){
    		table = (String)_tables.remove(_tables.size()-1);
    	  }else{
    		//If the slice has instructions for slicing the tables then pick
    		//a table at random; it stays in the list until its instructions run out
    	    int size = _tables.size();
    	    int index = generator.nextInt(size);
    	    table = (String) _tables.get(index);	  
    	  }
    	} 
    	return table;
    	
    }

    /**
     * Get the next table from the queue (or the next slice instruction of a
     * table) and return its result set.
     *
     * @param  stmt  the statement used to run the query.
     *
     * @return the result set of the next table, or null if no more tables exist.
     */
    public TableResultSet next(Statement stmt) throws EpiException
    {
        ResultSet rs;
        String table = null;

        try
        {
        TableResultSet tblRS=null;

	    if(_tables != null)
	    {
	        rs=null;
	        SliceInstruction instruction= null;
	
	        if (_instructions == null)
	        {
	            // grab the table to copy from the queue
	            table= _sync?getTable():getTableNoSync();
	            
	
	            // execute a SQL statement to return all the rows in a table
	            if (table != null)
	            {
	                rs=stmt.executeQuery("SELECT * FROM " + table);
	                tblRS = new TableResultSet(rs,table,"");
	            }
	        }
	        else
	        {
	        	int sliceInstructionIndex = 0;
	            table= _sync?getTable():getTableNoSync();
	            if(table != null)
	            {
	            	// The lookup, the removal of the instruction and the removal of a drained
	            	// table happen under the same locks, so two threads cannot both take one
	            	// instruction.
	            	synchronized(_tables){
	            		List instructions= (List)_instructions.get(table);
	            		synchronized(instructions){
	            		  if(instructions.size() > 0)
	            		  {
	            			 //take the first instruction; the index passed on is the
	            			 //number of instructions left for this table
	            			 sliceInstructionIndex = instructions.size()-1;
	                         instruction = (SliceInstruction)instructions.remove(0);
	            		  } 
	            		  if (instructions.isEmpty())
	            			  _tables.remove(table);
	            		}
	            	}
	            }
	
	            if(instruction != null)
	            {
	                rs = instruction.execute(stmt);
	                // The reported name is the record set's physical name, not the map key.
	                table = instruction.getRecordSetType().getRecordSetPhysicalName();
	                tblRS = new TableResultSet(rs,table
	                		,new Integer(sliceInstructionIndex).toString()); 
	            }
	        }
	    }
	
        // Null when there are no tables, the queue is empty or no instruction was taken; callers
        // stop on null.
        return tblRS;
        }
        catch (SQLException e)
        {
            throw new EpiException("EXP_DEFAULT_DB_SOURCE_ERROR_NEXT",
                "Error while trying to retrieve the result set for table {0}",
                e,
                new String[] {table});
        }
    }

    /**
     * Clear the queue.
     */
    public void clear()
    {
        if (_tables != null)
        {
	        synchronized(_tables)
	        {
	            // this will work as long as tables is a Collection and clear is implemented
	            _tables.clear();
	        }
        }
    }

}
