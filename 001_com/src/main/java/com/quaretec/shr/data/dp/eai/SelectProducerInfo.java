/*
 * Holds the inputs for an EAI select request in one of two modes. In query mode the request is
 * built from a record set and a DPQuery, with paging taken from the query's start row and maximum
 * size and with sort fields. In fetch mode it is built from a single record and a fetch
 * specification, returns one row, and uses a primary-key filter. Both modes build one select
 * record set that lists the required fields with their EAI types. The filter is built on the first
 * getFilter call and then cached, and isQuery reports which mode is in use.
 */
package com.quaretec.shr.data.dp.eai;

import com.quaretec.shr.data.dp.eai.shr.EAIProducerInfo;
import com.quaretec.shr.data.dp.eai.shr.EAIRecordSet;
import com.quaretec.shr.data.dp.eai.shr.EAIRelationshipTypeMap;
import com.quaretec.shr.data.dp.eai.shr.EAISortDataField;
import com.quaretec.shr.data.dp.eai.shr.impl.EAIProducerInfoImpl;
import com.quaretec.shr.data.dp.eai.shr.impl.EAISQLQueryStackLevel;
import com.quaretec.shr.data.dp.eai.shr.impl.EAISelectRecordSetImpl;
import com.quaretec.shr.data.dp.eai.shr.impl.EAISortDataFieldImpl;
import com.quaretec.shr.data.dp.query.DPQuery;
import com.quaretec.shr.data.dp.query.DPSortOrder;
import com.quaretec.shr.data.dp.util.DPFetchSpecification;
import com.quaretec.shr.data.dp.util.DPFieldSetHint;
import com.quaretec.shr.data.dp.util.DPRecord;
import com.quaretec.shr.data.dp.util.DPRecordSet;
import com.quaretec.shr.eai.exception.EAIError;
import com.quaretec.shr.metadata.objects.bio.AttributeType;
import com.quaretec.shr.metadata.objects.dm.Field;

/**
 *	 Implementation of EAIProducerInfo to support SELECT operations
 */
public class SelectProducerInfo extends EAIProducerInfoImpl implements EAIProducerInfo 
{
	/**
	 * In query mode _query and _recordSet are set and _record and _fetchSpec are null; in fetch
	 * mode it is the reverse.
	 */
	private DPQuery _query;
	private DPFetchSpecification _fetchSpec;
	private DPRecord _record;
	private DPRecordSet _recordSet;
	private int _queryMaxSize;
	private int _offsetIndex;
	private EAISortDataField[] _sortDataFields;
	private String _filter;
	/**
	 * This stays "Undefined" unless a four-argument constructor supplies a type.
	 */
	private String _targetDbType = "Undefined";

	/**
	 *	Construct a SelectProducerInfo based on the given RecordSet, Query, and EAIRelationshipTypeMap
	 *  @param - recordSet DPRecordSet
	 *  @param - query DPQuery
	 *  @param - eaiRelationshipTypeMap EAIRelationshipTypeMap
	 */
	public SelectProducerInfo (DPRecordSet recordSet, DPQuery query, EAIRelationshipTypeMap eaiRelationshipTypeMap)
	{
		_recordSet = recordSet;
		_query = query;
		_fetchSpec = null;
		_record = null;
		// The query's maximum size counts from row 0, so the start row is subtracted. For example,
		// a maximum of 50 with start row 20 asks for 30 rows beginning at offset 20.
		_queryMaxSize = query.getQueryMaxSize() - query.getQueryStartRow();
		_offsetIndex = query.getQueryStartRow();
		// _recordSets and _eaiRelationshipTypeMap come from EAIProducerInfoImpl, and this class
		// fills them in.
		_recordSets = new EAIRecordSet[1];
		_recordSets[0] = createRequiredRecordSet(recordSet.getRecordSetType().getRecordSetPhysicalName(), _query.getRequiredFieldSet ());
		// This is null when the query has no sort orders.
		_sortDataFields = createSortDataFields (query.getDPSortOrders ());
		_filter = null;
		_eaiRelationshipTypeMap = eaiRelationshipTypeMap;
	}

	/**
	*	Construct a SelectProducerInfo based on the given RecordSet, Query, EAIRelationshipTypeMap and target database type
	*  @param - recordSet DPRecordSet
	*  @param - query DPQuery
	*  @param - eaiRelationshipTypeMap EAIRelationshipTypeMap
	*  @param - targetDbType String
	*/
	public SelectProducerInfo (DPRecordSet recordSet, DPQuery query, EAIRelationshipTypeMap eaiRelationshipTypeMap,
							   String targetDbType)
	{
		this(recordSet, query, eaiRelationshipTypeMap);
		_targetDbType = targetDbType;
		_recordSet = recordSet;
	}
	
