package com.quaretec.shr.data.dp.eai;

import com.quaretec.shr.data.dp.eai.shr.EAIProducerInfo;
import com.quaretec.shr.data.dp.eai.shr.EAIRecordSet;
import com.quaretec.shr.data.dp.eai.shr.EAIRelationshipTypeMap;
import com.quaretec.shr.data.dp.eai.shr.impl.EAIDeleteRecordSetImpl;
import com.quaretec.shr.data.dp.eai.shr.impl.EAIProducerInfoImpl;
import com.quaretec.shr.data.dp.util.DPDeleteSpecification;
import com.quaretec.shr.data.dp.util.DPRecord;
import com.quaretec.shr.eai.exception.EAIError;

/**
 *  This class represents a producer info for delete record sets.
 */
public class DeleteProducerInfo extends EAIProducerInfoImpl implements EAIProducerInfo
{
	private DPRecord _record;
	/**
	 * Both constructors overwrite this default. getTargetDbType returns whatever the caller
	 * passed, including null.
	 */
	private String _targetDbType = "Undefined";
	private DPDeleteSpecification _deleteSpec = null;
	private String _filter;

	/**
	 * Creates EAI producer information for deleting the given record.
	 */
	public DeleteProducerInfo(DPRecord record, DPDeleteSpecification deleteSpec, EAIRelationshipTypeMap eaiRelationshipTypeMap, String targetDbType)
	{
		_record = record;
		_deleteSpec = deleteSpec;
		_targetDbType = targetDbType;
		_eaiRelationshipTypeMap = eaiRelationshipTypeMap;
		// A producer info always carries exactly one record set, here wrapping the record being
		// deleted.
		_recordSets = new EAIRecordSet[1];
		_recordSets[0] = new EAIDeleteRecordSetImpl(record);
	}

	/**
	 * Creates EAI producer information for the given delete record set.
	 */
	public DeleteProducerInfo(EAIDeleteRecordSetImpl eaiRecordSet, EAIRelationshipTypeMap eaiRelationshipTypeMap, String targetDbType)
	{
		// The record and the spec are taken from the record set, so both views describe the same
		// delete.
		_record = eaiRecordSet.getDPRecord();
		_deleteSpec = eaiRecordSet.getDeleteSpec();
		_targetDbType = targetDbType;
		_eaiRelationshipTypeMap = eaiRelationshipTypeMap;
		_recordSets = new EAIRecordSet[1];
		_recordSets[0] = eaiRecordSet;
	}

	/**
	 * This method returns the current record.
	 * 
	 * @return DPRecord
	 */
	public DPRecord getRecord()
	{
		return _record;
	}

	/**
	 * This method returns the delete specification.
	 * 
	 * @return DPDeleteSpecification
	 */
	public DPDeleteSpecification getDeleteSpecification()
	{
		return _deleteSpec;
	}

	/**
	 * @see com.quaretec.shr.data.dp.eai.shr.EAIProducerInfo.getTargetDbType
	 */
	public String getTargetDbType()
	{
		return _targetDbType;
	}

	/**
	 * @see com.quaretec.shr.data.dp.eai.shr.EAIProducerInfo.getFilter
	 */
	public String getFilter() throws EAIError
	{
		// The filter is built on first use and cached. With no spec or no query it stays null. If
		// createQueryFilter returns null, it is tried again on the next call.
		if (_deleteSpec != null && _deleteSpec.getQuery() != null && _filter == null)
		{
			// Use the query to create a filter
			_filter = createQueryFilter(_deleteSpec.getRecordSetType(), _deleteSpec.getQuery());
		}
		return _filter;
	}

}
