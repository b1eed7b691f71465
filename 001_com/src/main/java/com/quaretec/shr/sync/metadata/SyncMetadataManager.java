/*
 * Caches synchronization metadata (replicas, replica and target types, filters, components,
 * action, treatment and server types, properties) in per-kind SyncTableLookup tables and in a flat
 * map keyed by GUID string, and answers lookups by name or GUID. init must run first to create the
 * tables. load then fills them through each object kind's static loader in a fixed order and sets
 * the loaded flag. The get methods throw until that flag is set, while the lookup and internal
 * methods read the tables as they are. Current and child replica data come from the sync log
 * store: they are loaded lazily on first access and can be reloaded on one node or on every node
 * in the cluster.
 */
package com.quaretec.shr.sync.metadata;

import com.quaretec.shr.aef.subscription.listener.DistributedInvokerListener;
import com.quaretec.shr.data.dp.sql.SQLDPConnectionFactory;
import com.quaretec.shr.metadata.IMetadataManager;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.MetadataException;
import com.quaretec.shr.metadata.MetadataLoader;
import com.quaretec.shr.metadata.TableLookup;
import com.quaretec.shr.metadata.objects.Table;
import com.quaretec.shr.metadata.objects.generated.np.GlobalConstant;
import com.quaretec.shr.sync.metadata.objects.sync.ChildReplica;
import com.quaretec.shr.sync.metadata.objects.sync.CurrentReplica;
import com.quaretec.shr.sync.metadata.objects.sync.DbServerType;
import com.quaretec.shr.sync.metadata.objects.sync.Replica;
import com.quaretec.shr.sync.metadata.objects.sync.ReplicaType;
import com.quaretec.shr.sync.metadata.objects.sync.SyncActionType;
import com.quaretec.shr.sync.metadata.objects.sync.SyncComponent;
import com.quaretec.shr.sync.metadata.objects.sync.SyncComponentType;
import com.quaretec.shr.sync.metadata.objects.sync.SyncErrorActionType;
import com.quaretec.shr.sync.metadata.objects.sync.SyncFilter;
import com.quaretec.shr.sync.metadata.objects.sync.SyncFilterType;
import com.quaretec.shr.sync.metadata.objects.sync.SyncProperty;
import com.quaretec.shr.sync.metadata.objects.sync.SyncTreatmentType;
import com.quaretec.shr.sync.metadata.objects.sync.TargetType;
import com.quaretec.shr.sync.metadata.objects.sync.TargetTypeProfile;
import com.quaretec.shr.sync.metadata.utils.SyncMetadataUtils;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.quaretec.shr.util.profiling.Timer;
import com.quaretec.shr.util.sql.SQLFactory;

import java.lang.ref.WeakReference;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * This class manages all sync metadata and public APIs for data access.
 */
public class SyncMetadataManager implements IMetadataManager {

	private static final ILoggerCategory _log = LoggerFactory
			.getInstance(SyncMetadataManager.class);

	/**
	 * Name of this manager, returned by both the static name() and the instance getName().
	 */
	private static final String NAME = "SyncMetadata";

	public static final String name() {
		return NAME;
	}

	
	/**
	 * Flat map from each object's GUID string to the object, read by lookup(). Most add methods
	 * fill it, but child replicas, current replicas and sync properties never enter it; load
	 * treats a non-empty map as a sign that an earlier load ran.
	 */
	protected HashMap _objects = new HashMap();

	protected SyncTableLookup _replicas = null; // table against which
													// replicas are looked up

	protected SyncTableLookup _replicaTypes = null; // table against which
													// replica types are
													// looked up
	protected SyncTableLookup _actionTypes = null; // table against which
													// sync action types are
													// looked up

	/**
	 * table against which target types are looked up
	 */
	protected SyncTableLookup _targetTypes = null;
	
	/**
	 * table that associates replica types with target types
	 */
	protected SyncTableLookup _targetTypeProfiles = null;
	
	/**
	 * maps each target type to the list of its replica type ids
	 */
	protected HashMap _targetTypeProfilesMap = new HashMap();
	
	/**
	 * Maps a component type name to a SyncTableLookup of the components of that type;
	 * addSyncComponent creates each inner table the first time its type appears.
	 */
	protected HashMap _components = null;
	protected SyncTableLookup _componentTypes = null;
	protected SyncTableLookup _errorActionTypes = null;
	protected SyncTableLookup _filters = null;
	protected SyncTableLookup _filterTypes = null;
	protected SyncTableLookup _dbServerTypes = null;

	protected SyncTableLookup _treatmentTypes = null;

	/**
	 * Sync properties are kept only here and never in _objects, so lookup(GUID) cannot find them.
	 */
	protected SyncTableLookup _props = null;

	// info about child replicas and current replicas
	protected HashMap _childReplicas = null;
	/**
	 * First CurrentReplica added since this field was last cleared; getCurrentReplica() with no
	 * argument returns it.
	 */
	protected CurrentReplica _currentReplica = null;
	protected HashMap _currentReplicas = null;

