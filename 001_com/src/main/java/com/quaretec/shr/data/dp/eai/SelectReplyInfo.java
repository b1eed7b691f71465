/*
 * Holds a select reply as a list of records, where each record is a list whose element 0 is the
 * primary record set and whose later elements are secondary record sets tagged by group id.
 * Callers build it in order: createRecord returns the record's index, createRecordSet(int,String)
 * puts the primary there, and createSecondaryRecordSet appends secondaries. Readers get a record
 * back with getRecord. getRelationshipMap, getRelatedRecordSets and getMany2ManyMap group
 * secondaries by group id, and the last two match them against the primary's relationship fields.
 * The name-only and copy-style createRecordSet overloads and getRecordSets always throw EAIError.
 */
package com.quaretec.shr.data.dp.eai;

import com.quaretec.shr.data.dp.eai.shr.EAIMany2ManyStruct;
import com.quaretec.shr.data.dp.eai.shr.EAIRecordSet;
import com.quaretec.shr.data.dp.eai.shr.EAIRelationshipField;
import com.quaretec.shr.data.dp.eai.shr.impl.EAIRecordSetImpl;
import com.quaretec.shr.data.dp.eai.shr.impl.EAIReplyInfoImpl;
import com.quaretec.shr.data.dp.eai.shr.impl.EAISecondaryRecordSetImpl;
import com.quaretec.shr.eai.exception.EAIError;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

/**
 * An EAIReplyInfo implementation that is responsible for holding a select
 * result from dps.
 */
public class SelectReplyInfo extends EAIReplyInfoImpl{
    /**
     * Each element is an ArrayList for one record: index 0 holds the primary EAIRecordSet and
     * indexes from 1 hold EAISecondaryRecordSetImpl instances, which the readers below cast to
     * without checking.
     */
    private ArrayList _records; // an arraylist contining other arraylists of EAIRecordSets
    /**
     * Set once by the constructor and only reported by hasFetchedAllRecords; adding records does
     * not change it.
     */
    private boolean _hasFetchedAllRecords;

    public SelectReplyInfo(boolean hasFetchedAllRecords){
        _hasFetchedAllRecords = hasFetchedAllRecords;
        _records = new ArrayList();
    }
    
    /**
     * Always throws EAI_UNSUPPORTED_FUNCTION; records are read one index at a time through
     * getRecord instead.
     */
    public EAIRecordSet[] getRecordSets()throws EAIError{
        throw new EAIError("EAI_UNSUPPORTED_FUNCTION",
                           "Unsupported function {0} in {1}.",
                           SuggestedCategory.EAI_DP,
                           new Object [] {"getRecordSets", "SelectReplyInfo"});
    }

    /**
     * Like the two overloads below, always throws EAIError; the last message argument only names
     * which overload was called.
     */
    public EAIRecordSet createRecordSet(EAIRecordSet eaiRecordSet) throws EAIError{
        throw new EAIError("EAI_UNSUPPORTED_FUNCTION",
                           "Unsupported function {0} in {1}.",
                           SuggestedCategory.EAI_DP,
                           new Object [] {"createRecordSet 3", "SelectReplyInfo"});
    }

    public EAIRecordSet createRecordSet(String name, String numRowsAffected) throws EAIError{
        throw new EAIError("EAI_UNSUPPORTED_FUNCTION",
                           "Unsupported function {0} in {1}.",
                           SuggestedCategory.EAI_DP,
                           new Object [] {"createRecordSet 2", "SelectReplyInfo"});
    }

    public EAIRecordSet createRecordSet(String name) throws EAIError{
        throw new EAIError("EAI_UNSUPPORTED_FUNCTION",
                           "Unsupported function {0} in {1}.",
                           SuggestedCategory.EAI_DP,
                           new Object [] {"createRecordSet", "SelectReplyInfo"});
    }

