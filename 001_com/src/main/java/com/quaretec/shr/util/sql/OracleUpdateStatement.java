package com.quaretec.shr.util.sql;

import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.db.DBPreparedStatement;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Writer;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import oracle.jdbc.OraclePreparedStatement;
import oracle.sql.BLOB;
import oracle.sql.CLOB;

/**
 * Oracle-specific subclass of UpdateStatement.  Performs the steps needed to
 * use columns that contain GUIDs or that have a LOB (Large OBject).
 * It implements the mechanisms to support SetFormOfUse for all columns using UNICODE characters.
 */
public class OracleUpdateStatement extends UpdateStatement {
  
  
  //Variables to implement SetFormOfUse
  protected List _setFormOfUseIndex = new ArrayList();
  
  
  //Map the unprepared statement values positions that need to be worked processed with special Oracle features
  //NOTE: YOU MUST KEEP THESE LISTS IN SYNCH (SAME SIZE OR THINGS WILL BLOW UP)
  protected List _clobColList = new ArrayList();
  /**
   * _inputClobList.get(i) is the value for column _clobColList.get(i); executeUpdateClobs reads
   * result columns by that same index.
   */
  protected List _inputClobList = new ArrayList();
  /**
   * Paired by index with _inputBlobList, whose entries are byte arrays, InputStreams or null.
   */
  protected List _blobColList = new ArrayList();
  protected List _inputBlobList = new ArrayList();
  
  /**
   * Holds the connection's original auto-commit only while _haveSetAutoCommitOption is true;
   * postProcessLobs restores it.
   */
  protected boolean _oldAutoCommit = false;
  protected boolean _haveSetAutoCommitOption = false;
  
  /**
   * Streams and readers made by setPreparedString, kept so postProcessLobs can close them after
   * execution.
   */
  protected List _tempInputStreamList = new ArrayList();

  /**
   * Only a default; initialize overwrites it from the epny.appsvr property, which may be null.
   */
  protected String _currServer = "weblogic";
    
  protected boolean _isServerProcess = false;
  
  /**
   * Used unless initialize loads the WebLogic-specific class. initialize never resets it, so a
   * pooled instance keeps whichever one it last had.
   */
  protected BLOBWorkaround _blobworkaround = new BLOBWorkaround();
  
  protected OracleUpdateStatement() {
    super();
  }
  
  /**
   * Intializes this object from a pooled object.
   * @param stmt The statement we need to use for executing SQL.
   * @param sqlFactory The factory that created this statement.
   */
  protected void initialize(Statement stmt, SQLFactory sqlFactory) {
    // Every list and flag is reset before the superclass initialize, so a pooled instance starts
    // empty.
    _setFormOfUseIndex.clear();
    _inputClobList.clear();
    _clobColList.clear();
    _inputBlobList.clear();
    _blobColList.clear();
    _tempInputStreamList.clear();
    _oldAutoCommit = false;
    _haveSetAutoCommitOption = false;
    _currServer = System.getProperty("epny.appsvr");
    try {
    	// Any exception in this block, including one from a missing property, leaves
    	// _blobworkaround as it was.
    	_isServerProcess = System.getProperty("epny.serverprocess").equals("true");
    	if (_currServer.equals("weblogic") && _isServerProcess) {
    		// Loaded by name only in a WebLogic server process, so the class is needed on the
    		// classpath only there.
    		_blobworkaround = (BLOBWorkaround)Class.forName("com.quaretec.shr.util.sql.Weblogic8BLOBWorkaround").newInstance();
    	}
    } catch (Exception e) {
      // Missing system properties or workaround class: keep the default workaround.
    }      
    super.initialize(stmt, sqlFactory);
  }

  /**
  * Adds a column for update which only supports streaming access. The value is
  * handled as a BLOB.
  * @param column The name of the column being updated.
  * @param in The InputStream pointing to the BLOB data that the parameter should
  * be set to.
  */
  public UpdateStatement addColStreamable(String column, InputStream in) {
    // The stream goes to the BLOB path, not into the normal column values. executeUpdateBlobs
    // reads it to the end but never closes it.
    _fullSelect = null;
	_blobColList.add(SQL_QUOTE + column + SQL_QUOTE);
        _inputBlobList.add(in);
    return this;
  }
  
  /**
   * Adds a column for update. The value is handled as a BLOB.
   * @param column The name of the column being updated.
   * @param expression The byte array value to be set in this column
   * @return This object.
   */
  public UpdateStatement addCol(String column, byte[] expression) {
  	// Byte arrays always take the BLOB path and are written after the row update.
  	return addColBlob(column, expression);
  }
      
