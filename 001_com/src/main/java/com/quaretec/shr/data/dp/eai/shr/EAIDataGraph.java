package com.quaretec.shr.data.dp.eai.shr;

import java.util.Iterator;

/**
 * Specifies interface for a data graph.
 * This class holds the in proc data for the non persistent data gets.
 */
public interface EAIDataGraph
{
    /**
     * EAIDataGraphImpl creates its top-level map here, so put and get fail until init has run.
     */
    public void init(EAIRelationshipTypeMap eaiRelationshipTypeMap);

    public Iterator getTopIterator() throws com.quaretec.shr.eai.exception.EAIError;
    /**
     * EAIDataGraphImpl returns null for an empty graph and covers only the first top-level name.
     */
    public Iterator getTopIdentities() throws com.quaretec.shr.eai.exception.EAIError;

    public EAIRecordSet get(EAIIdentity eaiIdentity) throws com.quaretec.shr.eai.exception.EAIError;

    public void put(EAIRecordSet eaiRecordSet) throws com.quaretec.shr.eai.exception.EAIError;
    public void remove(EAIIdentity eaiIdentity) throws com.quaretec.shr.eai.exception.EAIError;
    public EAIRelationshipTypeMap getRelationshipTypeMap() throws com.quaretec.shr.eai.exception.EAIError;
}
