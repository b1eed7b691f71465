/*
 * A record-set view that also feeds child keys into its Relationship as related records are added.
 */
package com.quaretec.shr.data.dm;

import com.quaretec.shr.data.dp.util.DPRecordKey;
import com.quaretec.shr.data.dp.util.DPRelatedRecordSet;
import com.quaretec.shr.metadata.objects.dm.RecordSetType;
import com.quaretec.shr.metadata.objects.dm.RelationshipTypeElement;

/**
 * A related record set
 */
public class RelatedRecordSet extends RecordSet implements DPRelatedRecordSet {

    protected Relationship _rel; 

    public RelatedRecordSet(RecordSetType recordSetType, LocalCache cache, Relationship rel) {
        super(recordSetType, cache);
        _rel = rel;
    }

    /** 
     * Adds the child key to this relationship; a single one-to-one
     * relationship is marked complete.
     */ 
    public void addToRelationship(DPRecordKey childKey) {
        if(_rel != null) {
            RelationshipTypeElement[] rtes = _rel.getRelationshipTypeElements();
            // Completion is set before the null-key check, so it holds even when the key is not
            // added.
            if (rtes != null && rtes.length == 1 && rtes[0].isOneToOne()) { 
                _rel.setIsComplete();
            } 
            Object[] keyValues = childKey.getKeyValues();
            for(int i = 0; i < keyValues.length; i++) {
                if(keyValues[i] == null) {
                    return; // don't attempt to add null keyed value
                }
            }
            // Added as an initial forward key, so it is not recorded as a local addition, and it
            // is skipped if it was removed locally.
            _rel.addInitialKey(RecordKey.createRecordKey(childKey), true);
        }
    }
    
    public void setRelationshipIsComplete() {
        if(_rel != null) _rel.setIsComplete();
    }
}
