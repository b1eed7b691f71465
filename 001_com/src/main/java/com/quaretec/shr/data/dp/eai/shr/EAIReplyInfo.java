/*
 * Declares the reply to a request. Record sets are created by name with or without an action, or
 * from a request record set. Select results are added and read by record index, with secondary and
 * child record sets under them, and relationships and many-to-many links are exposed as maps.
 */
package com.quaretec.shr.data.dp.eai.shr;

import com.quaretec.shr.eai.exception.EAIError;

import java.util.HashMap;
import java.util.Hashtable;

public interface EAIReplyInfo
{
    public EAIRecordSet[] getRecordSets() throws EAIError;

    /**
     * The three createRecordSet overloads differ only in how the new record set is identified.
     */
    public EAIRecordSet createRecordSet(String recordSetName, String rsAction) throws EAIError;
    public EAIRecordSet createRecordSet(String recordSetName) throws EAIError;
    public EAIRecordSet createRecordSet(EAIRecordSet requestRecordSet) throws EAIError;
    
    //API for select requests
    public boolean hasFetchedAllRecords() throws EAIError;
    public int getNumRecords() throws EAIError;
    public EAIRecordSet[] getRecord(int recordIndex) throws EAIError;

    //API for select requests
    public int  createRecord() throws EAIError;
    public EAIRecordSet createRecordSet(int recordIndex, String recordSetName) throws EAIError;
    /**
     * Unlike createRecordSet, this one also takes the name of the parent record set.
     */
    public EAIRecordSet createSecondaryRecordSet(int recordIndex, String recordSetName, String parentRSName) throws EAIError;
    public EAIRecordSet createChildRecordSet(EAIRecordSet eaiRecordSet, String recordSetName) throws EAIError;

    public Hashtable getRelationshipMap() throws EAIError;
    public HashMap getMany2ManyMap() throws EAIError;
}
