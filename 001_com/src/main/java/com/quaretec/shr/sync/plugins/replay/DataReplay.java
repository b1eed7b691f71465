package com.quaretec.shr.sync.plugins.replay;

import com.quaretec.shr.data.bio.BioAttributeTypes;
import com.quaretec.shr.data.dp.connection.DPConnection;
import com.quaretec.shr.data.dp.connection.DPTransactionSupport;
import com.quaretec.shr.data.dp.exception.DPException;
import com.quaretec.shr.data.dp.shr.SQLCreator;
import com.quaretec.shr.data.dp.sql.SQLDPConnection;
import com.quaretec.shr.metadata.objects.dm.Field;
import com.quaretec.shr.metadata.objects.dm.FieldSet;
import com.quaretec.shr.metadata.objects.dm.RecordSetType;
import com.quaretec.shr.metadata.objects.generated.np.DataSource;
import com.quaretec.shr.sync.SyncException;
import com.quaretec.shr.sync.metadata.objects.sync.SyncComponentType;
import com.quaretec.shr.sync.metadata.utils.SyncMetadataUtils;
import com.quaretec.shr.sync.objects.SyncAction;
import com.quaretec.shr.sync.objects.SyncActionPK;
import com.quaretec.shr.sync.objects.SyncActionValue;
import com.quaretec.shr.sync.objects.SyncReplayState;
import com.quaretec.shr.sync.objects.SyncTransaction;
import com.quaretec.shr.sync.pkg.results.SyncStatus;
import com.quaretec.shr.sync.services.syncserver.IConflictResolver;
import com.quaretec.shr.sync.services.syncserver.SyncReplay;
import com.quaretec.shr.sync.services.syncserver.SyncReplayPluginFactory;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.algorithm.IntegerConstants;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.quaretec.shr.util.sql.DeleteStatement;
import com.quaretec.shr.util.sql.InsertStatement;
import com.quaretec.shr.util.sql.SQLFactory;
import com.quaretec.shr.util.sql.SearchCondition;
import com.quaretec.shr.util.sql.UpdateStatement;

import java.io.ByteArrayInputStream;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

public abstract class DataReplay implements SyncReplay {
	
	public static final String _MINI_SLICE_KEY_LIST = "_MiniSliceKeyList";
	
	protected DPConnection _conn = null;
	
	protected DataSource _source = null;
	
	protected Connection _sqlConn = null;
	
	protected SQLFactory _sql = null;
	
	protected static ILoggerCategory _log = LoggerFactory.getInstance(DataReplay.class);
	
	protected IConflictResolver _resolver = null;
	
	/*
	 * @see com.quaretec.shr.sync.services.syncserver.SyncReplay#init(java.lang.Object, java.lang.Object)
	 */
	public final void init(Object source, Object rm)
	throws SyncException {
		//
		// Check if source was supplied so that we can use a Connection
		// 
		if (source != null && source instanceof DataSource) {
			//
			// Get a connection from the supplied source object
			// 
			DPConnection conn = null;
			try {
				conn  = ((DataSource) source).getConnectionFactory().getConnection();
			} catch (Exception e) {
				throw new SyncException("EXP_SYNC_REPLAY2", 
				"Error getting Connection for the Data synchronization plugin", e); 
			}
			//
			// Store source & connection
			// 
			_conn   = conn;
			_source = (DataSource) source;
            //
            // Get a SQLFactory instance using a SQL Connection
            //
            try {
                _sqlConn = ((SQLDPConnection) _conn).getConnection();
                _sqlConn.setAutoCommit(false);
                _sql = getSqlFactory();
            } catch (Exception e) {
                throw new SyncException("EXP_SYNC_REPLAY3", 
                "Error getting SQL Factory instance", e); 
            }
		} else {
			throw new SyncException("EXP_SYNC_REPLAY", 
			"Cannot synchronize data changes without a Data Source"); 
		}
	}
	
	/*
	 * @see javax.transaction.xa.XAResource#start(javax.transaction.xa.Xid, int)
	 */
	public final void start(Xid xidee, int flags)
	throws XAException {
		//
		// If data source supports transactions, start a new one for this
		// connection so that all updates after this point will completely
		// succeed or fail!!!
		// 
		if (_source.hasTransactionsImplClass()) {
			try {
				DPTransactionSupport trClass = (DPTransactionSupport) 
				_source.getTransactionMethodsClass().getInstance();
				//
				// Start the new Transaction
				// 
				trClass.beginTransaction(_conn, 5);
			} catch (DPException de) {
				throw new XAException(de.getMessage());
			}
		}
	}
	
