package com.quaretec.shr.data.dm;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.dp.access.DPDataProviderImpl;
import com.quaretec.shr.data.dp.connection.DPConnection;
import com.quaretec.shr.data.dp.exception.DPException;
import com.quaretec.shr.data.dp.util.NotFetchedObject;
import com.quaretec.shr.data.error.BioNotFoundException;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.data.error.EpiDataInvalidAttrException;
import com.quaretec.shr.data.error.OptimisticLockFailureException;
import com.quaretec.shr.data.error.UnitOfWorkException;
import com.quaretec.shr.data.util.DMLogger;
import com.quaretec.shr.data.util.IConstants;
import com.quaretec.shr.data.util.IntegerConstants;
import com.quaretec.shr.metadata.objects.dm.Field;
import com.quaretec.shr.metadata.objects.dm.FieldSet;
import com.quaretec.shr.metadata.objects.dm.RecordSetType;
import com.quaretec.shr.metadata.objects.dm.RelationshipTypeElement;
import com.quaretec.shr.sf.EpnyServiceContext;
import com.quaretec.shr.util.exceptions.EpiRuntimeException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observer;
import java.util.Set;

public class UnitOfWorkImpl extends DMLogger implements UnitOfWork, IConstants, Observer
{

	protected void replaceRecordInLocalCache(ModifiedRecord mrecord,
									   Record record)
	{
		removeRecordFromLocalCacheOnly(record);
		addRecordToLocalCacheOnly(mrecord);
	}

	protected void removeRecordFromCache(Record record)
	{
		removeRecordFromLocalCacheOnly(record);

		// Flush out from global cache
		RecordSetType rst = record.getRecordSetType();
		if (rst.globalCacheEnabled() && record != null)
		{
			getGlobalCache().removeRecord(rst, record);
		}
	}

	protected void removeRecordFromLocalCacheOnly(Record record)
	{
		if (_recordStore != null)
		{
			_recordStore.removeRecord(record.getRecordSetType(), record, false);
		}
	}

	protected void addRecordToLocalCacheOnly(ModifiedRecord record)
	{
		if (_recordStore != null)
		{
			_recordStore.addRecord(record.getRecordSetType(), record, false);
		}
	}

	protected synchronized void removeModifiedRecordFromLocalCache(
			ModifiedRecord mrecord)
	{
		if (_recordStore != null)
		{
			_recordStore.removeModifiedRecord(mrecord.getRecordSetType(),
										  mrecord);
		}

		// A new record has no original in the global cache, so only existing records evict their
		// original there.
		if (!mrecord.isNew())
		{
			// Remove the original record from the global cache
			if (mrecord.getRecordSetType().globalCacheEnabled())
			{
				getGlobalCache().
					removeRecord(mrecord.getRecordSetType(),
							 mrecord.getOriginalRecord());
			}
		}
	}

	protected Record getRecordFromLocalCache(RecordSetType rst,
											 RecordKey rkey, int keyNum)
	{
		// With no local store, the global cache is consulted if enabled for the type; otherwise
		// this is always a miss.
		return _recordStore != null ? _recordStore.getRecord(rst, rkey, keyNum) :
				 rst.globalCacheEnabled() ? getGlobalCache().getRecord(rst, rkey, keyNum) : null;
	}

	protected void addRecordToLocalCache(RecordSetType rst,
									 Record record)
	{
		// The local store takes precedence; the global cache is written only when there is no
		// local store.
		if (_recordStore != null)
		{
			_recordStore.addRecord(rst, record);
		}
		else
		{
			if (rst.globalCacheEnabled())
			{
				getGlobalCache().addRecord(rst, record);
			}
		}
	}

	/**
	 * Handle new key being added for the record.
	 * @param rst RecordSetType
	 * @param record
	 * @param keyNum
	 */
	protected void addKeyToRecordInCache(RecordSetType rst, Record record, int keyNum)
	{
		if (_recordStore != null)
		{
			_recordStore.addKeyToRecord(rst, record, keyNum, true);
		}
		else
		{
			if (rst.globalCacheEnabled())
			{
				getGlobalCache().addKeyToRecord(rst, record, keyNum);
			}
		}
	}

	protected void addNonExistentRecordToLocalCache(RecordSetType rst, Record record,
													RecordKey rkey, int keyNum)
	{
		// Unlike normal records, non-existence markers go to both the local store and the global
		// cache.
		if (_recordStore != null)
		{
			_recordStore.addNonExistentRecord(rst, record, rkey, keyNum, true);
		}
		if (rst.globalCacheEnabled())
		{
			getGlobalCache().
				addNonExistentRecord(rst, record, rkey, keyNum);
		}
	}

