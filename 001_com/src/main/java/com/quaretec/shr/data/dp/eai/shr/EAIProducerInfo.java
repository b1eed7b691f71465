/*
 * Declares what a producer request supplies: its record sets, sort fields, query size and offset,
 * a filter string, and relationship types.
 */
package com.quaretec.shr.data.dp.eai.shr;

import com.quaretec.shr.eai.exception.EAIError;

public interface EAIProducerInfo
{
    public EAIRecordSet[] getRecordSets();
    public EAISortDataField[] getSortDataFields() throws EAIError;
    public int getQueryMaxSize() throws EAIError;
    public int getOffsetIndex() throws EAIError;
    public String getFilter() throws EAIError;
    public EAIRelationshipTypeMap getRelationshipTypeMap() throws EAIError;
}