  /**
   * Adds a column as a psuedo-parameter (i.e., we put a question mark as
   * the value for the column and will later add the column to the batch
   * along with other columns).  In this case we only work with BLOBs.
   * @param column The name of the column being updated.
   * @param expression The byte array value to be set in this column
   * @return This object.
   */
  private UpdateStatement addColBlob(String column, byte[] expression) {
    _fullSelect = null;
    // The name is stored already quoted, so it is used as is in both the UPDATE text and the FOR
    // UPDATE OF list.
    _blobColList.add(SQL_QUOTE + column + SQL_QUOTE);
    _inputBlobList.add(expression);
    
    return this;
  }
  
  /**
   * Overrides the default implementation to check for an Oracle LOB
   * column.  If the column is an Oracle LOB column and its contents
   * are long enough to be unsupported in the JDBC driver, then a more
   * complex function is invoked.  In all other cases, the superclass
   * is invoked because Oracle doesn't use the CharacterSet property when
   * working with a non-LOB column and just checks to see which method is
   * used to set the value (either setString or setCharacterStream).
   * @param column The column that is being accessed.
   * @param expression The string value being updated.
   * @param isColumnClob A boolean saying whether the column is actually
   * a CLOB or not.
   * @param isColumnNcharBased A boolean saying whether the column is uses a national based (N) character class.
   * @return This object.
   */
  public UpdateStatement addColUnicodeValue(String column, String expression,
                                    boolean isColumnClob, 
                                    boolean isColumnNcharBased) {
    // CLOB values skip the normal parameter list and are written after the row update. Non-CLOB
    // values stay on the superclass path.
    if (isColumnClob) {
      return addColClob(column, expression);
    }
    else {
      return addColUnicodeString(column, expression, isColumnNcharBased);
    }
  }
  
  /**
   * Adds a column as a psuedo-parameter (i.e., we put a question mark as
   * the value for the column and will later add the column to the batch
   * along with other columns).  In this case we only work with CLOBs.
   * @param column The name of the column being updated.
   * @param expression The string value to be written to the CLOB of this column.
   * @return This object.
   */
  private UpdateStatement addColClob(String column, String expression) {
    _fullSelect = null;
    // Stored quoted, in the same position as its value in _inputClobList.
    _clobColList.add(SQL_QUOTE + column + SQL_QUOTE);
    _inputClobList.add(expression);
    
    return this;
  }
  
  /**
   * Call superclass and add code to support SetFormOfUse for Oracle.
   */
  private UpdateStatement addColUnicodeString(String column, String expression, boolean needsSetFormOfUse) {
    //Save the string for when statement is executed
    if(needsSetFormOfUse && _sqlFactory.getDbProductName().equalsIgnoreCase("Oracle"))
    	_setFormOfUseIndex.add(new Integer(_inputStreamList.size()+1));
    
    // The form-of-use index must be taken before this call. size()+1 is the 1-based position of
    // the value added here; with two values already present it is 3.
    super.addColUnicodeString(column, expression);
    return this;
  }
  
  
  /**
   * Does the work necessary to map extra WHERE items into the required data items for executing the SQL.
   * @param searchCondition The search condition for SetFormOfUse
   * we want to filter the result set.
   * @return This object.
   */
  public UpdateStatement where(SearchCondition searchCondition) {
    //Make sure all items that were set with set formOfUse are noted.
    //Make sure item index is adjusted by the number of streamed items alredy added (all items added PRIOR to the where clause are not part of the where clause)
    List setFormOfUseIndex = searchCondition.getSetFormOfUseList();
    // Condition indexes count from the start of the WHERE clause. They are shifted by the values
    // already added, so condition index 1 after 3 column values becomes 4.
    for (int i = 0 ; i < setFormOfUseIndex.size(); i++)
      _setFormOfUseIndex.add(new Integer(((Integer) setFormOfUseIndex.get(i)).intValue() + _inputStreamList.size()));
    
    super.where(searchCondition);
    return this;
  }
  
