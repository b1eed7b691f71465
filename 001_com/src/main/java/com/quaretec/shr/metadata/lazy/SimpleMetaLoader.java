/*
 * Loads a table with one unfiltered select, on a connection taken either from a supplied
 * DataSource or from DBFactory by application name, and closes that connection after each load.
 * The criteria passed to load play no part in the query and indexableKeys is left null, so
 * StorageManager treats each result as the complete table.
 */
package com.quaretec.shr.metadata.lazy;

import com.quaretec.shr.metadata.access.MetadataRuntimeException;
import com.quaretec.shr.util.db.DBFactory;
import com.quaretec.shr.util.etl.DBQueryUtils;
import com.quaretec.shr.util.exceptions.EpiException;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.sql.DataSource;

public class SimpleMetaLoader implements MetaLoader
{
	DataSource ds;
    private String _applicationName;

	public SimpleMetaLoader( String applicationName )
	{
        _applicationName = applicationName;
	}

	public SimpleMetaLoader( DataSource ds )
	{
		this.ds = ds;
	}

	/**
	 * Scratch buffer for CLOB reads, replaced by whatever setResults returns so later loads reuse
	 * it.
	 */
	char[] ch = new char[5*1024];

	public LoadResults load( String table, String[] criteriaFields, Object[] exactValues ) throws SQLException
	{
		Connection con = null;
        try
        {
            if (ds == null)
            {
                con = DBFactory.getInstance().getConnectionForApplication(_applicationName);
            } else
            {
                con = ds.getConnection();
            }
            Statement s = con.createStatement();
            LoadResults results = _load( s, table, criteriaFields, exactValues );
            s.close();
            return results;
        } catch (EpiException e)
        {
            // DBFactory failures arrive as EpiException and are wrapped unchecked; a SQLException
            // from the query goes to the caller as is.
            throw new MetadataRuntimeException("EXP_LOAD_ERROR", "Error in load", e);
        } finally
        {
			// Close errors are ignored so they cannot hide the result or an exception already
			// under way.
			try
			{
				if( con != null )
					con.close();
			}
			catch( SQLException s ){}
		}
	}

    public LoadResults _load( Statement s, String table, String[] criteriaFields, Object[] exactValues ) throws SQLException
    {
        LoadResults results = new LoadResults( table );

    	DBQueryUtils.setFetchSize( s, 100 );

        StringBuffer sb = new StringBuffer();
        sb.append( "select * from " ).append( table );  // NO CRITERIA - meta-loader will always load the entire table.
		ResultSet rs = s.executeQuery( sb.toString() );

		ch = results.setResults( rs, ch );
        rs.close();

        return results;
    }
}
