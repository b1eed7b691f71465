package com.quaretec.shr.sync.objects.impl;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.beans.ejb.BioServiceUtil;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.BioCollectionRef;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.sync.SyncException;
import com.quaretec.shr.sync.metadata.objects.sync.SyncFilter;
import com.quaretec.shr.sync.metadata.objects.sync.SyncFilterType;
import com.quaretec.shr.sync.objects.ISkippedTransactionListener;
import com.quaretec.shr.sync.objects.ISyncFilter;
import com.quaretec.shr.sync.objects.ITransactionHandler;
import com.quaretec.shr.sync.objects.SkippedTxnHandler;
import com.quaretec.shr.sync.objects.SyncAction;
import com.quaretec.shr.sync.objects.SyncPackageState;
import com.quaretec.shr.sync.objects.SyncTransaction;
import com.quaretec.shr.sync.pkg.SyncPackageCreator;
import com.quaretec.shr.sync.pkg.SyncPackageUtils;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The transaction handler a sync package is built with (SyncPackageFactory): it reads the
 * committed transactions the target replica has not had yet from the sync log, runs the sync
 * filters on each action, records what the filters skip in the skipped transaction log (and
 * tells the skipped transaction listener), and adds the rest to the package being created.
 * Transactions the replica asked for again (earlier skipped ones, or those that changed a
 * requested object) go into the package first.
 */
public class DefaultTransactionHandler implements ITransactionHandler
{
	public static ILoggerCategory _log = LoggerFactory.getInstance(DefaultTransactionHandler.class);

	/** Key of the filter state under which filters count the transactions they skipped. */
	public static final String NUM_TX_SKIPPED = "NUM_TX_SKIPPED";

	private final ISkippedTransactionListener _skippedListener;
	private GUID _replicaId;
	private BioService _bioService;
	private UnitOfWork _uow;
	private SyncPackageCreator _packageCreator;
	private Map _requestedObjects;
	private SyncFilter[] _filters;
	private Map _filterState = new HashMap();
	private int _syncDirection = 0;
	private String _agentUserId;
	private int _numSkipped = 0;

	public DefaultTransactionHandler(ISkippedTransactionListener skippedListener)
	{
		_skippedListener = skippedListener;
	}

	public void init(GUID replicaId) throws SyncException
	{
		_replicaId = replicaId;
		_filterState = new HashMap();
		_numSkipped = 0;
		try
		{
			_bioService = BioServiceUtil.getBioService();
			_uow = _bioService.getUnitOfWork();
		}
		catch (Exception e)
		{
			throw new SyncException("EXP_SYNC_TXN_HANDLER_INIT", "Cannot start the sync transaction handler for replica {0}", e,
			                        new Object[] { replicaId });
		}
	}

	/**
	 * The skipped transaction log entries of the replica.
	 */
	public BioCollectionRef getSkippedTransactions() throws SyncException
	{
		try
		{
			String where = new StringBuffer().append(SKIPPED_TXN_BIO).append(".replica_id='")
				.append(_replicaId.getStringForInsert()).append("'").toString();
			BioCollection skipped = _uow.findByQuery(new Query(SKIPPED_TXN_BIO, where, null));
			return skipped == null ? null : skipped.getBioCollectionRef();
		}
		catch (Exception e)
		{
			throw new SyncException("EXP_SYNC_GET_SKIPPED", "Cannot read the skipped transactions of replica {0}", e,
			                        new Object[] { _replicaId });
		}
	}