  /**
   * This method performs the following number of steps:
   * 1. It locates any CLOB columns that are being updated and saves them
   * so that they can be added later.
   * 2. It sets all other data into the SQL statement.
   * 3. It executes the update statement.
   * 4. Again selects the recrds so that they can be updated with CLOB stream.
   * 5. Update the CLOBs.
   */
  private int executeUpdateClobs(String sCondition, Connection con) throws EpiSQLException {
    int retval = 0;
    String sql = "";
    PreparedStatement pstmt = null;
    SelectStatement selectStmt = null;
    ResultSet rs = null;
    
    try {
      // With no CLOB values, nothing runs, 0 is returned and the lists are still cleared.
      if (!_inputClobList.isEmpty()) {
        
        if(con == null) con = _stmt.getConnection();
        
        selectStmt = _sqlFactory.newSelect();
        
        //Create sql to perform the actual update 
        String updateColVal = "";
        String sColList = "";
        
        
        //Prepare the From clause
        selectStmt.from(_table);
   
        // For columns "A" and "B" this builds "A" = EMPTY_CLOB() ,"B" = EMPTY_CLOB() and the lock
        // list "A","B".
        for (int iCount = 0; iCount < _clobColList.size(); iCount++) {
        	selectStmt.addCol((String) _clobColList.get(iCount), true);
        	updateColVal = updateColVal +
          				(updateColVal.equals("") ? "" : ",") +
          				//Use double quotes by using the SQL_QUOTE variable
          				(String) _clobColList.get(iCount) + 
          				" = EMPTY_CLOB() ";
          
        	sColList = (sColList.equals("")?sColList:(sColList + ",")) + _clobColList.get(iCount);
        }
        
        
        //Create the UpdateStatement
        String updateStmt = "UPDATE " + _table + " SET ";
        // sCondition is inserted as text; its placeholders are bound from _inputValueListForWhere
        // below.
        updateStmt = updateStmt + updateColVal + " WHERE " + sCondition; 
        
        _log.debug("LOG_ORACLEUPDATESTATEMENTEXECUTEUPDATECLOBS", " DB: {0}: SQL: {1}",SuggestedCategory.SQLUPDATE,new String[] {_sqlFactory.getDbProductName(), updateStmt});
        pstmt = con.prepareStatement(updateStmt);
        
        // Each entry binds its placeholder. GUIDs bind as their byte value, byte arrays as
        // bytes, and anything else is cast to String.
        for (int iCount = 0; iCount < _inputValueListForWhere.size(); iCount++) {
          Object updateObj = _inputValueListForWhere.get(iCount);  
          if (updateObj instanceof GUID) {
            pstmt.setBytes(iCount + 1, ((GUID)updateObj).getByteValueOfGuid());
          }
          else if (updateObj instanceof byte[]) {
            pstmt.setBytes(iCount + 1, (byte[])updateObj);
          }
          else {
            pstmt.setString(iCount + 1, (String)updateObj);
          }
        }
        
        // Setting the columns to EMPTY_CLOB first makes the select below return CLOB locators that
        // can be written.
        pstmt.executeUpdate();
        pstmt.close();
        
        //write the CLOB logic here. retrive the CLOB and fill it in.
        //Create the SELECT of the row
        selectStmt.where(sCondition);
        sql = selectStmt.toSQLString();
        // FOR UPDATE OF locks the rows until the transaction ends. preProcessLobs turns off
        // auto-commit first so the update, the lock and the writes share one transaction.
        sql = sql + " FOR UPDATE OF " + sColList;
        
        _log.debug("LOG_ORACLEUPDATESTATEMENTEXECUTEUPDATECLOBS1", " DB: {0}: SQL: {1}",SuggestedCategory.SQLUPDATE,new String[] {_sqlFactory.getDbProductName(), sql});
        
        pstmt = con.prepareStatement(sql);
        
        for (int iCount = 0; iCount < _inputValueListForWhere.size(); iCount++) {
          Object updateObj = _inputValueListForWhere.get(iCount);  
          if (updateObj instanceof GUID) {
            pstmt.setBytes(iCount + 1, ((GUID)updateObj).getByteValueOfGuid());
          }
          else if (updateObj instanceof byte[]) {
            pstmt.setBytes(iCount + 1, (byte[])updateObj);
          }
          else {
            pstmt.setString(iCount + 1, (String)updateObj);
          }
        }
        
        //Call Result Set containing the CLOB
        //NOTE: We always expect only 1 row
        rs = pstmt.executeQuery();
        
        // Every matching row is written, and retval counts the rows.
        while(rs.next()){
          retval++;
          //Write the data into the CLOB
          for (int iCount = 0; iCount < _inputClobList.size(); iCount++){
            // Result column iCount+1 matches _clobColList order, because the select added the
            // columns in that order.
            Object o = rs.getObject(iCount + 1);
            // Outside WebLogic the CLOB is truncated to zero length before writing.
            if(!"weblogic".equals(_currServer)) ((CLOB) o).trim(0);
            // A null value leaves the column as the empty CLOB set by the update.
            if (_inputClobList.get(iCount) != null) {
            	Writer writer = _blobworkaround.getCLOBCharacterOutputStream(o);
	            writer.write((String)_inputClobList.get(iCount));
	            writer.flush();
	            writer.close();
            }
          }
        }
        rs.close();
        pstmt.close();
        
      } //end if (!_inputClobList.isEmpty())
     // Reached only on success; after an exception the lists are emptied by releaseInternals or
     // initialize.
     _inputClobList.clear();
     _clobColList.clear(); 
    
    } catch (SQLException ex) {
      // sql is still "" if the failure came before the select text was built.
      throw new EpiSQLException(ex, _sqlFactory.getDbURL(_stmt), _sqlFactory.getDbProductName(), sql);
    } catch (IOException ex) {
      throw new EpiSQLException(ex, _sqlFactory.getDbURL(_stmt), _sqlFactory.getDbProductName(), sql);
    } catch (EpiException ex) {
      throw new EpiSQLException(ex, _sqlFactory.getDbURL(_stmt), _sqlFactory.getDbProductName(), sql);
    } finally {
      SQLFactory.safeClose(rs);
      SQLFactory.safeClose(pstmt);
      SQLFactory.safeClose(selectStmt);
    }
    return retval;
  }
  
