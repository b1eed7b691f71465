/*
 * Record set describing an update. Built from a DPRecord, it adds one data field for each changed
 * field, carrying the EAI data type, the new value and the old value. A second constructor also
 * keeps the update specification, which getUpdateSpec returns and which is otherwise null. A third
 * constructor builds the set from a record set type and an existing identity without adding
 * fields. The three-argument addDataField always fails with EAIError.
 */
package com.quaretec.shr.data.dp.eai.shr.impl;

import com.quaretec.shr.data.dp.eai.EAIDataTypes;
import com.quaretec.shr.data.dp.eai.shr.EAIIdentity;
import com.quaretec.shr.data.dp.eai.shr.EAIRecordSet;
import com.quaretec.shr.data.dp.util.DPRecord;
import com.quaretec.shr.data.dp.util.DPUpdateSpecification;
import com.quaretec.shr.eai.exception.EAIError;
import com.quaretec.shr.metadata.objects.bio.AttributeType;
import com.quaretec.shr.metadata.objects.dm.Field;
import com.quaretec.shr.metadata.objects.dm.RecordSetType;
import com.quaretec.shr.util.logging.SuggestedCategory;

public class EAIUpdateRecordSetImpl extends EAIRecordSetImpl implements EAIRecordSet
{
	private DPUpdateSpecification _updateSpec;

	public EAIUpdateRecordSetImpl(DPRecord record)
	{
		super(record);
		//allow superclass to set up basic data
		//now add data fields for all changed fields
		createUpdatedDataFields(record);
	}

	public EAIUpdateRecordSetImpl(DPRecord record, DPUpdateSpecification updateSpec)
	{
		this(record);
		_updateSpec = updateSpec;
	}

	/**
	 * Adds no data fields; only the physical name and identity are set.
	 */
	public EAIUpdateRecordSetImpl(RecordSetType rst, EAIIdentity eaiIdentity)
	{
		super(rst.getRecordSetPhysicalName());
		_eaiIdentity = eaiIdentity;
	}

	public void addDataField(String name, String type, Object value) throws EAIError
	{
		throw new EAIError(
			"EAI_UNSUPPORTED_FUNCTION",
			"Unsupported function {0} in {1}.",
			SuggestedCategory.EAI_DP,
			new Object[] { "addDataField 3", "EAIRecordSetImpl" });
	}

	//generates a new data field for each changed field
	private void createUpdatedDataFields(DPRecord record)
	{
		//now add data fields for all changed fields
		RecordSetType rst = record.getRecordSetType();
		int numFields = rst.getNumFields();
		for (int i = 0; i < numFields; ++i)
		{
			// Only changed fields become data fields. The EAI type is derived from the field's
			// data type name together with its "Actual Data Type" property.
			if (record.hasFieldChanged(i))
			{
				Field field = rst.getField(i);
				String dataType = AttributeType.lookupType(field.getDataType());
				String actualDataType = (String) field.getProperty("Actual Data Type");
				String eaiDataType = EAIDataTypes.getEAIDataType(dataType, actualDataType);

				Object value = record.getField(i);
				Object oldValue = record.getFieldOldValue(i);
				try
				{
					addDataField(new EAIUpdateDataFieldImpl(field.getPhysicalName(), eaiDataType, value, oldValue));
				}
				catch (EAIError e)
				{
					// A field that cannot be added is reported and skipped, so the remaining
					// changed fields are still added.
					e.printStackTrace();
				}
			}
		}
	}

	public DPUpdateSpecification getUpdateSpec()
	{
		return _updateSpec;
	}

}
