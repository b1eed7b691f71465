package com.quaretec.shr.util.collections;

import java.util.HashMap;
import java.util.Map;

/**
 * @see java.util.HashMap
 *
 * Stores object in hierarchy of maps using objects as keys.
 * The array of keys gives the path: every key but the last one selects
 * the next inner map, the last key selects the value.
 *
 * HashMap is used as inner map implementation.
 *
 */
public class HierarchicalMap
{
    /**
     * Only maps created here count as inner levels. A Map stored by a caller as a value is still a
     * leaf.
     */
    private static class InnerMap extends HashMap {}

    private Map map = new HashMap();

    public void put(Object[] keys, Object value)
    {
        Map scope = getScope(keys, true);
        scope.put(keys[keys.length - 1], value);
    }

    public Object get(Object[] keys)
    {
        Map scope = getScope(keys, false);
        return scope != null ? scope.get(keys[keys.length - 1]) : null;
    }

    public void remove(Object[] keys)
    {
        Map scope = getScope(keys, false);
        if (scope != null)
            scope.remove(keys[keys.length - 1]);
    }

    public void clear()
    {
        map.clear();
    }

    /**
     * Walks every key except the last and returns the map that holds the last key. Keys need at
     * least one element; with one key the top map is the scope.
     */
    private Map getScope(Object[] keys, boolean ensure)
    {
        Map scope = map;
        for (int i = 0; i < keys.length - 1; i++) {
            Object key = keys[i];
            Object valueForKey = scope.get(key);

            // With ensure false, a missing level ends the lookup with null. With ensure true, an
            // empty InnerMap is created for it.
            if (valueForKey == null)
                if (!ensure)
                    return null;
                else
                {
                    valueForKey = new InnerMap();
                    scope.put(key, valueForKey);
                }

            // An intermediate key already holding a plain value cannot also be a path level, so
            // the path is rejected.
            if (!(valueForKey instanceof InnerMap))
                throwKeyConflictException(key, i, valueForKey);

            scope = (Map) valueForKey;
        }
        return scope;
    }

    private void throwKeyConflictException(Object key, int keyIndex, Object valueForKey)
    {
        // The arguments fill {0}, {1} and {2}: the key, its position in the path and the class of
        // the stored value.
        throw new KeyConflictException(
            "EXP_HIER_MAP_KEY_CONFLICT",
            "Key conflict detected: key {0}, key index {1}, class {2}",
            new Object[] {key, new Integer(keyIndex),
                          valueForKey != null ? valueForKey.getClass().getName() : valueForKey});
    }
}
