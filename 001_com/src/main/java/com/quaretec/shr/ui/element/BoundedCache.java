package com.quaretec.shr.ui.element;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * Class provides a generalized mechanism for cache other objects.
 */
public class BoundedCache  {
	
	/**
	 * BOUND the max size of cache.
	 */
	private static final int BOUND = 10;
	
	
	/**
	 * BOUND the max size of cache, if negative then no bound on cache.
	 */
	private int bound = BOUND;; 
	
	/** 
	 * listOfKeys a list of keys of objects, which are fed into the cache.
	 */	
	private LinkedList listOfKeys = null;
	
	/**
	 * cache a hashMap of the object cached with it's key.
	 */
	 private HashMap cache = null;
	

	/**
	 * Constructor 
	 */
	public BoundedCache() {
		init();
	}
	
	/**
	 * Constructor
	 * 
	 * @param size  Given the bound on cache.
	 */
	public BoundedCache(final int size) {
		bound = size;
		init();
	}
	
	/**
	 * This method initialize this instance.
	 */
	private void init() {
		listOfKeys = new LinkedList();
		cache = new HashMap();
	}

	
    /**
     * This function extracts the object from cache based on the key.
     * It returns null if no such object present in cache.
     *
     * @param  key  a key of object used as a key while storing that object in cache.
     * @return an Object
     */
    public Object get(final Object key) {
         
        // remove reports whether the key was present. It also scans the whole list, so each lookup
        // costs time linear in the cache size.
        boolean found = listOfKeys.remove(key);
        if (found) {
            listOfKeys.addFirst(key);
            // A key stored with a null value returns null, the same as a miss.
            return cache.get(key);
        } else {
            return null; 
        }
    }
    
    
    /**
     *This function puts object and it's corresponding keys in the cache and listOfKeys.
     * 
     * @param  key  a key of object used as a key
     * @param  value the Object to be put into cache
     */
    public void put(final Object key, final Object value) {
        listOfKeys.remove(key);
        int currSize = listOfKeys.size();
        // A negative bound disables eviction. Otherwise the tail key and its value are removed
        // before the new entry is added.
        if (bound >= 0 && currSize >= bound) {
            cache.remove(listOfKeys.removeLast());
        }
    
        listOfKeys.addFirst(key);
        cache.put(key, value);
    }  
	
    /**
     * This method remove the object stored in cache and it's corresponding key. 
     * @param key the key of object to be removed.
     */
    public void remove(final Object key) {
        
        // The key and its value are removed together, so the list and the map keep the same set of
        // keys.
        if (listOfKeys.contains(key)) {
            listOfKeys.remove(key);
            cache.remove(key);
        }
    }   
    
  
}