  /**
   * This method performs the following number of steps:
   * 1. It locates any BLOB columns that are being updated and saves them
   * so that they can be added later.
   * 2. It sets all other data into the SQL statement.
   * 3. It executes the update statement.
   * 4. Again selects the recrds so that they can be updated with BLOB stream.
   * 5. Update the BLOBs.
   */
  private int executeUpdateBlobs(String sCondition, Connection con) throws EpiSQLException {
    int retval = 0;
    String sql = "";
    PreparedStatement pstmt = null;
    SelectStatement selectStmt = null;
    ResultSet rs = null;
    
    try {
      // With no BLOB values, nothing runs and 0 is returned. The finally block still clears the
      // lists.
      if (!_inputBlobList.isEmpty()) {
        if(con == null) con = _stmt.getConnection();
        
        selectStmt = _sqlFactory.newSelect();
        
        //Create sql to perform the actual update 
        String sColList = "";
        String updateColVal = "";
        
        
        //Prepare the From clause
        selectStmt.from(_table);
        
        for (int iCount = 0; iCount < _blobColList.size(); iCount++) {
          selectStmt.addCol((String) _blobColList.get(iCount), true);
          updateColVal = updateColVal +
          (updateColVal.equals("") ? "" : ",") +
          //Use double quotes by using the SQL_QUOTE variable
          (String) _blobColList.get(iCount) +
          " = EMPTY_BLOB() ";
          
          sColList = (sColList.equals("")?sColList:(sColList + ",")) + _blobColList.get(iCount);
        }
        
        
        //Create the UpdateStatement
        String updateStmt = "UPDATE " + _table + " SET ";
        updateStmt = updateStmt + updateColVal + " WHERE " + sCondition;
        
        _log.debug("LOG_ORACLEUPDATESTATEMENTEXECUTEUPDATEBLOBS", " DB: {0}: SQL: {1}",SuggestedCategory.SQLUPDATE,new String[] {_sqlFactory.getDbProductName(),updateStmt});
        pstmt = con.prepareStatement(updateStmt);
        // The inner try closes the update statement even if binding fails, before pstmt is reused
        // for the select.
        try {
        
        for (int iCount = 0; iCount < _inputValueListForWhere.size(); iCount++) {
          Object updateObj = _inputValueListForWhere.get(iCount);
          if (updateObj instanceof GUID) {
            pstmt.setBytes(iCount + 1, ((GUID)updateObj).getByteValueOfGuid());
          }
          else if (updateObj instanceof byte[]) {
            pstmt.setBytes(iCount + 1, (byte[])updateObj);
          }
          else {
            pstmt.setString(iCount + 1, (String)updateObj);
          }
        }
        
        pstmt.executeUpdate();
        
        } finally{
                pstmt.close();
        }
        
        //write the BLOB logic here. retrive the BLOB and fill it in.
        //Create the SELECT of the row
        selectStmt.where(sCondition);
        sql = selectStmt.toSQLString();
        sql = sql + " FOR UPDATE OF " + sColList;
        
         _log.debug("LOG_ORACLEUPDATESTATEMENTEXECUTEUPDATEBLOBS1", "DB: {0}: SQL: {1}",SuggestedCategory.SQLUPDATE,new String[] {_sqlFactory.getDbProductName(), sql});
        
        pstmt = con.prepareStatement(sql);
        
        for (int iCount = 0; iCount < _inputValueListForWhere.size(); iCount++) {
          Object updateObj = _inputValueListForWhere.get(iCount);
          if (updateObj instanceof GUID) {
            pstmt.setBytes(iCount + 1, ((GUID)updateObj).getByteValueOfGuid());
          }
          else if (updateObj instanceof byte[]) {
            pstmt.setBytes(iCount + 1, (byte[])updateObj);
          }
          else {
            pstmt.setString(iCount + 1, (String)updateObj);
          }
        }
        
        //Call Result Set containing the BLOB
        //NOTE: We always expect only 1 row
        rs = pstmt.executeQuery();
      
       while(rs.next()){
          retval++;
          
          //Write the data into the BLOB
          int iParmCount = 1;
          Object blobObj = null;
          for (int iCount = 0; iCount < _inputBlobList.size();iCount++){
	    OutputStream l_blobOutputStream = null;
	    // iParmCount is the 1-based result column for entry iCount. It advances exactly once per
	    // entry in every branch, including null.
	    Object o = rs.getObject(iParmCount);
	    	    // Outside WebLogic the BLOB is truncated to zero length before writing.
	    	    if(!"weblogic".equals(_currServer)) ((BLOB) o).trim(0);
            blobObj = _inputBlobList.get(iCount);
            // A null value leaves the column as the empty BLOB set by the update.
            if(blobObj != null) {
		if (blobObj instanceof InputStream) {
		    o = rs.getObject(iParmCount++);
		    l_blobOutputStream = _blobworkaround.getBLOBCharacterOutputStream(o);
			// Copies in 25600-byte chunks until read returns -1. A 60000-byte stream gives writes
			// of 25600, 25600 and 8800.
			byte[] b = new byte[25600];
			int numRead = -1;
			try {
				while ((numRead = ((InputStream)blobObj).read(b)) != -1) {
					l_blobOutputStream.write(b,0, numRead);
				}
			} finally {
				// The BLOB output stream is closed even if reading the input fails.
				l_blobOutputStream.close();
			}
		} else {
		    o = rs.getObject(iParmCount++);
		    l_blobOutputStream = _blobworkaround.getBLOBCharacterOutputStream(o);
			try {
				l_blobOutputStream.write((byte[])blobObj);
			} finally {
				l_blobOutputStream.close();
			}
		}
            } else {
              //Keep the column position in step with the list index
              iParmCount++;
            }
          }
        }
      } } catch (SQLException ex) {
      	throw new EpiSQLException(ex, _sqlFactory.getDbURL(_stmt), _sqlFactory.getDbProductName(),  sql);
      } catch (IOException ex) {
      	throw new EpiSQLException(ex, _sqlFactory.getDbURL(_stmt), _sqlFactory.getDbProductName(), sql);
      } catch (EpiException ex) {
      	// For EpiException the message carries toSQLWithParamString rather than the select text.
      	throw new EpiSQLException(ex, _sqlFactory.getDbURL(_stmt), _sqlFactory.getDbProductName(), toSQLWithParamString());
      } finally {
	 // Unlike the CLOB path, the BLOB lists are cleared here whether or not the writes succeed.
	 SQLFactory.safeClose(rs);
         SQLFactory.safeClose(pstmt);
	 SQLFactory.safeClose(selectStmt);
         _inputBlobList.clear();
         _blobColList.clear();
      }
    return retval;
  }

