/*
 * Maps keys to single objects in an array of synchronized hash maps, one per key number, so index
 * i holds each object under its getKey(i). An optional keyPlus qualifies every key through
 * CompositeKey, so equal keys with different keyPlus values coexist. A later put under the same
 * key replaces the earlier object. Indexes grow on demand, and removal checks the primary key at
 * index 0 so it doesn't drop an entry another object has taken over.
 */
package com.quaretec.shr.data.util;

import com.quaretec.shr.qa.Assert;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 *   Saves Objects with N keys.  The first key (0-indexed) is considered the primary
 * key.  An Object is added along with one ore more keys. The objectmust implement
 * the IndexedObject interface.
 * 
 */
public class KeyedCollection
{    
    /**
     * Pairs a key with a keyPlus; both must be non-null because the constructor hashes them.
     */
    protected static final class CompositeKey implements IConstants
    {
        protected final Object _key;
        protected final Object _keyPlus;
        protected final int _hashCode;
        
        protected CompositeKey(Object key, Object keyPlus)
        {
            _key = key;
            _keyPlus = keyPlus;
            
            // The hash is computed once: a key hashing to 1 with a keyPlus hashing to 2 gives 1 *
            // 21763 + 2 = 21765.
            _hashCode = _key.hashCode() * 21763 + _keyPlus.hashCode();
        } //constructor


        public boolean equals(Object o)
        {
            if (o == null || !(o instanceof CompositeKey))
                return false;

            CompositeKey ck = (CompositeKey)o;
            // Comparing the cached hashes first rejects most unequal keys before equals is called
            // on the parts.
            return (_hashCode == ck._hashCode
                    && (_key.equals(ck._key))
                    && _keyPlus.equals(ck._keyPlus));
        } //equals

        public int hashCode()
        {
            return _hashCode;
        } //hashCode

    } //CompositeKey

    private Map[] _indexes = null;

    public KeyedCollection(int numKeys)
    {
        Assert.assertCondition(numKeys > 0);
        // At least 10 indexes are allocated: asking for 3 gives 10, and asking for 12 gives 12.
        numKeys = numKeys < 10 ? 10 : numKeys;
        
        initIndexes(numKeys);
    } //constructor
    
    
    
    /**
     * Never shrinks; growth copies the existing maps into a longer array, so entries already
     * stored stay in place.
     */
    private synchronized void initIndexes(int numKeys)
    {
        int numOldKeys = _indexes == null ? 0 : _indexes.length;
        if (numKeys <= numOldKeys)
            return;
        
        Map[] newIndices = new Map[numKeys];
        if (numOldKeys > 0)
            System.arraycopy(_indexes, 0, newIndices, 0, numOldKeys);

        for (int i = numOldKeys; i < numKeys; i++)
            newIndices[i] = Collections.synchronizedMap(new HashMap());        

        _indexes = newIndices;
    } //initIndexes
    

    /**
     *   Number of indexes currently allocated.
     */
    public int getNumKeys()
    {
        return _indexes.length;
    } //getNumKeys
    


    /**
     * Add an IndexedObject.  An IndexedObject can have several keys.
     */
    public void add(IndexedObject obj)
    {
        add(obj, null);
    } //add
    
    public void add(IndexedObject obj, Object keyPlus)
    {
        int numKeys = obj.getNumKeys();
        // Grows the indexes to cover every key the object reports; a null key skips that index.
        if (numKeys > getNumKeys())
            initIndexes(numKeys);

        Object key;
        for (int i = 0; i < numKeys; i++)
            if ((key = obj.getKey(i)) != null)
                _indexes[i].put(getKey(key, keyPlus), obj);
    } //add