	/**
	 * Held weakly so this manager does not keep a Metadata instance alive; getMetadata() falls
	 * back to the singleton when the referent is gone.
	 */
	private WeakReference _metadata = null;

	/**
	 * Set only at the end of a load that reaches its last step, and reset by clear(); checkLoaded
	 * reads it.
	 */
	private boolean _loaded = false;

	// set once current and child replica info has been loaded from the
	// operational database
	private boolean _opCacheLoaded = false;

	private List _unusedReplicas = new ArrayList();

	/**
	 * Returns the cached Metadata when it is still reachable, otherwise fetches
	 * Metadata.getInstance() and caches it weakly for the next call.
	 */
	public Metadata getMetadata() {
		Metadata meta = null;
		if (_metadata != null) {
			meta = (Metadata) _metadata.get();
		}
		if (meta == null) {
			meta = Metadata.getInstance();
			_metadata = new WeakReference(meta);
		}

		return meta;
	}

	// ---
	// Writer methods for metadata objects
	// ---

	public final synchronized void addChildReplica(ChildReplica table) {
		// A null child replica is ignored; the map is created in init, so this must not be called
		// between clear() and init().
		if (table == null)
			return;

		_childReplicas.put(table.getID(), table);
	}

	/**
	 * The first replica added becomes the default one. A later replica with the same ID replaces
	 * the map entry, but _currentReplica still points to the first object.
	 */
	public final synchronized void addCurrentReplica(CurrentReplica table) {
		if (_currentReplica == null) {
			_currentReplica = table;
		}

		_currentReplicas.put(table.getID(), table);
	}

	public final void addReplicaType(ReplicaType table) {
		_replicaTypes.put(table);
		_objects.put((table.getID()).toString(), table);
	}

	public final void addTargetType(TargetType table) {
		_targetTypes.put(table);
		_objects.put((table.getID()).toString(), table);
	}

	/**
	 * Besides storing the profile, appends its replica type id to the list kept for its target
	 * type. Two profiles that link replica types A and B to target T give T the list [A, B]; a
	 * repeated pair is appended a second time.
	 */
	public final void addTargetTypeProfile(TargetTypeProfile table) {
		_targetTypeProfiles.put(table);
		_objects.put((table.getID()).toString(), table);
		String replicaType = table.getReplicaTypeId();
		String targetType  = table.getTargetType();
		
		
		if (_targetTypeProfilesMap.containsKey(targetType)) {
			ArrayList replicaTypeList = (ArrayList) _targetTypeProfilesMap.get(targetType);
			replicaTypeList.add(replicaType);
		} else {
			ArrayList replicaTypeList = new ArrayList();
			replicaTypeList.add(replicaType);
			_targetTypeProfilesMap.put(targetType, replicaTypeList);
		}
	}
	
	/**
	 * Returns null for a target type that has no profiles. Otherwise it returns the list held in
	 * the map, so changes a caller makes to it show up in later calls.
	 */
	public ArrayList getReplicaTypesForTarget(String targetType) {
		return  (ArrayList) _targetTypeProfilesMap.get(targetType);
	}
	
	public final synchronized void addReplica(Replica table) {
		_replicas.put(table);
		_objects.put((table.getID()).toString(), table);
	}

	public final void addDbServerType(DbServerType table) {
		_dbServerTypes.put(table);
		_objects.put((table.getID()).toString(), table);
	}

	public final void addSyncTreatmentType(SyncTreatmentType table) {
		_treatmentTypes.put(table);
		_objects.put((table.getID()).toString(), table);
	}

	public final void addSyncActionType(SyncActionType table) {
		_actionTypes.put(table);
		_objects.put((table.getID()).toString(), table);
	}

	/**
	 * Components are grouped by their type's name. The first component of type "X" creates the "X"
	 * table, and later ones share it. Each component is also indexed in _objects by its GUID.
	 */
	public final void addSyncComponent(SyncComponent table) {
		String type = table.getSyncComponentType().getName();
		SyncTableLookup comp = (SyncTableLookup) _components.get(type);
		if (comp == null) {
			comp = new SyncTableLookup(getMetadata(), syncComponentClass == null ? syncComponentClass = classForName("com.quaretec.shr.sync.metadata.objects.sync.SyncComponent") : syncComponentClass);
			_components.put(type, comp);
		}

		comp.put(table);
		_objects.put(table.getID().toString(), table);
	}

	/**
	 * Does nothing when no component of that type was ever added, in which case _objects is left
	 * as it is too.
	 */
	public final void removeSyncComponent(SyncComponent table) {
		String type = table.getSyncComponentType().getName();
		SyncTableLookup comp = (SyncTableLookup) _components.get(type);
		if (comp != null) {
			comp.remove(table.getID());

			_objects.remove(table.getID().toString());
		}
	}

	public final void addSyncComponentType(SyncComponentType table) {
		_componentTypes.put(table);
		_objects.put((table.getID()).toString(), table);
	}

	public final void addSyncErrorActionType(SyncErrorActionType table) {
		_errorActionTypes.put(table);
		_objects.put((table.getID()).toString(), table);
	}

