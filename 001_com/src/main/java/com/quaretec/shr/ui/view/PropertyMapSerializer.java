package com.quaretec.shr.ui.view;

import com.quaretec.shr.metadata.objects.Table;
import com.quaretec.shr.ui.state.EpnyControllerState;
import com.quaretec.shr.util.GUID;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Translates Table objects in a property map, directly or inside lists,
 * to their ID's and back again.
 */

public class PropertyMapSerializer {
  /**
   * Copies srcProps into destProps, replacing every GUID, directly or
   * inside a List, with the metadata object it identifies.
   */
  public void deserializeProperties(EpnyControllerState state, Map srcProps, Map destProps) {
    if (srcProps != null) {
      // Values other than GUIDs and Lists are copied by reference unchanged. Lists are converted
      // one level deep only, so nested lists and maps keep their GUIDs.
      for (Iterator i = srcProps.keySet().iterator(); i.hasNext();) {
        Object key = i.next();
        Object val = srcProps.get(key);

        // A GUID is resolved back to its metadata object.
        if (val instanceof GUID) {
          val = state.getMetadata().getObjectByID(val.toString());
        } else if (val instanceof List) {
        	// A new ArrayList always replaces the original, so the source list is never modified,
        	// even when it holds no GUIDs.
        	List newList = new ArrayList(((List) val).size());
        	for (Iterator iter = ((List) val).iterator(); iter.hasNext();) {
        		Object el = iter.next();
        		if (el instanceof GUID) {
        			el = state.getMetadata().getObjectByID(el.toString());
        		}
        		newList.add(el);
        	}
        	val = newList;
        }

        destProps.put(key, val);
      }
    }
  }

  /**
   * Returns a new Map with appropriately de-serialized Objects.
   * @param state the controller state
   * @param srcProps the properties to deserialize
   * @return the deserialized properties, or null if srcProps is null
   */
  public Map deserializeProperties(EpnyControllerState state, Map srcProps) {
    // A null source gives null, not an empty map.
    Map destProps = null;
    if (srcProps != null) {
    	destProps = new HashMap(srcProps.size());
      deserializeProperties(state, srcProps, destProps);
    }
    return destProps;
  }

  /**
   * Returns a new Map with appropriately serialized Objects,
   * or null if srcProps is null.
   */
  public Map serializeProperties(EpnyControllerState state, Map srcProps) {
    Map newMap = null;
    if (srcProps != null) {
    	newMap = new HashMap(srcProps.size());
      serializeProperties(state, srcProps, newMap);
    }
    return newMap;
  }

  /**
   * Copies srcProps into destProps, replacing every Table, directly or
   * inside a List, with its ID.
   */
  public void serializeProperties(EpnyControllerState state, Map srcProps, Map destProps) {
    if (srcProps != null) {
      for (Iterator i = srcProps.keySet().iterator(); i.hasNext();) {
        Object key = i.next();
        // Only Table values are replaced by their ID. Deserializing converts GUIDs back, so a
        // round trip restores a Table only if its ID is a GUID.
        Object val = srcProps.get(key);

        // If it's a Table then we transform
        // it to an ID.
        if (val instanceof Table) {
          val = ((Table)val).getID();
        } else if (val instanceof List) {
        	// As in deserializing, lists are rebuilt one level deep and the original list is left
        	// untouched.
        	List newList = new ArrayList(((List) val).size());
        	for (Iterator iter = ((List) val).iterator(); iter.hasNext();) {
        		Object el = iter.next();
        		if (el instanceof Table) {
        			el = ((Table)el).getID();
        		}
        		newList.add(el);
        	}
        	val = newList;
        }

        destProps.put(key, val);
      }
    }
  }
}