    /**
     * Add a specific key for an object.  An IndexedObject can have several keys,
     * and this is how one can add an additional non-primary key.  The key is
     * taken from the object itself.
     */
    public void addKeyToObject(IndexedObject obj, int keyNum, Object keyPlus)
    {
        // Key numbers are 0-based, so key 10 needs 11 indexes.
        if (keyNum + 1 > getNumKeys())
            initIndexes(keyNum + 1);

        Object key = obj.getKey(keyNum);
        if (key != null)
            _indexes[keyNum].put(getKey(key, keyPlus), obj);
    } //addKeyToObject
    
      
    /**
     * This method is used to add a non-keyed object under an explicitly given
     * key of the given index.
     */                      
    public void add(IndexedObject obj, int indexNum, Object idxKey, Object keyPlus)
    {
        // The key comes from the caller, not from the object, and a null idxKey stores nothing.
        Assert.assertCondition(obj.isNonKeyedObject());
        
        if (indexNum + 1 > getNumKeys())
            initIndexes(indexNum + 1);
                                         
        if (idxKey != null)
            _indexes[indexNum].put(getKey(idxKey, keyPlus), obj);
    } //add

    
    private final void remove(IndexedObject obj, Object keyPlus, int indexToIgnore)
    {
        // Non-keyed objects go out only through remove by key or removeAllNonKeyedObjects.
        if (obj.isNonKeyedObject())
            return;
        
        for (int i = 0; i < obj.getNumKeys(); i++)
        {
           Object key;
           
           if (i != indexToIgnore && (key = obj.getKey(i)) != null)
           {
               Map map = _indexes[i];
               Object k = getKey(key, keyPlus);
               synchronized (map)
               {
                   IndexedObject cur = (IndexedObject)map.get(k);
                   // Under the map lock, the entry is removed only if the slot is empty, holds a
                   // non-keyed object, obj has no primary key, or the current object shares obj's
                   // primary key. For example, if A (primary 1) and then B (primary 2) were added
                   // under secondary key x, removing A leaves B at x.
                   if (cur == null || cur.isNonKeyedObject() || obj.getKey(0) == null || obj.getKey(0).equals(cur.getKey(0)))
                       map.remove(k);
               }
           }
        }
    } //remove

    public void remove(IndexedObject obj, Object keyPlus)
    {
        remove(obj, keyPlus, -1);
    }
    
    public void remove(IndexedObject obj)
    {
        remove(obj, null, -1);
    } //remove


    public Object remove(int indexNum, Object idxKey, Object keyPlus)
    {
        if (indexNum >= _indexes.length || idxKey == null)
            return null;

        // Removes from indexNum first, then from the other indexes with the same keyPlus; an index
        // past the end or a null key returns null.
        IndexedObject obj = (IndexedObject)_indexes[indexNum].remove(getKey(idxKey, keyPlus));
        if (obj != null)
            remove(obj, keyPlus, indexNum);

        return obj;
    } //remove
    
    //return the number of object removed
    public int removeAllNonKeyedObjects(){
        
        
        int numObjectsRemoved = 0;
        for(int i=0;i<_indexes.length;i++){
            
            
        Map map = _indexes[i];
        // Keys are gathered first and removed after, because calling map.remove while walking
        // entrySet would break the iterator. The count is per map entry, so an object under two
        // keys counts twice.
        List keysToRemove = new ArrayList();    
        synchronized (map) {
          for (Iterator iter = map.entrySet().iterator(); iter.hasNext();) {
            Map.Entry entry = (Map.Entry)iter.next();
            IndexedObject val  = (IndexedObject)entry.getValue();
            if (val.isNonKeyedObject()) {
                    keysToRemove.add(entry.getKey());
                }
          }
          for (Iterator iter = keysToRemove.iterator(); iter.hasNext();) {
            map.remove(iter.next());
            numObjectsRemoved++;
          }
        } 
        }
        return numObjectsRemoved;
    } //removeAllNonKeyedObjects


    public Object get(int indexNum, Object indexKey, Object keyPlus)
    {
        // keyPlus must match the one used when adding: an object stored with keyPlus p is not
        // found with a null keyPlus.
        return indexNum < _indexes.length && indexKey != null ? 
                    _indexes[indexNum].get(getKey(indexKey, keyPlus)) : null;
    } //get
    
        
    public boolean containsKey(int indexNum, Object indexKey, Object keyPlus)
    {
        return indexNum < _indexes.length && indexKey != null 
                    && _indexes[indexNum].containsKey(getKey(indexKey, keyPlus));
    } //containsKey

    
    private final Object getKey(Object indexKey, Object keyPlus)
    {
        return (keyPlus == null ? indexKey : new CompositeKey(indexKey, keyPlus));
    } //getKey


    public Map primaryMap()
    {
        // Returns the live synchronized map, so iteration needs synchronizing on it.
        return _indexes[0];
    } //primaryMap


    public int size()
    {
        // Counts index 0 entries only, so objects without a primary key are not included.
        return _indexes[0].size();
    } //size
    
} //KeyedCollection