	public final void addSyncFilter(SyncFilter table) {
		_filters.put(table);
		_objects.put((table.getID()).toString(), table);
	}

	public final void addSyncFilterType(SyncFilterType table) {
		_filterTypes.put(table);
		_objects.put((table.getID()).toString(), table);
	}

	public final void addSyncProperty(SyncProperty table) {
		_props.put(table);
	}

	/**
	 * Unlike getChildReplica, this does not trigger the lazy replica load, so it can return an
	 * empty iterator before any single-replica getter has run.
	 */
	public final synchronized Iterator getChildReplicas() {
		checkLoaded();

		return _childReplicas.values().iterator();
	}

	public final synchronized Iterator getReplicas() {
		checkLoaded();

		return _replicas.getValuesIterator();
	}

	public final Iterator getReplicaTypes() {
		checkLoaded();

		return _replicaTypes.getValuesIterator();
	}

	public final Iterator getDbServerTypes() {
		checkLoaded();

		return _dbServerTypes.getValuesIterator();
	}

	public final Iterator getSyncTreatmentTypes() {
		checkLoaded();

		return _treatmentTypes.getValuesIterator();
	}

	/**
	 * Returns null rather than an empty iterator when no component of this type was loaded.
	 */
	public final Iterator getSyncComponents(String type) {
		checkLoaded();

		SyncTableLookup comp = (SyncTableLookup) _components.get(type);
		if (comp == null)
			return null;

		return comp.getValuesIterator();
	}

	public final Iterator getSyncComponentTypes() {
		checkLoaded();

		return _componentTypes.getValuesIterator();
	}

	public final Iterator getSyncFilters() {
		checkLoaded();

		return _filters.getValuesIterator();
	}

	public final Iterator getSyncFilterTypes() {
		checkLoaded();

		return _filterTypes.getValuesIterator();
	}

	public final Iterator getSyncProperties() {
		checkLoaded();

		return _props.getValuesIterator();
	}

	public final Iterator getTargetTypes() {
		checkLoaded();

		return _targetTypes.getValuesIterator();
	}

	public final Iterator getTargetTypeProfiles() {
		checkLoaded();

		return _targetTypeProfiles.getValuesIterator();
	}

	
	// ---
	// Methods to look up individual metadata objects by GUID or name
	// ---

	public final synchronized ChildReplica getChildReplica(GUID id) {
		// The first call after a load pulls current and child replica data from the sync log
		// store. Holding this lock keeps concurrent callers from loading twice.
		checkLoaded();
		
		if (!_opCacheLoaded)
			loadReplicaInfo();

		return (ChildReplica) _childReplicas.get(id);
	}

	/**
	 * Reads the map as it is, without the loaded check or the lazy replica load.
	 */
	public final synchronized ChildReplica internalGetChildReplica(GUID id) {
		return (ChildReplica) _childReplicas.get(id);
	}

	public final synchronized CurrentReplica getCurrentReplica() {
		checkLoaded();

		if (!_opCacheLoaded)
			loadReplicaInfo();

		return _currentReplica;
	}

	public final synchronized CurrentReplica getCurrentReplica(GUID id) {
		checkLoaded();

		if (!_opCacheLoaded)
			loadReplicaInfo();
		return (CurrentReplica) _currentReplicas.get(id);
	}

	public final synchronized CurrentReplica internalGetCurrentReplica() {
		return _currentReplica;
	}

	/**
	 * The get methods add the loaded check; the matching lookup methods skip it and can be used
	 * while a load is still running.
	 */
	public final synchronized Replica getReplica(GUID id) {
		checkLoaded();

		return lookupReplica(id);
	}

	public final synchronized Replica getReplica(String name) {
		checkLoaded();

		return lookupReplica(name);
	}

	public final synchronized Replica lookupReplica(GUID id) {
		return (Replica) _replicas.get(id);
	}

	public final synchronized Replica lookupReplica(String name) {
		return (Replica) _replicas.get(name);
	}

	public final ReplicaType getReplicaType(String name) {
		checkLoaded();

		return lookupReplicaType(name);
	}

	public final ReplicaType lookupReplicaType(String name) {
		return (ReplicaType) _replicaTypes.get(name);
	}

	public final ReplicaType getReplicaType(GUID id) {
		checkLoaded();

		return (ReplicaType) _replicaTypes.get(id);
	}

	public final TargetType getTargetType(String name) {
		checkLoaded();

		return lookupTargetType(name);
	}

	public final TargetType lookupTargetType(String name) {
		return (TargetType) _targetTypes.get(name);
	}

	public final TargetType getTargetType(GUID id) {
		checkLoaded();

		return (TargetType) _targetTypes.get(id);
	}
	
	public final TargetTypeProfile getTargetTypeProfile(GUID id) {
		checkLoaded();

		return (TargetTypeProfile) _targetTypeProfiles.get(id);
	}

	public final DbServerType getDbServerType(String name) {
		checkLoaded();

		return lookupDbServerType(name);
	}

