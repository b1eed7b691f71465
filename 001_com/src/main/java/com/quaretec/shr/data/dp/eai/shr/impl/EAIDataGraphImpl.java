/*
 * Keeps record sets as a tree of EAIRecordSetMap levels, where each record set's children map
 * holds the record sets beneath it. init must run first, since it sets the relationship map and
 * creates the empty top level that every other method reads. put climbs parent relationships from
 * a record to collect its ancestors, adds missing ancestors top down as update record sets, then
 * places the record set under its nearest parent, merging the children of any record set it
 * replaces. get searches the tree depth first for an identity.
 */
package com.quaretec.shr.data.dp.eai.shr.impl;

import com.quaretec.shr.data.dp.eai.shr.EAIDataGraph;
import com.quaretec.shr.data.dp.eai.shr.EAIIdentity;
import com.quaretec.shr.data.dp.eai.shr.EAIRecordSet;
import com.quaretec.shr.data.dp.eai.shr.EAIRecordSetMap;
import com.quaretec.shr.data.dp.eai.shr.EAIRelationshipTypeMap;
import com.quaretec.shr.data.dp.util.DPRecord;
import com.quaretec.shr.data.dp.util.DPRelatedRecordSet;
import com.quaretec.shr.metadata.objects.dm.FieldSet;
import com.quaretec.shr.metadata.objects.dm.RecordSetType;
import com.quaretec.shr.metadata.objects.dm.RelationshipTypeElement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

/**
 * In-memory implementation of the EAIDataGraph interface that keeps
 * record sets nested under their parent record sets.
 */
public class EAIDataGraphImpl implements EAIDataGraph
{
    /**
     * Root of the tree; record sets whose type has no parent relationship are stored here.
     */
    protected EAIRecordSetMap _topLevelRSMap;
    protected com.quaretec.shr.data.dp.eai.shr.EAIRelationshipTypeMap _eaiRelationshipTypeMap;

    public void init(com.quaretec.shr.data.dp.eai.shr.EAIRelationshipTypeMap eaiRelationshipTypeMap)
    {
        _eaiRelationshipTypeMap = eaiRelationshipTypeMap;
        _topLevelRSMap = new EAIRecordSetMap();


    }

    public Iterator getTopIterator() throws com.quaretec.shr.eai.exception.EAIError
    {
        // Covers every top-level record set across all names, in name then identity order.
        return _topLevelRSMap.values().iterator();
    }

    //Only pick the first top level record set name!
    public Iterator getTopIdentities()
    {
        // Names come from a sorted key set, so the first name is the alphabetically smallest and
        // record sets under any other top-level name are left out.
        Collection coll = _topLevelRSMap.getChildRecordSetNames();
        // Returns null, not an empty iterator, when the graph holds no top-level record sets.
        if(coll == null || coll.size() == 0)
            return null;


        String recordSetName = (String) coll.iterator().next();
        Collection topColl = _topLevelRSMap.values(recordSetName);
        return topColl.iterator();

    }

    public com.quaretec.shr.data.dp.eai.shr.EAIRecordSet get(com.quaretec.shr.data.dp.eai.shr.EAIIdentity eaiIdentity) throws com.quaretec.shr.eai.exception.EAIError
    {
        return get(eaiIdentity, _topLevelRSMap);
    }

    /**
     * Depth-first search: for each name in sorted order it first checks for a direct match by
     * identity, then recurses into every record set of that name before trying the next name. With
     * top-level names A and B, a match nested under an A record set is returned before B is looked
     * at; null means no match anywhere below this map.
     */
    private com.quaretec.shr.data.dp.eai.shr.EAIRecordSet get(com.quaretec.shr.data.dp.eai.shr.EAIIdentity eaiIdentity, EAIRecordSetMap rsMap)throws com.quaretec.shr.eai.exception.EAIError
    {
        com.quaretec.shr.data.dp.eai.shr.EAIRecordSet eaiRecordSet = null;
        Collection coll = rsMap.getChildRecordSetNames();
        if (coll == null || coll.size() == 0)
            return null;
        Iterator rsNameIt = coll.iterator();
        while(rsNameIt.hasNext())
        {
            String childRSName = (String) rsNameIt.next();
            eaiRecordSet = rsMap.getRecordset(childRSName, eaiIdentity);
            if(eaiRecordSet != null)
            {
                return eaiRecordSet;
            }
            // values is never null here because the name came from this map's own key set.
            Iterator it =  rsMap.values(childRSName).iterator();
            while(it.hasNext())
            {
                com.quaretec.shr.data.dp.eai.shr.EAIRecordSet childEAIRecordSet = (com.quaretec.shr.data.dp.eai.shr.EAIRecordSet) it.next();
                eaiRecordSet = get(eaiIdentity, childEAIRecordSet.getChildrenMap());
                 if(eaiRecordSet != null)
                    return eaiRecordSet;

            }

        }
        return null;
    }