	/*
	 * @see javax.transaction.xa.XAResource#commit(javax.transaction.xa.Xid, boolean)
	 */
	public final void commit(Xid xidee, boolean onePhase)
	throws XAException {
		//
		// Do not support two-phase commit yet!!!
		// 
		if (!onePhase) {
			throw new XAException("Two-phase commit not implemented yet!!");
		}
		//
		// If data source supports transactions, commit the transaction that
		// has been opened.
		// 
		if (_source.hasTransactionsImplClass()) {
			try {
				DPTransactionSupport trClass = (DPTransactionSupport) 
				_source.getTransactionMethodsClass().getInstance();
				//
				// Commit the Transaction if it was opened earlier
				// 
				trClass.commitTransaction(_conn);
			} catch (DPException de) {
				throw new XAException(de.getMessage());
			}
		}
	}
	
	/*
	 * @see javax.transaction.xa.XAResource#rollback(javax.transaction.xa.Xid)
	 */
	public final void rollback(Xid xidee)
	throws XAException {
		//
		// If data source supports transactions, rollback the transaction that
		// has been opened.
		// 
		if (_source.hasTransactionsImplClass()) {
			try {
				DPTransactionSupport trClass = (DPTransactionSupport) 
				_source.getTransactionMethodsClass().getInstance();
				//
				// Rollback the Transaction if it was opened earlier
				// 
				trClass.rollbackTransaction(_conn);
			} catch (DPException de) {
				throw new XAException(de.getMessage());
			}
		}
	}
	
	/*
	 * @see javax.transaction.xa.XAResource#end(javax.transaction.xa.Xid, int)
	 */
	public void end(Xid xidee, int flags)
	throws XAException {
        try {
            SQLFactory.safeClose(_sqlConn);
        } catch (Exception e) {
            //
            // No need to report error, but remove any target connection
            // information that has been registered
            // 
        } finally {
            _sqlConn = null;
            _conn = null;
            _source = null;
            _sql = null;
        }
	}
	
	/*
	 * @see com.quaretec.shr.sync.services.syncserver.SyncReplay#replay(javax.transaction.xa.Xid, javax.transaction.xa.Xid, java.lang.Object, java.lang.Object, com.quaretec.shr.sync.pkg.results.SyncStatus, com.quaretec.shr.sync.objects.SyncReplayState)
	 */
	public SyncStatus replay(Xid xidAction, Xid xidTxn, Object rstObj, Object dbMetaObj,
						SyncStatus actionStatus, SyncReplayState replayState) 
	throws SyncException {
		//
		// Validate Xid 1
		// 
		if (xidAction == null || !(xidAction instanceof SyncAction)) {
			throw new IllegalArgumentException("Must provide a 'SyncAction' Xid for data sync replay"); 
		}
		//
		// Validate Xid 2
		// 
		if (xidTxn == null || !(xidTxn instanceof SyncTransaction)) {
			throw new IllegalArgumentException("Must provide a 'SyncTransaction' Xid for data sync replay"); 
		}
		//
		// Validate RecordSetType object 
		// 
		if (rstObj == null || !(rstObj instanceof RecordSetType)) {
			throw new IllegalArgumentException("Expected RecordSetType as argument to replay()"); 
		}
		//
		// Validate DBMetaData object 
		// 
		if (dbMetaObj == null || !(dbMetaObj instanceof HashMap)) {
			throw new IllegalArgumentException("Expected HashMap as argument to replay()"); 
		}
		//
		// We have all the mandatory information, call the real replay() method to replay the statement
		// 
		SyncAction action = (SyncAction) xidAction;
		SyncTransaction txn = (SyncTransaction) xidTxn;
		RecordSetType rst = (RecordSetType) rstObj;
		HashMap dbMeta = (HashMap) dbMetaObj;
		return replay(action, txn, rst, dbMeta, actionStatus, replayState);
	}
	
	/*
	 * Replays a single, already validated action
	 */
	protected abstract SyncStatus replay(SyncAction action, SyncTransaction txn, RecordSetType rst, HashMap dbMeta, 
            SyncStatus actionStatus, SyncReplayState replayState) 
	throws SyncException;

    /*
     * @see javax.transaction.xa.XAResource#getTransactionTimeout()
     */
    public final int getTransactionTimeout() throws XAException {
        return 0;
    }

    /*
     * @see javax.transaction.xa.XAResource#isSameRM(javax.transaction.xa.XAResource)
     */
    public final boolean isSameRM(XAResource xaRes) throws XAException {
        return false;
    }

    /*
	 * @see javax.transaction.xa.XAResource#forget(javax.transaction.xa.Xid)
	 */
    public final void forget(Xid xidee) throws XAException {}

	/*
	 * @see javax.transaction.xa.XAResource#prepare(javax.transaction.xa.Xid)
	 */
    public final int prepare(Xid xidee) throws XAException {
        return 0;
    }

	/*
	 * @see javax.transaction.xa.XAResource#recover(int)
	 */
    public final Xid[] recover(int flag) throws XAException {
        return null;
    }

	/*
	 * @see javax.transaction.xa.XAResource#setTransactionTimeout(int)
	 */
    public final boolean setTransactionTimeout(int timeout) throws XAException {
        return false;
    }

	/*
	 * @see com.quaretec.shr.sync.services.syncserver.SyncReplay#getDataSource()
	 */
    public final DataSource getDataSource() {
        return _source;
    }

