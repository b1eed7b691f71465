package com.quaretec.shr.data.dm;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.dp.connection.DPConnection;
import com.quaretec.shr.data.dp.exception.DPException;
import com.quaretec.shr.data.dp.properties.DPProperties;
import com.quaretec.shr.data.dp.util.DPRecord;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.data.error.EpiDataReadUninitializedException;
import com.quaretec.shr.data.error.OptimisticLockFailureException;
import com.quaretec.shr.data.error.UOWIllegalSaveException;
import com.quaretec.shr.data.error.UnitOfWorkErrorAfterCommitException;
import com.quaretec.shr.data.error.UnitOfWorkException;
import com.quaretec.shr.data.error.UoWUserException;
import com.quaretec.shr.data.util.DMLogger;
import com.quaretec.shr.data.util.IConstants;
import com.quaretec.shr.data.util.IntegerConstants;
import com.quaretec.shr.metadata.objects.bio.IndirectFieldMappedAttributeType;
import com.quaretec.shr.metadata.objects.dm.Field;
import com.quaretec.shr.metadata.objects.dm.RecordSetType;
import com.quaretec.shr.metadata.objects.dm.RelationshipTypeElement;
import com.quaretec.shr.metadata.objects.generated.np.DataSource;
import com.quaretec.shr.qa.Assert;
import com.quaretec.shr.sf.EpnyServiceContext;
import com.quaretec.shr.sf.util.TotalFailureEpnyServiceContext;
import com.quaretec.shr.sf.util.variables.ContextVariablesImpl;
import com.quaretec.shr.sf.util.variables.ContextVariablesUtil;
import com.quaretec.shr.sf.util.variables.Scope;
import com.quaretec.shr.sync.objects.SyncTransaction;
import com.quaretec.shr.sync.services.log.ISyncTransaction;
import com.quaretec.shr.sync.services.log.ISyncTransactionManager;
import com.quaretec.shr.util.exceptions.EpiRuntimeException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observer;

/**
 * Unit-of-work implementation. Saving covers validating, ordering and writing
 * changed records inside transactions, logging sync changes, and rolling back
 * or reporting partial saves on failure.
 */
public class UnitOfWorkImpl extends DMLogger implements UnitOfWork, IConstants, Observer   {

    private boolean _saving;
    protected int _isolationLevel;
    protected LocalCache _recordStore;
    protected AutoKeyDependencyList _autoKeyDependencies;
    private List _registeredSyncRelUpdates = new ArrayList();
    protected EpnyServiceContext _svcCtxt;
    ISyncTransactionManager _syncMgr = null;
    private static final TotalFailureEpnyServiceContext _totalFailureContext = new TotalFailureEpnyServiceContext(
        "The BIO layer was not passed a valid EpnyServiceContext.\n  this should only occur in testing cases.  Please inform the\n  core/service engineer responsible for the code that called the BIO layer." );

    //---------------------------------------------------------------------------
    // Private Inner Classes
    //---------------------------------------------------------------------------

    ////////////////////////////////////////////////////////////////////
    // Inner class SyncRelUpdate
    // Represents a dependecy between child and it's new parent
    // within the UnitOfWork context.
    ////////////////////////////////////////////////////////////////////
    private static class SyncRelUpdate  {
        Record _parent;
        Record _child;
        IndirectFieldMappedAttributeType _ifmat;
        SyncRelUpdate( Record parent, Record child,
            IndirectFieldMappedAttributeType ifmat ) {
            _parent = parent;
            _child = child;
            _ifmat = ifmat;
        }
        Record getModifiedRecord()  { return _child; }
        Record getRelatedRecord()  { return _parent; }
    }

	////////////////////////////////////////////////////////////////////
	// Inner class SyncLogRecord
	// Represents an atomic sync change action that needs to be logged.
	////////////////////////////////////////////////////////////////////
	private static class SyncLogRecord {
		int _operation;
		ModifiedRecord _record;
		SyncLogRecord( int operation, ModifiedRecord record )  {
			_operation = operation;
			_record = record;
		}
	}