	public final DbServerType lookupDbServerType(String name) {
		return (DbServerType) _dbServerTypes.get(name);
	}

	public final DbServerType getDbServerType(GUID id) {
		checkLoaded();

		return (DbServerType) _dbServerTypes.get(id);
	}

	public final SyncTreatmentType getSyncTreatmentType(String name) {
		checkLoaded();

		return lookupSyncTreatmentType(name);
	}

	public final SyncTreatmentType lookupSyncTreatmentType(String name) {
		return (SyncTreatmentType) _treatmentTypes.get(name);
	}

	public final SyncTreatmentType getSyncTreatmentType(GUID id) {
		checkLoaded();

		return (SyncTreatmentType) _treatmentTypes.get(id);
	}

	public final SyncActionType getSyncActionType(String name) {
		checkLoaded();

		return lookupSyncActionType(name);
	}

	public final SyncActionType lookupSyncActionType(String name) {
		return (SyncActionType) _actionTypes.get(name);
	}

	public final SyncActionType getSyncActionType(GUID id) {
		checkLoaded();

		return (SyncActionType) _actionTypes.get(id);
	}

	public final SyncComponent getSyncComponent(GUID id) {
		checkLoaded();

		return lookupSyncComponent(id);
	}

	public final SyncComponent getSyncComponent(String name, String type) {
		checkLoaded();

		return lookupSyncComponent(name, type);
	}

	/**
	 * Returns the first match in the map's iteration order, or null when nothing matches or no
	 * component types exist.
	 */
	public final SyncComponent lookupSyncComponent(GUID id) {
		// scans every component type; there is no direct id map
		Iterator types = _components.keySet().iterator();
		SyncComponent compObj = null;

		while (types.hasNext()) {
			String type = (String) types.next();

			SyncTableLookup comp = (SyncTableLookup) _components.get(type);
			compObj = (SyncComponent) comp.get(id);
			if (compObj != null)
				return compObj;
		}

		return compObj;
	}

	/**
	 * Returns null when the type has no components or the name is not in that type's table.
	 */
	public final SyncComponent lookupSyncComponent(String name, String type) {
		SyncTableLookup comp = (SyncTableLookup) _components.get(type);
		if (comp != null)
			return (SyncComponent) comp.get(name);

		return null;
	}

	public final SyncComponentType getSyncComponentType(String name) {
		checkLoaded();

		return lookupSyncComponentType(name);
	}

	public final SyncComponentType lookupSyncComponentType(String name) {
		return (SyncComponentType) _componentTypes.get(name);
	}

	public final SyncComponentType getSyncComponentType(GUID id) {
		checkLoaded();

		return (SyncComponentType) _componentTypes.get(id);
	}

	public final SyncErrorActionType getSyncErrorActionType(String name) {
		checkLoaded();

		return lookupSyncErrorActionType(name);
	}

	public final SyncErrorActionType lookupSyncErrorActionType(String name) {
		return (SyncErrorActionType) _errorActionTypes.get(name);
	}

	public final SyncErrorActionType getSyncErrorActionType(GUID id) {
		checkLoaded();

		return (SyncErrorActionType) _errorActionTypes.get(id);
	}

	public final SyncFilter getSyncFilter(GUID id) {
		checkLoaded();

		return lookupSyncFilter(id);
	}

	public final SyncFilter getSyncFilter(String name) {
		checkLoaded();

		return lookupSyncFilter(name);
	}

	public final SyncFilter lookupSyncFilter(GUID id) {
		return (SyncFilter) _filters.get(id);
	}

	public final SyncFilter lookupSyncFilter(String name) {
		return (SyncFilter) _filters.get(name);
	}

	public final SyncFilterType getSyncFilterType(String name) {
		checkLoaded();

		return lookupFilterType(name);
	}

	public final SyncFilterType lookupFilterType(String name) {
		return (SyncFilterType) _filterTypes.get(name);
	}

	public final SyncFilterType getSyncFilterType(GUID id) {
		checkLoaded();

		return (SyncFilterType) _filterTypes.get(id);
	}

	public final SyncProperty getSyncProperty(String name) {
		checkLoaded();

		return lookupSyncProperty(name);
	}

	public final SyncProperty lookupSyncProperty(String name) {
		return (SyncProperty) _props.get(name);
	}

	/**
	 * Skips the loaded check and returns null when no property has this name.
	 */
	public final String getSyncPropertyValue(String name) {
		SyncProperty prop = lookupSyncProperty(name);
		if (prop != null)
			return prop.getValue();

		return null;
	}

	/**
	 * The get methods declare no throws clause, so MetadataException must be unchecked. Callers
	 * see it as a runtime failure until load has completed.
	 */
	private void checkLoaded() throws MetadataException {
		if (!_loaded)
			throw new MetadataException("SYNC_METADATA",
					"Sync Metadata not yet loaded into cache.");
	}

	// ---
	// Constructor, init, etc.
	// ---

	public SyncMetadataManager() {
	}

