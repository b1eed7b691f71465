/*
 * Builds Oracle INSERT statements in which each CLOB or BLOB column is inserted as EMPTY_CLOB() or
 * EMPTY_BLOB(), with its real value kept in a pair of parallel lists. preProcessLobs takes the
 * connection and turns autocommit off when LOB columns exist. After the row is inserted,
 * postProcessLobs reselects it FOR UPDATE through a caller-given search condition, writes each
 * value through its LOB locator, then commits or rolls back and restores autocommit. NCHAR
 * parameter indexes and long strings bound as streams are tracked alongside, and initialize and
 * releaseInternals clear all of this state between uses.
 */
package com.quaretec.shr.util.sql;

import com.quaretec.shr.util.logging.SuggestedCategory;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * This is the Oracle implementation of the InsertStatement.
 * 
 * 
 */
 public class OracleInsertStatement extends InsertStatement {

    /**
     * Autocommit value found by preProcessLobs; the flag below records that it was switched off
     * and must be restored by postProcessLobs.
     */
    protected boolean oldAutoCommit = false;
    protected boolean haveSetAutoCommitOption = false;
    /*
     * Parameter indexes that need the NCHAR form of use set on the prepared
     * statement.
     */
    protected List _setFormOfUseIndex = new ArrayList();

    /**
     * Quoted CLOB column names, parallel to _inputClobList: entry i of each list belongs to the
     * same column.
     */
    protected java.util.List _clobColList = new ArrayList();

    protected java.util.List _inputClobList = new ArrayList();

    /**
     * Quoted BLOB column names, parallel to _inputBlobList, whose entries are byte arrays or
     * InputStreams.
     */
    protected java.util.List _blobColList = new ArrayList();

    protected java.util.List _inputBlobList = new ArrayList();

    /**
     * Set by executeUpdate and cleared only when postProcessLobs finishes both writers;
     * releaseInternals logs a warning if it is still set.
     */
    protected boolean _isFollowUpmissing = false;

    /**
     * Streams and readers made by setPreparedString for long strings, closed at the end of
     * postProcessLobs.
     */
    protected List _tempInputStreamList = new ArrayList();
    
    /**
     * Connection given to preProcessLobs; the LOB writers prefer it over the statement's own
     * connection.
     */
    protected java.sql.Connection _con = null;

    protected String _currServer = "weblogic";
    protected boolean _isServerProcess = false;
        
    /**
     * Source of the writers into LOB locators; initialize may replace it with an instance of the
     * class loaded by name.
     */
    protected BLOBWorkaround _blobworkaround = new BLOBWorkaround();


    /**
     * Prevent instantiation.
     */
    protected OracleInsertStatement() {
    }

    /**
     * @see com.quaretec.shr.util.sql.InsertStatement#initialize(Statement,
     *      SQLFactory)
     */
    protected void initialize(Statement stmt, SQLFactory sqlFactory) {
        // Resets all per-statement state so nothing from an earlier use of this instance carries
        // over.
        _isFollowUpmissing = false;
        _setFormOfUseIndex.clear();        
        _inputClobList.clear();
        _clobColList.clear();
        _inputBlobList.clear();
        _blobColList.clear();
        _tempInputStreamList.clear();        
        _con = null;
        _currServer = System.getProperty("epny.appsvr");
        try {
            // Either property may be absent. In that case a NullPointerException inside the try is
            // swallowed, _blobworkaround keeps its current object, and _currServer may stay null.
            _isServerProcess = System.getProperty("epny.serverprocess").equals("true");
            if (_currServer.equals("weblogic") && _isServerProcess) {
                // Loaded only when epny.appsvr is "weblogic" and epny.serverprocess is "true"; a
                // failure to load or instantiate the class is also swallowed.
                _blobworkaround =  (BLOBWorkaround)Class.forName("com.quaretec.shr.util.sql.Weblogic8BLOBWorkaround").newInstance();
            }
        } catch (Exception ex){
            //do nothing
        }
        super.initialize(stmt, sqlFactory);
    }
    
    /**
     * Adds a column to have a set_form_of_use specified
     */
     private InsertStatement addColUnicodeString(String column, String expression, boolean needsSetFormOfUse) {
        // Parameters are 1-based and this column becomes the next one, assuming _inputStreamList
        // holds one entry per parameter so far. For example, with two entries it records index 3
        // for setNCharOptions.
        if(needsSetFormOfUse) {
            _setFormOfUseIndex.add(new Integer(_inputStreamList.size()+1));//parm counting starts with 1
        }
        super.addColUnicodeString(column, expression);
        return this;
    }    

    private InsertStatement addColClob(String column, String expression) {

        // Clears any full-select source, then inserts EMPTY_CLOB() as the column value; the text
        // itself waits in _inputClobList for executeUpdateClobs.
        _fullSelect = null;
        _colList.add(SQL_QUOTE + column + SQL_QUOTE);
        _valuesList.add("EMPTY_CLOB()");
        _clobColList.add(SQL_QUOTE +column + SQL_QUOTE);
        _inputClobList.add(expression);
        return this;
    }
    
    private InsertStatement addColBlob(String column, byte expression[]) {

        // Same as addColClob but with EMPTY_BLOB(); the bytes are written later by
        // executeUpdateBlobs.
        _fullSelect = null;
        _colList.add(SQL_QUOTE + column + SQL_QUOTE);
        _valuesList.add("EMPTY_BLOB()");
        _blobColList.add(SQL_QUOTE +column + SQL_QUOTE);
        _inputBlobList.add(expression);
        return this;
    }
    
    public InsertStatement addCol(String column, byte expression[]) {
        return addColBlob(column, expression);
    }
 
    public InsertStatement addColStreamable(String column, InputStream in) {

        // The stream is not read here: executeUpdateBlobs copies it later, so it must stay open
        // until postProcessLobs runs, and this class never closes it.
        _fullSelect = null;
        _colList.add(SQL_QUOTE + column + SQL_QUOTE);
        _valuesList.add("EMPTY_BLOB()");
        _blobColList.add(SQL_QUOTE +column + SQL_QUOTE);
        _inputBlobList.add(in);
        return this;
    }

    public InsertStatement addColUnicodeValue(String column, String expression, boolean isColumnClob, boolean isColumnNcharBased) {         
        // isColumnClob wins: a CLOB column ignores isColumnNcharBased, which otherwise decides
        // whether an NCHAR form-of-use index is recorded.
        if(isColumnClob)
            return addColClob(column, expression);
        else
            return addColUnicodeString(column, expression, isColumnNcharBased);      
    }

    /**
     * Returns a query string that can be passed on to either a SelectStatement or
     * used in a prepared statement.
     */
    protected String getLastKeyUsedQuery(String sequenceName) throws java.sql.SQLException {
        // CURRVAL returns the value this session last drew from the sequence, so the query is
        // valid only after a NEXTVAL in the same session.
        return "SELECT " + sequenceName + ".CURRVAL FROM DUAL";
    }    

    /**
     * This is an overridden implement to get the pre/post processing for blobs
     * / clobs done
     * 
     * @see com.quaretec.shr.util.sql.StatementBase#executeUpdate(String, Integer[])
     */
    public int executeUpdate(String sequenceName, Integer[] lastKeyUsed) throws EpiSQLException {
        // Marks the LOB follow-up as pending until postProcessLobs completes.
        _isFollowUpmissing = true;
        return super.executeUpdate(sequenceName, lastKeyUsed);
    }

    /**
     * This is a private method that is called from postProcessLobs to
     * execute the update of sql for the clob/nclob.
     */
    private int executeUpdateClobs(SearchCondition sCondition) throws EpiSQLException {
        int retval = 0;
        String sql = "";
        java.sql.Connection con = null;
        java.sql.PreparedStatement pstmt = null;
        java.sql.ResultSet rs = null;
        
        try {
            // With no CLOB values this returns 0 and leaves the lists as they are.
            if (!_inputClobList.isEmpty()) {             
                // Uses the connection from preProcessLobs when it is set, so the writes join its
                // transaction; otherwise uses the statement's connection.
                if(_con == null) {
                    con = _stmt.getConnection();
                }else {
                    con = _con;
                }
                
                SelectStatement selectStmt = _sqlFactory.newSelect();
                String sColList = "";
                selectStmt.from(_table);
                // Only non-null values are selected. For example, for columns A, B and C with B
                // null, the query reads A and C, and sColList joins their quoted names with a
                // comma.
                for (int iCount = 0; iCount < _clobColList.size(); iCount++) {
                    if (_inputClobList.get(iCount) != null) {// just update the non null clobs/nclobs
                        selectStmt.addCol((String) (_clobColList.get(iCount)), true);
                        sColList = (sColList.equals("") ? sColList : sColList + ",") + _clobColList.get(iCount);
                    }
                }
                // When all values are null, this returns 0 before the lists are cleared.
                if (sColList.equals("") // if there are no non null clobs
                ) {
                    return 0;
                }
                selectStmt.where(sCondition);
                // FOR UPDATE OF locks the row so its locators can be written; the search condition
                // must match the inserted row.
                sql = selectStmt.toSQLString() + " FOR UPDATE OF " + sColList;
                _log.debug("LOG_ORACLEINSERTSTATEMENTEXECUTEUPDATECLOBS1", " DB: {0}: SQL: {1}", SuggestedCategory.SQLINSERT, new String[] { _sqlFactory.getDbProductName(), sql});
                // Parameters to be set manually here...but GUIDs are special.
                pstmt = con.prepareStatement(sql);
                List valueList = sCondition.getValueList();
                // Binds the condition values by position: GUIDs and byte arrays as bytes, anything
                // else cast to String, so any other value type raises a ClassCastException.
                for (int iCount = 0; iCount < valueList.size(); iCount++) {
                    Object insertObj = valueList.get(iCount);
                    if( insertObj instanceof com.quaretec.shr.util.GUID) {
                        pstmt.setBytes(iCount + 1,((com.quaretec.shr.util.GUID) insertObj).getByteValueOfGuid()) ;
                    } else if (insertObj instanceof byte[]) {
                        pstmt.setBytes(iCount + 1, (byte[])insertObj) ;
                    }else {
                        pstmt.setString(iCount + 1, (String) insertObj);
                    }
                }
                rs = pstmt.executeQuery();
                // Only the first matching row is written; with no match an error is logged,
                // nothing is written, and the lists are still cleared.
                if (rs.next()) {
                    // parm counting starts with 1 instead of 0 so adding 1
                    int iParmCount = 1;
                    // iParmCount walks the result columns in the order the non-null values were
                    // added, so with A and C, column 1 gets A's text and column 2 gets C's.
                    for (int iCount = 0; iCount < _inputClobList.size(); iCount++) {
                        if (_inputClobList.get(iCount) != null) { 
                            Object o = rs.getObject(iParmCount++);
                            java.io.Writer writer =  _blobworkaround.getCLOBCharacterOutputStream(o);                          
                            writer.write((String) _inputClobList.get(iCount));
                            writer.flush();
                            writer.close();
                        }
                    }
                    rs.close();
                    pstmt.close();
                }
                else {
                    _log.error("LOG_ORACLEINSERTSTATEMENT.EXECUTEUPDATECLOBS", "Returned no records to update the clobs/nclobs sql {0}", SuggestedCategory.SQLUPDATE, sql);
                }

                _inputClobList.clear();
                _clobColList.clear();
            }
        } catch (java.sql.SQLException ex) {
            // Every failure is rethrown as EpiSQLException carrying the database URL, the product
            // name and the SQL built so far.
            throw new EpiSQLException(ex,_sqlFactory.getDbURL(_stmt), _sqlFactory.getDbProductName(), sql);
        } catch (java.io.IOException ex) {
            throw new EpiSQLException(ex, _sqlFactory.getDbURL(_stmt),_sqlFactory.getDbProductName(), sql);
        } catch (com.quaretec.shr.util.exceptions.EpiException ex) {
            throw new EpiSQLException(ex, _sqlFactory.getDbURL(_stmt),_sqlFactory.getDbProductName(), sql);
        } finally {
            con = null;
        }
        return retval;
    }
 
    /**
     * This is a private method that is called from postProcessLobs to
     * execute the update of sql for the blob.
     */
    private int executeUpdateBlobs(SearchCondition sCondition) throws EpiSQLException {
        int retval = 0;
        String sql = "";
        java.sql.Connection con = null;
        java.sql.PreparedStatement pstmt = null;
        java.sql.ResultSet rs = null;
        
        try {
            // Same steps as executeUpdateClobs, except that the finally block always closes the
            // result set and statement and clears the BLOB lists, including after the early return
            // and on failure.
            if (!_inputBlobList.isEmpty()) {

                con = null;
                if(_con == null) {
                    con = _stmt.getConnection();
                }else {
                    con = _con;
                }
                
                SelectStatement selectStmt = _sqlFactory.newSelect();
                String sColList = "";
                selectStmt.from(_table);
                for (int iCount = 0; iCount < _blobColList.size(); iCount++) {
                    if (_inputBlobList.get(iCount) != null) // just update the non
                                                            // null cols
                    {
                        selectStmt.addCol((String) (_blobColList.get(iCount)), true);
                        sColList = (sColList.equals("") ? sColList : sColList + ",") + _blobColList.get(iCount);
                    }
                }
                if (sColList.equals("") // if there are no non null cols
                ) {
                    return 0;
                }
                selectStmt.where(sCondition);
                sql = selectStmt.toSQLString() + " FOR UPDATE OF " + sColList;
                _log.debug("LOG_ORACLEINSERTSTATEMENTEXECUTEUPDATEBLOBS1", " DB: {0}: SQL: {1}", SuggestedCategory.SQLINSERT, new String[] { _sqlFactory.getDbProductName(), sql});
                pstmt = con.prepareStatement(sql);

                List valueList = sCondition.getValueList();
                for (int iCount = 0; iCount < valueList.size(); iCount++) {
                    Object insertObj = valueList.get(iCount);
                    if( insertObj instanceof com.quaretec.shr.util.GUID) {
                        pstmt.setBytes(iCount + 1,((com.quaretec.shr.util.GUID) insertObj).getByteValueOfGuid()) ;
                    } else if (insertObj instanceof byte[]) {
                        pstmt.setBytes(iCount + 1, (byte[])insertObj) ;
                    }else {
                        pstmt.setString(iCount + 1, (String) insertObj);
                    }                    
                }

                rs = pstmt.executeQuery();
                if (rs.next()) {
                    // parm counting starts with 1 instead of 0 so adding 1
                    int iParmCount = 1;
                    Object blobObj = null;
                    for (int iCount = 0; iCount < _inputBlobList.size(); iCount++) {
                        blobObj = _inputBlobList.get(iCount);
                        if (blobObj != null) {
                          Object o =null;                          
                          java.io.OutputStream l_blobOutputStream =null;

                          // Streams are copied in 25600-byte chunks, writing only the numRead
                          // bytes of each read. The locator stream is closed even if a read or
                          // write fails; the source stream is not closed.
                          if(blobObj instanceof InputStream) {
                              o = rs.getObject(iParmCount++);
                              l_blobOutputStream = _blobworkaround.getBLOBCharacterOutputStream(o);
                              byte b[] = new byte[25600]; 
                              int numRead = -1;
                              try {
                                  while ( (numRead = ((InputStream) blobObj).read(b)) != -1) {
                                      l_blobOutputStream.write(b, 0, numRead);
                                  }
                              }finally {
                                  //try to close it anyway
                                  l_blobOutputStream.close();
                              }
                          }else {
                              o = rs.getObject(iParmCount++);
                              l_blobOutputStream = _blobworkaround.getBLOBCharacterOutputStream(o);
                              try {
                                  // A byte array is written in a single call.
                                  l_blobOutputStream.write((byte[]) blobObj);
                              }finally {
                                  //try to close it anyway
                                  l_blobOutputStream.close();
                              }
                          }
                        }
                    }
                }
                else {
                    _log.error("LOG_ORACLEINSERTSTATEMENTEXECUTEUPDATEBLOBS", "Returned no records to update the blobs: sql {0}", SuggestedCategory.SQLINSERT, new String[]{sql});
                }
            }
        } catch (java.sql.SQLException ex) {
            throw new EpiSQLException(ex, _sqlFactory.getDbURL(_stmt), _sqlFactory.getDbProductName(), sql);
        } catch (java.io.IOException ex) {
            throw new EpiSQLException(ex, _sqlFactory.getDbURL(_stmt), _sqlFactory.getDbProductName(), sql);
        } catch (com.quaretec.shr.util.exceptions.EpiException ex) {
            throw new EpiSQLException(ex, _sqlFactory.getDbURL(_stmt), _sqlFactory.getDbProductName(), sql);
        } finally {
            // make sure we tried to close everything.
            SQLFactory.safeClose(rs);
            SQLFactory.safeClose(pstmt);
            _inputBlobList.clear();
            _blobColList.clear();            
        }
        return retval;
    }

    /**
     * Overrides string binding: values over 1000 characters go through a reader, while shorter
     * values and null go through setString.
     */
    protected void setPreparedString(java.sql.PreparedStatement _pstmt, int colCounter, String insertStr) throws java.sql.SQLException, java.io.IOException {
        boolean valueSet = false;
        // Strings over 1000 characters are bound as a character stream, e.g. a 1500-character
        // value. The length passed is the character count of the string. The stream and reader
        // are kept so postProcessLobs can close them.
        if (insertStr != null && insertStr.length() > 1000) {
            // The string is encoded and decoded again with the platform default charset.
            java.io.ByteArrayInputStream myFile = new java.io.ByteArrayInputStream(insertStr.getBytes());
            _tempInputStreamList.add(myFile);
            java.io.InputStreamReader inR = new java.io.InputStreamReader(myFile);
            _tempInputStreamList.add(inR);
            _pstmt.setCharacterStream(colCounter, inR, insertStr.length());
            valueSet = true;
        }
        if (!valueSet) {
            _pstmt.setString(colCounter, insertStr);
        }
    }  
    
    /**
     * Marks each index recorded by addColUnicodeString as NCHAR on the underlying Oracle
     * statement; a statement that is not a DBPreparedStatement is left unchanged.
     */
    protected void setNCharOptions(java.sql.PreparedStatement _pstmt) {
        //This is for setting the type of the character
        for (int iCountIndex = 0; iCountIndex < _setFormOfUseIndex.size(); iCountIndex++) {
            if ( _pstmt instanceof com.quaretec.shr.util.db.DBPreparedStatement){
                ((oracle.jdbc.OraclePreparedStatement) ((com.quaretec.shr.util.db.DBPreparedStatement) _pstmt).getSqlPreparedStmt ()).setFormOfUse(((Integer)_setFormOfUseIndex.get(iCountIndex)).intValue (), oracle.jdbc.OraclePreparedStatement.FORM_NCHAR);
            }
        }               
    }

    protected int preProcessLobs(java.sql.Connection con) throws java.sql.SQLException, EpiSQLException {
        /*
         * This is for doing some special steps for lobs. This stage does all
         * processing specific to clobs and blobs prior to the updation of DB.
         */
        _con = con;
        // Autocommit is turned off only when LOB columns exist, so the placeholder insert and the
        // later LOB writes are committed or rolled back together; the method always returns 0.
        if (_clobColList.size() > 0 || _blobColList.size() > 0) {            
            oldAutoCommit = con.getAutoCommit();
            haveSetAutoCommitOption = true;
            con.setAutoCommit(false);
        }
        return 0;
    }

    protected int postProcessLobs(SearchCondition sCondition) throws java.sql.SQLException, java.io.IOException, EpiSQLException {
        /*
         * This is for doing some special steps for lobs. This stage does all
         * processing specific to clobs and blobs after the updation of DB.
         */        
        int retval = 0;
        // A null condition skips everything and returns 0.
        if (sCondition != null) {
            boolean lobsWritten = false;
            try {
            int retval2 = executeUpdateClobs(sCondition);
            int retval3 = executeUpdateBlobs(sCondition);
            // Takes the CLOB result if it is non-zero, otherwise the BLOB result.
            if(retval == 0)
                retval = (retval2 != 0) ? retval2 : retval3;
            // Reached only when both writers succeed; the finally block uses this to choose
            // between commit and rollback.
            lobsWritten = true;
            _isFollowUpmissing = false;
            } finally {
            // Runs only when preProcessLobs turned autocommit off; the flag is reset first so the
            // restore happens just once.
            if(haveSetAutoCommitOption) {
                haveSetAutoCommitOption = false;
                // Commits, or rolls back if a LOB write failed, only if autocommit was on before
                // preProcessLobs; otherwise the caller keeps control of the transaction.
                // Autocommit is restored either way.
                try {
                    if(oldAutoCommit) {
                        if(lobsWritten) {
                            _con.commit();
                        } else {
                            _con.rollback();
                        }
                    }
                } finally {
                    _con.setAutoCommit(oldAutoCommit);
                }
            }
            /*
             * Close all the inputstreams and inputstreamreaders in the list
             */
            for (int iCount = 0; iCount < _tempInputStreamList.size(); iCount++) {
                // Closes the long-string streams and readers even when a LOB write failed, because
                // this runs in the finally block.
                if (_tempInputStreamList.get(iCount) instanceof InputStream) {
                    ((InputStream) _tempInputStreamList.get(iCount)).close();
                } else if (_tempInputStreamList.get(iCount) instanceof InputStreamReader) {
                    ((InputStreamReader) _tempInputStreamList.get(iCount)).close();
                }
            }
            }
        }
        return retval;
    }
    /**
     * @see com.quaretec.shr.util.sql.InsertStatement#releaseInternals()
     */
    protected void releaseInternals() {      
        // Skips all of this once _releasedInternals is set.
        if(!_releasedInternals) {
            // Still set means executeUpdate ran but postProcessLobs did not complete, so the LOB
            // values were not written.
            if(_isFollowUpmissing) {
                _log.debug("LOG_MISSING_CALL", "You missed the follow up call required for clobs and blobs. Your clob/blob data is not updated.", SuggestedCategory.SQLINSERT);
            }
            // Resets the connection, the autocommit tracking and all lists before the base
            // release.
            _con = null;
            haveSetAutoCommitOption = false;
            oldAutoCommit = false;
            _setFormOfUseIndex.clear();
            _inputClobList.clear();
            _clobColList.clear();
            _inputBlobList.clear();
            _blobColList.clear();    
            _tempInputStreamList.clear();
            super.releaseInternals();
        }
    }

}
