/*
 * Snapshot of a deleted Bio: its type, its keys with their revisions, whether permissions were
 * checked, and an obsolete flag, all fixed at construction.
 */
package com.quaretec.shr.data.bio.impl;

import com.quaretec.shr.data.bio.DeletedBioState;

public class DeletedBioStateImpl extends BioStateImpl implements DeletedBioState {

    private Object[] _keys;
    private int[] _revs;
    private boolean _permissionsChecked;
    private int _obsoleteFlag;

    /**
     * Leaves every field at its default: null arrays, false and 0.
     */
    protected DeletedBioStateImpl() {
    }

    public DeletedBioStateImpl(String bioTypeName, Object[] keys, int[] revs,
                               boolean permissionsChecked, int obsoleteFlag) {

        super(bioTypeName);
        // The arrays are kept as the given references and returned as they are by the getters.
        _keys = keys;
        _revs = revs;
        _permissionsChecked = permissionsChecked;
        _obsoleteFlag = obsoleteFlag;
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

    public int getObsoleteFlag() {

        return _obsoleteFlag;
    }
}