	/**
	 * Binds a fresh lookup table for each object kind to the given metadata and creates empty
	 * replica maps. Each table's Class object is resolved once and cached in the static fields.
	 * _objects, _loaded and _currentReplica are left unchanged.
	 */
	public void init(Metadata metadata) {
		_metadata = new WeakReference(metadata);
		_treatmentTypes = new SyncTableLookup(metadata, syncTreatmentTypeClass == null ? syncTreatmentTypeClass = classForName("com.quaretec.shr.sync.metadata.objects.sync.SyncTreatmentType") : syncTreatmentTypeClass);
		_dbServerTypes = new SyncTableLookup(metadata, dbServerTypeClass == null ? dbServerTypeClass = classForName("com.quaretec.shr.sync.metadata.objects.sync.DbServerType") : dbServerTypeClass);
			   _childReplicas = new HashMap();
			   _currentReplicas = new HashMap();
			
			   _replicaTypes = new SyncTableLookup(metadata, replicaTypeClass == null ? replicaTypeClass = classForName("com.quaretec.shr.sync.metadata.objects.sync.ReplicaType") : replicaTypeClass);
			   _replicas = new SyncTableLookup(metadata, replicaClass == null ? replicaClass = classForName("com.quaretec.shr.sync.metadata.objects.sync.Replica") : replicaClass);
			   _actionTypes = new SyncTableLookup(metadata, syncActionTypeClass == null ? syncActionTypeClass = classForName("com.quaretec.shr.sync.metadata.objects.sync.SyncActionType") : syncActionTypeClass);
			   
			   _components = new HashMap(5);
			   _componentTypes = new SyncTableLookup(metadata, syncComponentTypeClass == null ? syncComponentTypeClass = classForName("com.quaretec.shr.sync.metadata.objects.sync.SyncComponentType") : syncComponentTypeClass);
			   _errorActionTypes = new SyncTableLookup(metadata, syncErrorActionTypeClass == null ? syncErrorActionTypeClass = classForName("com.quaretec.shr.sync.metadata.objects.sync.SyncErrorActionType") : syncErrorActionTypeClass);
			   _filters = new SyncTableLookup(metadata, syncFilterClass == null ? syncFilterClass = classForName("com.quaretec.shr.sync.metadata.objects.sync.SyncFilter") : syncFilterClass);
			   _filterTypes = new SyncTableLookup(metadata, syncFilterTypeClass == null ? syncFilterTypeClass = classForName("com.quaretec.shr.sync.metadata.objects.sync.SyncFilterType") : syncFilterTypeClass);
			   _props = new SyncTableLookup(metadata, syncPropertyClass == null ? syncPropertyClass = classForName("com.quaretec.shr.sync.metadata.objects.sync.SyncProperty") : syncPropertyClass);
			   _targetTypes = new SyncTableLookup(metadata, targetTypeClass == null ? targetTypeClass = classForName("com.quaretec.shr.sync.metadata.objects.sync.TargetType") : targetTypeClass); 
			   _targetTypeProfiles = new SyncTableLookup(metadata, targetTypeProfileClass == null ? targetTypeProfileClass = classForName("com.quaretec.shr.sync.metadata.objects.sync.TargetTypeProfile") : targetTypeProfileClass);
	}

	/**
	 * appName and refreshInfo are not used: the whole sync metadata set is reloaded through the
	 * loader of the current Metadata.
	 */
	public synchronized void refresh(String appName,
			Metadata.RefreshInfo refreshInfo) {
		_log.info("LOG_SYNC_METADATA_RELOADING",
				"Re-Loading {0} metadata", SuggestedCategory.METADATA,
				"Sync");
		load(getMetadata().getMetadataLoader());
	}

	/**
	 * Cached Class of this manager, resolved on the first cluster-wide refresh call.
	 */
	static Class syncMetadataManagerClass;

	/**
	 * @return the connection factory for the sync log data
	 */
	public SQLDPConnectionFactory getPrimaryOpConnectionFactory() {
		return SyncMetadataUtils.getSyncLogDataConnectionFactory(getMetadata());
	}