    // Marks a service context that stands in for a missing real one.
    public interface IDummyContext {}

    //-------------------------------------------------------------------------
    // Public Methods UnitOfWork interface
    //-------------------------------------------------------------------------




   /**
    * Saves modified, deleted or newly created BIOs.
    * @throws UnitOfWorkException any exception that is thrown during the save process
    */
    public synchronized void save()  throws UnitOfWorkException {

        ContextVariablesImpl cv = ContextVariablesUtil.getInstance();

        Scope prevScope = cv.beginEventCycle(
        Scope.getInstance( "uow.save() event cycle " + toString() ) );
        try {

            // Saving is not allowed at this isolation level.
            if (_isolationLevel == 7) {
                throw new UOWIllegalSaveException();
            }

            // _saving guards against a save started while one is already running, such as from a
            // BIO extension.
            if (_saving) {
                throw new EpiRuntimeException("EXP_DATA_BIO_EXT_ILLEGAL_SAVE_EXCEPTION",
                   "This operation is illegal from within a BIO extension.");
            }

            _saving = true;

            // A dummy context is replaced by a context whose use fails with the message above.
            EpnyServiceContext serviceContext = _svcCtxt instanceof IDummyContext ? 
            	_totalFailureContext : _svcCtxt;
            
            // The following maps are to keep track of the BIOs being added, updated
            // or deleted, so that the appropriate event calls can be made.
            HashMap postUpdates = new HashMap();
            HashMap updatedBios = new HashMap();
            HashMap newBios = new HashMap();
            HashMap deletedBios = new HashMap();
	
            savePre(newBios, updatedBios, deletedBios, postUpdates, serviceContext, cv);
			
            saveValidate(newBios, updatedBios, deletedBios, serviceContext, cv);
			
            boolean allTransactionsCommitted = saveData();
	
            _saving = false;
            // Post-save events fire only when every data source committed.
            if (allTransactionsCommitted) {
                savePost(postUpdates, serviceContext, cv);
            }
        }
        finally {
            _saving = false;
            cv.endEventCycle(prevScope);
        }
    }

	/**
	 * Logs an implicit relationship change for currRecord, then follows the path rtes from
	 * position currPosInRtes and logs each record reached. It stops once the position equals
	 * rtes.size().
	 */
	private void logImplicitRelationshipChanges( ISyncTransaction syncTran,
		int currPosInRtes, Record currRecord, HashMap conns, List alignmentIDs, List rtes )
			throws EpiDataException  {

		if ( _syncMgr != null )
			_syncMgr.logImplicitRelationChangeAction( syncTran, this, currRecord, alignmentIDs );

		if ( currPosInRtes == rtes.size() )
			return;

		RelationshipTypeElement rte = (RelationshipTypeElement)rtes.get( currPosInRtes );
		DPConnection conn = (DPConnection)conns.get( 
			rte.getDestinationFieldSet().getRecordSetType().getDataSource() );
		// A left-to-right or one-to-one step follows a single related record. The next element's
		// source field set is passed, or null at the last step.
		if ( rte.isLeftToRight() || rte.getRelationshipType().isOneOne() ) {
			try {
				currRecord = 
					BioDescriptor.getRelatedRecord( currRecord, rte, false,  this, true, 
						( currPosInRtes + 1 < rtes.size() ? 
							((RelationshipTypeElement)rtes.get( currPosInRtes + 1 )).getSourceFieldSet() : null ), conn );
				// A missing or non-existent related record ends this branch. An uninitialized read
				// also ends it without logging further.
				if ( currRecord != null && currRecord.exists() )
					logImplicitRelationshipChanges( syncTran, currPosInRtes + 1, currRecord, conns, alignmentIDs, rtes );
			}
			catch (EpiDataReadUninitializedException rue)  {}
		}
		else  {   // Go to the RecordSet level.
			DPRecord[] dpRecords = fetchRecords( 
				rte.getDestinationFieldSet().getRecordSetType(), 
				getQuery( rte.getDestinationFieldSet().getRecordSetType(), 
					currRecord.getRecordKey( 0 ),
					 rte, null ), false, conn ).getFetchedRecords();
			for ( int k = 0; k < dpRecords.length; k++ )
				logImplicitRelationshipChanges( syncTran, currPosInRtes + 1,
					DPRecordWrapper.getRecord( dpRecords[ k ] ), conns, alignmentIDs, rtes );
		}
	}