	/*
	 * @see com.quaretec.shr.sync.services.syncserver.SyncReplay#getDPConnection()
	 */
    public final DPConnection getDPConnection() {
        return _conn;
    }

	/*
	 * @see com.quaretec.shr.sync.services.syncserver.SyncReplay#getSQLConnection()
	 */
    public final Connection getSQLConnection() {
        return _sqlConn;
    }

    protected final IConflictResolver getResolverPlugin(SyncComponentType sct, SyncStatus actionStatus) 
    throws SyncException, EpiException {
        //
        // Get the Conflict Resolver Plugin from the factory
        // 
        return SyncReplayPluginFactory.getFactory().getResolverPlugin(null, sct);
    }
    
    protected final UpdateStatement resolveUpdate(SyncAction action, Statement stmt, UpdateStatement upd,
            			RecordSetType rst, SyncStatus actionStatus) 
    throws SyncException, SQLException, EpiException {

        List newValues = null;
        //
        // If a Resolver Plugin is registered, allow it to modify the list
        // of values to be changed and generate a new update statement
        // 
        if (_resolver == null) {
        	return null;
        }
        newValues = (List) _resolver.resolve(action, upd, rst, actionStatus);
        if (newValues == null || newValues.size() == 0) {
            return null;
        }
        //
        // We have a list of values to be used for the update, so recreate
        // the update statement using the new values
        //
        try {
        	UpdateStatement newUpd = createUpdate(rst, action.getActionPK(), newValues, 
                    false, -1, stmt, actionStatus);
            //
            // Update the revision field if needed
            // 
            int revFieldIdx = rst.getRevisionFieldIndex();
            String SQL_QUOTE = newUpd.getSQLFactory().sqlQuote();
            if (revFieldIdx >= 0) {
            	Field revField = rst.getField(revFieldIdx);
                newUpd = newUpd.addCol(revField.getPhysicalName(), new StringBuffer()
                        .append(SQL_QUOTE).append(revField.getPhysicalName()).append(SQL_QUOTE).append(" + 1 ").toString()); 
            }
            //
            // Return the new update statement so that we can execute it
            // 
            return newUpd;
        } finally {
            //
            // Release the statement inside upd and physically close the upd object
            // 
            upd.setStmtToNull();
            SQLFactory.safeClose(upd);
        }
    }

    /**
     * Creates an Update Statement
     * 
     * @param rst	RecordSet Type instance
     * @param pk  	List containing the primary key values
     * @param values List containing all the columns that need to be changed
     * @param inclRev Whether to include the revision or the old values in the where clause
     * @param rev 	record revision
     * @param stmt 	optional Statement object
     * @param actionStatus The Status Object to populate
     * @return 		Update Statement
     * @throws SyncException
     * @throws SQLException
     * @throws EpiException
     */
    protected final UpdateStatement createUpdate(RecordSetType rst, List pk, List values, 
    		boolean inclRev, int rev, Statement stmt, SyncStatus actionStatus)
    throws SyncException, SQLException, EpiException {
        
		UpdateStatement updateStmt = null;
		try {
			
			String recordSetName = rst.getRecordSetPhysicalName();
			//
			// Create an update statement based on the connection
			// 
			if (_conn != null) {
				updateStmt = _sql.newUpdate(stmt);
			} else {
				updateStmt = _sql.newUpdate();
			}
			updateStmt.table(recordSetName, "");
			//
			// Update the SET clause
			// 
			updateStmt = setUpdateClause(rst, values, updateStmt, _sql, actionStatus);
			//
			// Update the WHERE clause for the key and the revision or old values
			// 
			updateStmt = updateStmt.where(setWhereClause(rst, pk, values, 
					_sql, inclRev, rev, actionStatus));
			//
			// Set the revision field to rev + 1 if defined
			// 
			if (inclRev) {
				int revFieldIdx = rst.getRevisionFieldIndex();
				if (revFieldIdx >= 0 && rst.isLockingRevisionBased()) {
					Field revField = rst.getField(revFieldIdx);
					updateStmt = updateStmt.addCol(revField.getPhysicalName(), 
							SQLCreator.formatConstantForSQL(new Integer(rev+1), _sql)); 
				}
			}
		} catch (Exception e) {
			actionStatus.setErrorText(e.getMessage());
			throw new SyncException("EXP_SYNC_REPLAY_CR_UPD",
			"Exception while creating Update SQL Statement", e); 
		}
        
		return updateStmt;
	}
    