	/**
	 * Loads child replicas, then current replicas, from the sync log connection factory. On any
	 * exception the error is logged and _opCacheLoaded stays false, so the next getter tries
	 * again.
	 */
	private synchronized void loadReplicaInfo() {

		if (_opCacheLoaded) {
			return;
		}

		try {
			_log.info("LOG_SYNC_METADATA_LOADING10",
					"Loading {0} metadata", SuggestedCategory.METADATA,
					"Current/Child Replica");

			SQLDPConnectionFactory connFactory = getPrimaryOpConnectionFactory();

			ChildReplica.LoadChildReplicas(this, connFactory);
			CurrentReplica.LoadCurrentReplica(this, connFactory);

			_opCacheLoaded = true;

		} catch (Exception e) {
			_log.error("LOG_SYNC_REPLICADATA_LOADING11",
					"Error loading sync replica data: " + e.getMessage(),
					SuggestedCategory.METADATA);
		}

	}

	
	/**
	 * Loads the kinds in dependency order: treatment and server types, replica types before
	 * replicas, filter types before filters, action and component types before components, then
	 * target types and profiles. Component filters follow and sync properties come last. An
	 * exception is logged rather than thrown; after a reset _loaded then stays false and the get
	 * methods keep throwing.
	 */
	public final synchronized void load(MetadataLoader _loader) {
		try {
			_log.info("LOG_SYNC_METADATA_LOADING",
					"Loading {0} metadata", SuggestedCategory.METADATA,
					"Sync");

			// After an earlier load the tables are emptied and rebuilt, and the replica cache is
			// marked stale so the next getter reloads it. On the first load the tables from init
			// are used directly.
			if (_objects.size() > 0) {
				clear();
				init(getMetadata());
				_opCacheLoaded = false;
			}
			// load general sync metadata first, then replicas, filters and
			// components

			SyncTreatmentType.LoadMetadata(_loader, getMetadata());
			
			DbServerType.LoadMetadata(_loader, getMetadata());
			

			_log.info("LOG_SYNC_METADATA_LOADING2",
					"...Finished Loading misc metadata",
					SuggestedCategory.METADATA, "Sync");

			ReplicaType.LoadMetadata(_loader, getMetadata());
			
			Replica.LoadMetadata(_loader, getMetadata());

			_log.info("LOG_SYNC_METADATA_LOADING3",
					"...Finished Loading replica metadata",
					SuggestedCategory.METADATA, "Sync");

			SyncFilterType.LoadMetadata(_loader, getMetadata());
			SyncFilter.LoadMetadata(_loader, getMetadata());

			_log.info("LOG_SYNC_METADATA_LOADING4",
					"...Finished Loading sync filter metadata",
					SuggestedCategory.METADATA, "Sync");

			SyncErrorActionType.LoadMetadata(_loader, getMetadata());
			SyncActionType.LoadMetadata(_loader, getMetadata());

			SyncComponentType.LoadMetadata(_loader, getMetadata());

			SyncComponent.LoadMetadata(_loader, getMetadata());

			TargetType.LoadMetadata(_loader, getMetadata());
			TargetTypeProfile.LoadMetadata(_loader, getMetadata());

			// A failure while loading component type or component filters only logs a warning; the
			// load goes on and can still set _loaded.
			try {
				SyncComponentType.loadFilters(_loader, getMetadata());
				SyncComponent.loadFilters(_loader, getMetadata());
			} catch (Throwable t) {
				_log
						.warn(
								"LOG_SYNC_LOAD_ERROR11",
								"Error loading Sync component type and component filters: {0}",
								SuggestedCategory.METADATA, new Object[] { t
										.getMessage() });
			}

			_log.info("LOG_SYNC_METADATA_LOADING5",
					"...Finished Loading sync component metadata",
					SuggestedCategory.METADATA, "Sync");

			SyncProperty.LoadMetadata(_loader, getMetadata());
			_loaded = true;

			_log.info("LOG_SYNC_METADATA_LOADING6",
					"Successfully loaded {0} metadata",
					SuggestedCategory.METADATA, "Sync");
		} catch (Exception e) {
			_log.error("LOG_SYNC_METADATA_LOADING7",
					"Error loading sync metadata: " + e.getMessage(),
					SuggestedCategory.METADATA);
		}
	}

	/**
	 * Asks every node in the cluster to refresh its sync replica data.
	 * 
	 * @throws EpiException
	 */
	public static void triggerClusterWideSyncReplicaRefresh(String appName) throws EpiException {
		// A null application name falls back to the application.name system property.
		if (appName == null)
			appName = System.getProperty("application.name");
		// Invokes the static triggerLocalSyncReplicaDataRefresh by name on cluster nodes with
		// appName as its only argument, so renaming that method breaks this call.
		DistributedInvokerListener.globalCall(
				syncMetadataManagerClass == null ? syncMetadataManagerClass = classForName("com.quaretec.shr.sync.metadata.SyncMetadataManager") : syncMetadataManagerClass,
					"triggerLocalSyncReplicaDataRefresh",
				new Object[] { appName }, false);
	}

	/**
	 * Reloads the replica cache of this node.
	 * 
	 * @throws EpiException
	 */
	public static void triggerLocalSyncReplicaDataRefresh(String appName)
			throws EpiException {
		// A fresh object serves as a unique timer key, so concurrent refreshes do not share a
		// timing; ckpt in the finally block reports the elapsed milliseconds.
		Object refreshtimerkey = new Object();
		Timer.getInstance().startTimer(refreshtimerkey);

		try {
			_log.debug("LOG_SYNC_REPLICA_DATA_REFRESH_START",
					"Triggering sync replica data refresh...",
					SuggestedCategory.SYNCHRONIZATION);
			SyncMetadataManager mgr = SyncMetadataUtils
					.getSyncMetadataManager();
			if (mgr != null) {
				// Locks the same monitor as the synchronized getters, so replica lookups wait
				// until the reload finishes.
				synchronized (mgr) {
					mgr.reloadReplicaCache();
				}
			}
		} catch (Exception e) {
			_log.error("LOG_SYNC_REPKLICA_DATA_REFRESH_ERROR",
					"Error refreshing sync replica data {0}",
					SuggestedCategory.SYNCHRONIZATION, e.getMessage());
		} finally {
			_log.debug("LOG_SYNC_REPLICA_DATA_REFRESH_COMPLETE",
					"Sync replica data refresh is complete in {0}ms",
					SuggestedCategory.SYNCHRONIZATION,
					new Object[] { String.valueOf(Timer.getInstance().ckpt(refreshtimerkey)) });
		}
	}

