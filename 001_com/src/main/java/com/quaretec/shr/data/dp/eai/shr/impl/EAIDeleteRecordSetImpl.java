/*
 * Wraps a record for deletion, taking its name from the record set type's physical name and its
 * identity from the record. It can also keep the delete specification that the data graph asks for
 * the parent record set when this record set is put into it.
 */
package com.quaretec.shr.data.dp.eai.shr.impl;

import com.quaretec.shr.data.dp.eai.shr.EAIRecordSet;
import com.quaretec.shr.data.dp.util.DPDeleteSpecification;
import com.quaretec.shr.data.dp.util.DPRecord;
import com.quaretec.shr.eai.exception.EAIError;
import com.quaretec.shr.util.logging.SuggestedCategory;

/**
 * This class provides an implementation for EAIRecordSet interface for an delete record set.
 */
public class EAIDeleteRecordSetImpl extends EAIRecordSetImpl implements EAIRecordSet
{
    /**
     * Stays null when only the one-argument constructor is used.
     */
    private DPDeleteSpecification _deleteSpec;
    public EAIDeleteRecordSetImpl(DPRecord dpRecord)
    {
        super(dpRecord.getRecordSetType().getRecordSetPhysicalName());
        _eaiIdentity = EAIIdentityImpl.createIdentity(dpRecord);
        _dpRecord = dpRecord;
    }

    public EAIDeleteRecordSetImpl(DPRecord dpRecord, DPDeleteSpecification deleteSpec)
    {
        this(dpRecord);
        _deleteSpec = deleteSpec;
    }

    /**
     * Always throws: a delete record set accepts no added data fields.
     */
    public void addDataField(String groupId, String fieldName, Object fieldValue) throws EAIError
    {
        throw new EAIError("EAI_UNSUPPORTED_FUNCTION", "Unsupported function {0} in {1}.", SuggestedCategory.EAI_DP, new Object[]{"addDataField 3", "EAIDeleteRecordSetImpl"});
    }
    public DPDeleteSpecification getDeleteSpec(){
	return _deleteSpec;
    }
}