	/**
	 *	Construct a SelectProducerInfo based on the given Record, FetchSpecification, and EAIRelationshipTypeMap
	 *  @param - record DPRecord
	 *  @param - fetchSpec DPFetchSpecification
	 *  @param - eaiRelationshipTypeMap EAIRelationshipTypeMap
	 */
	public SelectProducerInfo (DPRecord record, DPFetchSpecification fetchSpec, EAIRelationshipTypeMap eaiRelationshipTypeMap)
	{
		_record = record;
		_fetchSpec = fetchSpec;
		_query = null;
		_recordSet = null;
		// A fetch reads a single record, so paging is fixed at one row from offset 0.
		_queryMaxSize = 1;
		_offsetIndex = 0;
		_recordSets = new EAIRecordSet[1];
		_recordSets[0] = createRequiredRecordSet(record.getRecordSetType().getRecordSetPhysicalName(), fetchSpec.getRequiredFieldSet ());
		_sortDataFields = null;
		_filter = null;
		_eaiRelationshipTypeMap = eaiRelationshipTypeMap;
	}
	
	public SelectProducerInfo (DPRecord record, DPFetchSpecification fetchSpec, EAIRelationshipTypeMap eaiRelationshipTypeMap,
							   String targetDbType)
	{
		this(record, fetchSpec, eaiRelationshipTypeMap);
		_targetDbType = targetDbType;
	}
	

	//
	//	Getter methods to access Select operation specific methods
	//
	/**
	 *	Returns the DPQuery for the processing operation
	 *	@return DPQuery
	 */
	public DPQuery getQuery ()
	{
		return _query;
	}

	/**
	 *	Returns the DPFetchSpecification for the processing operation
	 *	@return DPFetchSpecification
	 */
	public DPFetchSpecification getFetchSpecification ()
	{
		return _fetchSpec;
	}

	/**
	 *	Returns the DPRecord for the processing operation
	 *	@return DPRecord
	 */
	public DPRecord getRecord ()
	{
		return _record;
	}

	/**
	 *	Returns the DPRecordSet for the processing operation
	 *	@return DPRecordSet
	 */
	public DPRecordSet getRecordSet ()
	{
		return _recordSet;
	}

	public String getTargetDbType ()
	{
		return _targetDbType;
	}

	private static EAIRecordSet createRequiredRecordSet(String recordSetName, DPFieldSetHint requiredFields)
	{
		// For each required field, the physical name and the resulting EAI type are added to the
		// record set.
		EAISelectRecordSetImpl recordSet = new EAISelectRecordSetImpl (recordSetName);
		for (int i = 0; i < requiredFields.getNumFields (); i++)
		{
			Field field = requiredFields.getFieldAt (i);
			String dataType = AttributeType.lookupType (field.getDataType ());
			// When this property is set, its value replaces the looked-up type (see
			// EAIDataTypes.getEAIDataType).
			String actualDataType = (String) field.getProperty ("Actual Data Type");

			String eaiDataType = EAIDataTypes.getEAIDataType (dataType, actualDataType);
			// A field that addDataField rejects with EAIError is left out, and the loop goes on
			// with the next field.
			try
			{
				recordSet.addDataField (field.getPhysicalName (), eaiDataType);
			}
			catch (EAIError eaiError)
			{
			}
		}
		return recordSet;
	}

	private static EAISortDataField[] createSortDataFields (DPSortOrder[] sortOrder)
	{
		// This returns null, not an empty array, when there are no sort orders.
		EAISortDataField[] sortFields = null;
		if (sortOrder != null && sortOrder.length > 0)
		{
			sortFields = new EAISortDataField[sortOrder.length];
			for (int i = 0; i < sortFields.length; i++)
			{
				boolean isAscending = sortOrder[i].isAscending();
				Field field = sortOrder[i].getFieldElement().getTargetField();
				// Each sort field names the record set and field of the sort target, which may be
				// a different record set from the one being selected.
				sortFields[i] = new EAISortDataFieldImpl (field.getRecordSetType().getRecordSetPhysicalName(), field.getPhysicalName(), isAscending);
			}
		}
		return sortFields;
	}

	private static String createFetchFilter (DPRecord record)
	{
		// The where clause is built from the record type's primary key fields and this record's
		// key values.
		return EAISQLQueryStackLevel.createWhereClauseFromKey (record.getRecordSetType ().getPrimaryKeyFieldSet (), record.getPrimaryKey ());
	}

	public EAISortDataField[] getSortDataFields () throws EAIError
	{
		return _sortDataFields;
	}

	public int getQueryMaxSize () throws EAIError
	{
		return _queryMaxSize;
	}

	public int getOffsetIndex () throws EAIError
	{
		return _offsetIndex;
	}

	public String getFilter () throws EAIError
	{
		if (_filter == null)
		{
			// The mode decides the filter: a record set means a query filter from the inherited
			// createQueryFilter, otherwise a primary-key filter for the fetched record.
			if (_recordSet != null)
				_filter = createQueryFilter (_recordSet.getRecordSetType (), _query);
			else
				_filter = createFetchFilter (_record);
		}
		return _filter;
	}

	public boolean isQuery ()
	{
		// This is true only for instances built from a DPQuery.
		return _query != null;
	}
}
