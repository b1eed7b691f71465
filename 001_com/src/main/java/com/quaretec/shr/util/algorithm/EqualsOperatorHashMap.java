package com.quaretec.shr.util.algorithm;

import com.quaretec.shr.util.qa.Assert;

/**
 *
 * Hash map that compares keys by identity (==) and hashes them with
 * System.identityHashCode.
 */
public class EqualsOperatorHashMap {
    private EntryLinkedList[] _buckets;
    private int _count;

    //
    // Create a new map with the given initial number of buckets
    public EqualsOperatorHashMap( int initialNumBuckets ) {
        // At least one bucket is required, since the bucket index is taken modulo the bucket
        // count.
        Assert.assertCondition( initialNumBuckets > 0 );
        _buckets = new EntryLinkedList[initialNumBuckets];
        _count = 0;
    }

    //
    // Add new (key, val) to map.  If key already in map, val replaces old val.
    // Note: may cause implicit rehash 
    public void put( Object key, Object val ) {
        // Growth is checked before inserting, even when the key is already present: with 4 buckets
        // the limit is 6, so the seventh put doubles the table to 8.
        if( _count >= (_buckets.length*3/2) ) {
            rehash( _buckets.length*2 );
        }
        putInternal( key, val, System.identityHashCode( key ) );
    }

    //
    // Retrieve value associated with key, null if not in map
    public Object get( Object key ) {
        // The identity hash is widened to long so Math.abs of Integer.MIN_VALUE is positive and
        // the index is never negative. A null key hashes to 0 and can be stored.
        long hashCode = System.identityHashCode( key );
        int bucket = (int)(Math.abs( hashCode ) % _buckets.length);
        for( EntryLinkedList ell = _buckets[bucket]; ell != null; ell = ell._next ) {
            if( ell._key == key ) {
                return ell._value;
            }
        }
        // null is also returned when the key maps to a null value.
        return null;
    }

    //
    // Rehash current map into a new array of given size.
    private void rehash( int newNumBuckets ) {
        // A request for the current size leaves the table untouched.
        if( _buckets.length == newNumBuckets ) {
            return;
        }

        EntryLinkedList[] oldBuckets = _buckets;
        _buckets = new EntryLinkedList[newNumBuckets];
        // putInternal counts the entries again
        _count = 0;
        for( int i = 0; i < oldBuckets.length; i++ ) {
            for( EntryLinkedList ell = oldBuckets[i]; ell != null; ell = ell._next ) {
                // Reuses the stored hash instead of asking for it again.
                putInternal( ell._key, ell._value, ell._hashCode );
            }
        }
    }

    //
    // Add new (key, val) to map where we already know the key's hashCode
    private void putInternal( Object key, Object val, long hashCode ) {
        // add to end of the bucket's list
        int bucket = (int)(Math.abs( hashCode ) % _buckets.length);
        EntryLinkedList prev = null;
        // A key already in the bucket has its value replaced and the count stays the same;
        // otherwise the new entry goes at the tail.
        for( EntryLinkedList ell = _buckets[bucket]; ell != null; ell = ell._next ) {
            if( ell._key == key ) {
                ell._value = val;
                return;
            }
            prev = ell;
        }
        EntryLinkedList newEll = new EntryLinkedList();
        newEll._key = key;
        newEll._value = val;
        newEll._hashCode = hashCode;
        if( prev == null ) {
            _buckets[bucket] = newEll;
        } else {
            prev._next = newEll;
        }
        _count++;
    }

    // a simple linked list
    private static class EntryLinkedList {
        public Object _key;
        public Object _value;
        public long _hashCode;
        public EntryLinkedList _next;
    }
}