	/***
	 * Creates an Insert Statement
	 * 
	 * @param rst	RecordSet Type instance
	 * @param pk	Primary Key
	 * @param values	List of Columns to be changed
	 * @param rev	record revision
	 * @param stmt	optional Statement object
	 * @param actionStatus
	 * @return		The resultant Insert Statement
	 * @throws SyncException
	 * @throws SQLException
	 * @throws EpiException
	 */
	protected final InsertStatement createInsert(RecordSetType rst, List pk, List values, 
			int rev, Statement stmt, SyncStatus actionStatus)
	throws SyncException, SQLException, EpiException {
        
		InsertStatement insertStmt = null;
		try {
			String recordSetName = rst.getRecordSetPhysicalName();
			
			//
			// Creates an Insert Statement using the connection
			// 
			if (_conn != null) {
				insertStmt = _sql.newInsert(stmt);
			} else {
				insertStmt = _sql.newInsert();
			}
			insertStmt.table(recordSetName);
			//
			// Update the SET clause
			// 
			insertStmt = setInsertClause(rst, values, insertStmt, _sql, actionStatus);
			//
			// Set the revision field if needed
			// 
			int revFieldIdx = rst.getRevisionFieldIndex();
			if (revFieldIdx >= 0 && rst.isLockingRevisionBased()) {
				Field revField = rst.getField(rst.getRevisionFieldIndex());
				insertStmt = insertStmt.addCol(revField.getPhysicalName(), 
						SQLCreator.formatConstantForSQL(IntegerConstants.getInteger(1), _sql)); 
			}
		} catch (Exception ex) {
			actionStatus.setErrorText(ex.getMessage());
			throw new SyncException("EXP_SYNC_REPLAY_CR_INS",
			"Exception while creating Insert SQL Statement", ex); 
		}
        
		return insertStmt;
	}

    /**
     * Creates a Delete Statement
     * 
     * @param rst	Table definition 
     * @param pk	List of primary key values
     * @param rev	record revision
     * @param stmt	optional Statement
     * @param actionStatus
     * @return		The Delete Statement 
     * @throws SyncException
     * @throws SQLException
     * @throws EpiException
     */
    protected final DeleteStatement createDelete(RecordSetType rst, List pk, int rev, Statement stmt, 
    			SyncStatus actionStatus)
    throws SyncException, SQLException, EpiException {

        DeleteStatement deleteStmt = null;
        try {
            String recordSetName = rst.getRecordSetPhysicalName();
            //
            // Create a delete statement
            // 
            if (_conn != null) {
            	deleteStmt = _sql.newDelete(stmt);
            } else {
            	deleteStmt = _sql.newDelete();
            }
            deleteStmt.table(recordSetName, "");
            //
            // Add the WHERE clause
            // 
            deleteStmt = deleteStmt.where(setWhereClause(rst, pk, null,
                    _sql, false, rev, actionStatus));
        } catch (Exception ex) {
            actionStatus.setErrorText(ex.getMessage());
            throw new SyncException("EXP_SYNC_REPLAY_CR_DEL",
            "Exception while creating Delete SQL Statement", ex); 
        }
        
        return (deleteStmt);
    }
    
    /**
     * Set the Update Clause 
     * 
     * @param rst	RecordSetType definition 
     * @param values  List containing SyncActionValue objects
     * @param updateStmt SQL UpdateStatement to update
     * @param sql	SQLFactory instance to use
     * @param actionStatus
     * @return		Update Statement
     * @throws Exception
     */
    protected final UpdateStatement setUpdateClause(RecordSetType rst, List values, 
							UpdateStatement updateStmt, SQLFactory sql, SyncStatus actionStatus)
    throws Exception {
        
		Field fd = null;
		SyncActionValue av = null;
		Object colvalue = null;
		Iterator iter = null;
		Object propvalue = null;
		//
		// Return if there are no column names (probably a delete)
		// 
		if (values == null) {
			return updateStmt;
		}
		//
		// Process each & every value one-by-one and skip the ones that
		// are not present in the RST
		// 
		iter = values.iterator();
		while (iter.hasNext()) {
			av = (SyncActionValue) iter.next();
			fd = rst.getField(av.getColumnName());
			if (fd == null) {
				actionStatus.setWarningText("Skipping column ..." + av.getColumnName());
				continue;
			}
			propvalue = fd.getProperty("Actual Data Type");
			
			try {
				colvalue = getColumnValue(av, fd, sql, actionStatus, false);
				if (colvalue instanceof byte[]) {
					byte[] byteVal = (byte[])colvalue;
					if (byteVal != null && byteVal.length == 0)
						byteVal = null;
					updateStmt.addCol(fd.getPhysicalName(), byteVal);
				} else if (colvalue == null) {
					updateStmt.addCol(fd.getPhysicalName(), (String)null);
				} else if (colvalue instanceof String) {
					// string field
					if (fd.getDataType() == BioAttributeTypes.STRING_TYPE) {
						// Add check for unicode type
						boolean clobString = false;
						boolean NCHARString = false;
						if (propvalue != null) {
							String uPropString = propvalue.toString().toUpperCase();
							if (uPropString.endsWith("CLOB"))
								clobString = true;
							if (uPropString.startsWith("NCHAR") || uPropString.startsWith("NVARCHAR"))
								NCHARString = true;
						}
						updateStmt.addColUnicodeValue(fd.getPhysicalName(), 
								(String) colvalue, clobString, NCHARString);
					} else {
						updateStmt.addCol(fd.getPhysicalName(), (String) colvalue);
					}
					//
					// Set the "item_name" if this item belongs to the "_name" column
					// 
					setItemValueInStatus(actionStatus, fd.getName(), (String)colvalue);
				} else if (colvalue instanceof GUID) {
					updateStmt.addCol(fd.getPhysicalName(), (GUID) colvalue);
				} else {
					if(colvalue instanceof ByteArrayInputStream) {
						updateStmt.addCol(fd.getPhysicalName(), (ByteArrayInputStream)colvalue);
					} else {
						ByteArrayInputStream bais = new ByteArrayInputStream((byte[])colvalue);
						updateStmt.addCol(fd.getPhysicalName(), bais);
					}
				}
			}
			catch (Exception e) {
				actionStatus.setErrorText(e.getMessage());
				throw e;
			}
		}
		
		return updateStmt;
	}
    