    /**
     * Returns a new EAIRecordSetImpl with the given name; it is not added to any record in
     * _records.
     */
    public EAIRecordSet createChildRecordSet(EAIRecordSet eaiRecordSet,
                                             String name)
            throws EAIError{
        EAIRecordSet eaiChildRecordSet = new EAIRecordSetImpl(name);
        return eaiChildRecordSet;
    }

    public boolean hasFetchedAllRecords() throws EAIError{
        return _hasFetchedAllRecords;
    }
    
    /**
     * Counts every record made by createRecord, including records that have no primary record set
     * yet.
     */
    public int getNumRecords()throws EAIError{
        return _records.size();        
    }

    /**
     * return the given record set with all related records.
     *        
     * @param index the index of the primary recordset to return.
     */
     public EAIRecordSet[] getRecord(int index) throws EAIError{      
        // An index outside 0 to getNumRecords()-1 throws IndexOutOfBoundsException here unwrapped,
        // unlike the other index-based methods, which turn it into EAIError.
        ArrayList recordSets = (ArrayList)_records.get(index);
                
        // The array is a copy of the list: element 0 is the primary and the rest are secondaries
        // in the order they were added. A record with no primary yet gives an empty array.
        EAIRecordSet[] retValue = new EAIRecordSet[recordSets.size()];
        
        for(int i = 0; i < retValue.length; i++){
            retValue[i] = (EAIRecordSet) recordSets.get(i);
        }        
        return retValue;
    }        
    
    public int createRecord() throws EAIError{        
        // Records are never removed, so a returned index stays valid; the first call returns 0 and
        // the second returns 1.
        _records.add(new ArrayList());
        // return the index of the recently added record
        return _records.size() - 1;
    }    
    public EAIRecordSet createRecordSet(int recordIndex, String name)
            throws EAIError{
        try{
            ArrayList recordSets = (ArrayList)_records.get(recordIndex);
            EAIRecordSet recordSet = new EAIRecordSetImpl(name);
            // Clearing first makes this a replace: calling it again for the same record drops the
            // earlier primary and every secondary already appended.
            recordSets.clear();
            recordSets.add(recordSet);       
                
            return recordSet;
        }catch(IndexOutOfBoundsException e){
            // A negative index, or an index for which createRecord was never called, is reported
            // as EAI_UNCREATED_RECORD_IN_REPLY_INFO.
            throw new EAIError("EAI_UNCREATED_RECORD_IN_REPLY_INFO",
                               "The record with index {0} has not been created " +
                               "in the EAIReplyInfo.",
                               SuggestedCategory.EAI_DP,
                               new Object [] {Integer.toString(recordIndex)});
        }
    }
            
    public EAIRecordSet createSecondaryRecordSet(int recordIndex,
                                                 String name,
                                                 String groupId)
            throws EAIError{
        
        try{
            ArrayList recordSets = (ArrayList)_records.get(recordIndex);
            // The primary must already sit at position 0 before any secondary is appended, which
            // keeps the position-based split between primary and secondaries.
            if (recordSets == null || recordSets.size() == 0)
              throw new EAIError("EAI_UNCREATED_SECONDARY_RECORD_IN_REPLY_INFO",
                                 "The secondary record with index {0} has not been created " +
                                 "in the EAIReplyInfo. There seesm to be no Recoredset (primary). The primary Recordset needs to be created first ",
                                 SuggestedCategory.EAI_DP,
                                 new Object [] {Integer.toString(recordIndex)});

            EAIRecordSet recordSet = new EAISecondaryRecordSetImpl(name, groupId);

            // The group id is not checked against existing secondaries, so several secondaries in
            // one record may share a group id.
            recordSets.add(recordSet);       
                
            return recordSet;
        }catch(IndexOutOfBoundsException e){
            throw new EAIError("EAI_UNCREATED_RECORD_IN_REPLY_INFO",
                               "The record with index {0} has not been created " +
                               "in the EAIReplyInfo.",
                               SuggestedCategory.EAI_DP,
                               new Object [] {Integer.toString(recordIndex)});
        }
    }

