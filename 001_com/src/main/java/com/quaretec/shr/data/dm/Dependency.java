/*
 * Links one bio reference, a BioImpl plus a reference number, to one record, which is named by its
 * record set type and record key. getKey returns a separate key object for each index,
 * RECORD_INDEX or BIO_INDEX. The two-index IndexedCollection in DependencyList uses these keys, so
 * a link can be found from either side. A flag marks modification dependencies and defaults to
 * false.
 */
package com.quaretec.shr.data.dm;

import com.quaretec.shr.data.util.IConstants;
import com.quaretec.shr.data.util.IndexedObject;
import com.quaretec.shr.metadata.objects.dm.RecordSetType;

/**
 * Represents a dependency between a BioImpl reference and a record,
 * indexed both by record and by bio.
 */
public final class Dependency implements IndexedObject, IConstants
{
    /**
     * These are the key numbers that getKey and the DependencyList lookups take. NUM_KEYS matches
     * the two indexes that DependencyList asks its base for.
     */
    public static final int RECORD_INDEX = 0;
    public static final int BIO_INDEX = 1;
    private static final int NUM_KEYS = 2;

    /**
     * Key for the bio side. Two keys are equal only when they hold the same BioImpl instance,
     * compared by identity, and the same reference number.
     */
    static final class BioImplKey
    {
        protected BioImpl _bio;
        protected int _refNum;

        public BioImpl getBio()
        {
            return _bio;
        }

        public int getRefNum()
        {
            return _refNum;
        }

        public BioImplKey(BioImpl bio, int refNum)
        {
            _bio = bio;
            _refNum = refNum;
        }

        public boolean equals(Object o)
        {
            boolean equals = false;
            if (o != null && o instanceof BioImplKey)
            {
                BioImplKey key = (BioImplKey) o;
                if (_bio == key._bio && _refNum == key._refNum)
                    equals = true;
            }
            return equals;
        }

        public int hashCode()
        {
            // Reduces the bio hash below 32749 before mixing in refNum. For example, a bio hash of
            // 100 with refNum 3 gives (100*21763+3)%32749 = 14869.
            return (((_bio.hashCode() % 32749) * 21763) + _refNum) % 32749;
        }
    }

    /**
     * Key for the record side. The record set type is compared by identity and the record key with
     * equals, so a freshly built key with an equal RecordKey finds the stored dependencies.
     */
    static final class RecordSetKey
    {
        protected RecordSetType _recordSetType;
        protected RecordKey _recordKey;

        public RecordSetType getRecordSetType()
        {
            return _recordSetType;
        }

        public RecordKey getRecordKey()
        {
            return _recordKey;
        }

        public RecordSetKey(RecordSetType recordSetType, RecordKey recordKey)
        {
            _recordSetType = recordSetType;
            _recordKey = recordKey;
        }

        public boolean equals(Object o)
        {
            boolean equals = false;
            if (o != null && o instanceof RecordSetKey)
            {
                RecordSetKey key = (RecordSetKey) o;
                if (_recordSetType == key._recordSetType && _recordKey.equals(key._recordKey))
                    equals = true;
            }
            return equals;
        }

        public int hashCode()
        {
            return (((_recordSetType.hashCode()) * 21763) + _recordKey.hashCode()) % 32749;
        }
    }

    protected BioImplKey _bioImplKey;
    protected RecordSetKey _recordSetKey;
    protected boolean _isModificationDependency;

    public Dependency(RecordSetType recordSetType, RecordKey recordKey,
                      BioImpl bio, int refNum, boolean isModificationDependency)
    {
        _recordSetKey = new RecordSetKey(recordSetType, recordKey);
        _bioImplKey = new BioImplKey(bio, refNum);
        _isModificationDependency = isModificationDependency;
    }

    /**
     * Builds a plain dependency with the modification flag false.
     */
    public Dependency(RecordSetType recordSetType, RecordKey recordKey,
                      BioImpl bio, int refNum)
    {
        this(recordSetType, recordKey, bio, refNum, false);
    }

    public Object getKey(int keyNum)
    {
        // Any key number other than the two indexes returns the Dependency itself.
        return (keyNum == RECORD_INDEX) ? _recordSetKey
                                        : (keyNum == BIO_INDEX) ? _bioImplKey
                                                                : this;
    }

    public int getNumKeys()
    {
        return NUM_KEYS;
    }

    public boolean isModificationDependency()
    {
        return (_isModificationDependency);
    }

    public RecordKey getRecordKey()
    {
        return _recordSetKey._recordKey;
    }

    public RecordSetType getRecordSetType()
    {
        return _recordSetKey._recordSetType;
    }

    public BioImpl getBio()
    {
        return _bioImplKey._bio;
    }

    public int getRefNum()
    {
        return _bioImplKey._refNum;
    }

    public boolean isNonKeyedObject()
    {
        return false;
    }
}