    /**
     * Creates an Insert Statement
     * 
     * @param rst	RecordSetType Definition
     * @param values	List of SyncActionValue for columns to be changed
     * @param insertStmt
     * @param sql	The SQLFactory instance to use
     * @param actionStatus
     * @return		The resultant Insert Statement
     * @throws Exception
     */
    protected final InsertStatement setInsertClause(RecordSetType rst, List values, 
			InsertStatement insertStmt, SQLFactory sql, SyncStatus actionStatus)
    throws Exception {
		
		Field fd = null;
		Object colvalue = null;
		Iterator iter = null;
		SyncActionValue av = null;
		Object propvalue = null;
		
		//
		// Process each & every value one-by-one and skip the ones that
		// are not present in the RST
		// 
		iter = values.iterator();
		while (iter.hasNext()) {
			av = (SyncActionValue) iter.next();
			fd = rst.getField(av.getColumnName());
			if (fd == null) {
				actionStatus.setWarningText("Skipping column ..." + av.getColumnName());
				continue;
			}
			propvalue = fd.getProperty("Actual Data Type");
			
			try {
				colvalue = getColumnValue(av, fd, sql, actionStatus, false);
				_log.debug("LOG_DATA_SYNC_COL_VALUE", 
				"Column ({0}) value is {1}", SuggestedCategory.SYNCHRONIZATION,
				av.getColumnName(), colvalue); 
				if (colvalue instanceof byte[]) {
					byte[] byteVal = (byte[])colvalue;
					if (byteVal != null && byteVal.length == 0)
						byteVal = null;
					insertStmt.addCol(fd.getPhysicalName(), byteVal);
				} else if (colvalue == null) {
					insertStmt.addCol(fd.getPhysicalName(), (String)null);
				} else if (colvalue instanceof String) {
					// string field
					if (fd.getDataType() == BioAttributeTypes.STRING_TYPE) {
						// Add check for unicode type
						boolean clobString = false;
						boolean NCHARString = false;
						if (propvalue != null) {
							String uPropString = propvalue.toString().toUpperCase();
							if (uPropString.endsWith("CLOB"))
								clobString = true;
							if (uPropString.startsWith("NCHAR") || uPropString.startsWith("NVARCHAR"))
								NCHARString = true;
						}					
						insertStmt.addColUnicodeValue(fd.getPhysicalName(), 
								(String) colvalue, clobString, NCHARString);
					} else {
						insertStmt.addCol(fd.getPhysicalName(), (String) colvalue);
					}
					//
					// Set the "item_name" if this item belongs to the "_name" column
					// 
					setItemValueInStatus(actionStatus, fd.getName(), (String)colvalue);
				} else if (colvalue instanceof GUID) {
					insertStmt.addCol(fd.getPhysicalName(), (GUID) colvalue);
				} else {
					if(colvalue instanceof ByteArrayInputStream) {
						insertStmt.addCol(fd.getPhysicalName(), (ByteArrayInputStream)colvalue);
					} else {
						ByteArrayInputStream bais = new ByteArrayInputStream((byte[])colvalue);
						insertStmt.addCol(fd.getPhysicalName(), bais);
					}
				}
			}
			catch (Exception e) {
				actionStatus.setErrorText(e.getMessage());
				throw e;
			}
		}
		
		return insertStmt;
	}
    