	/**
	 * Adds to the package the transactions asked for again (skippedTxnIds, transaction ids as
	 * strings, and the skipped transactions of the requested objects), then the committed
	 * transactions that match where (SyncPackageUtils.buildWhereClause: the replica's range and
	 * access), at most maxTransactions. Returns what the log read returned.
	 */
	public List getTransactions(int startTxId, int maxTransactions, List skippedTxnIds, SyncFilter[] syncFilters,
	                            String where, SyncPackageState state) throws SyncException, java.sql.SQLException
	{
		_filters = syncFilters;

		List resent = new ArrayList();
		if (skippedTxnIds != null)
		{
			for (int i = 0; i < skippedTxnIds.size(); i++)
			{
				SyncTransaction txn = SyncTransaction.getTransactionById(Integer.parseInt(String.valueOf(skippedTxnIds.get(i)).trim()), this);
				if (txn != null)
					resent.add(txn);
			}
		}
		if (_requestedObjects != null && _requestedObjects.size() > 0)
		{
			List requested = SkippedTxnHandler.addObjectRequestTransaction(_requestedObjects);
			for (int i = 0; i < requested.size(); i++)
			{
				SyncTransaction txn = (SyncTransaction) requested.get(i);
				if (!containsTxn(resent, txn))
					resent.add(txn);
			}
		}
		if (resent.size() > 0)
		{
			_log.debug("LOG_SYNC_TXN_HANDLER_RESEND", "Adding {0} requested transactions to the package", SuggestedCategory.SYNCHRONIZATION, new Integer(resent.size()));
			addTransactionsToPackage(resent);
		}

		StringBuffer fullWhere = new StringBuffer();
		if (where != null && where.trim().length() > 0)
			fullWhere.append("(").append(where).append(") AND ");
		else
			fullWhere.append("txn.sync_transaction_id > ").append(startTxId).append(" AND ");
		fullWhere.append("txn.").append(SyncTransaction.COMMITTED_TXN_WHERE_CLAUSE);

		return SyncTransaction.getTransactionsAndActions(fullWhere.toString(), maxTransactions, this, state);
	}

	private static boolean containsTxn(List txns, SyncTransaction txn)
	{
		for (int i = 0; i < txns.size(); i++)
		{
			if (((SyncTransaction) txns.get(i)).getTxnId() == txn.getTxnId())
				return true;
		}
		return false;
	}

	/**
	 * True when every action of the transaction passes the filters.
	 */
	public boolean processFilters(SyncTransaction transaction) throws SyncException
	{
		List actions = transaction.getActions();
		boolean logged = false;
		for (int i = 0; actions != null && i < actions.size(); i++)
		{
			byte ret = processFilters(transaction, (SyncAction) actions.get(i), logged);
			if (ret != FILT_SUCCESS)
				return false;
		}
		return true;
	}

	/**
	 * Runs the sync filters on the action. A filter that refuses it skips the action (when its
	 * filter type says so) or else the whole transaction; the skip is recorded in the skipped
	 * transaction log unless the transaction was recorded already (txnLoggedAsSkipped), and the
	 * listener is told.
	 */
	public byte processFilters(SyncTransaction transaction, SyncAction action, boolean txnLoggedAsSkipped) throws SyncException
	{
		for (int i = 0; _filters != null && i < _filters.length; i++)
		{
			SyncFilter filter = _filters[i];
			SyncFilterType type = filter.getSyncFilterType();
			if (type == null)
				continue;
			ISyncFilter impl;
			try
			{
				impl = type.getFilterInstance();
			}
			catch (Exception e)
			{
				throw new SyncException("EXP_SYNC_FILTER_INSTANCE", "Cannot create the sync filter {0}", e,
				                        new Object[] { filter.getSyncFilterDesc() });
			}
			if (impl == null)
				continue;
			if (evaluate(impl, type, filter, transaction, action))
				continue;

			String reason = impl.getFilterFailureReason();
			if (reason == null)
				reason = filter.getSyncFilterDesc();
			if (_skippedListener != null)
				_skippedListener.handleEvent((byte) _syncDirection, transaction, action, reason, filter);
			if (!txnLoggedAsSkipped && _uow != null)
				SkippedTxnHandler.addSkippedTransaction(_replicaId, _uow, transaction, reason, true, _syncDirection);
			_numSkipped++;
			return type.shouldSkipAction() ? FILT_SKIP_ACTION : FILT_SKIP_TRANSACTION;
		}
		return FILT_SUCCESS;
	}