   /**
    * Builds a map from many-to-many link record set name to an EAIMany2ManyStruct that collects
    * every primary/secondary pair joined through that link, across all records.
    */
   public HashMap getMany2ManyMap() throws EAIError{
       HashMap many2ManyMap = new HashMap();
       HashMap tempMap = new HashMap();
       for(int i = 0; i < _records.size(); i++) {
          // tempMap maps group id to link name for the current record only, so it is emptied
          // before each record.
          tempMap.clear();
          ArrayList recordSets = (ArrayList)_records.get(i);
          // A record without secondaries cannot form a pair and is skipped.
          if (recordSets == null || recordSets.size() < 2)
             continue;

          EAIRecordSet primaryRec = (EAIRecordSet) recordSets.get(0);
          ArrayList relationshipList = new ArrayList();
          EAIRelationshipField [] relationships = primaryRec.getRelationships();
          if (relationships==null||relationships.length == 0)
             continue;


          for(int k = 0 ; k < relationships.length ; k++ ){
             String many2ManyField = relationships[k].getManyToManyLinkRecordName();
             // Relationships without a link name are not many-to-many, so their group ids are not
             // recorded and secondaries in those groups are skipped below.
             if (many2ManyField == null)
                continue;
           
             if (!relationshipList.contains(relationships[k].getGroupId()))
                 relationshipList.add(relationships[k].getGroupId());
             // When two relationships share a group id, the link name of the first one is kept.
             if (!tempMap.containsKey(relationships[k].getGroupId()))
                 tempMap.put(relationships[k].getGroupId(), many2ManyField);
             
          }
          for(int j = 1; j < recordSets.size(); j++) {
             EAISecondaryRecordSetImpl secRecordSet = (EAISecondaryRecordSetImpl) recordSets.get(j);
             String gid = secRecordSet.getGroupId();
             
             if (!relationshipList.contains(gid))
                continue;
             else {
                // Many2Many relationship
                String many2ManyLinkRSName = (String) tempMap.get(gid);
                // Example: a primary P with a relationship in group g1 linked through L, plus
                // secondaries S1 in g1 and S2 in g2, gives one entry L, a struct created from the
                // names of P and S1 that holds the pair P,S1; S2 is skipped.
                EAIMany2ManyStruct struct = 
                   (EAIMany2ManyStruct) many2ManyMap.get(many2ManyLinkRSName);
                if ( struct == null) {
                    // The struct takes its names from the first pair seen for this link; later
                    // pairs under the same link name, from this record or later ones, are added to
                    // it.
                    struct = new EAIMany2ManyStruct(primaryRec.getName(), 
                                                    secRecordSet.getName());
                    many2ManyMap.put(many2ManyLinkRSName, struct);
                }
                struct.AddRSToRelationship(primaryRec, secRecordSet);
             }
          }
           
       }
       return many2ManyMap;
    }

    
    /**
     * Returns a Hashtable from Integer record index to a Hashtable from group id to that record's
     * secondaries in that group, in the order they were appended.
     */
    public Hashtable getRelationshipMap() throws EAIError{
        Hashtable recordMap = new Hashtable();
        for(int i = 0; i < _records.size(); i++){
            // this is a hashtable that maps secondary recordsets
            // against their group ids
            Hashtable groupIdRecordSetMap = new Hashtable();
            // Every record gets an entry, so a record with no secondaries maps to an empty table.
            recordMap.put(new Integer(i), groupIdRecordSetMap);
            
            try{
                // this is the arralist with primary and secondary recordsets
                ArrayList recordSets = (ArrayList)_records.get(i);
                if (recordSets == null || recordSets.size() < 2)
                    // this cannot have any relationships because it only has one
                    // recordset with it
                    continue;                                    
                
                // add all secondary recordsets to the group map
                for(int j = 1; j < recordSets.size(); j++) {
                    EAISecondaryRecordSetImpl secRecordSet = (EAISecondaryRecordSetImpl) recordSets.get(j);
                    String groupId = secRecordSet.getGroupId();
                    // A secondary with a null group id makes Hashtable throw NullPointerException,
                    // which the catch below wraps like any other exception.
                    ArrayList secRecSets = (ArrayList)groupIdRecordSetMap.get(groupId);
                    if (secRecSets == null){
                        // put a new arraylist in when none has been created yet
                        secRecSets = new ArrayList();
                        groupIdRecordSetMap.put(groupId, secRecSets);
                    }
                    
                    secRecSets.add(secRecordSet);
                }                                                    
            }
            catch(Exception e){
                // Any failure, including a failed cast of an element to a secondary, becomes one
                // EAIError that carries the cause and ends the whole build.
                throw new EAIError("EAI_ERROR_WHILE_CREATING_RECORDSETMAP_IN_REPLY_INFO",
                                   "error while creating recordsetmap in the " +
                                   "EAIReplyInfo.",
                                   SuggestedCategory.EAI_DP,
                                   e,
                                   null);
            }
        }        
        return recordMap;
    }
    