    /**
     * Get column value for an item, taking into consideration field properties
     * 
     * @param av	SyncActionValue containing column name and value
     * @param fd	Field to check for type
     * @param sql	Instance of SQL Factory to use for formatting value
     * @param old	If TRUE, use old value (for UPDATEs/DELETEs)
     * @return		Modified column value
     * @throws Exception
     */
    protected final Object getColumnValue(SyncActionValue av, Field fd, SQLFactory sql,
    		SyncStatus actionStatus, boolean old) 
    throws Exception {
        
		String value = "";
		Object propvalue = null;
		
		_log.debug("LOG_SYNC_REPLAY_GET_COL", 
		"Trying to convert column ({0}) value {1}: ", SuggestedCategory.SYNCHRONIZATION,
		av.getColumnName(), old ? av.getOldValue() : av.getColumnValue()); 
		
		// Get the orginal database value
		 
		propvalue = fd.getProperty("Actual Data Type");
		int datatype = getColumnDataType(av);
		
		switch (fd.getDataType()) {
        	
    		case BioAttributeTypes.STRING_TYPE: // string
    			if (!old) {
    				value = (String) av.getValue();
    			} else {
        			value = (String) av.getOldValue();
    			}
    			//
    			// Also check whether this field from "CLOB" type
    			// 
    			boolean clobString = false;
    			boolean NCHARString = false;
				if (propvalue != null) {
					String uPropString = propvalue.toString().toUpperCase();
					if (uPropString.endsWith("CLOB"))
						clobString = true;
					if ( uPropString.startsWith("NCHAR") ||
						 uPropString.startsWith("NVARCHAR") )
						NCHARString = true;
				}
				//
				// Assure that the string can be converted to the correct type!
				// 
				if (value == null) {
					return value;
				} else if (SQLCreator.validString(value, 
							fd.getName(), fd.getMaxLength())) {
					return value;
				} else {
	    			throw new SyncException("EXP_SYNC_REPLAY_DTYPE_CONV", 
	    			"Data type conversion error"); 
				}
    			
        	case BioAttributeTypes.BINARY_TYPE: // binary
        			
        		boolean blobValue = false;
        		byte[] data = null;
        		if ( datatype == 5) {
        			if (!old) {
        				data = (byte[])av.getValue();
        			} else {
            			data = (byte[])av.getOldValue();
        			}
        		}
        		if (propvalue != null && propvalue.toString().toUpperCase().
        				endsWith("BLOB")) {
        			blobValue = true;
        		} 
        		//
        		// BLOB fields get the raw byte[]; other binary data is sent as a
        		// stream, and values that are not binary are returned unchanged
        		// 
        		if (blobValue) {
        			return data;
        		} else {
	        		if (data == null) {
	        			if (old) {
	        				return av.getOldValue();
	        			} else {
	        				return av.getValue();
	        			}
	        		} else {
	        			ByteArrayInputStream in = new ByteArrayInputStream(data);
	        			return in;
	        		}
        		}
        	
        	case BioAttributeTypes.STREAMABLE_TYPE: // raw bytes, returned as they are
        		{
        			byte[] rawData = null;
        			if (!old) {
        				rawData = (byte[])av.getValue();
        			} else {
        				rawData = (byte[])av.getOldValue();
        			}
        			return rawData;
        		}
        	
        	case BioAttributeTypes.GUID_TYPE: // GUID
        		if (!old) {
        			String val = (String)av.getValue();
        			if(val == null)
        				return val;
        			return new GUID(val);
        		} else {
        			String val = (String)av.getOldValue();
        			if(val == null)
        				return val;
        			return new GUID(val);
        		}
        		
        	default:
        		//
        		// DATE values without a DATE literal are converted and formatted for SQL
        		// 
        		String value_local = (old ? (String) av.getOldValue() : (String)av.getValue());
        		
        		if (value_local != null && fd.getDataType() == BioAttributeTypes.DATE_TYPE) {
        			if (value_local != null && value_local.indexOf("DATE") == -1) {
        				Object colvalue = SyncMetadataUtils.convertDataType(
        						(old ? (String) av.getOldValue() : av.getColumnValue()), fd, datatype, true);
        				String colvalueString;
        				colvalueString = SQLCreator.formatConstantForSQL(colvalue, sql, fd);
        				return colvalueString;
        			} else {
        				return value_local;
        			}
        		}
        		
        		return value_local;
		}
	}
    
