/*
 * Abstract base for EAI producer info that holds the record sets and relationship type map and
 * returns them through plain getters. Sort fields, query size, offset and filter all throw
 * EAI_UNSUPPORTED_FUNCTION unless a subclass overrides them. createQueryFilter lets subclasses
 * turn a query against a record set type into filter text.
 */
package com.quaretec.shr.data.dp.eai.shr.impl;

import com.quaretec.shr.data.dp.eai.shr.EAIProducerInfo;
import com.quaretec.shr.data.dp.eai.shr.EAIRecordSet;
import com.quaretec.shr.data.dp.eai.shr.EAIRelationshipTypeMap;
import com.quaretec.shr.data.dp.eai.shr.EAISortDataField;
import com.quaretec.shr.data.dp.query.DPQuery;
import com.quaretec.shr.eai.exception.EAIError;
import com.quaretec.shr.metadata.objects.dm.RecordSetType;
import com.quaretec.shr.util.logging.SuggestedCategory;

public abstract class EAIProducerInfoImpl implements EAIProducerInfo {

	/**
	 * Assigned only by subclasses; the getters return these as they are, so they stay null until
	 * assigned.
	 */
	protected EAIRecordSet[] _recordSets;
	protected EAIRelationshipTypeMap _eaiRelationshipTypeMap;

	public EAIRecordSet[] getRecordSets() {

		return _recordSets;
	}

	public EAISortDataField[] getSortDataFields() throws EAIError {

		// Default for any subclass that does not override it; the message arguments name the
		// function and this class, as in the three methods below.
		throw new EAIError("EAI_UNSUPPORTED_FUNCTION",
				"Unsupported function {0} in {1}.", SuggestedCategory.EAI_DP, new Object[] {
						"getSortDataFields", "EAIProducerInfoImpl" });

	}

	public int getQueryMaxSize() throws EAIError {

		throw new EAIError("EAI_UNSUPPORTED_FUNCTION",
				"Unsupported function {0} in {1}.", SuggestedCategory.EAI_DP, new Object[] {
						"getQueryMaxSize", "EAIProducerInfoImpl" });
	}

	public int getOffsetIndex() throws EAIError {

		throw new EAIError("EAI_UNSUPPORTED_FUNCTION",
				"Unsupported function {0} in {1}.", SuggestedCategory.EAI_DP, new Object[] {
						"getOffsetIndex", "EAIProducerInfoImpl" });

	}

	public String getFilter() throws EAIError {

		throw new EAIError("EAI_UNSUPPORTED_FUNCTION",
				"Unsupported function {0} in {1}.", SuggestedCategory.EAI_DP, new Object[] { "getFilter",
						"EAIProducerInfoImpl" });
	}

	protected static String createQueryFilter(RecordSetType rst, DPQuery query)
			throws EAIError {

		// Builds the top-level query stack level from the query and record set type and returns
		// its condition as the filter text.
		EAISQLQueryStackLevel topQueryStackLevel = new EAISQLQueryStackLevel(
				query, rst);
		return topQueryStackLevel.getCondition();
	}

	public EAIRelationshipTypeMap getRelationshipTypeMap() {

		return _eaiRelationshipTypeMap;
	}

}
