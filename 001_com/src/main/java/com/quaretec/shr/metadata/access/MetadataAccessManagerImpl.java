/*
 * Loads and serves one application's metadata by building a factory for each catalogued object
 * type, filling it from that application's database, then linking related objects, sorting them
 * and running customization hooks. load must run first: getFactory, getFactoryImpl and
 * getMetadataObject only read the type-to-factory map that load fills. Each stub from getStub
 * raises a shared reference count, and each stub's remove lowers it. remove empties the map only
 * when the count reaches zero and getAccessConsistencyInfo().removeIfNewerExists(this) returns
 * true. clearIfNoReference empties it whenever the count is zero.
 */
package com.quaretec.shr.metadata.access;

import EDU.oswego.cs.dl.util.concurrent.SynchronizedInt;

import com.quaretec.shr.metadata.MetadataException;
import com.quaretec.shr.metadata.MetadataLoader;
import com.quaretec.shr.metadata.framework.BaseMetadataImpl;
import com.quaretec.shr.metadata.framework.MetadataObject;
import com.quaretec.shr.metadata.framework.MetadataObjectCatalog;
import com.quaretec.shr.metadata.framework.MetadataObjectFactory;
import com.quaretec.shr.metadata.framework.MetadataObjectFactoryImpl;
import com.quaretec.shr.metadata.framework.MetadataObjectImpl;
import com.quaretec.shr.metadata.framework.MetadataObjectInfo;
import com.quaretec.shr.metadata.framework.MetadataObjectStub;
import com.quaretec.shr.metadata.framework.RelationLoadInfo;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.db.DBFactory;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.quaretec.shr.util.sql.SQLFactory;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Abstraction around an application
 */
public final class MetadataAccessManagerImpl extends BaseMetadataImpl implements MetadataAccessManager {
	
	protected static ILoggerCategory _log = LoggerFactory.getInstance(MetadataAccessManagerImpl.class);
	protected static long LOGCAT = SuggestedCategory.METADATA;


	/** Maps object type to MetadataObjectFactoryImpl */
	Map _factoryMap;
	
	/** Create a MetadataAccessManagerImpl object */
	MetadataAccessManagerImpl(AccessConsistencyInfo acinfo) {
		super(acinfo);
		// The map starts empty, so lookups return null for every type until load has put that
		// type's factory.
		_factoryMap = new HashMap();
	}
	
	
	// Since the Access Manager is cached, we need to know when we can remove it
	// from the cache (i.e. when its referenced by no objects).
	// The count is incremented for each stub handed out and decremented when a stub is removed.
	SynchronizedInt _referenceCount = new SynchronizedInt(0);

	// Each stub handed out counts as a reference to this manager.
	public MetadataAccessManagerStub getStub() {
		MetadataAccessManagerStub retVal = new MetadataAccessManagerStub(this);
		// The stub is counted as soon as it is created; SynchronizedInt makes the increment
		// atomic, so concurrent getStub calls each add one.
		_referenceCount.increment();
		return retVal;
	}

	/**
	 * Synchronized so that one stub's decrement, the newer-version check and the clear finish
	 * before another remove on this manager runs; the consistency info is only consulted when the
	 * decrement reaches zero.
	 */
	public synchronized void remove() {
		// Decrement the reference count; clear once unreferenced and a newer version exists
		if ((_referenceCount.decrement() == 0) && (getAccessConsistencyInfo().removeIfNewerExists(this))) {
			clear();
		}
	}
	
	/**
	 * Unlike remove, this neither decrements the count nor consults the consistency info; it
	 * returns true after clearing when nothing references the manager, false otherwise.
	 */
	boolean clearIfNoReference() {
		if (_referenceCount.get() == 0) {
			clear();
			return true;
		}
		else
			return false;
	}
	
	private void clear() {
		// Guards against emptying metadata that a live stub can still reach; the check throws a
		// runtime exception instead of clearing.
		if (_referenceCount.get() > 0)
			throw new MetadataRuntimeException("EXP_METADATA_CANNOT_CLEAR_REFERENCED_ACCESS_MGR", "Attempting to clear metadata for application {0} that's still referenced", new String[]{getAccessConsistencyInfo().getApplicationName()});
		_log.debug("INFO_CLEARING ACCESS MANAGER VERSION", "CLEARING ACCESS MANAGER VERSION {0}", LOGCAT, new String[]{getAccessConsistencyInfo().getCacheVersionID().toString()});
		// After this, getFactoryImpl returns null for every type until load runs again.
		_factoryMap.clear();
	}

