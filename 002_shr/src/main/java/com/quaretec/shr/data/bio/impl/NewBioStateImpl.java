/*
 * Snapshot of a new Bio: its type, recorded references, parallel attribute names and values, an
 * internal key and a preserved flag. All of it is set by the public constructor and read back
 * unchanged through the getters.
 */
package com.quaretec.shr.data.bio.impl;

import com.quaretec.shr.data.bio.NewBioState;

import java.io.Serializable;

public class NewBioStateImpl extends BioStateImpl implements NewBioState, Serializable {

    private Object[] _recordedReferences;
    private Object[] _attrValues;
    private String[] _attrNames;
    private int _internalKey;
    private boolean _isPreserved;

    /**
     * Leaves the arrays null, the key 0 and isPreserved false.
     */
    protected NewBioStateImpl() {
    }

    public NewBioStateImpl(String bioTypeName, Object[] recordReferences, String[] attrNames, Object[] attrValues, int internalKey, boolean isPreserved) {

        super(bioTypeName);
        // The arrays are stored as the given references, so later changes to them show through the
        // getters.
        _recordedReferences = recordReferences;
        _attrValues = attrValues;
        _attrNames = attrNames;
        _internalKey = internalKey;
        _isPreserved = isPreserved;
    }

    public Object[] getAttributeValues() {

        return _attrValues;
    }

    public String[] getAttributeNames() {

        return _attrNames;
    }

    public Object[] getRecordedReferences() {

        return _recordedReferences;
    }

    public int getInternalKey() {

        return _internalKey;
    }

    public boolean isPreserved() {

        return _isPreserved;
    }
}