	/**
	 * Given a ModifiedRecord which has an updated alternate key field, create new
	 *  entries in the OldValuesCache for each key which contains the modified field
	 * @param mRecord
	 * @param field
	 */
	protected void createEntriesInOldValueCache(ModifiedRecord mRecord,
												Field field)
	{

		ImmutableRecord originalRecord = mRecord.getOriginalRecord();
		RecordSetType rst = field.getRecordSetType();
		FieldSet[] fieldSets =
			field.getPrimaryAndAlternateKeyFieldSets();

		// One entry is made per primary or alternate key that contains the field; keys the
		// original record had no value for are skipped. Every entry maps to the current primary
		// key (key 0).
		for (int i = 0; i < fieldSets.length; i++)
		{
			RecordKey rkey =
				originalRecord.getRecordKey(fieldSets[i].getKeyNum());
			if (rkey != null)
			{
				addToOldKeyStore(rkey,
								 fieldSets[i].getKeyNum(),
								 rst, mRecord.getRecordKey(0));
			}

		}
	}

	private void addToOldKeyStore(RecordKey rkey, int keyNum,
								  RecordSetType rst, RecordKey pk)
	{
		Object[] hashKey = new Object[]
						   {rkey, IntegerConstants.getInteger(keyNum),
						   rst};

		// The store is created on first use, with a small capacity.
		if (_oldKeysStore == null)
		{
			_oldKeysStore = Collections.synchronizedMap(new HashMap(4));
		}

		_oldKeysStore.put(hashKey, pk);
	}

	private Record getRecordFromOldKeyStore(RecordSetType rst,
											RecordKey rkey, int keyNum)
	{
		// Nothing has been stored yet, so there is nothing to find.
		if (_oldKeysStore == null)
		{
			return null;
		}

		Object[] hashKey = new Object[]
						   {rkey, IntegerConstants.getInteger(keyNum),
						   rst};

		RecordKey pk = (RecordKey) _oldKeysStore.get(hashKey);

		return getRecordFromLocalCache(rst, pk, 0);

	}

	protected BioImpl getBioByKey(RecordKey rkey, BioDescriptor desc) throws
		BioNotFoundException
	{
		return getBioByKey(rkey, desc, true /* fetchIfNotInCache */);
	}

	protected BioImpl getBioByKey(RecordKey rkey, BioDescriptor desc,
							  boolean fetchIfNotInCache) throws
		BioNotFoundException
	{
		return getBioByKey(rkey, desc, fetchIfNotInCache,
					 false /* lazyFetch */,
					 false /* checkPermissions */);
	}

	/**
	 * Get a BIO based on the given key value.
	 *
	 * @param rkey RecordKey
	 * @param desc BioDescriptor
	 * @param fetchIfNotInCache
	 * @param lazyFetch boolean
	 * @param checkPermissions boolean
	 * @return the BIO
	 */
	protected BioImpl getBioByKey(RecordKey rkey, BioDescriptor desc,
							  boolean fetchIfNotInCache,
							  boolean lazyFetch,
							  boolean checkPermissions) throws
		BioNotFoundException
	{
		// All overloads end here; the shorter ones fetch when not cached, fetch eagerly and skip
		// permission checks.
		return internalFetchBio(new BioKey(desc, rkey), fetchIfNotInCache,
							lazyFetch, checkPermissions);
	}

	/**
	 * Remove the dependencies registered for the given BIO and reference
	 * number from the DependencyList.
	 * @param bio BioImpl
	 * @param refNum int
	 */
	protected void removeDependencies(BioImpl bio, int refNum)
	{
		if (_isLightWeight)
		{
			return;
		}
		_dependencies.removeDependencies(bio, refNum);
	}

	protected void handleDependencies(RecordSetType rst, RecordKey rkey, int fieldNum)
	{
		this.handleDependencies(rst, rkey, false, fieldNum, null);
	}

