package com.quaretec.shr.util.sql;

import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.algorithm.Algorithms;
import com.quaretec.shr.util.exceptions.EpiException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;

/**
 * Informix-specific insert statement. Stores CLOB values as bytes and reads
 * the last used key from a sequence.
 */
public class InformixInsertStatement extends InsertStatement
{
    
    protected boolean _isFollowUpmissing = false;
    
    protected InformixInsertStatement()
    {
        super();
    }

    /**
     * Re-initialize an existing InsertStatement for re-use from an object pool
     */
    protected void initialize(final Statement conn, SQLFactory sqlFactory)
    {
        super.initialize(conn, sqlFactory);
    }
    
    /**
     * Releases resources associated with this object. Once this method is
     * called, the _releasedInternals flag will be set to true
     */
    protected void releaseInternals()
    {
        if (!_releasedInternals)
        {
            super.releaseInternals();
        }
    }
    
    /**
     * Adds a character column. CLOB values are added as the bytes of the
     * string; all other values are handled by the superclass.
     *
     * @param column   Fully qualified column name
     * @param expression      java.lang.String value of the column
     * @param isColumnClob   True, if column needs to converted as LOB
     * @param isColumnNcharBased   True, if column is a NChar/NVarchar/NClob
     */
    public InsertStatement addColUnicodeValue(final String column, final String expression,
                                     final boolean isColumnClob, final boolean isColumnNcharBased)
    {
        byte[] byteData = null;
        if(isColumnClob)
        {
           // CLOB text is bound as bytes in the platform default charset; expression must not be
           // null here.
           byteData = expression.getBytes();
           return addCol(column, byteData);
        }
        else
        {
           return super.addColUnicodeValue(column, expression, isColumnClob, isColumnNcharBased);
        }
        
        
    }


    /** gets the query for the last used value of the sequence */
    protected String getLastKeyUsedQuery(String sequenceName) throws SQLException
    {
        // For example, sequence SEQ gives "SELECT SEQ.CURRVAL FROM SYSTABLES WHERE TABID=1"; the
        // TABID filter limits the result to one row.
        return new StringBuffer().append("SELECT ")
            .append(sequenceName)
            .append(".CURRVAL FROM SYSTABLES WHERE TABID=1")
            .toString();
    }
    
    public int executeUpdate(String sequenceName, Integer[] lastKeyUsed) throws EpiSQLException
    {
       // Set before the insert runs, so the flag is already true while the superclass executes it.
       _isFollowUpmissing = true;
       return super.executeUpdate(sequenceName, lastKeyUsed);
    }
    
    /**
     * Common computation. Uses Prepared statements if the list of inputstreams and other objects is not
     * empty.
     */
    protected int executeUpdateCommonCode(String sql, SearchCondition sCondition) throws EpiSQLException
    {
        int retval = 0;
        try
        {
            // No need to delete or close the connection.
            Connection con = _stmt.getConnection();
            retval = preProcessLobs(con);
            // An empty value list runs the SQL as a plain statement. Otherwise each value is bound
            // by its list position, starting at parameter 1.
            if (_inputStreamList.isEmpty() == true)
            {
                retval = _stmt.executeUpdate(sql);
            }
            else
            {
                _pstmt = con.prepareStatement(sql);
                InputStream tempIP = null;
                Object insertObj = null;
                setNCharOptions(_pstmt);
                int size = 0;
                for (int iCount = 0; iCount < _inputStreamList.size(); iCount++)
                {
                    insertObj = _inputStreamList.get(iCount);
                    if (insertObj instanceof InputStream)
                    {
                        byte[] data = Algorithms.getBytesFromStream((InputStream) insertObj, -1);
                        tempIP = new ByteArrayInputStream(data);
                        size = data.length;
                        // An empty stream is passed to the driver as length -1.
                        if (size == 0)
                        {
                        		size = -1;
                        }
                        _pstmt.setBinaryStream(iCount + 1,
                                                           tempIP, size);
                    }
                    else 
						if (insertObj instanceof Date)
                    {
                        // java.util.Date values are converted into java.sql.Date through their
                        // millisecond value.
                        _pstmt.setDate(iCount + 1, new java.sql.Date(
																(				(Date) insertObj)
																				.getTime()));
                    }
                    else if (insertObj instanceof GUID)
                    {
                        _pstmt.setString(iCount + 1, ((GUID) insertObj).getStringForInsert());
                    }
                    else
					{
                    	// Every value that is not a stream, date or GUID must be a String, or this
                    	// cast fails.
                    	String temp = (String) insertObj;
                        setPreparedString(_pstmt, iCount + 1, temp);
                    }

                }
                    retval = _pstmt.executeUpdate();
                    insertObj = null;
                    // Streams stay open until executeUpdate has read them and are closed only
                    // after it returns.
                    for (int iCount = 0; iCount < _inputStreamList.size(); iCount++)
                    {
                        if (_inputStreamList.get(iCount) instanceof InputStream)
                        {
                            // We need to manually close the InputStream for Informix
                            ((InputStream)_inputStreamList.get(iCount)).close();
                        }
                    }
            }
            // Post Process
            postProcessLobs(sCondition);

            return retval;
        }
        catch (SQLException ex)
        {
            // SQL, I/O and EpiException failures are all rethrown as EpiSQLException carrying the
            // database URL, product name and the SQL with its parameters.
            throw new EpiSQLException(ex, _sqlFactory.getDbURL(_stmt), _sqlFactory
                            .getDbProductName(), toSQLWithParamString());
        }
        catch (IOException ex)
        {
            throw new EpiSQLException(ex, _sqlFactory.getDbURL(_stmt), _sqlFactory
                            .getDbProductName(), toSQLWithParamString());
        }
        catch (EpiException ex)
        {
            throw new EpiSQLException(ex, _sqlFactory.getDbURL(_stmt), _sqlFactory
                            .getDbProductName(), toSQLWithParamString());
        } 
        
    }	 
    
    
}
