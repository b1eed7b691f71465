package com.quaretec.shr.metadata.framework;

import com.quaretec.shr.metadata.MetadataLoader;
import com.quaretec.shr.metadata.access.AccessConsistencyInfo;
import com.quaretec.shr.metadata.access.MetadataAccessManagerImpl;
import com.quaretec.shr.metadata.access.MetadataObjectType;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.ArrayList;
import java.util.Iterator;

 /**
 * This base class implements the stub and impl object access for a given RMO class.
 * <p>
 * It is responsible for loading in data from the repository and parsing the results into usable objects that
 * can be associated to other containment relationships.
 * 
 */
public abstract class MetadataObjectFactoryImpl
extends BaseMetadataImpl
implements MetadataObjectFactory
{
/**
 * Constructor provides an AccessConsistencyInfo object for this stub and implementation, and creates the
 * appropriate stub object.
 * 
 * @param accessInfo The AccessConsistencyInfo object for this object and its children (provides consistency
 * checking).
 * 
 */
public MetadataObjectFactoryImpl(AccessConsistencyInfo accessInfo)
{
	super(accessInfo);
	// createStub runs from this constructor before subclass field initializers and before _cache
	// is assigned. An override must not rely on either.
	_stub = createStub(this);
	_cache = new MetadataLookupTable();
}

/** The MetadataObjectFactoryStub for this containment level. */
private MetadataObjectFactoryStub _stub;
/** The MetadataLookupTable containing all of the objects stored in this factory. */
private MetadataLookupTable _cache;

/**
 * This method should always return the type of the objects in this repository.
 * 
 * @return the MetadataObjectType of the objects in this factory.
 */
public abstract MetadataObjectType getObjectTypeID();

/**
 * This is called exactly once, from the constructor, and should return a stub wrapping impl.
 */
protected abstract MetadataObjectFactoryStub createStub(MetadataObjectFactoryImpl impl);

/**
 * Create an object from the row of data passed in as arguments.
 * 
 * @param accessInfo the access consistency info to be attached to this object.
 * @param row the row in which to find the object
 * @param loadLater a list of items to load after all objects have been loaded
 * 
 * @return the newly created object
 */
protected abstract MetadataObjectImpl createMetadataObject(AccessConsistencyInfo accessInfo, ArrayList row, ArrayList loadLater);

/**
 * This method may be overridden to flush the in-memory object tables after the loading process completes.
 * 
 * By default we assume we are not going to clear the cache.
 * 
 * @return true if we should flush this factory's objects after loading, false otherwise.
 * 
 */
public boolean clearAfterLoading()
{
	// With the default false, the factory's objects stay in memory after loading.
	return false;
}

/**
 * This is an optional method which allows the factory to sort groups of objects as they finish loading. The
 * default implementation does nothing, subclasses can override it.
 */
public void sortFactory()
{
}

/**
 * This method is called after all objects in a factory have successfully loaded.
 * It will loop through the objects and attach each object to the objects on which it dependents. An
 * example might be a ReferenceEntityAttribute, which could attach itself to it's domain instance, and
 * parent objects.
 * 
 * @param accessMgr the MetadataAccessMgrImpl to use for accessing other factories.
 * 
 */
public final void attachObjectsToParents(MetadataAccessManagerImpl accessMgr)
{
	Iterator iter = this.findAll();
	while(iter.hasNext())
	{
		// Cache values are the stubs that loadAll put there, which is why this cast holds.
		MetadataObjectStub stub = (MetadataObjectStub)iter.next();
		// The unchecked accessor is used, so attachment does not run checkValidity on each object.
		MetadataObjectImpl impl = stub.getImplWithoutCheck();
		// Failures for individual dependents are logged inside attachToDependent and not thrown,
		// so the loop continues.
		impl.attachToDependent(accessMgr);
	}
}

/**
 * This method sets up all necessary customizations for the objects in this Factory.
 * It loops through all the customizations and calls each on the factory object.
 * Note that these calls are to immediate decendants. In general, the object tree is complete before the attachments exist.
 * Therefore any customization that operates on sub-members of the object will have to walk the tree on the second pass.
 * 
 * If this is done in a first pass then objects that are up the tree may not have their children load by this point. This is because they may not be in the
 * same factory as their children.
 * 
 */
public final void setupFactoryCustomization()
{
	// Loop through the factory.
	if((_customizationList != null) && (_customizationList.length > 0))
	{
		Iterator iter = this.findAll();
		while(iter.hasNext())
		{
			// Get the object to customize.
			MetadataObject obj = (MetadataObject)iter.next();
			
			// Process the customization lists
			for(int custIndex = 0; custIndex < _customizationList.length; custIndex++)
			{
				// Every customization sees every object, in the cache's iteration order rather
				// than load order.
				_customizationList[custIndex].addToFactory(obj);
			}
		}
	}
}

/**
 * This method gives access to the meta data info we have defined for the Object Factory
 *
 * @return The ObjectTypeInfo associated with this Factory
 */
public final MetadataObjectInfo getObjectTypeInfo()
{
	// This returns null when the type is not registered in MetadataObjectCatalog. loadAll needs a
	// registered info.
	return com.quaretec.shr.metadata.framework.MetadataObjectCatalog.getObjectInfo(getObjectTypeID());
}

/**
 * Clear the cache.
 */
public final void clear()
{
	_cache.clearAll();
	// After this, _cache is null, so any later findByID, findAll or loadAll call throws
	// NullPointerException.
	_cache = null;
}

/**
 * Get the read-only stub associated with this object registry.
 * 
 * @return the read-only stub for this factory.
 */
public final MetadataObjectFactory getStub()
{
	return _stub;
}

/**
 * Find an object of this type in the factory. This method is used to locate an object by its GUID.
 * 
 * @param id the GUID of the object to return.
 * 
 * @return the Metadata Object or null if it could not be found.
 */
public final MetadataObject findByID(GUID id)
{
	return _cache.findByID(id);
}

/**
 * Used to override default object factory default behavior.
 *
 * @return an iterator that is capable of walking all the objects in the list (see as default).
 */
public Iterator findAll()
{
	// An override must still yield MetadataObjectStub values, because attachObjectsToParents casts
	// each element to that type.
	return _cache.getValuesIterator();
}

/**
 * Method to load all the objects. Returns an object that is suitable for storage via the stub object.
 * <p>
 * Warning: This method causes all of the contained objects to be loaded as well as the row containment.
 * Therefore, the caller should be aware that this method may take a while to run, and also that all of
 * the objects of this type will be packed in memory afterwards.
 * 
 * @param mh the MetadataLoader object used to load the metadata.
 * @param loadLater a list of items to load after all objects have been loaded
 * 
 * @throws EpiException thrown for any metadata access problems or data integrity problems (such as
 * containers are unable to locate their appropriate child objects).
 * 
 */
public final void loadAll(MetadataLoader mh, ArrayList loadLater) throws EpiException
{
	MetadataObjectInfo objectInfo = this.getObjectTypeInfo();

	String[] columns = objectInfo.getColumnNames();
	int[] columnTypes = objectInfo.getColumnTypes();
	// Each element of the result is treated as one row, with values in the same order as columns.
	// The ID column index depends on that order.
	ArrayList list = mh.loadMetadata(columns, columnTypes, objectInfo.getTableName());
	
	// Create a list of the values for the objects in this registry
	ArrayList values = new ArrayList();
	
	// Go through the rows in the list (each ArrayList in the list represents a column) and make the appropraite objects
	for(int listIndex = 0; listIndex < list.size(); listIndex++)
	{
		ArrayList row = (ArrayList)list.get(listIndex);
		// loadLater is passed on so creators can defer work until all objects are loaded. Objects
		// are cached by GUID, so a row that repeats an ID replaces the earlier object.
		MetadataObjectImpl objectImpl = createMetadataObject(getAccessConsistencyInfo(), row, loadLater);
		// Put in the lookup table but do not put in values list, since we are not storing it.
		_cache.put(objectImpl.getStub(), objectImpl.getId());
	}
}

/**
 * Utility method to create a cache key based on AK values.
 * 
 * @param values the list of values for a given AK index.
 * 
 * @return the String representing a cache key. This is the information for the elements of a subject AK object.
 */
protected final String createAKCacheKey(ArrayList values)
{
	// Each value is followed by "!" and its position. For example, ["a", null, "b"] gives
	// "a!0!1b!2", and an empty list gives "".
	StringBuffer sb = new StringBuffer();
	Iterator iter = values.iterator();
	int i = 0;
	// Loop through objects in the ArrayList
	while(iter.hasNext())
	{
		Object obj = iter.next();
		// Add to our key; a null value contributes only the separator and its index.
		if(obj != null)
		{
			sb.append(obj.toString());
		}
		sb.append("!");	
		sb.append(i++);
	}
	return sb.toString();
}

/** The factory customizations applied to each object in this factory. */
protected FactoryCustomization[] _customizationList = null;
}
