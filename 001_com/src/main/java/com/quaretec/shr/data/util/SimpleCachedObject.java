/*
 * Cache entry that holds one object under exactly one key. Its creation and access times are whole
 * seconds since the epoch, cast to int.
 */
package com.quaretec.shr.data.util;

import com.quaretec.shr.qa.Assert;

public class SimpleCachedObject implements CachedObject {
    public SimpleCachedObject(Object object, Object key) {
        _object = object;
        _key = key;
        _accessTimeStamp = _creationTimeStamp = (int) (System.currentTimeMillis() / 1000);
    }

    public int getCreationTimestamp() {
        return _creationTimeStamp;
    }

    public int getAccessTimestamp() {
        return _accessTimeStamp;
    }

    public void updateAccessTimestamp() {
        _accessTimeStamp = (int) (System.currentTimeMillis() / 1000);
    }

    public Object getKey(int keyNum) {
        // Only key index 0 exists, matching getNumKeys returning 1; any other index fails the
        // assertion.
        Assert.assertCondition(keyNum == 0);
        return _key;
    }

    public int getNumKeys() {
        return 1;
    }

    public boolean isNonKeyedObject() {
        return false;
    }

    public Object getCachedObject() {
        return _object;
    }

    // --- Fields ---
    private Object _object;
    private Object _key;
    private int _creationTimeStamp;
    private int _accessTimeStamp;
}