	/**
	 * If any callbacks have been registered for existence/non-existence,
	 * handle them
	 * @param recordSetType RecordSetType
	 * @param rkey RecordKey
	 * @param isModificationDep
	 * @param fieldNum
	 * @param record
	 */
	private void handleDependencies(RecordSetType recordSetType,
									RecordKey rkey,
									boolean isModificationDep,
									int fieldNum,
									ModifiedRecord record)
	{
		// A lightweight unit of work keeps no dependencies, so every dependency method returns
		// early.
		if(_isLightWeight)
		{
			return;
		}
		Set modifiableSet = _dependencies.getDependencies(recordSetType, rkey);

		if (modifiableSet == null)
		{
			return;
		}

		// Iterate over a copy so that handled dependencies can be removed from the list.
		Object[] dependencies = modifiableSet.toArray();

		for (int i = 0; i < dependencies.length; i++)
		{
			Dependency dep = (Dependency) dependencies[i];
			// Modification dependencies fire only for modification events and are then dropped;
			// existence dependencies fire only for other events and stay registered.
			if (dep.isModificationDependency() && isModificationDep)
			{
				dep.getBio().handleModificationDependency(dep.getRefNum(),
														  record);
				// A handled modification dependency is removed explicitly.
				_dependencies.remove(dep);
			}
			else if(!dep.isModificationDependency() && !isModificationDep)
			{
			dep.getBio().handleDependency(dep.getRefNum(), recordSetType,
										  fieldNum);
			}
		}
	}

	protected void handleRelDependencies(Record record,
										 int fieldNum,
										 Object valueBeforeUpdate,
										 Object valueAfterUpdate) throws
			EpiDataException
	{
		handleRelDependencies(record, fieldNum, valueBeforeUpdate, valueAfterUpdate, false);
	}

	protected void handleRelDependencies(Record record) throws
			EpiDataException
	{
		handleRelDependencies(record, -1, null, null, true);
	}

	private void handleRelDependencies(Record record,
									 int fieldNum,
									 Object valueBeforeUpdate,
									 Object valueAfterUpdate,
									 boolean isDeleteDependency) throws
		EpiDataException
	{
		// An update whose value did not change, by reference or by equals, is ignored; null to
		// null returns here too. A delete always proceeds.
		if (!isDeleteDependency && (valueBeforeUpdate == valueAfterUpdate ||
						  (valueBeforeUpdate != null &&
						   valueBeforeUpdate.equals(valueAfterUpdate))))
		{
			return;
		}

		RecordSetType rst = record.getRecordSetType();
		Field field = null;
		List dependentRels = null;
		if (isDeleteDependency)
		{
			dependentRels = _relDependencies.getDependencies(rst);
		}
		else
		{
			field = rst.getField(fieldNum);
			dependentRels = _relDependencies.getDependencies(field);
		}

		// When a relationship depends on this field and the old value was never loaded, it is read
		// from the database first, so relationships are updated against the real previous value
		// rather than a placeholder.
		if (dependentRels != null && dependentRels.size() > 0 && !isDeleteDependency
		    && (valueBeforeUpdate instanceof NotFetchedObject))
		{
			// 'valueBeforeUpdate' has not been loaded. fetch it from DB.
			if (!(record instanceof ModifiedRecord) || !record.isNewOrNewDeleted())
			{
				Field[] allFields = rst.getFieldsArray();
				ArrayList neededFields = new ArrayList(allFields.length);
				// need key fields
				for (int i = 0; i < allFields.length; i++)
				{
					if (allFields[i].isPartOfAnyKey())
					{
						neededFields.add(allFields[i]);
					}
				}
				if (field != null && !neededFields.contains(field))
				{
					neededFields.add(field);
				}

				DPConnection conn = getConnection(rst.getDataSource());
				try
				{
					// The row is looked up by the original primary key (key 0), because the
					// current key values may already have been changed in memory.
					BioDescriptor.internalFetch(conn, this, rst, record.getOriginalRecord().getRecordKey(0),
												record,
												(Field[]) neededFields.toArray(new Field[0]));

				}
				finally
				{
					// The connection is closed even when the fetch throws.
					closeConnection(conn);
				}
				// The fetched value lands in the original record, so it is read back from there.
				valueBeforeUpdate = record.getOriginalRecord().getField(fieldNum);
			}
		}


		// Relationships are updated while holding the list's lock, so changes to the list cannot
		// interleave with this pass.
		synchronized (dependentRels)
		{
			for (int i = 0; i < dependentRels.size(); i++)
			{
				( (Relationship) dependentRels.get(i)).
						update(record, fieldNum, valueBeforeUpdate,
								valueAfterUpdate, isDeleteDependency);
			}
		}
	}