	/**
	 * Reloads replicas from a new metadata connection, then current and child replicas from the
	 * sync log store. _opCacheLoaded is false while this runs and is set to true in finally even
	 * after a failure, so getters do not start a lazy load of their own afterwards.
	 */
	public void reloadReplicaCache() {
		_opCacheLoaded = false;

		Connection conn = null;
		try {
			Metadata meta = getMetadata();
			conn = meta.createNewMetadataConnection();

			Replica.ReLoadMetadata(conn, meta);
			CurrentReplica.ReLoadCurrentReplica(this,
					getPrimaryOpConnectionFactory());
			ChildReplica.ReLoadChildReplicas(this,
					getPrimaryOpConnectionFactory());

		} catch (Exception e) {
			_log.error("EXP_RELOADING_REPLICA_VALUES",
					"Error re-loading sync replica values {0}",
					SuggestedCategory.SYNCHRONIZATION, e.getMessage());
		} finally {
			SQLFactory.safeClose(conn);
			_opCacheLoaded = true;
		}
	}

	/**
	 * Drops every lookup table and resets the loaded flag; _objects is replaced with an empty map.
	 * The add and get methods need init to run again before they work, which load does right after
	 * calling this.
	 */
	public synchronized void clear() {
		_objects = null;
		_loaded = false;
		_objects = new HashMap();

		_childReplicas = null;
		_currentReplica = null;

		_replicas = null;
		_replicaTypes = null;
		_actionTypes = null;

		_components = null;
		_componentTypes = null;
		_errorActionTypes = null;
		_filters = null;
		_filterTypes = null;
		_dbServerTypes = null;

		_treatmentTypes = null;

		_targetTypes = null;
		_targetTypeProfiles = null;
		_props = null;
	}

	// ---
	// Implement Metadata interface
	// ---

	// GUID lookups use the GUID's string form as key
	public final Object lookup(GUID id) throws MetadataException {
		// A null GUID is rejected; any other GUID is looked up by its string form in _objects.
		if (id == null)
			throw new MetadataException("SYNC_METADATA",
					"MetadataLookup called with NULL guid");

		return lookup(id.toString());
	}

	/**
	 * Returns null for an unknown key and does not check whether metadata is loaded.
	 */
	public final Object lookup(String guid) throws MetadataException {
		Object val = null;
		
		val = _objects.get(guid);

		return val;
	}

	/**
	 * Nothing is saved by this manager.
	 */
	public void save(String appModuleId) {
	}

	/* ********************************************************************************************* 
	 * Methods implementing the IMetadataManager interface 
	 *  
	 *
	****/
	
	
	public int getPriority() {
		return 100;
	}
	
