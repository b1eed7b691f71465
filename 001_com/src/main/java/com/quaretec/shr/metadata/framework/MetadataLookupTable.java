package com.quaretec.shr.metadata.framework;

import com.quaretec.shr.util.GUID;

import java.util.HashMap;
import java.util.Iterator;

/**
 * This class is used to cache objects in memory when they are loaded from the database. It contains a
 * Map of metadata objects indexed by their GUID value.
 */
public final class MetadataLookupTable implements Cloneable
{
/**
 * Create a new MetadataLookupTable object by cloning another MetadataLookupTable object.
 * 
 * @param cloneFrom the MetadataLookupTable object to be cloned.
 */
public MetadataLookupTable(MetadataLookupTable cloneFrom)
{
	// This copies the map, so later changes to either table do not affect the other.
	_idToTable = (HashMap)cloneFrom._idToTable.clone();
}
/**
 * Create a new MetadataLookupTable object, allocating the default sized Map objects.
 */
public MetadataLookupTable()
{
	_idToTable = new HashMap();
}

/**
 * Find a MetadataObject in the table by GUID.
 * 
 * @param id the GUID identifying the object to be returned.
 * 
 * @return the object or null if the object does not exist.
 */
public MetadataObject findByID(GUID id)
{
	// Lookup relies on GUID equals and hashCode. An unknown id returns null. The stored values are
	// the stubs registered by put.
	return (MetadataObject) _idToTable.get(id);
}

/**
 * Register this stub in the table according to its ID value.
 * 
 * @param stub The MetadataObjectStub to register in the table.
 * @param id  The id of the object loading.
 */
protected void put(MetadataObjectStub stub, GUID id)
{
	// Must be able to find each object by its Guid value.
	_idToTable.put(id, stub);
}

/**
 * Clear all entries from the HashMap tables.
 */
protected void clearAll()
{
	// This swaps in a new map rather than emptying the old one, so iterators obtained earlier
	// still walk the old entries.
	_idToTable = new HashMap();
}

/**
 * Get the HashMap iterator.
 * 
 * @return the iterator which can be used to walk the Map of objects in this table.
 */
public Iterator getValuesIterator()
{
	// The iterator is over a live view in unspecified order. A put during iteration makes its next
	// call throw ConcurrentModificationException.
	return _idToTable.values().iterator();
}

/**
 * The number of entries in the hash table.
 * 
 * @return the number of entries in this hash table.
 */
protected int numEntries()
{
	return _idToTable.size();
}

// Map of Guid values to MetadataObject
private HashMap _idToTable;

}
