/*
 * Command-line tool that records a replica's sync identity in the database: it reads -current,
 * -parent, -master and -child arguments, then writes them into e_current_replica and
 * e_child_replica. main sets up the application. init parses the arguments with a small two-step
 * state machine, then runs the SQL over one auto-commit connection from the source application.
 * The current-replica row is updated first and is inserted only when the update touches no rows.
 * Each child id is inserted as a new row, and new rows start with their transaction-id counters at
 * -1.
 */
package com.quaretec.shr.sync.metadata.utils;

import com.quaretec.shr.metadata.MetadataLoaderApp;
import com.quaretec.shr.metadata.MetadataLoaderAppInterface;
import com.quaretec.shr.qa.metadata.initialization.DatabaseInit;
import com.quaretec.shr.util.sql.SQLFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class SyncOperationalDataUpdate extends DatabaseInit {
	
    /**
     * Parser states meaning the next argument is the value for the flag just seen. state is always
     * assigned directly, so only one of these is held at a time and the bit values are never
     * combined.
     */
    private static final byte SEEN_CURRENT = 1;
    private static final byte SEEN_PARENT = 2;
    private static final byte SEEN_CHILD = 4;
    private static final byte SEEN_MASTER = 8;


    /**
     * Insert operational data if it does not exist
     */
   
    private static final String insCurrentSQL = 
    	" insert into e_current_replica (current_replica_id," + 
      	" parent_replica_id, master_replica_id, " + 
    	" rep_last_sync_up_tx_id, rep_last_sent_up_tx_id, rep_last_sync_dn_tx_id )" + 
    	" values (  ?, ?, ?, -1, -1, -1 ) ";
    
    /**
     * Child rows start with all three transaction-id counters at -1, so only the child id is
     * bound.
     */
    private static final String insChildSQL = 
    	" insert into e_child_replica (child_replica_id, " + 
    	" rep_last_sync_dn_tx_id, rep_last_sent_dn_tx_id, rep_last_sync_up_tx_id )" + 
    	" values (  ?, -1, -1, -1 ) ";

    String sharedRoot = System.getProperty("shared.root");

    
    public SyncOperationalDataUpdate( String appName )
    {
    	super(appName);
    }
    
    public void init( String[] args )
    {
    	// With no arguments nothing is parsed or written, and no connection is opened.
    	if ( args == null || args.length == 0 )
    	{
    		return;
    	}
	    String[] childid = null;
	    String parentid = null;
	    String masterid = null;
	    String currentid = null;

    	// 0 means the next argument is read as a flag; any other value means it is read as that
    	// flag's value. An unrecognised argument leaves state at 0 and is skipped.
    	byte state = 0; // init state
    	for ( int i = 0; i < args.length; i++ ) {    
    		if ( state == 0 )
    		{
    			// Any argument starting with -h, read while a flag is expected, prints usage and
    			// returns before any SQL runs.
    			if ( args[i].startsWith("-h")) {
    				System.out.println("Usage: -master <masterid> -parent <parentid> -current <current replica id> " + 
                 		"-child <child_replica id1>,<child_replica_id2>");
    				return;
    			}

    			if ( args[i].equals("-master")) { // Master id
    				System.out.println("Seen -master");
    				state = SEEN_MASTER;
    			} else if ( args[i].equals("-current")) { // current replica id
    			    System.out.println("Seen -current");
    			    state = SEEN_CURRENT;
    			} else if ( args[i].equals("-parent")) { // Parent id
    				System.out.println("Seen -parent");
    				state =  SEEN_PARENT;
    			} else if( args[i].equals("-child")) { // Child ids
    			    System.out.println("Seen -child");
    			    state = SEEN_CHILD;
    			}
    			continue;
    		}

    		// The finally resets the state after every value, so "-parent B C" stores B and then
    		// reads C as a flag. A flag given as the last argument leaves its id null.
    		try {
    			// state is non-zero
    			// values should be present.
	    		int val = -1;
	    		switch( state ) {
	    		case SEEN_CURRENT:
	    			currentid = args[i];
	    		    System.out.println("Current " + currentid);
	    			break;
	    		case SEEN_PARENT:
	    			parentid = args[i];
	    			System.out.println("Parent "+ parentid);
	    			break;
	    		case SEEN_CHILD:
	    			// Splits a comma-separated list, so "c1,c2" gives {"c1","c2"}. A repeated
	    			// -child replaces the earlier list rather than adding to it.
	    			StringTokenizer st = new StringTokenizer(args[i], ",");
	    			childid = new String[st.countTokens()];
	    			for ( int j = 0; st.hasMoreTokens();) {
	    				childid[j++] = st.nextToken();
	    				System.out.println("Child is "+ childid[j-1]);
	    			}
	    			break;
	    		case SEEN_MASTER:
	    			masterid = args[i];
	    			System.out.println("Master "+ masterid);
	    			break;
	    		}

    		} catch ( Exception ne ) {
    		} finally {
    			// Always reset 
    			state = 0;
    		}
    	} // For loop

    	// Run SQLs now
    	try {
            Connection conn = null;
            PreparedStatement pstmt = null;
        
            try {
        
                //Set up source database connection
                MetadataLoaderAppInterface sourceApp = _app.getSourceApp();
                conn = sourceApp.getConnection();
                // With auto-commit, each update or insert is committed as it runs, so a failure
                // part-way keeps the earlier writes.
                conn.setAutoCommit(true);
                
                int rows = 0;
                String sql = null;
                ArrayList params = new ArrayList(1);
                // Parent and master are written only when a current id is given. The update has no
                // where clause, so it sets every row of e_current_replica. For example, -current A
                // -master M builds "set current_replica_id=? ,master_replica_id= ?" with params
                // [A, M].
                if ( currentid != null ) {
                	// Update the current replica id
                	sql = "update e_current_replica set current_replica_id=?";
                	params.clear();
                	params.add(currentid);
					if ( parentid != null ) {
						sql += " ,parent_replica_id= ?";
						params.add(parentid);
					}
					if ( masterid != null ) {
						sql += " ,master_replica_id= ? ";
						params.add(masterid);
					}
                	System.out.println("Executing Update SQL "+sql);
                	pstmt = conn.prepareStatement(sql);
                	rows = execute( pstmt, sql, params);
                	pstmt.close();
                	// When the update touches no rows, a single row is inserted with parent and
                	// master bound as parsed, either of which may be null.
                	if ( rows == 0 ) {
                		// No rows updated
                		pstmt = conn.prepareStatement(insCurrentSQL);
                		params.clear();
                		params.add(currentid);
                		params.add(parentid);
                		params.add(masterid);
                    	System.out.println("Executing Insert SQL "+ insCurrentSQL);
                		execute(pstmt, insCurrentSQL, params);
                		pstmt.close();
                	}
            	} // currentid != null
                
                // Each non-null child id gets its own insert, and no existing row is checked
                // first.
                for ( int i = 0; childid != null && i < childid.length; i++ ) {
                	if ( childid[i] != null ) {
	                	pstmt = conn.prepareStatement(insChildSQL);
	                	params.clear();
	                	params.add(childid[i]);
	                	System.out.println("Executing Child SQL "+ insChildSQL);
	                	execute( pstmt, insChildSQL, params);
	                	pstmt.close();
                	}
                }
        
            } finally {
                // These close whatever was left open when an exception cut the steps short. Any
                // failure is printed by the outer catch, and init then returns normally.
                SQLFactory.safeClose(pstmt);
                SQLFactory.safeClose(conn);
            }
		} catch (Exception ex) {
		   ex.printStackTrace();
		}

    } // init


    /**
     * Binds the list entries to the placeholders in order, entry i to parameter i+1, then runs the
     * update and returns its row count. A plain Statement instead runs sql directly and ignores
     * args.
     */
    private  int execute(Statement stmt, String sql, List args) throws Exception 
    {
    	if ( ! (stmt instanceof PreparedStatement)) {
    		return stmt.executeUpdate(sql);
    	}

    	if ( args != null ) {
    		for ( int i = 0; i < args.size(); i++ ) {
    			((PreparedStatement)stmt).setObject(i+1, args.get(i));
    		}
    	}
    	return ((PreparedStatement)stmt).executeUpdate();
    }

    public static void main(String[] args) throws Exception
    {
    	// The same arguments are passed on to init, which skips any token it does not recognise as
    	// a flag.
    	String appName = MetadataLoaderApp.setup(args);
    	DatabaseInit di = new SyncOperationalDataUpdate(appName); 
    	((SyncOperationalDataUpdate)di).init(args);
    	
    }

}
