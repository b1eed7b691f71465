/*
 * Collects the record sets of an EAI reply in creation order and hands them back as an array. Each
 * working create method builds an EAIReplyRecordSetImpl and appends it to one shared list, and
 * addRecordSet appends an existing one. Each record-level, child, secondary and relationship
 * method throws an EAIError with code EAI_UNSUPPORTED_FUNCTION whose arguments name the method and
 * this class.
 */
package com.quaretec.shr.data.dp.eai.shr.impl;

import com.quaretec.shr.data.dp.eai.shr.EAIRecordSet;
import com.quaretec.shr.data.dp.eai.shr.EAIReplyInfo;
import com.quaretec.shr.eai.exception.EAIError;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

/**
 * Container for the reply record sets of an EAI request
 */
public class EAIReplyInfoImpl implements EAIReplyInfo
{
  /**
   * Holds every created or added record set in insertion order; nothing here removes entries.
   */
  private ArrayList _recordSets = new ArrayList();

  public EAIRecordSet createRecordSet ( String name )
     throws EAIError
  {
    // The name-only form records one affected row, since "1" is parsed to 1 by the two-argument
    // overload.
    return createRecordSet(name, "1");
  } //createRecordSet

  public EAIRecordSet createRecordSet(EAIRecordSet requestRecordSet)
     throws EAIError
  {
    // The reply record set is built from the request record set and is appended like any other.
    EAIRecordSet recordSet = new EAIReplyRecordSetImpl(requestRecordSet);
    _recordSets.add(recordSet);
    return recordSet;
  } //createRecordSet

  /**
   * {@inheritDoc}
   */
  public EAIRecordSet[] getRecordSets()
     throws EAIError
  {
     // Returns a new array on each call, so resizing or reassigning it does not change the stored
     // list, though the elements are the same objects.
     EAIRecordSet[] recordSets = new EAIRecordSet[_recordSets.size()];

     for (int i = 0; i < recordSets.length; i++)
     {
        recordSets[i] = (EAIRecordSet)_recordSets.get(i);
     }
     return recordSets;
  }

  /**
   * Appends without creating anything, for record sets built elsewhere.
   */
  protected void addRecordSet(EAIRecordSet recordSet)
  {
      _recordSets.add(recordSet);
  }

  public EAIRecordSet createRecordSet ( String name, String numRowsAffected )
     throws EAIError
  {
    // numRowsAffected must be a decimal integer string; a value such as "abc" makes
    // Integer.parseInt throw NumberFormatException before anything is added.
    EAIRecordSet recordSet = new EAIReplyRecordSetImpl(name, Integer.parseInt(numRowsAffected) );
    _recordSets.add(recordSet);
    return recordSet;
  } //createRecordSet

  /**
   * From here on, each method only throws; the message arguments are the method name and
   * "EAIReplyInfoImpl".
   */
  public boolean hasFetchedAllRecords() throws EAIError 
  {
    throw new EAIError("EAI_UNSUPPORTED_FUNCTION",
                       "Unsupported function {0} in {1}.", SuggestedCategory.EAI_DP,
                       new Object[] { "hasFetchedAllRecords", "EAIReplyInfoImpl" });                
  } //hasFetchedAllRecords
  
  public int getNumRecords()  throws EAIError 
  {
    throw new EAIError("EAI_UNSUPPORTED_FUNCTION",
                       "Unsupported function {0} in {1}.", SuggestedCategory.EAI_DP,
                       new Object[] { "getNumRecords", "EAIReplyInfoImpl" });         
  } //getNumRecords
  
  public EAIRecordSet[] getRecord(int index)  throws EAIError 
  {
    throw new EAIError("EAI_UNSUPPORTED_FUNCTION",
                       "Unsupported function {0} in {1}.", SuggestedCategory.EAI_DP,
                       new Object[] { "getRecord", "EAIReplyInfoImpl" });         
  } //getRecord
  
  public int createRecord()  throws EAIError 
  {
    throw new EAIError("EAI_UNSUPPORTED_FUNCTION",
                       "Unsupported function {0} in {1}.", SuggestedCategory.EAI_DP,
                       new Object[] { "createRecord", "EAIReplyInfoImpl" });         
  } //createRecord
  
  /**
   * Unlike the name-based overloads above, creating a record set at a record index is not
   * supported and always throws.
   */
  public EAIRecordSet createRecordSet(int recordIndex, String name)  throws EAIError 
  {
    throw new EAIError("EAI_UNSUPPORTED_FUNCTION",
                       "Unsupported function {0} in {1}.", SuggestedCategory.EAI_DP,
                       new Object[] { "createRecordSet", "EAIReplyInfoImpl" });         
  } //createRecordSet
  
  public EAIRecordSet createSecondaryRecordSet(int recordIndex, String name, String groupId)  throws EAIError 
  {
    throw new EAIError("EAI_UNSUPPORTED_FUNCTION",
                       "Unsupported function {0} in {1}.", SuggestedCategory.EAI_DP,
                       new Object[] { "createSecondaryRecordSet", "EAIReplyInfoImpl" });     
  } //createSecondaryRecordSet
  
  public EAIRecordSet createChildRecordSet(EAIRecordSet eaiRecordSet, String name)  throws EAIError 
  {
    throw new EAIError("EAI_UNSUPPORTED_FUNCTION",
                       "Unsupported function {0} in {1}.", SuggestedCategory.EAI_DP,
                       new Object[] { "createChildRecordSet", "EAIReplyInfoImpl" });   
  } //createChildRecordSet
  
  public Hashtable getRelationshipMap()  throws EAIError 
  {
    throw new EAIError("EAI_UNSUPPORTED_FUNCTION",
                       "Unsupported function {0} in {1}.", SuggestedCategory.EAI_DP,
                       new Object[] { "getRelationshipMap", "EAIReplyInfoImpl" });     
  } //getRelationshipMap
  
  public HashMap getMany2ManyMap()  throws EAIError 
  {
    throw new EAIError("EAI_UNSUPPORTED_FUNCTION",
                       "Unsupported function {0} in {1}.", SuggestedCategory.EAI_DP,
                       new Object[] { "getMany2ManyMap", "EAIReplyInfoImpl" });
  } //getMany2ManyMap
  
} //EAIReplyInfoImpl