    /**
     * Set the WHERE Clause for the update
     * 
     * @param rst	RecordSetType information 
     * @param pk	Primary Key 
     * @param values List of values
     * @param sql	The SQLFactory to use
     * @param inclRevision whether to include the revision or the old values
     * @param revision revision
     * @param actionStatus
     * @return	 The SearchCondition
     * @throws SyncException
     */
    protected final SearchCondition setWhereClause(RecordSetType rst, List pk, List values, 
			SQLFactory sql, boolean inclRevision, int revision,
			SyncStatus actionStatus) 
	throws SyncException, DPException {
        
		SearchCondition xSearch = sql.newSearch();
		List setFormOfUseList = new ArrayList();
		List valueList = new ArrayList();
		SyncActionPK pkObj = null;
		Field fd = null;
		int fdpos = -1;
		
		//
		// Always add primary key into the search condition
		// 
		FieldSet pkFieldSet = rst.getPrimaryKeyFieldSet();
		Iterator iter = pk.iterator();
		while (iter.hasNext()) {
			pkObj = (SyncActionPK) iter.next();
			fd = rst.getField(pkObj.getName());
			fdpos = pkFieldSet.getFieldPosition(fd);
			if (fdpos < 0) {
				actionStatus.setErrorText("Primary Key not located: " + pkObj.getName());
				throw new SyncException("EXP_SYNC_REPLAY_PK_COL", 
				"Primary key column {0} not located", new String[] { pkObj.getName() });
			} else {
				switch (fd.getDataType()) {
					case BioAttributeTypes.STRING_TYPE: // string
						//
						// Everytime we add to valueList, add to index also
						// 
						Object propvalue = fd.getProperty("Actual Data Type");
						if (propvalue !=  null &&
							sql.getDbProductName().equalsIgnoreCase("Oracle") &&
							(propvalue.toString().toUpperCase().startsWith("NCHAR") ||
							 propvalue.toString().toUpperCase().startsWith("NVARCHAR")) ) {
							setFormOfUseList.add(new Integer(valueList.size()+1));
						}
						valueList.add(pkObj.getValue());
						xSearch = xSearch.and(sql.newSearch(fd.getPhysicalName(), 
								"=", "?", false, true));
						break;
					case BioAttributeTypes.BINARY_TYPE: // binary
						valueList.add(pkObj.getValue());
						xSearch = xSearch.and(sql.newSearch(fd.getPhysicalName(), 
								"=", "?", false, true));
						break;
					case BioAttributeTypes.GUID_TYPE: // GUID
						if (pkObj.getValue() instanceof byte[]) {
							valueList.add(pkObj.getValue());
						} else {
							valueList.add( new GUID((String)pkObj.getValue()));
						}
						xSearch = xSearch.and(sql.newSearch(fd.getPhysicalName(), 
								"=", "?", false, true));
						break;
					default:
						xSearch = xSearch.and(sql.newSearch(fd.getPhysicalName(), 
								"=", (String) pkObj.getValue(), false, true));
				}
			}
		}
		//
		// If a revision column is specified and locking on the table is
		// revision-based, add the revision to the search condition.
		// 
		if (inclRevision && revision > -1) {
			int idx = rst.getRevisionFieldIndex();
			if (idx != -1 && rst.isLockingRevisionBased()) {
				Field rev = rst.getField(rst.getRevisionFieldIndex());
				if (rev == null) {
					revision = -1;
				} else {
					xSearch = xSearch.and(sql.newSearch(rev.getPhysicalName(), 
							"=", SQLCreator.formatConstantForSQL(new Integer(revision), sql), false, true));
				}
			} else {
				revision = -1;
			}
		} else {
			revision = -1;
		}
		//
		// Add ALL OLD item values to the search condition
		// 
		if (inclRevision && revision == -1 && values != null) {
			xSearch = setOldValueWhereClause(rst, values, xSearch, sql, actionStatus, valueList, setFormOfUseList);
		}			

		//
		// Set '?' and added values into the statement
		//
		xSearch.appendValueList(valueList, setFormOfUseList);
		return xSearch;
	}
    
    /**
     * Set the WHERE Clause for the update
     * 
     * @param rst	RecordSetType information 
     * @param values List of values
     * @param search Original search condition
     * @param sql	The SQLFactory to use
     * @return	 The SearchCondition
     * @throws SyncException
     */
    protected final SearchCondition setOldValueWhereClause(RecordSetType rst, List values, 
								SearchCondition search, SQLFactory sql, SyncStatus actionStatus,
								List valueList, List setFormOfUseList) 
    throws SyncException{
        
		Field fd = null;
		Object colvalue = null;
		SyncActionValue av = null;
		Iterator iter = null;
		SearchCondition xSearch = search;
		
		Object propvalue = null;
		
		if (valueList == null || setFormOfUseList == null) {
			throw new SyncException("EXP_SYNC_REPLAY_OLD", 
			"Cannot use old values for processing change of an item"); 
		}
		
		//
		// Process each & every value one-by-one and skip the ones that
		// are not present in the RST
		// 
		iter = values.iterator();
		while (iter.hasNext()) {
			av = (SyncActionValue) iter.next();
			fd = rst.getField(av.getColumnName());
			if (fd == null) {
				continue;
			}
			//
			// Large values are not compared
			// 
			if (av.isLargeValue()) {
				continue;
			}
			propvalue = fd.getProperty("Actual Data Type");
			try {
				colvalue = getColumnValue(av, fd, sql, actionStatus, true);
				if (colvalue == null) {
					xSearch = xSearch.and(sql.newSearch().isNull(fd.getPhysicalName()));
				} else {
					switch (fd.getDataType()) {
						case BioAttributeTypes.STRING_TYPE: // string
							//
							// Everytime we add to valueList, add to index also
							// 
							if (propvalue !=  null &&
								sql.getDbProductName().equalsIgnoreCase("Oracle") &&
								(propvalue.toString().toUpperCase().startsWith("NCHAR") ||
								 propvalue.toString().toUpperCase().startsWith("NVARCHAR")) ) {
								setFormOfUseList.add(new Integer(valueList.size()+1));
							}
							valueList.add(colvalue);
							xSearch = xSearch.and(sql.newSearch(fd.getPhysicalName(), 
									"=", "?", false, true));
							break;
						case BioAttributeTypes.BINARY_TYPE: // binary
							valueList.add(colvalue);
							xSearch = xSearch.and(sql.newSearch(fd.getPhysicalName(), 
									"=", "?", false, true));
							break;
						case BioAttributeTypes.GUID_TYPE: // GUID
							if (colvalue instanceof byte[]) {
								valueList.add(colvalue);
							} else if (colvalue instanceof GUID) {
								valueList.add(colvalue);
							} else {
								valueList.add( new GUID((String)colvalue));
							}
							xSearch = xSearch.and(sql.newSearch(fd.getPhysicalName(), 
									"=", "?", false, true));
							break;
						default:
							xSearch = xSearch.and(sql.newSearch(fd.getPhysicalName(), 
									"=", (String) colvalue, false, true));
					}
				}
			} catch (Exception e) {
				actionStatus.setErrorText(e.getMessage());
				throw new SyncException("EXP_SYNC_REPLAY_OLD_1", 
				"Error processing old value of column " + av.getColumnName(), e); 
			}
		}
		return xSearch;
	}
    
