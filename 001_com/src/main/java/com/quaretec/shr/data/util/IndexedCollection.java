/*
 * Keeps objects in several hash indexes at once. Index i maps the value of getKey(i) to the set of
 * every added object with that key, so one object can sit under many keys and one key can hold
 * many objects. add files an object into each index where its key is non-null, and the remove
 * methods take objects back out of every index they were filed in.
 */
package com.quaretec.shr.data.util;

import com.quaretec.shr.qa.Assert;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 *   A simple implementation of a collection of arbitrary objects that adhere to
 * the IndexedObject interface.  Each index maps a key to the set of objects
 * having that key.
 *
 */
public class IndexedCollection
{
    protected final Map[] _indexes;
    
    
    public IndexedCollection(int numIndexes, int initialCapacity)
    {
        Assert.assertCondition(numIndexes > 0);
        _indexes = new Map[numIndexes];

        for (int i = 0; i < numIndexes; i++)
            _indexes[i] = Collections.synchronizedMap(new HashMap());
    } //constructor

    public IndexedCollection(int numIndexes)
    {
        this(numIndexes, 0);
    } //constructor


    public void add(IndexedObject obj)
    {
        int len = _indexes.length;
        for (int i = 0; i < len; i++)
        {
            Object idxKey = obj.getKey(i);
            if (idxKey == null)
                continue;

            Set v = null;
            // Locking the index makes the lookup and the put of a new set one step, so two threads
            // adding under the same new key can't each create a set and lose one of them.
            synchronized(_indexes[i])
            {
                v = (Set)_indexes[i].get(idxKey);
                if (v == null)
                {
                    v = Collections.synchronizedSet(new HashSet(2));
                    _indexes[i].put(idxKey, v);
                }
            }
            // The add happens outside the index lock because the set is synchronized itself;
            // adding an equal object twice leaves one entry.
            v.add(obj);
        }
    } //add

    private void remove(IndexedObject obj, int indexToIgnore)
    {
        // Stays true until a removal succeeds, so only an object missing from the first index it
        // is checked in may be absent without tripping the assertion.
        boolean notRemoved = true;		//first time through we allow not to be there...
        for (int i = 0, len = _indexes.length; i < len; i++)
        {
            if (i == indexToIgnore)
                continue;

            Object idxKey = obj.getKey(i);
            if (idxKey == null)
                continue;

            Set list = (Set)_indexes[i].get(idxKey);
            if (null == list || !list.contains(obj))
            {
                Assert.assertCondition(notRemoved);
                return;
            }

            // An emptied set stays mapped, so get can later return an empty set rather than null.
            notRemoved = !list.remove(obj);
        }
    } //remove

    public void remove(IndexedObject obj)
    {
        remove(obj, -1);
    } //remove


    public void remove(int indexNum, Object idxKey)
    {
        Set list = (Set)_indexes[indexNum].get(idxKey);
        if (list != null)
        {
            // Walks an array copy of the set and removes each object from every other index;
            // indexNum is skipped because its whole key is dropped just after.
            for (Iterator it = Arrays.asList(list.toArray()).iterator(); it.hasNext();)
                remove((IndexedObject)it.next(), indexNum);
            
            _indexes[indexNum].remove(idxKey);
        }
    } //remove


    public Set get(int indexNum, Object indexKey)
    {
        return (Set)_indexes[indexNum].get(indexKey);
    } //get

} //IndexedCollection