	public String getName() {
		return NAME;
	}
	
	
	/***
	 * Executes the given SQL statement on a new metadata connection.
	 ***/
	public void executeMetaSQL(String sql) throws SQLException {
		// Failures from creating or running the statement are logged, not thrown, so a caller
		// cannot tell that the SQL failed. The declared SQLException can only come from closing
		// the statement.
		Connection conn = null;
		Statement stmt = null;

		try {
			Metadata meta = getMetadata();
			conn = meta.createNewMetadataConnection();
			stmt = conn.createStatement();
			stmt.execute(sql);

		} catch (Exception e) {
			_log.error("EXP_RELOADING_REPLICA_VALUES",
					"Error re-loading sync replica values {0}",
					SuggestedCategory.SYNCHRONIZATION, e.getMessage());
		} finally {
			if (stmt != null)
				stmt.close();
			SQLFactory.safeClose(conn);
		}
	}

	
	/**
	 * Checks the replica cache against the ReplicaId global constant by scanning replicas by name.
	 * The scan stops on a replica whose ID equals the constant. Otherwise it records whether any
	 * MASTER or STANDALONE replica exists and remembers the name of the last STANDALONE one. The
	 * outcome decides whether a STANDALONE row is converted, an insert statement is only logged,
	 * or nothing happens.
	 */
	public void createMasterReplicaRowIfNeeded(Metadata md) throws SQLException {
		GlobalConstant g = md.getGlobalConstant("ReplicaId");
		String gc_rep_id = g.getGlobalConstantString();
		Iterator it = _replicas.getNamesIterator();
		boolean foundmaster_flag = false;
		boolean foundstandalone_flag = false;
		boolean foundgcreplia_flag = false;
		String standalone_replica_name = null;
		while (it.hasNext()) {
			String name = (String) it.next();
			Replica r = (Replica) _replicas.get(name);
			// Once a replica carries the configured ID, the other flags no longer matter, because
			// both branches below require foundgcreplia_flag to be false.
			if (r.getID().toString().equals(gc_rep_id)) {
				foundgcreplia_flag = true;
				break;
			} else {
				if (r.getReplicaType().isMaster()) {
					foundmaster_flag = true;
				} else if (r.getReplicaType().isStandalone()) {
					foundstandalone_flag = true;
					standalone_replica_name = name;
				}
			}
		}
		// First case: no replica has the configured ID, no MASTER exists, and a STANDALONE one
		// does.
		if (!foundgcreplia_flag && !foundmaster_flag && foundstandalone_flag
				&& standalone_replica_name != null) {
			Replica r = (Replica) _replicas.get(standalone_replica_name);
			// the STANDALONE replica is turned into the MASTER replica
			_replicas.remove(standalone_replica_name);
			r.updatePrefix("ep");
			r.setReplicaType(getReplicaType("MASTER"));
			r.setID(new GUID(gc_rep_id));
			r.setName(gc_rep_id);
			String url = "http://" + System.getProperty("soap.server") + ":"
					+ System.getProperty("soap.port") + "/"
					+ System.getProperty("app.url");
			r.setURL(url);
			String host_name = System.getProperty("app.server");
			_replicas.put(r);
			// The WHERE clause uses the old STANDALONE name because the database row still carries
			// it; the new values come from the updated object.
			String sql = "update replica set replica_id = '" + r.getID() + "'"
					+ ",replica_name = '" + r.getName() + "'"
					+ ",replica_prefix = '" + r.getPrefix() + "'"
					+ ",replica_type_id ='" + r.getReplicaType().getID() + "'"
					+ ",url = '" + r.getUrl() + "'" + ",host_name = '"
					+ host_name + "'" + " where replica_name = '"
					+ standalone_replica_name + "'";
			executeMetaSQL(sql);
			_log.info("LOG_SYNC_METADATA_LOADANDCHG1",
					"The replica ID specified in Glocal Constants does not exist in replica table. "
							+ "In replica table, the STANDALONE entry is changed to MASTER. "
							+ "The sql executed is {0}.", 0L,
					new Object[] { sql });

		} else if (!foundgcreplia_flag && !foundmaster_flag
				&& !foundstandalone_flag) { // replica not defined in table
											// needs immediate attention
			String url = "http://" + System.getProperty("soap.server") + ":"
					+ System.getProperty("soap.port") + "/"
					+ System.getProperty("app.url");
			String prefix = "ep";
			GUID replica_id = new GUID(gc_rep_id);
			String replica_name = "MASTER";
			String replica_desc = "Master Replica";
			String replica_type = "MASTER";
			String host_name = System.getProperty("app.server");
			boolean dhcp = true;
			StringBuffer sql = new StringBuffer(1000);
			sql
					.append("insert into replica (replica_id,replica_name, replica_desc, replica_type_id, replica_prefix, host_name, url, dhcp) values (");
			sql.append("'" + replica_id.toString() + "',");
			sql.append("'" + replica_name + "',");
			sql.append("'" + replica_desc + "',");
			sql.append("'" + replica_type + "',");
			sql.append("'" + prefix + "',");
			sql.append("'" + host_name + "',");
			sql.append("'" + url + "',");
			if (dhcp) {
				sql.append("1");
			} else {
				sql.append("0");
			}
			sql.append(")");
			_log
					.fatal(
							"EXP_SYNC_METADATA_LOADANDERROR2",
							"The replica ID specified in Glocal Constants does not exist in replica table. "
									+ "Please create a module called Master, run SQL: {0}, "
									+ "and assign this row to Master module.",
							0L, new Object[] { sql
									.toString() });

		}
	}

	/**
	 * Class objects cached by the ternaries in init and addSyncComponent, each filled by
	 * classForName on first use.
	 */
	static Class syncComponentClass;
	static Class syncTreatmentTypeClass;
	static Class dbServerTypeClass;
	static Class replicaTypeClass;
	static Class replicaClass;
	static Class syncActionTypeClass;
	static Class syncComponentTypeClass;
	static Class syncErrorActionTypeClass;
	static Class syncFilterClass;
	static Class syncFilterTypeClass;
	static Class syncPropertyClass;
	static Class targetTypeClass;
	static Class targetTypeProfileClass;

	/**
	 * Turns ClassNotFoundException into the unchecked NoClassDefFoundError, so the ternaries that
	 * call it need no try block.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	
	/**
	 * Re-declares put and clearAll in this package so the enclosing manager can call these
	 * protected TableLookup methods; both simply delegate to the superclass.
	 */
	private static class SyncTableLookup extends TableLookup {
		public SyncTableLookup(TableLookup cloneFrom,
				Metadata newContainingMetadata) {
			super(cloneFrom, newContainingMetadata);
		}

		public SyncTableLookup(Metadata containingMetadata, Class tableClass) {
			super(containingMetadata, tableClass);
		}

		protected void put(Table t) {
			super.put(t);
		}

		protected void clearAll() {
			super.clearAll();
		}
	}

}
