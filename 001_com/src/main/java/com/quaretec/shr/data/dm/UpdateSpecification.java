package com.quaretec.shr.data.dm;

import com.quaretec.shr.data.dp.query.DPQuery;
import com.quaretec.shr.data.dp.util.DPUpdateSpecification;
import com.quaretec.shr.data.query.RecordQuery;
import com.quaretec.shr.metadata.objects.dm.RecordSetType;

/**
 * Specification implementation used for updating
 */
public class UpdateSpecification extends Specification implements DPUpdateSpecification {
    
    //---------------------------
    public UpdateSpecification(UnitOfWorkImpl uow, RecordSetType rst, RecordQuery query) {
        // The record set type and query are fixed at construction. The related-record logic is
        // inherited from Specification.
        super(uow);
        this._rst = rst;
        this._query = query;
    }
    
    /**
     * Gets the record set type.  This is the record set type
     * to which the query applies.
     * 
     * @return RecordSetType the record set type
     */
    public RecordSetType getRecordSetType() {
        return this._rst;
    }
    
    /**
     * Gets the query to identify the set of records for update.
     * 
     * @return DPQuery the query
     */
    public DPQuery getQuery() {
        // The stored RecordQuery is handed out as the DPQuery.
        return this._query;
    }
    
    //===========================================================
    protected RecordSetType _rst;
    protected RecordQuery _query;
}
