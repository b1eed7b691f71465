package com.quaretec.shr.metadata;

import com.quaretec.shr.util.GUID;

import java.util.HashMap;

/**
 * The cache structure to be passed in to the metadata loading code.
 *
 */
class MetadataLoadingObjectCache implements MetadataLoader.ObjectCache{

	/**
	 * Used to cache GUIDs
	 */
	private final HashMap _guidCache = new HashMap(10501);

	/**
	 * Used to cache Strings
	 */
	private final HashMap _stringCache = new HashMap(10501);

	/**
	 * Used to cache Integers
	 */
	private final HashMap _intCache = new HashMap(10501);

	/**
	 * Used to cache Doubles
	 */
	private final HashMap _doubleCache = new HashMap(10501);
	
	private boolean doneCaching = false;
	int miss = 0;
	int access = 0;
	
	/**
	 * Clearing is final: doneCaching never goes back to false, so later misses are not stored and
	 * each getter just returns its argument.
	 */
	public void clear() {
		_guidCache.clear();
		_stringCache.clear();
		_intCache.clear();
		_doubleCache.clear();

		doneCaching = true;
	}

	/**
	 * miss counts stored entries and stops growing after clear, while access keeps counting.
	 */
	private void put(HashMap map, Object key, Object value) {


		if (doneCaching) {
			return;
		}
		map.put(key, value);
		miss++;
	}

	/**
	 * Returns the first instance stored for an equal value, so repeated GUIDs share one object. A
	 * new GUID is still built on every call.
	 */
	public GUID getGUID(byte[] guid) {
		access++;
		
		GUID newGUID = new GUID(guid);
		//Cache hit, no lock
		GUID cachedGuid = (GUID) _guidCache.get(newGUID);
		
		if (cachedGuid == null) {
			put(_guidCache, newGUID, newGUID);
			cachedGuid = newGUID;
		}
		return cachedGuid;
	}

	public String getString(String handle) {
		//If cache hit, then we do not need to synchronize.
		access++;
		
		String cachedObject = (String) _stringCache.get(handle);
		
		if (cachedObject == null) {
			put(_stringCache, handle, handle);
			cachedObject = handle;
		}
		return cachedObject;
	}

	public Integer getInteger(Integer handle) {
		
		//Cache hit, no lock
		access++;
		
		Integer cachedObject = (Integer) _intCache.get(handle);
		
		if (cachedObject == null) {
			put(_intCache, handle, handle);
			cachedObject = handle;
		}

		return cachedObject;
	}

	public Double getDouble(Double handle) {
		
		//Cache hit, no lock
		access++;
		
		Double cachedObject = (Double) _doubleCache.get(handle);
		
		if (cachedObject == null) {
			put(_doubleCache, handle, handle);

			cachedObject = handle;
		}
		return cachedObject;
	}
}
