/*
 * Contract for the object that handles one sync run for a replica, identified when init is called.
 * It fetches transactions from a start id, runs sync filters over whole transactions and over
 * single actions, and adds transactions to a SyncPackageCreator. It also exposes the BioService,
 * UnitOfWork, requested objects, filter state, sync direction and agent user id used during the
 * run.
 */
package com.quaretec.shr.sync.objects;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.bio.BioCollectionRef;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.sync.SyncConstants;
import com.quaretec.shr.sync.SyncException;
import com.quaretec.shr.sync.metadata.objects.sync.SyncFilter;
import com.quaretec.shr.sync.pkg.SyncPackageCreator;
import com.quaretec.shr.util.GUID;

import java.util.Map;

public  interface ITransactionHandler  extends SyncConstants
{
	/** 
	 * If SyncFilter does not match then the action is skipped
	 */
	static final byte FILT_SKIP_ACTION = 0;
	
	/**
	 * If SyncFilter does not match then the transaction is skipped
	 */
	static final byte FILT_SKIP_TRANSACTION = 1;
	
	/**
	 * The SyncFilter is executed successfully and processing is to 
	 * proceed as normal
	 */
	static final byte FILT_SUCCESS = 2;

	
	void init( GUID replicaId) throws SyncException;
	
	BioCollectionRef getSkippedTransactions() throws SyncException;
	
	/**
	 * Takes the sync filters and filter mode along with the requested objects and package state,
	 * and can fail with SQLException as well as SyncException.
	 */
	java.util.List getTransactions( int startTxId,  int maxTransactions, java.util.List objectsRequested, SyncFilter[] syncFilters, String filterMode, SyncPackageState state)  throws SyncException, java.sql.SQLException;
	
	boolean processFilters( SyncTransaction transaction) throws SyncException;
	
	/**
	 * Returns one of the FILT_ codes above, unlike the overload above, which returns only a
	 * boolean.
	 */
	byte processFilters( SyncTransaction transaction, SyncAction action, boolean discardTransactionIfFail) throws SyncException;
	
	BioService getBioService();

	UnitOfWork getUnitOfWork();

	GUID getReplicaId();

	void setRequestedObjects(Map requestedObjects);

	void setPackageCreator(SyncPackageCreator syncPackageCreator);

	boolean addTransactionsToPackage( java.util.List transactions)   throws SyncException ;

	boolean addTransactionToPackage ( SyncTransaction transaction) throws SyncException ;
	
	Map getRequestedObjects();

	void finish() throws SyncException;
	
	void discard() throws SyncException;

	Map get_filterState();

	int get_syncDirection();

	void set_syncDirection(int syncDirectionType);

	String get_agentUserId();

	void set_agentUserId(String agentUserId);

	
}