  /**
   * Strings longer than 1000 characters are bound as character streams;
   * all others are bound with setString.
   */
  protected void setPreparedString(PreparedStatement _pstmt, int colCounter,String insertStr) throws SQLException, IOException {
    boolean valueSet = false;
    // Null and strings of up to 1000 characters use setString; 1001 characters go through a
    // character stream.
    if (insertStr != null && insertStr.length() > 1000) 
      {
        // getBytes and InputStreamReader both use the platform default charset. The length passed
        // below is the character count of the string.
        ByteArrayInputStream myFile = new ByteArrayInputStream(insertStr.getBytes());
        // The stream and the reader are both kept so postProcessLobs can close them after
        // execution.
        _tempInputStreamList.add(myFile);
        InputStreamReader inR = new InputStreamReader(myFile);
        _tempInputStreamList.add(inR);
        _pstmt.setCharacterStream(colCounter,inR,insertStr.length());
        valueSet = true;
      }
    if (!valueSet) 
      _pstmt.setString(colCounter, insertStr);
  }

  /**
  * Sets all the forms of use for Oracle
  */
  protected void setNCharOptions(PreparedStatement _pstmt) {
    // The indexes are 1-based parameter positions. They are applied only when the statement is a
    // DBPreparedStatement wrapping an OraclePreparedStatement.
    for (int iCountIndex = 0; iCountIndex < _setFormOfUseIndex.size() ; iCountIndex++)
      if(_pstmt instanceof DBPreparedStatement) 
        ((OraclePreparedStatement) ((DBPreparedStatement) _pstmt).getSqlPreparedStmt()).setFormOfUse(((Integer) _setFormOfUseIndex.get(iCountIndex)).intValue(), OraclePreparedStatement.FORM_NCHAR);
  }  
  