	/**
	 * Update the dependency list for Relationships with autokey-based
	 *  source field sets.
	 * @param rst Source table
	 * @param oldPK old key value
	 * @param newPK new key value
	 *
	 */
	protected void handleAutoKeyRelDependencies(RecordSetType rst,
		RecordKey oldPK, RecordKey newPK)
	{
		List deps =
			_relDependencies.getDependencies(rst);

		// Each relationship sourced from this table swaps the old key for the new one while
		// holding the list's lock.
		synchronized (deps)
		{
			for (int i = 0; i < deps.size(); i++)
			{
				((Relationship) deps.get(i)).
					replaceKey(oldPK, newPK, false);
			}
		}
	}

	/**
	 * Returns the FKs for a given input record and relationship
	 * @param rel
	 * @param record
	 * @return one foreign key per relationship type element
	 */
	protected  RecordKey[]  getFKs(Relationship rel,
            						 Record record)
            		   throws EpiDataException
	{
		RelationshipTypeElement[] rtes =
					rel.getRelationshipTypeElements();
		// The result is parallel to the relationship type elements: entry i is the foreign key for
		// element i.
		RecordKey[] fks = new RecordKey[rtes.length];

		for (int i = 0; i < rtes.length; i++)
		{
			RelationshipTypeElement rte = rtes[i];
			FieldSet fkFieldSet = rte.getDestinationFieldSet();

			fks[i] = BioDescriptor.getFK(record,
										   fkFieldSet, null, this, true);
		}

		return fks;
	}

	public void close()
	{
		// Every data provider used in this session has its session ended before the id is cleared.
		if (_sessionId != null)
		{
			synchronized (_dataProviders)
			{
				Iterator itr = _dataProviders.iterator();
				while (itr.hasNext())
				{
					DPDataProviderImpl dp = (DPDataProviderImpl) itr.next();
					dp.endSession(_sessionId);
				}
			}
			this.resetSessionId();
		}
		if (_saving)
		{
			throw new EpiRuntimeException(
				"EXP_DATA_BIO_EXT_ILLEGAL_CLOSE_EXCEPTION",
				"This operation is illegal from within a BIO extension.");
		}

		if (_pessimisticConnection != null)
		{
			// An open transaction is rolled back before the connection closes; failures are logged
			// so closing continues.
			if (_pessimisticConnection._isTransactionOn)
			{
				try {
					rollbackTransaction(_pessimisticConnection._ds,
										_pessimisticConnection._conn);
				}
				catch (EpiDataException iex)
				{
					_logger.warn(iex);
				}
			}
			try
			{
				_pessimisticConnection._conn.close();
			}
			catch (DPException dex)
			{
				_logger.warn(dex);
			}
			_pessimisticConnection = null;
		}

		// Each stream is closed first and then the connection that backs it; errors are logged,
		// not thrown.
		Iterator iter = _managedStreams.entrySet().iterator();
		while (iter.hasNext())
		{
			Map.Entry entry = (Map.Entry) iter.next();
			Set streams = (Set) entry.getValue();
			Iterator strIter = streams.iterator();
			while (strIter.hasNext())
			{
				InputStream is = (InputStream) strIter.next();
				try
				{
					is.close();
				}
				catch (IOException e)
				{
					_logger.warn("EXP_ERROR_CLOSING_STREAM",
										"Error closing stream",
										e);
				}
				finally
				{
					// This debug message is logged for each stream, whether or not closing it
					// succeeded.
					_logger.debug("LOG_QUERIED_STREAM_NOT_CLOSED",
							"BIO Stream not closed therefore underlying DPConnection not closed. These will be closed automatically now",
							524288L);
				}
			}

			DPConnection conn = (DPConnection) entry.getKey();
			try
			{
				conn.close();
			}
			catch (DPException e)
			{
				_logger.warn(e);
			}
			streams.clear();
		}
		_managedStreams.clear();
	}

	protected boolean havePermissions(int permType, BioDescriptor desc)
		throws UnitOfWorkException
	{
		return havePermissions(permType, desc, -1);
	}

	protected boolean havePermissions(int permType, BioDescriptor desc,
									  int attrIndex) throws
		UnitOfWorkException
	{
		// The permission object is created once per descriptor and cached, but its permissions are
		// computed again on every call with the current service context.
		BioPermsImpl perm = (BioPermsImpl) _staticPerms.get(desc);
		if (perm == null)
		{
			perm = new BioPermsImpl(desc);
			_staticPerms.put(desc, perm);
		}
		perm.computePerms(permType, _svcCtxt);

		return perm.isAccessAllowed(permType, attrIndex);
	}

	protected UserInfo getUserInfo()
	{
		return _userInfo;
	}

	protected String getUserName()
	{
		// Returns null when there is no service context.
		return _svcCtxt != null ? _svcCtxt.getUserName() : null;
	}