    public void remove(com.quaretec.shr.data.dp.eai.shr.EAIIdentity identity)
    {
    }
    public void put(com.quaretec.shr.data.dp.eai.shr.EAIRecordSet eaiRecordSet) throws com.quaretec.shr.eai.exception.EAIError
    {
        // record starts as the record set's own record and is replaced by each ancestor record as
        // the loop climbs.
        com.quaretec.shr.data.dp.util.DPRecord record = eaiRecordSet.getDPRecord();

        // Check existence of parents and put them into a collection first for later check of existence.
        RecordSetType recordSetType = record.getRecordSetType();
        EAIIdentity eaiIdentity = eaiRecordSet.getEAIIdentity();

        Vector inheritanceIdentityTree = new Vector();
        Vector inheritanceRecordTree = new Vector();

        String rsName = recordSetType.getRecordSetPhysicalName();
        // Used only for the error message below.
        String parentRecordSetName = _eaiRelationshipTypeMap.getParentRecordsetName(rsName);
        // A null relationship type means this record set type has no parent, so the loop is
        // skipped and the record set goes to the top level.
        RelationshipTypeElement rte = _eaiRelationshipTypeMap.getParentRelationshipType(rsName);
        FieldSet childFS, parentFS;
        RecordSetType parentRS;
        while(rte != null)
        {
            DPRelatedRecordSet parentRecordSet = null;
            // isLeftToRight decides which end of the relationship is the child; the other end
            // gives the parent field set and its record set type.
            childFS = rte.isLeftToRight() ? rte.getSourceFieldSet() : rte.getDestinationFieldSet();
            parentFS = rte.isLeftToRight() ? rte.getDestinationFieldSet(): rte.getSourceFieldSet();
            parentRS = parentFS.getRecordSetType();
            ArrayList rteList = new ArrayList(1);
            rteList.add(rte.getReverseElement());
            try
            {
                // eaiRecordSet does not change across passes, so every pass asks the same
                // specification, passing the current ancestor record and a one-element list
                // holding the reverse relationship element.
                if(eaiRecordSet instanceof EAIInsertRecordSetImpl)
                    parentRecordSet = ((EAIInsertRecordSetImpl) eaiRecordSet).getInsertSpec().getRelatedRecordSet(record, rteList);

                else if(eaiRecordSet instanceof EAIUpdateRecordSetImpl)
                    parentRecordSet = ((EAIUpdateRecordSetImpl) eaiRecordSet).getUpdateSpec().getRelatedRecordSet(record, rteList);

                else if(eaiRecordSet instanceof EAIDeleteRecordSetImpl)
                    parentRecordSet = ((EAIDeleteRecordSetImpl) eaiRecordSet).getDeleteSpec().getRelatedRecordSet(record, rteList);
            }
            catch (Exception e)
            {
                // Any lookup failure is wrapped with its cause, and the key reported is always the
                // original child's identity.
                throw new com.quaretec.shr.eai.exception.EAIError("EXP_EAI_CANNOT_FIND_PARENT_RECORDSET","Cannot find parent recordset for record with key {0}", new Object[]{eaiIdentity.toString()}, e);
            }

            // The parent identity is taken from the current record before record is moved up to
            // that parent.
            EAIIdentity parentEAIIdentity = _eaiRelationshipTypeMap.getParentIdentity(record);

            // The parent is read from the related record set's uncommitted records; a missing
            // parent aborts put before anything is added to the graph, since the graph is only
            // changed after this loop.
            record = parentRecordSet.getUncommittedRecord(parentEAIIdentity);
            if(record == null)
                throw new com.quaretec.shr.eai.exception.EAIError("EXP_EAI_PARENT_NOT_FOUND","Parent does not exist when getting from child key for a parent type {0} and child type {1} with key values {2}", new Object[]{parentRecordSetName, rsName, eaiIdentity.toString()});

            // Index 0 holds the direct parent and the last index the top-most ancestor.
            inheritanceIdentityTree.addElement(parentEAIIdentity);
            inheritanceRecordTree.addElement(record);
            // Climbs by the parent's record set type and stops once that type has no parent
            // relationship.
            rte = _eaiRelationshipTypeMap.getParentRelationshipType(parentRS.getRecordSetPhysicalName());
        }

        //Put all parents into the graph first.
        EAIRecordSetMap rsMap = _topLevelRSMap;
        EAIRecordSet parentEAIRecordSet = null;
        DPRecord rec;
        RecordSetType rst;
        EAIIdentity id;
        // Walks from the top-most ancestor down so each one is looked up in its own parent's
        // children map. For child C under B under A the vectors hold B then A: i=1 places A at the
        // top level, i=0 places B under A, and C then goes under B.
        for(int i=inheritanceIdentityTree.size()-1; i>=0; i--)
        {
            id = (EAIIdentity) inheritanceIdentityTree.elementAt(i);
            rec = (DPRecord) inheritanceRecordTree.elementAt(i);

            rst = rec.getRecordSetType();
            EAIRecordSet rs = rsMap.getRecordset(rst.getRecordSetPhysicalName(), id);
            if(rs == null)
            {
                // An ancestor not yet in the graph is added as an update record set built from its
                // record; one already present is reused along with its children.
                rs = new EAIUpdateRecordSetImpl(rec);
                rsMap.putRecordset(rs);
            }
            rsMap = rs.getChildrenMap();
            parentEAIRecordSet = rs;
        }

        //Now do the children

        EAIRecordSet rs = rsMap.getRecordset(eaiRecordSet.getName(), eaiIdentity);
        // No record set with this name and identity at this level yet, so the new one is simply
        // added.
        if(rs == null)
        {
            rsMap.putRecordset(eaiRecordSet);
        }
        else
        {
            //Merge any original children into the new graph before replacing rs
            EAIRecordSetMap rsOriginal = rs.getChildrenMap();
            // The new record set replaces the old one, so the old one's children are first copied
            // into the new one's children map; where both hold the same name and identity, the old
            // child wins because putRecordset overwrites.
            EAIRecordSetMap rsTarget = eaiRecordSet.getChildrenMap();
            Iterator it = rsOriginal.values().iterator();
            while(it.hasNext())
            {
                rs = (EAIRecordSet) it.next();
                rsTarget.putRecordset(rs);
            }
            // Same name and identity key, so this overwrites the old entry.
            rsMap.putRecordset(eaiRecordSet);
        }
    }
    /**
     * Returns the map given to init, or null before init.
     */
    public EAIRelationshipTypeMap getRelationshipTypeMap(){
	return _eaiRelationshipTypeMap;
    }
}