  /**
  * adds BLOB/CLOB handling of appropriate
  */
  protected int preProcessLobs(Connection con) throws SQLException,EpiSQLException {
    //***For CLOB processing***
    if (_clobColList.size() > 0 || _blobColList.size() > 0) {
      // Auto-commit is saved and turned off only when LOB columns exist, so the empty-LOB update,
      // the locking select and the writes stay in one transaction.
      _oldAutoCommit = con.getAutoCommit();
      _haveSetAutoCommitOption = true;
      con.setAutoCommit(false);
    }
  
    //If we are dealing with CLOBs or BLOBs then we need to execute each LOB value
    //separately before we can do anything else.
    int retval2 = 0;
    int retval3 = 0;
    boolean lobsWritten = false;
    try {
      retval2 = executeUpdateClobs(_whereStr, con);
      retval3 = executeUpdateBlobs(_whereStr, con);
      lobsWritten = true;
    } finally {
      // postProcessLobs is not reached after a failed LOB write, so the transaction is rolled
      // back here if auto-commit was on before, and auto-commit is restored.
      if (!lobsWritten && _haveSetAutoCommitOption) {
        _haveSetAutoCommitOption = false;
        try {
          if (_oldAutoCommit) con.rollback();
        } finally {
          con.setAutoCommit(_oldAutoCommit);
        }
      }
    }
    
    // Returns the CLOB row count if it is nonzero, otherwise the BLOB count: 1 and 1 give 1, 0 and
    // 2 give 2.
    return retval2 == 0 ? retval3 : retval2;
  }
  
  /**
  * adds BLOB/CLOB handling of appropriate
  */
  protected void postProcessLobs(Connection con) throws SQLException,IOException {
    // An InputStreamReader is not an InputStream, so readers are closed by the second branch.
    for(int iCount = 0; iCount < this._tempInputStreamList.size() ; iCount++){
      if(this._tempInputStreamList.get(iCount) instanceof InputStream)
        ((InputStream) _tempInputStreamList.get(iCount)).close();
      else
      if(this._tempInputStreamList.get(iCount) instanceof InputStreamReader)
        ((InputStreamReader) _tempInputStreamList.get(iCount)).close();
    }
   
   //changed autoCommit before, so reset
    if (_haveSetAutoCommitOption) {
      // The flag is cleared first, so a second call does not commit or restore again.
      _haveSetAutoCommitOption = false; 
      // Commits only when auto-commit was on before, which gives the caller the single commit it
      // expected. Otherwise the caller's transaction stays open.
      if (_oldAutoCommit) con.commit();
      con.setAutoCommit(_oldAutoCommit);
    }
  }
  
  /**
   * Clears the data structures so that they do not hold on to anything.
   */
  protected void releaseInternals() {
    // _releasedInternals makes repeated calls do nothing, including the superclass release.
    if (!_releasedInternals) {
      _setFormOfUseIndex.clear();
      _inputClobList.clear();
      _clobColList.clear();
      _blobColList.clear();
      _inputBlobList.clear();
      // Entries are only dropped here, not closed; closing happens in postProcessLobs.
      _tempInputStreamList.clear(); 
      _oldAutoCommit = false;
      _haveSetAutoCommitOption = false;
      super.releaseInternals();
    }
  }
  
}
