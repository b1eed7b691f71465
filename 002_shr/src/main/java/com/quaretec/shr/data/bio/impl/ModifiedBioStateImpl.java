/*
 * Snapshot of a modified Bio: its type, keys, revisions, permission flag, recorded references and
 * parallel arrays of attribute names and values. Everything is fixed at construction, and the
 * getters return the stored arrays themselves.
 */
package com.quaretec.shr.data.bio.impl;

import com.quaretec.shr.data.bio.ModifiedBioState;

public class ModifiedBioStateImpl extends BioStateImpl implements ModifiedBioState {

    private Object[] _keys;
    private int[] _revs;
    private boolean _permissionsChecked;
    private Object[] _recordedReferences;
    private Object[] _attrValues;
    private String[] _attrNames;

    /**
     * Leaves every field null or false.
     */
    protected ModifiedBioStateImpl() {
    }

    /**
     * The names array comes before the values array among the parameters; the two are meant to
     * line up index by index.
     */
    public ModifiedBioStateImpl(String bioTypeName, Object[] keys, int[] revs, boolean permissionsChecked, Object[] recordReferences, String[] attrNames, Object[] attrValues) {

        super(bioTypeName);
        _keys = keys;
        _revs = revs;
        _permissionsChecked = permissionsChecked;
        _recordedReferences = recordReferences;
        _attrValues = attrValues;
        _attrNames = attrNames;
    }

    public Object[] getKeys() {

        return _keys;
    }

    public int[] getRevs() {

        return _revs;
    }

    public boolean permissionsChecked() {

        return _permissionsChecked;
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

    /**
     * Always returns -1, because this state keeps no internal key.
     */
    public int getInternalKey() {

        return -1;
    }
}
