package com.quaretec.shr.data.util;

/**
 *   An object that can be stored in various collections like KeyedCollection and
 * IndexedCollection under one or more keys.
 *
 */
public interface IndexedObject
{
    /**
     * keyNum counts from 0; a null key keeps the object out of that index.
     */
    public Object getKey(int keyNum);
    
    public int getNumKeys();
    
    /**
     * Whether this object cannot be retrieved by any of its own keys.
     */
    public boolean isNonKeyedObject();
    
} //IndexedObject