	/**
	 * Runs in fixed phases: create and fill every factory, resolve the deferred relationships in
	 * both directions, drop factories marked clearAfterLoading, sort, then run object-level and
	 * factory-level customizations, logging the time each phase takes.
	 */
	public void load() throws MetadataException {
		Connection con = null;
		Statement stmt = null;

		try {
			long loadTime = System.currentTimeMillis();
			con = DBFactory.getInstance().getConnectionForApplication(getAccessConsistencyInfo().getApplicationName());
			stmt = con.createStatement();
			// A single loader over one statement is shared by all factories, so every table is
			// read through the same connection.
			MetadataLoader loader = new MetadataLoader(stmt);
			Iterator iter = MetadataObjectCatalog.getObjectList();
			ArrayList loadLater = new ArrayList();
			while (iter.hasNext()) {
				MetadataObjectInfo objectInfo = (MetadataObjectInfo)iter.next();
				// Each factory class is built through a public constructor taking exactly one
				// AccessConsistencyInfo; getConstructor finds only public constructors, so a class
				// without one fails here and lands in the catch.
				Class[] paramList = new Class[1];
				paramList[0] = AccessConsistencyInfo.class;
				Object[] argList = new Object[1];
				argList[0] = getAccessConsistencyInfo();
				try {
					Class factoryClass = objectInfo.getFactoryImplClass();
					Constructor constructor = factoryClass.getConstructor(paramList);
					MetadataObjectFactoryImpl factoryImpl = (MetadataObjectFactoryImpl)constructor.newInstance(argList);
					// Relationships are not set while rows are read, because the referenced object
					// may belong to a factory that has not been loaded yet; loadAll instead
					// appends RelationLoadInfo entries to loadLater for the pass below.
					factoryImpl.loadAll(loader, loadLater);
					// The factory is put only after loadAll succeeds; a failing type is logged and
					// skipped, and loading continues without it in the map.
					_factoryMap.put(objectInfo.getMetadataObjectType(), factoryImpl);
				}
				catch (Exception e) {
					_log.error(new EpiException("EXP_METADATA_CANNOT_INIT_FACTORY", "Cannot setup and load factory for {0}", LOGCAT, e, new String[]{objectInfo.getMetadataObjectType().toString()}));
				}
			}
			_log.info("LOG_LOAD_TABLES_TIME", "Loading metadata tables took {0} milliseconds", LOGCAT, new Object[] { new Long( (System.currentTimeMillis() - loadTime) ) } );
			long resolveRelTime = System.currentTimeMillis();
			// resolve relationships
			Iterator rels2Load = loadLater.iterator();
			while (rels2Load.hasNext()) {
				RelationLoadInfo info = (RelationLoadInfo)rels2Load.next();
				// Entries without a key have nothing to link and are skipped.
				if (info.getKey() != null) {
					// Look up the factory for the child type
					MetadataObjectFactory fact = (MetadataObjectFactory)_factoryMap.get(info.getChildType());
					// Find the child object; we get back a stub
					MetadataObjectStub obj = (fact == null) ? null : (MetadataObjectStub)fact.findByID(info.getKey());
					// obj is null when the child type has no factory or no object has that ID;
					// such a relation is skipped without a log entry.
					if (obj != null) {
						try {
							// The setter is found by name with the child's generated interface as
							// parameter type; for a child of type OBJECT_TYPE, for example, the
							// parameter class is
							// com.quaretec.shr.metadata.objects.generated.ObjectTypeIfc.
							Method method = info.getObject().getClass().getMethod(info.getMethodName(), Class.forName(obj.getObjectTypeID().getInterfaceClass()));
							method.invoke(info.getObject(), obj);
						} catch (Exception ex) {
							_log.error("EXP_METADATA_REFLECTION_ERROR1", "Metadata reflection error\n Method name: {0}  Class: {1}  Key: {2}  Class to find method: {3}", LOGCAT, ex, new String[]{info.getMethodName(), obj.getClass().getName(), info.getKey().toString(), info.getObject().getClass().getName()} );
						}
						// Kept in its own try so that a failure setting the forward link above
						// does not stop the inverse link from being tried.
						try {
							// Dynamically call the method to set self as a child in the other object
							// This is the inverse relationship we need to build
							// This always uses the implementation class to avoid cycle checking
							Method method2 = obj.getImplWithoutCheck().getClass().getMethod(info.getFkMethodName(),
												Class.forName(info.getObject().getObjectTypeID().getInterfaceClass()));
							// The owning object is cast to its implementation so its stub, not the
							// implementation itself, is stored in the child.
							MetadataObjectImpl impl = (MetadataObjectImpl)info.getObject();
							method2.invoke(obj.getImplWithoutCheck(), impl.getStub());
						} catch (Exception ex) {
							_log.error("EXP_METADATA_REFLECTION_ERROR2", "Looking for method {0} of class {1} with arg {2}", LOGCAT, ex, new String[]{info.getFkMethodName(), obj.getImplWithoutCheck().getClass().getName(), info.getObject().getClass().getName()} );
						}
					
					}
				}
			}
			_log.info("LOG_RESOLVE_RELATIONSHIPS_TIME", "Resolving relationships took {0} milliseconds", LOGCAT, new Object[] { new Long( (System.currentTimeMillis() - resolveRelTime) ) } );
			// Factories marked clearAfterLoading are cleared only now, after every relationship
			// has been resolved, since findByID above must still find their objects.
			iter=_factoryMap.values().iterator();
			while(iter.hasNext()) {
				MetadataObjectFactoryImpl factory = (MetadataObjectFactoryImpl)iter.next();
				if(factory.clearAfterLoading())
					factory.clear();
			}
			long sortTime = System.currentTimeMillis();
			// Now that all the relationships have been listed, sort them
			iter=_factoryMap.values().iterator();
			while(iter.hasNext()) {
				MetadataObjectFactoryImpl factory = (MetadataObjectFactoryImpl)iter.next();
				// Factory contents are sorted and then each object's child collections, which are
				// complete only after the relationship pass.
				factory.sortFactory();
				Iterator objIter=factory.findAll();
				while(objIter.hasNext()) {
					MetadataObjectStub stub = (MetadataObjectStub)objIter.next();
					MetadataObjectImpl obj = stub.getImplWithoutCheck();
					obj.sortChildCollections();
				}
			}
			_log.info("LOG_SORT_TIME", "Sorting metadata took {0} milliseconds", LOGCAT, new Object[] { new Long( (System.currentTimeMillis() - sortTime) ) } );
			// initialize customisations
			long initCustomTime = System.currentTimeMillis();
			iter=_factoryMap.values().iterator();
			while(iter.hasNext()) {
				MetadataObjectFactoryImpl factory = (MetadataObjectFactoryImpl)iter.next();
				Iterator objIter=factory.findAll();
				while(objIter.hasNext()) {
					MetadataObjectStub stub = (MetadataObjectStub)objIter.next();
					MetadataObjectImpl obj = stub.getImplWithoutCheck();
					// Object-level customizations start only after every object in every factory
					// has its relations set and sorted.
					obj.initializeCustomizations();
				}
			}
			_log.info("LOG_INIT_CUSTOM_TIME", "Initializing customizations took {0} milliseconds", LOGCAT, new Object[] { new Long( (System.currentTimeMillis() - initCustomTime) ) } );
			// initialize factory customisations
			long initFactCust = System.currentTimeMillis();
			iter=_factoryMap.values().iterator();
			while(iter.hasNext()) {
				MetadataObjectFactoryImpl factory = (MetadataObjectFactoryImpl)iter.next();
				// Factory-level customization runs after all object-level customizations have
				// finished.
				factory.setupFactoryCustomization();
			}
			_log.info("LOG_INIT_FACT_CUSTOM_TIME", "Initializing factory customizations took {0} milliseconds", LOGCAT, new Object[] { new Long( (System.currentTimeMillis() - initFactCust) ) } );
		}
		catch(Exception e) {
			e.printStackTrace();
			// Any exception outside the per-factory and per-relation catches aborts the load;
			// factories already put stay in the map.
			throw new MetadataException("EXP_METADATA_CANNOT_LOAD", "Cannot load application: {0}", e, new String[]{getAccessConsistencyInfo().getApplicationName()});
		}
		finally {
			// The statement is closed before its connection, on success and on failure alike.
			SQLFactory.safeClose(stmt);
			SQLFactory.safeClose(con);
		}
	}
	
	public MetadataObjectFactory getFactory(MetadataObjectType objectType) {
		// Callers receive the factory's stub, not the implementation held in the map.
		return getFactoryImpl(objectType).getStub();
	}
	
	public MetadataObjectFactoryImpl getFactoryImpl(MetadataObjectType objectType) {
		return (MetadataObjectFactoryImpl)_factoryMap.get(objectType);
	}
	
	public MetadataObject getMetadataObject(MetadataObjectType objectType, GUID child_oid) throws MetadataException {
		MetadataObjectFactoryImpl factory = getFactoryImpl(objectType);
		// A type with no loaded factory gives null rather than an exception.
		if (factory == null) {
			return null;
		}
		else {
			return (MetadataObjectStub)factory.findByID(child_oid);
		}
	}
	
}
