/*
 * Groups record sets in two levels of sorted maps, first by record set name and then by identity,
 * so one record set is found by name plus identity and all can be listed in name order.
 * putRecordset creates the per-name map on first use, and lookups for an unknown name return null
 * rather than an empty result.
 */
package com.quaretec.shr.data.dp.eai.shr;

import com.quaretec.shr.eai.exception.EAIError;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.TreeMap;

public class EAIRecordSetMap
{
    /**
     * Outer TreeMap from record set name to an inner TreeMap from EAIIdentity to record set;
     * neither has a comparator, so identity keys must be mutually comparable for put and get to
     * work.
     */
    protected TreeMap _rsMap;
    public EAIRecordSetMap()
    {
        _rsMap = new TreeMap();
    }
    public void putRecordset(EAIRecordSet eaiRecordSet) throws EAIError
    {
        EAIIdentity eaiIdentity = eaiRecordSet.getEAIIdentity();
        TreeMap rsChildMap = (TreeMap) _rsMap.get(eaiRecordSet.getName());
        if(rsChildMap == null)
        {
            rsChildMap = new TreeMap();
            _rsMap.put(eaiRecordSet.getName(), rsChildMap);
        }
        // A record set with an equal identity under the same name replaces the earlier entry.
        rsChildMap.put(eaiIdentity,eaiRecordSet);
    }
    public EAIRecordSet getRecordset(String childRecordSetName, EAIIdentity eaiIdentity)
    {
        TreeMap rsChildMap = (TreeMap) _rsMap.get(childRecordSetName);
        if(rsChildMap == null)
            return null;
        return (EAIRecordSet) rsChildMap.get(eaiIdentity);
    }

    public Collection getChildRecordSetNames()
    {
        // Returns the live key set, sorted by name, not a copy.
        return _rsMap.keySet();
    }

    public Collection values()
    {
        // Flattens every name group into one new list, ordered by name and then by identity.
        ArrayList rsList = new ArrayList();
        Iterator it = _rsMap.keySet().iterator();
        while(it.hasNext())
        {
            String childRecordSetName = (String) it.next();
            Collection values = values(childRecordSetName);
            if(values != null)
                rsList.addAll(values);
        }
        return rsList;
    }

    public Collection values(String childRecordSetName)
    {
        TreeMap rsChildMap = (TreeMap) _rsMap.get(childRecordSetName);
        if(rsChildMap == null)
            return null;
        // A live view backed by the inner map, so later puts show through it.
        return rsChildMap.values();
    }

}
