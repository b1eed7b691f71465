package com.quaretec.shr.data.dp.eai.shr;

import com.quaretec.shr.eai.exception.EAIError;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * This class maintains the relationship between many 2 many record sets
 */

public class EAIMany2ManyStruct
{
    /**
     * Maps each left record set to its list of right record sets; lookups depend on the record
     * sets' equals and hashCode.
     */
    private HashMap _lefHandRightHandMap;
    private String _lefthandSideRSName;
    private String _righthandSideRSName;

    public EAIMany2ManyStruct(String lefthandSideRSName, String righthandSideRSName)
    {
        _lefthandSideRSName = lefthandSideRSName;
        _righthandSideRSName = righthandSideRSName;
        _lefHandRightHandMap = new HashMap();
    }

    /**
     * Returns the left hand side record set name
     * @return String
     */
    public String getLeftHandRSName()
    {
        return _lefthandSideRSName;
    }

    /**
     * Returns the right hand side record set name
     * @return String
     */
    public String getRightHandRSName()
    {
        return _righthandSideRSName;
    }

    /**
     * Adds RS to the relationship
     * @param leftHandRecordSet EaiRecordSet
     * @param rightHandRecordSet EaiRecordSet
     */
    public void AddRSToRelationship(EAIRecordSet leftHandRecordSet, EAIRecordSet rightHandRecordSet) throws EAIError
    {

        // A null on either side is rejected before any name check.
        if (leftHandRecordSet == null || rightHandRecordSet == null) {
            throw new EAIError("EXP_EAI_MANY2MANY_CORRUPT_DATA", "Error creating the many to many mapping. left or the right hand side EaiRecordset is null. left is {0}, right is {1}", SuggestedCategory.EAI_DP, new Object[]{leftHandRecordSet, rightHandRecordSet});
        }

        // make sure both the sides are of the same many 2 many record set
        if ((!_righthandSideRSName.equals(rightHandRecordSet.getName())) || (!_lefthandSideRSName.equals(leftHandRecordSet.getName()))) {
            // Both names must match those given at construction; on a mismatch nothing is added.
            throw new EAIError("EXP_EAI_MAY2MANY_INCORRECT_TYPE", "Error creating the many to many mapping. All recordsets in the left or the right side have to be of the same type. Found Left type = {0}, required type = {1}. Found right type = {2} , Required = {3}", SuggestedCategory.EAI_DP, new Object[]{leftHandRecordSet.getName(), _lefthandSideRSName, rightHandRecordSet.getName(), _righthandSideRSName});
        } else
        {
            ArrayList rightSideRSList = null;
            // The first right side seen for a left record set creates its list.
            if (_lefHandRightHandMap.containsKey(leftHandRecordSet))
            {
                rightSideRSList = (ArrayList) _lefHandRightHandMap.get(leftHandRecordSet);
            } else {
                rightSideRSList = new ArrayList();
                _lefHandRightHandMap.put(leftHandRecordSet, rightSideRSList);
            }
            // Duplicate pairs are ignored, so each right record set appears at most once per left
            // one.
            if (!rightSideRSList.contains(rightHandRecordSet)) {
                rightSideRSList.add(rightHandRecordSet);
            }
        }
    }

    /**
     * Returns the right hand side record sets related to the given left hand side record set, or null if there are none.
     * @param leftRecordSet EaiRecordSet
     * @return ArrayList
     */
    public ArrayList GetRelatedMany2ManyRecordSets(EAIRecordSet leftRecordSet) {
        // Returns the stored list itself, so caller changes alter the mapping; null when the left
        // record set was never added.
        return (ArrayList) _lefHandRightHandMap.get(leftRecordSet);
    }
}
