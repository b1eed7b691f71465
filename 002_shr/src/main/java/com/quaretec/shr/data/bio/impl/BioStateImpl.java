/*
 * Base for the Bio state classes; it stores the Bio type name that all of them share.
 */
package com.quaretec.shr.data.bio.impl;

import com.quaretec.shr.data.bio.BioState;

import java.io.Serializable;

abstract class BioStateImpl implements BioState, Serializable {

    private String _bioTypeName;

    /**
     * Leaves the type name null.
     */
    protected BioStateImpl() {
    }

    protected BioStateImpl(String bioTypeName) {

        _bioTypeName = bioTypeName;
    }

    public String getBioTypeName() {

        return _bioTypeName;
    }
}
