package com.quaretec.shr.data.dm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Tracks dependencies between fields and relationships.
 * 
 *
 * 
 */
class RelationshipDependencyList {
    
    /**
     * Record that relationship rel is dependent on
     * key.  key is a field of the table, destination fieldset,
     * or id filter for the relationship.  Called by
     * Relationship.Relationship().
     * 
     */
    void addDependency(Object key, Relationship rel) {
        // The map lock is held only to find or create the list. The add itself locks the list, and
        // the same relationship may be added more than once.
        List list = null;
        synchronized (this._relationshipLists) {
            list = (List)this._relationshipLists.get(key);
            if (list == null) {
                list = new ArrayList();
                this._relationshipLists.put(key,list);
            }
        }

        synchronized (list) {
            list.add(rel);
        }    
    }
    
    /**
     * Get relationships dependent on key.  Returns an empty list if
     * no such relationships.
     * 
     */
    public List getDependencies(Object key) {
        List list = null;
        synchronized (this._relationshipLists) {
            list = (List)this._relationshipLists.get(key);
        }
        // The stored list itself is returned, not a copy. addDependency locks this same object
        // while adding to it.
        return list == null ? Collections.EMPTY_LIST : list;
    }
    
    private Map _relationshipLists = new HashMap(); // maps fields to lists
    
}
