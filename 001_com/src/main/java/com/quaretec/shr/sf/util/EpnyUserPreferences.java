package com.quaretec.shr.sf.util;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

class EpnyUserPreferences implements Serializable {
	/**
	 * Flags are separate bits packed into Preference.mask and tested with &.
	 */
	public static final int READ_ONLY = 0x02;	// preference is read only
	public static final int SYSTEM_MANAGED = 0x08;	// preference is system managed
	public static final int DIRTY = 0x10;		// preference has been changed, but not saved

	/**
	 * Joins name and objectName into one key: getKey("color", "grid") gives "color~~~grid". A null
	 * or empty objectName gives just "color".
	 */
	public static final String DELIM = "~~~";

	protected Map preferences;			// Preference key, Preference
	private final boolean _isUpdateable;
	
	public EpnyUserPreferences( ) {
		this (new HashMap(), false);
	}

	public EpnyUserPreferences(Map m) {
		this(m, false);
	}
		
	/**
	 * The second argument becomes _isUpdateable; only getUpdateablePrefs passes true.
	 */
	private EpnyUserPreferences(Map m, boolean isDirty) 
	{
		// The given map is used as is, so later changes through this object show in the caller's
		// map.
		preferences = m;
		_isUpdateable = isDirty;
	}

	/**
	 * Replaces any existing entry, flags included.
	 */
	private void setPreference(String name, String value, int mask) {
		preferences.put(name, new Preference(value, mask));
	}

	void setPreference(String name, String objectName, String value, int mask) {
		setPreference(getKey(name, objectName), value, mask);
	}
	
	void setPreference(String name, String value) {
		setPreference(name, null, value);		
	}
	
	void setPreference(String name, String objectName, String value) {
		String key = getKey(name, objectName);
		Preference p = (Preference)preferences.get(key);

		// A read-only preference is left unchanged without any error. A changed value is stored in
		// place and marked dirty; an equal value (both null or equals) changes nothing. A new key
		// is stored with only DIRTY set.
		if (p != null) {
			// preference found, diff check for 'dirtiness'
			if (!((p.mask & READ_ONLY) == READ_ONLY) && 
					((p.value == null && value != null) || 
						(p.value != null && 
							(value == null || !p.value.equals(value))))) {
				p.value = value;
				setDirty(p, true);
			}
		} else {
			// preference not found -- create new one
			setPreference(key, value, DIRTY);
		}
	}

	/**
	 * The name must be a full key that exists; an unknown key leads to a NullPointerException in
	 * the private overload.
	 */
	void setDirty(String name, boolean flag) {
		setDirty((Preference)preferences.get(name), flag);
	}

	private void setDirty(Preference p, boolean flag) {
		// The bit test before += and -= keeps the arithmetic from carrying into other bits; for
		// example, adding DIRTY (0x10) twice would give 0x20.
		if (flag && (p.mask & DIRTY) != DIRTY) {
			// add dirty flag to preference mask and mark as dirty
			p.mask += DIRTY;
		} else if (!flag && (p.mask & DIRTY) == DIRTY) {
			// remove dirty flag from preference mask and mark as not dirty
			p.mask -= DIRTY;
		}
	}
	
	/**
	 * Takes a full key. Returns null both for a missing key and for a stored null value.
	 */
	String getPreference(String name) {		
		Preference p = (Preference)preferences.get(name);
		if (p != null)
			return p.value;
		else
			return null;
	}

	String getPreference(String name, String objectName) {		
		Preference p = (Preference)preferences.get(getKey(name, objectName));
		if (p != null)
			return p.value;
		else
			return null;
	}

	boolean hasPreference(String name) {
		return preferences.containsKey(name);
	}

	boolean hasPreference(String name, String objectName) {
		return preferences.containsKey(getKey(name, objectName));
	}
	
	/**
	 * The single-argument checks take a full key, not a name to be combined with an objectName.
	 */
	boolean isReadOnly(String name) {
		Preference p = (Preference)preferences.get(name);
		if (p != null) {
			return ((p.mask & READ_ONLY) == READ_ONLY);
		} else {
			// cannot find how an unknown preference would be read only - return false
			return false;
		}
	}

	boolean isDirty(String name) {
		Preference p = (Preference)preferences.get(name);
		if (p != null) {
			return ((p.mask & DIRTY) == DIRTY);
		} else {
			// cannot find how an unknown preference would be dirty - return false
			return false;
		}
	}

	private final String getKey(String name, String objectName) {
		return (objectName != null && objectName.length() != 0) ? name + DELIM + objectName : name; 
	}	
	
	Iterator getPreferenceNamesIterator() {
		return preferences.keySet().iterator();
	}
	
	Set getEntries() {
		return preferences.entrySet();	
	}
	
	public void removePreference(String name, String objectName){
		String key = getKey(name,objectName);
		preferences.remove(key);
	}
	
	public void clearPreferences(){
		preferences.clear();
	}
	
	private static class Preference implements Serializable {
		public String value;
		public int mask;
		
		public Preference(String value, int mask) {
			this.value = value;
			this.mask = mask;
		}
	}

    /**
     * Returns this when already updateable. Otherwise a copy with its own Preference objects,
     * so setPreference on the copy leaves the original unchanged.
     */
    EpnyUserPreferences getUpdateablePrefs() {
        if (_isUpdateable) {
            return this;
        }
        Map copy = new HashMap();
        for (Iterator it = preferences.entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            Preference p = (Preference) e.getValue();
            copy.put(e.getKey(), p == null ? null : new Preference(p.value, p.mask));
        }
        return new EpnyUserPreferences(copy, true);
    }
    
    boolean isUpdateable() {
        return _isUpdateable;
    }
}
