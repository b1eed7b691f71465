/*
 * Holds the rows read from one table, each as an Object array in column order, and links further
 * batches through moreResults so one load can return several tables. setResults fills it from a
 * JDBC ResultSet, sort reorders rows in place by one column, and getTotalRows sums row counts
 * along the chain.
 */
package com.quaretec.shr.metadata.lazy;

import com.quaretec.shr.metadata.MetadataLoader;

import java.io.IOException;
import java.io.Reader;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class LoadResults
{
	public String   table;
	public String[] columns;
	public ArrayList rows          = new ArrayList();
	/**
	 * When non-null the rows are only part of the table, and StorageManager indexes them by these
	 * keys instead of the table's own non-unique keys.
	 */
	public String[][] indexableKeys     = null;

	public LoadResults moreResults = null;

	public LoadResults( String table )
	{
		this.table = table;
	}

    public void sort(final int column)
    {
        // Null values sort after every non-null one, so values B, null, A end up as A, B, null; a
        // value that is not Comparable fails with ClassCastException.
        Collections.sort(rows, new Comparator() {
		        public int compare(Object o1, Object o2)
		        {
			        Comparable v1 = (Comparable) (((Object[]) o1)[column]);
			        Comparable v2 = (Comparable) (((Object[]) o2)[column]);
			        if (v1 == null)
				        return (v2 == null) ? 0 : 1;
			        if (v2 == null)
				        return -1;
			        return v1.compareTo(v2);
		        }
	        });
    }

    /** @param ch scratchpad for holding char values */
	public char[] setResults( ResultSet rs, char[] ch ) throws SQLException
	{
		ResultSetMetaData meta = rs.getMetaData();

		columns = new String[meta.getColumnCount()];
		for( int i=0; i<columns.length; i++ )
		{
			columns[i] = meta.getColumnName(i+1);
		}

		while( rs.next() )
		{
			Object[] row = new Object[columns.length];
			for( int i=0; i<columns.length; i++ )
			{
                int type = meta.getColumnType(i+1);
                // CLOB text is copied one char at a time into the shared buffer; ch takes whatever
                // MetadataLoader.append returns, and the final ch is handed back so the caller
                // reuses it on the next load.
                if (type == Types.CLOB)
                {
					// do string one in a way that lowers memory usage.
					Reader in = rs.getCharacterStream(i+1);
                    if (in != null)
                    {
						int c=0, count=0;
						while( c > -1 )
						{
			                try
			                {
				                c = in.read();
			                }
			                catch(IOException ioe )
			                {
				                throw new SQLException( ioe.getMessage() );
			                }
							if( c > -1 )
							{
								ch = MetadataLoader.append( ch, count++, (char)c );
							}
						}
						row[i]= new String(ch, 0, count);
                    } else
                    {
                        row[i] = null;
                    }
                } else
                {
                    row[i] = rs.getObject(i+1);
                }
			}
			rows.add( row );
		}

		return ch;
	}

	public int getTotalRows()
	{
		if( moreResults == null )
			return rows.size();
		return rows.size() + moreResults.getTotalRows();
	}

	public boolean containsAllTableRows()
	{
		return indexableKeys == null;
	}
}