    /**
     * Get the actual data type for a value based on metadata
     * 
     * @param av SyncActionValue object
     * @return		The corresponding data type code
     */
    protected final int getColumnDataType(SyncActionValue av) {
        
		if (av.getColumnType().equals("STRING")) {
			return 1;
		} else if (av.getColumnType().equals("GUID")) {
	    
			return 9;
		} else if(av.getColumnType().equals("INT")) {
			return 2;
		} else if(av.getColumnType().equals("DATE")) {
			return 6;
		} else if(av.getColumnType().equals("FLOAT")) {
			return 3;
		} else if(av.getColumnType().equals("NCHAR")) {
			// We treat NCHAR same as STRING here.
			return 1;
		} else if(av.getColumnType().equals("BINARY")) {
			return 5;
		} else if(av.getColumnType().equals("BLOB")) {
			return 5;
		} else if(av.getColumnType().equals("CLOB")) {
			return 1;
		} else if(av.getColumnType().equals("BLOB")) {
			return 5;
		} else if(av.getColumnType().equals("BLOB")) {
			return 5;
		}
		
		return 0;
	}
	
	/**
	 * Set the "item_name" if this item belongs to the "_name" column
	 * 
	 * @param actionStatus
	 * @param colName
	 * @param colValue
	 */
	protected void setItemValueInStatus(SyncStatus actionStatus, String colName, String colValue) {
		try {
			if (colValue != null) {
				if (colName != null && colName.endsWith("_name")) {
					actionStatus.setItemName(colValue);
				}
			}
		} catch (Throwable t) {
			//
			// Updating the status must never fail the replay
			// 
		}
	}
    
	/**
	 * Checks whether the record with the given single primary key is already
	 * part of the mini slice recorded in the replay state
	 */
	protected final boolean isPartofMiniSlice(SyncReplayState state, RecordSetType rst, List pks) {
		boolean isPart = false;
		try {
			HashSet msKeys = (HashSet) state.getStateValue(_MINI_SLICE_KEY_LIST);
			if (msKeys != null && pks != null) {
				if (pks.size() == 1 && state != null) {
					SyncActionPK pk = (SyncActionPK) pks.get(0);
					if (pk.getColumnValue() != null && 
							msKeys.contains(rst.getName() + pk.getColumnValue())) {
						isPart = true;
						_log.debug("LOG_MS_KEY_FOUND", 
						"Action already located as part of mini slice {0}:{1}", SuggestedCategory.SYNCHRONIZATION, 
						new Object[] { rst.getName(), pk.getColumnValue() }); 
					}
				}
			}
		} catch (Exception e) {
			_log.warn("LOG_MS_KEY_CHECK", 
			"Error checking to see if record is already part of mini-slice, assuming it is not ({0})", 
			SuggestedCategory.SYNCHRONIZATION, e.getMessage()); 
		}
		
		return isPart;
	}

    /**
     * Get the appropriate {@link SQLFactory} instance to use when creating SQL
     * 
     * @return	Instance of {@link SQLFactory} to use
     * @throws SQLException
     */
    protected final SQLFactory getSqlFactory() 
    throws SQLException {
        
		SQLFactory sql = null;
        if (_sqlConn != null) {
            sql = SQLFactory.getInstance(_sqlConn.getMetaData());
        } else {
            sql = SQLFactory.getInstance();
        }
        //
        // If "isColumnQuoted" property true, then we must quote all
        // columns in our SQL statement
        // 
        if (_source != null) {
	        Boolean quoteValue = _source.getPropertyAsBoolean("isColumnQuoted");
	        if (quoteValue != null && quoteValue.booleanValue()) {
	        	sql = sql.getColumnQuotingSQLFactory();
	        }
        }
        
        return sql;
    }
}
