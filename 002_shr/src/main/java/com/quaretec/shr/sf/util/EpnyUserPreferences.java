package com.quaretec.shr.sf.util;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * The Epiphany User Preferences maintains the property list
 * and preference read-only state for the user's preferences.
 * 
 * 
 */
class EpnyUserPreferences implements Serializable
{
    // mask values used to indicate read-only,
    // system managed or dirty status for a
    // particular preference.
    public static final int READ_ONLY = 2;
    public static final int SYSTEM_MANAGED = 8;
    public static final int DIRTY = 16;
    
    // Delimiter between the preference name and
    // the object name.  We use unusual delimiters
    // to minimize the chance for conflicts with
    // substrings that may already exist in the
    // property name.
    public static final String DELIM = "~~~";

    // the preferences map
    protected Map preferences;
    private final boolean _isUpdateable;
    
    public EpnyUserPreferences()
	{
		this(new HashMap(), false);
	}
    
    public EpnyUserPreferences( Map m )
    {
    	this(m, false);
    }
    
    private EpnyUserPreferences( Map m, boolean isDirty )
    {
        preferences = m;
        _isUpdateable = isDirty;
    }
    
    private void setPreference(String propName, String propValue, int mask)
    {         
        preferences.put(propName, new Preference(propValue,mask));
    }
    
    /** Sets the preference for the given name and object to the given value and mask,
     * replacing any existing preference.
     */
    void setPreference(String propertyName, String objectName, String propertyValue, int mask) {
    	setPreference(getKey(propertyName, objectName), propertyValue, mask);
    }

    /** Sets a preference with no object name. */
    void setPreference(String propertyName, String propertyValue)
    {
    	setPreference(propertyName, null, propertyValue);
    }

    /** Sets the specified preference to the given value.
     * If no existing preference is found, a new 'dirty' preference will be set; otherwise,
     * the existing value will be overwritten with the new value if it is not marked
     * read-only.  An existing preference is marked dirty only if its value changes.
     */
    void setPreference(String propertyName, String objectName, String propertyValue) {	
    	String key = getKey(propertyName, objectName);
    	Preference p = (Preference) preferences.get(key);
    	
    	if (p != null) {
    		
    		// only difference should be noted if 
    		// preference is not marked read-only
    		if (((p.mask & READ_ONLY) == 0)) {
    			if ( (p.value == null && propertyValue != null) ||
    				 (p.value != null && (propertyValue == null || !p.value.equals(propertyValue))) ) {
    				
    				p.value = propertyValue;
    				setDirty(p, true);
    			}
    		}
    	}
    	else {
    		// no existing preference found, so set dirty preference
        	setPreference(key, propertyValue, DIRTY);
    	}
    	
    } 
    
    void setDirty(String key, boolean dirtyFlag) {
    	Preference p = (Preference) preferences.get(key);
    	setDirty(p, dirtyFlag);
    }
    
    private void setDirty(Preference p, boolean dirtyFlag){
    	// only set dirty if not already dirty
    	if (dirtyFlag && (p.mask & DIRTY) != DIRTY) 
    		p.mask += DIRTY;
    	
    	// only clear dirty flag if currently set on property
    	else if (!dirtyFlag && ((p.mask & DIRTY) == DIRTY)) 
    		p.mask -= DIRTY;
    }
    
    /** 
     * This method returns the preference for the specified property name.
     * A preference can also be read-only
     */
    String getPreference(String propertyName)
    {                    
        Preference p = (Preference)preferences.get(propertyName);
        if (p != null)
        {
            return p.value;
        }
        else
        {
            return null;
        }
    }
    
    /** 
     * This method returns the preference for the specified property name and object name.
     * Preferences can also be read-only
     */
    String getPreference(String preferenceName, String objectName) {                    
    	Preference p = (Preference) preferences.get(getKey(preferenceName, objectName));
        if (p != null) {
         return p.value;
    	} 
    	else 
    		return null;
    }
    
    boolean hasPreference(String propertyName)
    {                    	
        return preferences.containsKey(propertyName);
    }
    
    boolean hasPreference(String preferenceName, String objectName) {           	
        return preferences.containsKey(getKey(preferenceName, objectName));
    }
    
    /**
     * Indicates whether the given property is read-only or not.
     * 
     * @param propertyName String name of the property to be checked.
     * @return true if the property is marked as read only; false otherwise.  
     */
    boolean isReadOnly(String propertyName)
    {   
        Preference p = (Preference) preferences.get(propertyName);
        if (p != null)
        {
            return ((p.mask & READ_ONLY) == READ_ONLY);
        }
        else
        {
            return false;
        }
    }
    
    /**
     * Indicates whether the given property is dirty or not.
     * 
     * @param propertyName String name of the property to be checked.
     * @return true if the property is marked as dirty; false otherwise.  
     */
    boolean isDirty(String propertyName)
    {   
        Preference p = (Preference) preferences.get(propertyName);
        if (p != null)
        {
            return ((p.mask & DIRTY) == DIRTY);
        }
        else
        {
            return false;
        }
    }
    
    private final String getKey(String propName, String objName)
    {
        return ( (objName != null) && (objName.length() != 0) ) ? (propName + DELIM + objName) : propName;
    }

    Iterator getPreferenceNamesIterator()
    {
        return preferences.keySet().iterator();
    }
    
    Set getEntries()
    {
        return this.preferences.entrySet();
    }
    
    /**
     * REMOVE a preference object.
     * @param propertyName - name of preference
     * @param objectName - name of the object the preference is attached to
     */
    public void removePreference(String propertyName, String objectName)
    {
        String key = getKey(propertyName, objectName);

        preferences.remove(key);

    }

    /**
     * Should normally only be called on a copy of the
     * user preference map, since clearing preferences
     * could cause data loss.
     */
    public void clearPreferences()
    {
        preferences.clear();
    }
    
	EpnyUserPreferences getUpdateablePrefs() {
		return _isUpdateable ? this : new EpnyUserPreferences(copyPreferences(preferences), true);
	}

	private static Map copyPreferences(Map m) {
		Map copy = new HashMap();
		for (Iterator it = m.entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			Preference p = (Preference) e.getValue();
			copy.put(e.getKey(), p == null ? null : new Preference(p.value, p.mask));
		}
		return copy;
	}
    
    boolean isUpdateable() {
    	return _isUpdateable;
    }
}
