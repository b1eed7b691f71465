/*
 * Carries one update request made of a DPRecord, its DPUpdateSpecification and a target database
 * type, and exposes them through getters. The record set array inherited from EAIProducerInfoImpl
 * gets exactly one entry from each constructor. That entry is either a new EAIUpdateRecordSetImpl
 * wrapping the record or the record set passed in. getFilter turns the specification's query into
 * a filter string on first use and keeps it.
 */
package com.quaretec.shr.data.dp.eai;

import com.quaretec.shr.data.dp.eai.shr.EAIProducerInfo;
import com.quaretec.shr.data.dp.eai.shr.EAIRecordSet;
import com.quaretec.shr.data.dp.eai.shr.EAIRelationshipTypeMap;
import com.quaretec.shr.data.dp.eai.shr.impl.EAIProducerInfoImpl;
import com.quaretec.shr.data.dp.eai.shr.impl.EAIUpdateRecordSetImpl;
import com.quaretec.shr.data.dp.util.DPRecord;
import com.quaretec.shr.data.dp.util.DPUpdateSpecification;
import com.quaretec.shr.eai.exception.EAIError;

public class UpdateProducerInfo extends EAIProducerInfoImpl implements EAIProducerInfo{

    private DPRecord _record;
    private String _targetDbType = "Undefined";
    private DPUpdateSpecification _updateSpec = null;
    private String _filter;
        
    public UpdateProducerInfo(DPRecord record,
                              DPUpdateSpecification updateSpec,
                              String targetDbType){            
        _record = record;
        _updateSpec = updateSpec;
        _targetDbType = targetDbType;
        
        _recordSets = new EAIRecordSet[1];
        _recordSets[0] = new EAIUpdateRecordSetImpl(record);        
    }

    public UpdateProducerInfo(DPRecord record,
                              DPUpdateSpecification updateSpec){
        // Passes null, so the target database type is null for objects built this way.
        this(record, updateSpec, null);        
    }

    public UpdateProducerInfo(EAIUpdateRecordSetImpl eaiRecordSet,
                              EAIRelationshipTypeMap eaiRelationshipTypeMap,
                              String targetDbType){

        // Record and specification are taken from the given record set, so the getters match the
        // single entry in _recordSets.
        _record = eaiRecordSet.getDPRecord();
        _updateSpec = eaiRecordSet.getUpdateSpec();
        _targetDbType = targetDbType;
        // Only this constructor assigns the relationship type map; the other two leave the
        // inherited field untouched.
        _eaiRelationshipTypeMap = eaiRelationshipTypeMap;

        _recordSets = new EAIRecordSet[1];
        _recordSets[0] = eaiRecordSet;
    }

    public DPRecord getRecord(){
        return _record;
    }

    public DPUpdateSpecification getUpdateSpecification(){
        return _updateSpec;
    }
    
    public String getTargetDbType(){
        return _targetDbType;
    }

    public String getFilter()throws EAIError{
        // The filter is built at most once, by the inherited createQueryFilter from the
        // specification's record set type and query. While the specification or its query is null,
        // null is returned and the check runs again on the next call.
        if(_updateSpec != null
           && _updateSpec.getQuery() != null
           && _filter == null){
            _filter = createQueryFilter(_updateSpec.getRecordSetType(),
                                        _updateSpec.getQuery());
        }
        return _filter;
    }
}