	/**
	 * Calls the filter with the filter's value in the form its filter type's data type names.
	 */
	private boolean evaluate(ISyncFilter impl, SyncFilterType type, SyncFilter filter, SyncTransaction txn, SyncAction action)
		throws SyncException
	{
		byte op = getOperator(filter.getSyncFilterOperator());
		String value = filter.getSyncFilterValue();
		String dataType = (type.getFilterDataType() == null) ? null : String.valueOf(type.getFilterDataType().getID()).toUpperCase();
		try
		{
			if (dataType != null && (dataType.indexOf("INT") >= 0 || dataType.indexOf("LONG") >= 0))
				return impl.filter(this, _replicaId, txn, action, op, value == null ? 0L : Long.parseLong(value.trim()));
			if (dataType != null && dataType.indexOf("DATE") >= 0 && value != null)
				return impl.filter(this, _replicaId, txn, action, op, SyncPackageUtils.getDate(value));
			return impl.filter(this, _replicaId, txn, action, op, value);
		}
		catch (Exception e)
		{
			throw new SyncException("EXP_SYNC_FILTER_EVAL", "Error evaluating the sync filter {0} with value {1}", e,
			                        new Object[] { filter.getSyncFilterDesc(), value });
		}
	}

	/**
	 * The operator code (SyncConstants) of an operator as the filter metadata writes it.
	 */
	public static byte getOperator(String operator)
	{
		if (operator == null)
			return EQ_OP;
		String op = operator.trim().toUpperCase();
		if (op.equals("=") || op.equals("=="))
			return EQ_OP;
		if (op.equals(">"))
			return GT_OP;
		if (op.equals(">="))
			return GTE_OP;
		if (op.equals("<"))
			return LT_OP;
		if (op.equals("<="))
			return LTE_OP;
		if (op.equals("!=") || op.equals("<>"))
			return NE_OP;
		if (op.equals("IN"))
			return IN_OP;
		if (op.equals("NOT IN"))
			return NOT_IN_OP;
		if (op.equals("LIKE"))
			return LIKE_OP;
		return EQ_OP;
	}

	public BioService getBioService()
	{
		return _bioService;
	}

	public UnitOfWork getUnitOfWork()
	{
		return _uow;
	}

	public GUID getReplicaId()
	{
		return _replicaId;
	}

	public void setRequestedObjects(Map requestedObjects)
	{
		_requestedObjects = requestedObjects;
	}

	public Map getRequestedObjects()
	{
		return _requestedObjects;
	}

	public void setPackageCreator(SyncPackageCreator syncPackageCreator)
	{
		_packageCreator = syncPackageCreator;
	}

	public boolean addTransactionsToPackage(List transactions) throws SyncException
	{
		if (transactions == null || transactions.size() == 0)
			return false;
		boolean added = false;
		for (Iterator it = transactions.iterator(); it.hasNext();)
		{
			if (addTransactionToPackage((SyncTransaction) it.next()))
				added = true;
		}
		return added;
	}

	/**
	 * Adds the transaction to the package's descriptor; false when there is no package or the
	 * transaction has no actions.
	 */
	public boolean addTransactionToPackage(SyncTransaction transaction) throws SyncException
	{
		if (_packageCreator == null || transaction == null || transaction.getActions() == null
			|| transaction.getActions().size() == 0)
			return false;
		_packageCreator.getDescriptorCreator().addTransaction(transaction);
		return true;
	}

	/**
	 * Saves the skipped transaction log entries and releases the unit of work.
	 */
	public void finish() throws SyncException
	{
		if (_uow == null)
			return;
		try
		{
			_uow.save();
			if (_numSkipped > 0)
				_log.debug("LOG_SYNC_TXN_HANDLER_SKIPPED", "{0} transactions or actions were skipped for replica {1}", SuggestedCategory.SYNCHRONIZATION,
				           new Object[] { new Integer(_numSkipped), _replicaId });
		}
		catch (Exception e)
		{
			throw new SyncException("EXP_SYNC_TXN_HANDLER_FINISH", "Cannot save the skipped transaction log of replica {0}", e,
			                        new Object[] { _replicaId });
		}
		finally
		{
			_uow.close();
			_uow = null;
		}
	}

	/**
	 * Releases the unit of work without saving anything.
	 */
	public void discard() throws SyncException
	{
		if (_uow != null)
		{
			_uow.close();
			_uow = null;
		}
	}

	public Map get_filterState()
	{
		return _filterState;
	}

	public int get_syncDirection()
	{
		return _syncDirection;
	}

	public void set_syncDirection(int syncDirectionType)
	{
		_syncDirection = syncDirectionType;
	}

	public String get_agentUserId()
	{
		return _agentUserId;
	}

	public void set_agentUserId(String agentUserId)
	{
		_agentUserId = agentUserId;
	}
}