    /**
     * returns all related recordsets for the given recordset. Note that the given
     * recordset is not included in the result.
     *
     * @param recordIndex the index of the record that the given recordset is in
     * @param givenRecordSet the recordset to find related records for. The given recordset
     *  is not included in the result.
     * @return an arraylist of all related recordsets.
     * @exception EAIError if an error occurs. 
     */
    public ArrayList getRelatedRecordSets(int recordIndex, EAIRecordSet givenRecordSet)
            throws EAIError{
        
        try{
            ArrayList recordSets = (ArrayList)_records.get(recordIndex);
            // Returns null rather than an empty list when the record has no secondaries or the
            // given record set has no relationships, so callers must test for null.
            if (recordSets == null || recordSets.size() < 2)
                // this cannot have any relationships because it only has one
                // recordset with it
                return null;
            
            // Only the relationship fields of givenRecordSet are read; it is not looked up in the
            // record.
            EAIRelationshipField[] relationships = givenRecordSet.getRelationships();
            if (relationships == null || relationships.length == 0){
                // having no relationships means that this doesn't have any related
                // recordsets on it
                return null;
            }
                                 
            // this contains the recordsets that are related to the given recordset
            ArrayList relatedRecordsets = new ArrayList(relationships.length);
            
            for(int i = 0; i < relationships.length; i++){
            
                String groupId = relationships[i].getGroupId();
                // This EAIError is not an IndexOutOfBoundsException, so it passes out of the catch
                // below unchanged.
                if (groupId == null){
                    // this is an invalid situation where there is something
                    // wrong with the relationships on this recordset
                    throw new EAIError("EAI_CORRUPT_DATA_GROUPID_MISSING",
                                       "Corrupt data, groupid is null in the relationship.",
                                       SuggestedCategory.EAI_DP);
                }
                
                // Starting at 1 skips the primary. The contains check keeps a secondary only once
                // even when several relationships share its group id: two relationships in g1 and
                // one secondary S1 in g1 give [S1].
                for(int j = 1; j < recordSets.size(); j++){
                    
                    EAISecondaryRecordSetImpl secRecordSet = (EAISecondaryRecordSetImpl) recordSets.get(j);
                    if (groupId.equals(secRecordSet.getGroupId()) &&
                        !relatedRecordsets.contains(secRecordSet))
                        relatedRecordsets.add(secRecordSet);                        
                }                                                    
            }
            // The order follows the relationship order and then the record positions; an empty
            // list means there are relationships but no secondary matches them.
            return relatedRecordsets;
        }catch(IndexOutOfBoundsException e){
            throw new EAIError("EAI_UNCREATED_RECORD_IN_REPLY_INFO",
                               "The record with index {0} has not been created " +
                               "in the EAIReplyInfo.",
                               SuggestedCategory.EAI_DP,
                               new Object [] {Integer.toString(recordIndex)});
            
        }
    }
}
