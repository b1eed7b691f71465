/*
 * Abstract base for the mapping attached to an external operation parameter; it keeps the id of
 * that parameter for subclasses through getExternalOperationParamId and leaves insert to each kind
 * of mapping.
 */
package com.quaretec.shr.metadata.objects.eai;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.Table;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

/**
 * ExtMappedParams - parameter info for MI and external operation mapping
 */
public abstract class ExternalOperationMappedParam extends Table {

    private GUID _externalOperationParamId;

    /**
     * Constructor
     */
    ExternalOperationMappedParam(Metadata metadata, GUID id, GUID extOpParamId) {
        super(metadata, id, null);

        _externalOperationParamId = extOpParamId;
    }

    /**
     * Constructor
     */
    ExternalOperationMappedParam(Metadata metadata, GUID extOpParamId) {
        super(metadata, null);

        _externalOperationParamId = extOpParamId;
    }

    /**
     * Called by ExternalOperationParam.insert right after the parameter row is written.
     */
    public abstract void insert() throws EpiException;

    protected GUID getExternalOperationParamId() {
        return _externalOperationParamId;
    }
}
