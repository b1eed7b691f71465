/*
 * Carries what a delete needs: the record set type and the query that picks its records. The unit
 * of work goes to the Specification base. The DPDeleteSpecification accessors hand these values
 * out.
 */
package com.quaretec.shr.data.dm;

import com.quaretec.shr.data.dp.query.DPQuery;
import com.quaretec.shr.data.dp.util.DPDeleteSpecification;
import com.quaretec.shr.data.query.RecordQuery;
import com.quaretec.shr.metadata.objects.dm.RecordSetType;

public class DeleteSpecification extends Specification implements DPDeleteSpecification
{
    protected RecordSetType _rst = null;
    protected RecordQuery _query = null;

    public DeleteSpecification(UnitOfWorkImpl uow, RecordSetType rst, RecordQuery query)
    {
        super(uow);
        _rst = rst;
        _query = query;
    }

    public RecordSetType getRecordSetType()
    {
        return _rst;
    }

    /**
     * Hands the RecordQuery back through its DPQuery type, unchanged from the constructor.
     */
    public DPQuery getQuery()
    {
        return _query;
    }
}