    /**
     * Writes all modified records in one transaction per data source and logs sync changes.
     * Returns true only when every transaction committed.
     */
    private synchronized boolean saveData()  throws UnitOfWorkException  {
    	
    	ArrayList newRecords = new ArrayList();
    	ArrayList deletedRecords = new ArrayList();
    	ArrayList updatedRecords = new ArrayList();
    	ArrayList obsoletedRecords = new ArrayList();
    	ArrayList allModNotDeletedRecords = new ArrayList();
    	HashMap dataSources = new HashMap();

        boolean allTransactionsCommitted = false;
        boolean someTransactionsCommitted = false;
    	    	    	
    	// Collections -- deleted, modified, new
    	Map map = _recordStore.primaryMap();
    	// The record store's primary map is locked while modified records are collected.
    	synchronized ( map )  {
	    	for ( Iterator iter = map.values().iterator(); iter.hasNext(); )  {
	    		Record record = (Record)iter.next();
	    		if ( !record.isModified() )
	    			continue;
	    		DataSource ds = record.getRecordSetType().getDataSource();
		    	// The revision field is set on every modified record before the records are sorted
		    	// by state.
		    	try {
		    		((ModifiedRecord)record).setRevisionField( this );
	    		}
	    		catch ( EpiDataException ex )  {
	    			throw new UnitOfWorkException( ex  );
	    		}
	    		if ( !dataSources.containsKey( ds ) )
	    			dataSources.put( ds, ds );
	    		switch ( record.getRecordState() )  {
	    	    	case 2 :
	   					newRecords.add( record );
	       				allModNotDeletedRecords.add( record );
	    				break;
	    	    	case 4 :
	       				updatedRecords.add( record );
	       				allModNotDeletedRecords.add( record );
	    				break;
	    				
	    			case 3 :
	   					obsoletedRecords.add( record );
	       				allModNotDeletedRecords.add( record );
	    				break;
	    	    	
	    	    	case 5 :
	    				deletedRecords.add( record );
	    				break;
	    				
	    			case 6 :
	    			case 7 : 
	    				break;
	    				
	    			// States 6 and 7 are skipped. Any other state not listed here fails the
	    			// assertion.
	    			default:
	    				Assert.assertCondition( false,
	    					"Invalid record state " + record.getRecordState() );
	    		}
	    	}
    	}
    	// Sized by data source count. The logging data source may add one more entry.
    	HashMap conns = new HashMap( dataSources.size() );
    	HashMap openTransactions = new HashMap( dataSources.size() );
    	ArrayList committedTransactions = new ArrayList( dataSources.size() );	// data sources committed
    	
    	ISyncTransaction syncTran = null;
    	try {
	    	if ( _syncMgr != null )  {
	    		DataSource logDS = _syncMgr.getLoggingDataSource();
	    		// The sync logging data source gets a connection and transaction like the others,
	    		// so log writes commit together with the data.
	    		if ( logDS != null && !dataSources.containsKey( logDS ) )
	    			dataSources.put( logDS, logDS );
	    		syncTran = _syncMgr.beginTransaction();
	    	}
	
	    	for ( Iterator e = dataSources.keySet().iterator(); e.hasNext(); )  {
	    		DataSource ds = (DataSource)e.next();
	    		// A transaction is begun on each data source before any SQL runs. openTransactions
	    		// tracks the ones not yet committed, so only those are rolled back on failure.
	    		DPConnection conn = getConnection( ds );
    			conns.put( ds, conn );
	    		beginTransaction( ds, conn );
	    		openTransactions.put( ds, conn );
	    	}
	
			HashMap updateWithWhereSupport = new HashMap( dataSources.size() );
			HashMap deferredOptLockCheck = new HashMap();
	    	// At isolation level 0, optimistic-lock checks for updated records run before any SQL
	    	// is written.
	    	if ( _isolationLevel == 0 )  {
	    		for ( int i = 0; i < updatedRecords.size(); i++ )  {
		    		ModifiedRecord record = (ModifiedRecord)updatedRecords.get( i );
		    		ImmutableRecord originalRecord = record.getOriginalRecord();
					RecordSetType rst = record.getRecordSetType();
					if ( rst.isLockingOptimistic() )  {
						Record dbRecord = new ImmutableRecord( rst, originalRecord.getPrimaryKey() );
		    			ArrayList fieldsToFetch;
		    		    // Revision-based locking compares only the revision field. Otherwise only
		    		    // fields that were changed and also fetched originally are compared.
		    		    // Unfetched fields have no old value to check.
		    		    if ( rst.isLockingRevisionBased() )  {
		    		        // if is revision-based, fetch only the revision
			    			fieldsToFetch = new ArrayList( 1 );
							int revisionFieldIndex = rst.getRevisionFieldIndex();
							Assert.assertCondition( revisionFieldIndex >= 0 );
							fieldsToFetch.add( rst.getField( revisionFieldIndex ) );
						}
		    			else  {
		    				// determine whether/which fields to fetch
			    			fieldsToFetch = new ArrayList();
		    				for ( int k = 0; k < rst.getNumFields(); k++ )  {
		    					if ( record.hasFieldChanged( k ) && 
		    							record.getOriginalRecord().fieldFetched( k ) )
				    				fieldsToFetch.add( rst.getField( k ) );
		    				}
		    			}
		
						// check if we can run the update statement with optimistic lock
						DataSource rstDS = rst.getDataSource();
						// Support for an update with a where clause is read once per data source
						// and cached for the rest of this save.
						Boolean updateWithWhere = (Boolean)updateWithWhereSupport.get( rstDS );
				    	if ( updateWithWhere == null )  {
				    		// fetch supported & put into hashmap
							DPProperties props = rst.getUpdateInstance().getProperties( rstDS );
							updateWithWhere = new Boolean( props.get( 2 ) );
							updateWithWhereSupport.put( rstDS, updateWithWhere );
				    	}
						
						// The check is deferred to updateRecord, which gets the fields to compare.
						// Otherwise the row is re-read now and compared.
						if ( updateWithWhere.booleanValue() )  {
							deferredOptLockCheck.put( record, fieldsToFetch );
						}
						else {
		    				
			    			Field[] fieldsToFetchArray = (Field[])fieldsToFetch.toArray( new Field[ 0 ] );
			    			DPConnection conn = (DPConnection)conns.get( rst.getDataSource() );
		    		    	BioDescriptor.internalFetch( conn,
		    		    		this, rst,
		    		            originalRecord.getRecordKey( 0 ), dbRecord, fieldsToFetchArray );
		    		    		
		    		    	boolean fieldsMatch = true;
		    		    	if ( rst.isLockingRevisionBased() )  {	// compare just rev
		    					int revisionFieldIndex = rst.getRevisionFieldIndex();
		    					Integer oldRev = (Integer)originalRecord.getField( revisionFieldIndex );
			    				fieldsMatch = oldRev.equals( dbRecord.getField( revisionFieldIndex ) );
				    			// On a match the new revision is the old one plus one, for example
				    			// 5 becomes 6.
				    			if ( fieldsMatch )
				    				record.modifyField( revisionFieldIndex,
				    					IntegerConstants.getInteger( oldRev.intValue() + 1 ) );
		    		    	}
		    		    	else {	// compare all fields
			    		    	for ( int k = 0; k < rst.getNumFields(); k++ )  {
			    		    		if ( record.hasFieldChanged( k )
			    		    		         && originalRecord.fieldFetched( k )
					    		         && ( ( originalRecord.getField( k ) == null && dbRecord.getField( k ) != null )
			    		                      || ( originalRecord.getField( k ) != null && 
			    		                        !originalRecord.getField( k ).equals( dbRecord.getField( k ) ) ) ) )
			    		    			fieldsMatch = false;
									if ( !fieldsMatch )
			    		    			break;
			    		    	}
		    		    	}
		    		        // Any mismatch aborts the whole save, and every open transaction is
		    		        // rolled back.
		    		        if ( !fieldsMatch ) {
		    		            throw new OptimisticLockFailureException( rst.getRecordSetName(),
			    	                originalRecord.getRecordKey( 0 ).toString(), getBiosForRecord( record ) );
		    		        }
		    			}
		    		}
	    		}
	    	}
	    	
	    	
	    	// perform SQL operations
	    	HashMap newKeys = new HashMap();
			ArrayList syncList = null;
			// Sync actions are queued in the same order the SQL runs and logged only after all SQL
			// has succeeded.
			if ( syncTran != null )
				syncList = new ArrayList( deletedRecords.size() + allModNotDeletedRecords.size() );
	
	    	if ( deletedRecords.size() > 0 )  {
	    		// Deletes run first, before inserts and updates, in the order returned by
	    		// getDepthOrder with true.
	    		ArrayList deleteOrder = getDepthOrder( deletedRecords, true );
	    		for ( int j = 0; j < deleteOrder.size(); j++ )  {
	    			ModifiedRecord record = (ModifiedRecord)deleteOrder.get( j );
					if ( syncTran != null )
						syncList.add( new SyncLogRecord( 0, record ) );
	    			deleteRecord( record, conns );
	    		}
	    	}
	
	   		if ( allModNotDeletedRecords.size() > 0 )  {
	   			ArrayList recordsForNextRound = new ArrayList();
	    		ArrayList recordOrder = getDepthOrder( allModNotDeletedRecords, false );
	    		ModifiedRecord record = (ModifiedRecord)recordOrder.get( 0 );	// loop by hand
	    		// Hand-driven loop: i only advances when no deferred record became ready. After
	    		// each record is handled, the first deferred record whose auto-key dependencies
	    		// are gone, or that has no non-key artificial fields, is processed next. Otherwise
	    		// the next record in depth order is taken. When i passes the end, record becomes
	    		// null and the loop stops.
	    		for ( int i = 0; i < recordOrder.size(); )  {
	    			switch ( record.getRecordState() )  {
	    				case 2 :
	    				case 4 :
				    		if ( _autoKeyDependencies.getDependencies( record ) != null
	    					  && record.hasNonPrimaryKeyArtificialFields() )  {
				    			// Deferred because it both has auto-key dependencies and holds
				    			// non-key artificial fields. It is retried after each later record
				    			// is written.
				    			recordsForNextRound.add( record );
	    					}
	    					else  {
	    						if ( record.getRecordState() == 2 )  {
	    							if ( syncTran != null )
										syncList.add( new SyncLogRecord( 1, record ) );
	    							insertRecord( record, conns, newKeys );
	    						}
	    						else  {
		    						if ( hasNewValuesDifferentFromOldValues( record ) )  {
		    							if ( syncTran != null )
		    								syncList.add( new SyncLogRecord( 2, record ) );
			    						updateRecord( record, conns, deferredOptLockCheck );
		    						}
	    						}
	    					}
	    					break;
	    				case 3 :
	    					obsoleteRecord( record, conns );
	    					if ( syncTran != null )
		    					syncList.add( new SyncLogRecord( 2, record ) );
	    					break;
		    			default :
		    				Assert.assertCondition( false );
	    			}
	    			boolean incrI = true;
	    			for ( int j = 0; j < recordsForNextRound.size() && incrI; j++ )  {
	    				ModifiedRecord avlRecord = (ModifiedRecord)recordsForNextRound.get( j );
	    				if ( _autoKeyDependencies.getDependencies( avlRecord ) == null 
	    					|| !avlRecord.hasNonPrimaryKeyArtificialFields() )  {
	    					record = avlRecord;
	    					recordsForNextRound.remove( j );
	    					incrI = false;
	    				}
	    			}
	    			if ( incrI )
	    				record = ( ++i < recordOrder.size() ? (ModifiedRecord)recordOrder.get( i ) : null );
	    		}
	    		// Deferred records that never became ready mean their dependencies form a cycle.
	    		// This throws inside the try, so every open transaction is rolled back.
	    		if ( recordsForNextRound.size() != 0 )
	    			throw new UnitOfWorkException( "EXP_DATA_INSERT_CYCLES", 
	    				"Dependency cycle in inserted records", null );
	    	}
	    	
			if ( syncTran != null )  {
	    		((SyncTransaction)syncTran).set_hm( conns );
				if ( syncList != null )  {
					for ( int i = 0; i < syncList.size(); i++ )  {
						SyncLogRecord slr = (SyncLogRecord)syncList.get( i );
						switch ( slr._operation )  {
							case 0 :
				 				_syncMgr.logDeleteAction( syncTran, slr._record );
				 				break;
							case 1 :
				 				_syncMgr.logInsertAction( syncTran, this, slr._record );
				 				break;
							case 2 :
				 				_syncMgr.logUpdateAction( syncTran, this, slr._record );
				 				break;
							default:
								Assert.assertCondition( false, "Invalid value for sync operation " + slr._operation );
								break;
						}
					}
				}
		 			
				for ( int i =0; i < _registeredSyncRelUpdates.size(); i++ )  {
					SyncRelUpdate sru = (SyncRelUpdate)_registeredSyncRelUpdates.get( i );
					if ( sru._ifmat != null )  {
						ArrayList rtes = sru._ifmat.getRelationshipTypeElements();
						int startIndex = 0;
						Record currRecord = null;
						Record alignmentRecord = null;
						// Finds the first relationship element whose source record set is the type
						// of either record. That record becomes the alignment record, and the walk
						// starts at the next element.
						for ( ; startIndex < rtes.size(); startIndex++ )  {
							RelationshipTypeElement rte = (RelationshipTypeElement)rtes.get( startIndex );
							RecordSetType srcRST = rte.getSourceFieldSet().getRecordSetType();
							if ( srcRST == sru.getRelatedRecord().getRecordSetType() )  {
								currRecord = sru.getModifiedRecord();
								alignmentRecord = sru.getRelatedRecord();
								break;
							}
							else if ( srcRST == sru.getModifiedRecord().getRecordSetType() )  {
								currRecord = sru.getRelatedRecord();
								alignmentRecord = sru.getModifiedRecord();
								break;
							}
						}
						// If neither record's type is a source in the path, nothing is logged for
						// this update.
						if ( alignmentRecord != null )  {
							List alignmentIDs = 
								getAlignmentIDs( alignmentRecord, conns, false );
							logImplicitRelationshipChanges( syncTran, startIndex + 1, currRecord, conns, alignmentIDs, rtes );
						}
					}
					else  {
						// Updates without an indirect attribute are logged as explicit
						// relationship changes against the parent's alignment IDs.
						_syncMgr.logExplicitRelationChangeAction(
							syncTran, this, sru._child, getAlignmentIDs( sru._parent, conns, false ) );
					}
				}
	 			_syncMgr.commitTransaction( syncTran, (DPConnection)conns.get( _syncMgr.getLoggingDataSource() ) );
	 			// Cleared right after the sync commit, so a later failure in the SQL commits does
	 			// not roll back a sync transaction that has already committed.
	 			syncTran = null;
			}
			
			// Cleared only on the success path. After a failure the registered relationship
			// updates remain for the next save.
			_registeredSyncRelUpdates.clear();
			
			// if no more exceptions commit the actual SQL transactions
			for ( Iterator iter = conns.keySet().iterator(); iter.hasNext(); )  {
				DataSource ds = (DataSource)iter.next();
				commitTransaction( ds, (DPConnection)conns.get( ds ) );
				openTransactions.remove( ds );
                someTransactionsCommitted = true;
                committedTransactions.add( ds );
			}
            allTransactionsCommitted = true;
	    	
	    	// fix key ids for newly added records
	    	saveFixBios( newKeys );
    	}
    	catch ( Exception ex )  {
    		// knock out syncMgr if not null
    		if ( syncTran != null )
    			_syncMgr.rollbackTransaction( syncTran );
 
    		if ( ex instanceof  DPException )  {}
    		if ( ex instanceof EpiDataException )  {}

    		EpiDataException ex2 = null;
    		try {
		    	for ( Iterator iter = openTransactions.keySet().iterator(); iter.hasNext(); )  {
					DataSource ds = (DataSource)iter.next();
		    		rollbackTransaction( ds, (DPConnection)conns.get( ds ) );
		    	}
    		}
    		catch ( EpiDataException ex1 )  {
    			ex2 = ex1;
    		}

            if ( ex2 != null )  {
                _logger.warn( ex2 );
    		}

            // A failure after every data source committed (for example in saveFixBios) cannot be
            // undone. It is reported as an after-commit error and never wrapped twice.
            if ( allTransactionsCommitted )  {
                if ( ex instanceof UnitOfWorkErrorAfterCommitException )
                    throw (UnitOfWorkErrorAfterCommitException)ex;
                throw new UnitOfWorkErrorAfterCommitException ( ex );
            }
            else {
                // Some data sources committed and the rest were rolled back. The message lists
                // both sets, each joined with ", ", for example "A, B" and "C".
                if ( someTransactionsCommitted )  {
                    StringBuffer dsComm = new StringBuffer();
                    for (int ii = 0; ii < committedTransactions.size(); ii++) {
                        DataSource ds = (DataSource)committedTransactions.get(ii);
                        if(ii > 0) {
                            dsComm.append(", ");
                        }
                        dsComm.append(ds.getName());
                    }

                    StringBuffer dsAbort = new StringBuffer();
                    boolean firstElem = true;
                    for(Iterator it = openTransactions.keySet().iterator( ); it.hasNext( ); ){
                        DataSource ds = (DataSource)it.next( );
                        if ( firstElem )
                            firstElem = false;
                        else
                            dsAbort.append( ", " );
                        dsAbort.append( ds.getName() );
                    }

                    throw new UoWUserException( "EXP_DATA_UOW_PARTIAL_SAVE",
                        "The save operation involved changes to more than one data source, " +
                        "and the requested operation was able to commit changes only to some of those before encountering an exception.\n\t" +
                                    "Data sources committed {0}," +
                                    "\n\tData sources aborted {1}. Please inform your Acmesoft administrator about this error.",
                        new Object[] {dsComm.toString(), dsAbort.toString()}, ex );
                }
                if ( ex instanceof UnitOfWorkException )
                    throw (UnitOfWorkException)ex;
                throw new UnitOfWorkException ( ex );
            }
    	}
    	finally {
    	    // Every connection opened in this save is closed, whether it committed, rolled back or
    	    // failed.
    	    for ( Iterator iter = conns.values().iterator(); iter.hasNext(); )
    	        closeConnection( (DPConnection)iter.next() );
    	}
    	
    	// Reached only when the save succeeded, since the catch always throws. Dependencies are
    	// kept after a failed save.
    	_autoKeyDependencies = new AutoKeyDependencyList();
    	
    	return allTransactionsCommitted;
    	
    }

	
	
}