	public EpnyServiceContext getServiceContext()
	{
		return _svcCtxt;
	}

	protected void addAutoKeyDependency(ModifiedRecord record,
		int dependentFieldIndex, ArtificialKeyField artificialKeyField,
		Field field)
	{
	  _autoKeyDependencies.
		  addDependency(record, dependentFieldIndex, artificialKeyField,
						field);
	}

	protected void addDependency(RecordSetType rst, RecordKey key,
		BioImpl bio, int refNum)
	{
		if (_isLightWeight)
		{
			return;
		}
		_dependencies.add(new Dependency(rst, key, bio, refNum));
	}

	protected void addModificationDependency(RecordSetType rst, RecordKey key,
								   BioImpl bio, int refNum) {
		if (_isLightWeight) {
		  return;
		}
		_dependencies.add(new Dependency(rst, key, bio, refNum, true));
	  }

	protected void registerUpdate(BioImpl bio)
	{
		_registeredUpdates.add(bio);
	}

	protected void registerNewBio(BioImpl lowestLevelBio, BioImpl bio)
	{
		// A new BIO also counts as an update.
		_registeredUpdates.add(bio);
		_registeredNewBiosList.add(bio);
		// A BIO other than the lowest-level one is filed under that BIO, in a list created on
		// first use.
		if (lowestLevelBio != bio)
		{
			List superclassBios =
				(List) _registeredNewSuperclassBiosByLLBio.get(lowestLevelBio);
			if (superclassBios == null)
			{
				superclassBios = Collections.synchronizedList(new ArrayList());
				_registeredNewSuperclassBiosByLLBio.put(lowestLevelBio, superclassBios);
			}
			superclassBios.add(bio);
		}
	}

	protected OptimisticLockFailureException.BioInfo getBiosForRecord(Record record)
	{
		OptimisticLockFailureException.BioInfo binfo = new OptimisticLockFailureException.BioInfo();
		for (Iterator iter = _bioCache.values().iterator(); iter.hasNext(); )
		{
			BioImpl bio = (BioImpl) iter.next();
			if (bio != null)
			{
				// 1 marks the record as the BIO's primary record and 2 as a secondary one; any
				// other value is ignored.
				switch (bio.hasRecord(record))
				{
					case 1 : binfo.addPrimaryRecordBio(bio.getTypeName(),
										 bio.getRecordKey().toString());
						break;
					case 2 : binfo.addSecondaryRecordBio(bio.getTypeName(),
										   bio.getRecordKey().toString());
						break;
					default :  // no record
				}
			}
		}

		return binfo;
	}

	protected void setHints(BioDescriptor desc,
							String[] attrPaths)
			throws EpiDataException
	{
		for (int i = 0; i < attrPaths.length; i++)
		{
			// Each path starts with an empty list and is resolved from the descriptor's primary
			// record set type.
			ArrayList rteList = new ArrayList();
			setHint(desc, attrPaths[i],
					rteList, desc. getPrimaryRecordSetType());
		}
	}

	protected void setHint(BioDescriptor desc, String attrPath, ArrayList rteList,
						   RecordSetType rst)
			 throws EpiDataException
	{
		try
		{
			setHint(desc, attrPath, AttributePathParser.parsePath(attrPath),
					rteList, rst);
		}
		catch (ParseException pex)
		{
			// A path that fails to parse is reported as an invalid attribute, naming the path and
			// the descriptor.
			throw new EpiDataInvalidAttrException(attrPath, desc.getName(),
												  pex);
		}
	}


	private boolean  _saving;
	protected LocalCache _recordStore;
	protected Map _oldKeysStore = null;
	protected Map _bioCache;
	protected Map _staticPerms = Collections.synchronizedMap(new HashMap());
	protected DependencyList _dependencies;
	protected AutoKeyDependencyList _autoKeyDependencies;
	protected RelationshipDependencyList _relDependencies;
	private Set _registeredUpdates = Collections.synchronizedSet(new HashSet());
	private Map _registeredNewSuperclassBiosByLLBio = Collections.synchronizedMap(new HashMap());
	private List _registeredNewBiosList = Collections.synchronizedList(new ArrayList());
	private Map _managedStreams = Collections.synchronizedMap(new HashMap());
	protected boolean _isLightWeight;
	protected UserInfo _userInfo;
	protected EpnyServiceContext _svcCtxt;
	// Data providers used during this session
	private HashSet _dataProviders = new HashSet();
	private String _sessionId = null;
	private PessimisticConnection _pessimisticConnection = null;

}
