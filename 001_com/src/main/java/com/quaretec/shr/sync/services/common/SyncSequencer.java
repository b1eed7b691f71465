package com.quaretec.shr.sync.services.common;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 *  Sync sequencer that generates ids.  Increment and max wraparound is supported.
 */

public class SyncSequencer
{
	/**
	* The increment for each time you get more numbers.
	*/
    private int _INCREMENT = 1;

	/**
	* The maximum number the sequence will count to, then reset.
	*/
	private int _MAXINT = Integer.MAX_VALUE;

	/**
	* The statement used to verify if this entry already exists.
	*/
	protected static String _verifySequencer = "select 1 from e_sync_sequencer where object_name = ";

	/**
	* The statement used to insert the new sequencer, if it is needed.
	*/
	protected static String _insertSequence = "insert into e_sync_sequencer values (";

	/**
	* The initial select that does not do the seed calculation.
	*/
	protected static String _selectStringC = "select counter from e_sync_sequencer where object_name = ";

	/**
	* The update statement to increase the counter.
	*/
	protected String _updateString = new String();

	/**
	* The update statement used to reset the counter.
	*/
	protected String _updateResetString = new String();

	/**
	* The select statement to get the latest counter.
	*/
	protected String _selectString = new String();

	/**
	* The current id number in memory.
	*/
	private int _id = 0;

	/**
	* The number left before you have to hit the DB to get a new
	* sequence.
	*/
	private int _numleft = 0;

	/**
	* If wrap around is on
	*/
	private boolean _wrap = false;

	/**
	* Constructor for a general sequencer that never wraps.
	*
	* @param p_conn the connection to the DB
	* @param p_tableName the name for this sequencer
	*/
	public SyncSequencer( Connection p_conn, String p_tableName ) throws SQLException
	{
		// Non-wrapping: the increment stays 1, so every ID costs one database update.
		init( p_conn, p_tableName );
	}

	/**
	* Constructor for a sequencer with a specific increment that
	* wraps around.
	*
	* @param p_conn the connection to the DB
	* @param p_tableName the name for this sequencer
	* @param p_increment the increment for this sequencer
	*/
	public SyncSequencer( Connection p_conn, String p_tableName, 
							int p_increment ) 
		throws SQLException
	{
		// Reserves p_increment numbers per database update and hands them out from memory. For
		// example, with 10, one update moves the counter from 1 to 11 and the next ten calls
		// return 2 through 11.
		_INCREMENT = p_increment;
		_wrap = true;
		init( p_conn, p_tableName );
	}

	/**
	* Initalize the sequencer
	*
	* @param p_conn the connection to the DB
	* @param p_tableName the name for this sequencer
	*/
	private void init( Connection p_conn, String p_tableName )
		throws SQLException
	{
		// Escape quotes so the name can be embedded in an SQL literal.
		String name = String.valueOf( p_tableName ).replace( "'", "''" );

		// Setup all private vars.
        Statement stmt = null;
		try
		{
			// Prepare the statement locally.
			stmt = p_conn.createStatement();

			// Verify if this object exists yet, if not insert it.
			ResultSet rs = stmt.executeQuery( _verifySequencer 
								+ "'"+name+"'" );

			// The first use of a name creates its row with counter 1.
			if ( !rs.next() )
			{
				// This does not exist yet, so insert a row for it.
				String s = _insertSequence + "'"+name+"', 1)";
				stmt.executeUpdate( s );
			}

            // make sure all is committed before updates
            // to avoid deadlocks.
            p_conn.commit();

			// The statements are built once with the escaped name, so the increment is fixed for
			// the life of the instance.
			_updateString = "update e_sync_sequencer set counter = counter + "
							+ _INCREMENT + " where object_name = ";
			_updateString += "'";
			_updateString += name;
			_updateString += "'";

			_updateResetString = "update e_sync_sequencer set counter = 0 where object_name = ";
			_updateResetString += "'";
			_updateResetString += name;
			_updateResetString += "'";

			_selectString = _selectStringC;
			_selectString += "'";
			_selectString += name;
			_selectString += "'";

			// Initialize the sequence to the correct place.
			if ( _wrap )
			{
				checkReset( p_conn );

                // commit it here before anything else
                // to avoid deadlocks
				p_conn.commit();
			}

		}
		finally
		{
			if(stmt != null)
				stmt.close();
		}
	}

	/**
	* Reads the counter and resets it if needed.
	*
	* @param p_conn the connection to the DB
	*/
	private synchronized void checkReset( Connection p_conn )
		throws SQLException
	{
        Statement stmt = null;
		try
		{
			stmt = p_conn.createStatement();

			// Check to see if we need to reset this.
			ResultSet rs = stmt.executeQuery( _selectString );

			// Read the id off the front of this result set.
			if ( rs.next() )
			{
				// The counter marks the end of the block just reserved. The value before the
				// block's first ID is the counter minus the numbers still unused.
				int id = rs.getInt(1);

				if(_wrap)
				{
					// Wraps before the next reservation could reach Integer.MAX_VALUE. After the
					// reset the counter equals the increment and IDs restart at 1.
					if ( ( (long)id+_INCREMENT ) >= _MAXINT )
					{
						// Reset the counter to 0.
						stmt.executeUpdate( _updateResetString );

						// Now increase 0 by the increment.
						stmt.executeUpdate( _updateString );

						// Commit the transaction.
						p_conn.commit();

						// Set the inmemory value.
						_id = 0;
						_numleft = _INCREMENT;
					}
					else
						_id = id - _numleft;
				}
				else
					_id = id - _numleft;

				
			}
		}
		finally
		{
			if(stmt != null)
				stmt.close();
		}
				
			
	}

	/**
	* Gets the next free number.
	* 
	* @param p_conn the connection to the DB
	*/
	public synchronized int getNextID( Connection p_conn )
		throws SQLException
	{
        // set autocommit to false for method and restore at end.
        boolean autoCommitFlag = p_conn.getAutoCommit();
        // The reserving update and the read are committed together. The caller's setting is put
        // back before a normal return.
        p_conn.setAutoCommit(false);

		// Check to see if we are out of numbers.
		if ( _numleft == 0 )
		{
			// Reserve a bunch of new numbers.
			Statement stmt = null;
			try
			{
				stmt = p_conn.createStatement();

				// Increase the counter and commit in our own transaction.
				stmt.executeUpdate( _updateString );

				// Set before checkReset, which uses it to derive the start of the new block.
				_numleft = _INCREMENT;

				// Get the next ID and see if we need to reset it.
				checkReset( p_conn );

				// Since this code was executed, commit the transaction.
				p_conn.commit();
			}
			finally
			{
				if(stmt != null)
					stmt.close();

			}
		}

		// Use what you are allowed to.
		_numleft--;
		// IDs come from memory until _numleft reaches 0 again.
		_id++;

        // restore auto commit settings
        p_conn.setAutoCommit(autoCommitFlag);

		// Return the result.
		return _id;
	}

}
