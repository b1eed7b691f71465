/*
 * Extends a field-set hint with the relationship-type elements to follow, so one hint can request
 * related records together with chosen fields. The elements list is stored as given and returned
 * unchanged.
 */
package com.quaretec.shr.data.dm;

import com.quaretec.shr.data.dp.util.DPRelatedFieldSetHint;
import com.quaretec.shr.metadata.objects.dm.Field;
import com.quaretec.shr.metadata.objects.dm.RecordSetType;

import java.util.ArrayList;

/**
 *   Hints to query/fetch a particular set of related records
 *   including particular fields
 **/

public class RelatedFieldSetHint extends FieldSetHint implements DPRelatedFieldSetHint {

    protected ArrayList _rtes;

    public RelatedFieldSetHint(ArrayList rtes, RecordSetType recordSetType) { 
        this(rtes, recordSetType, false);
    }
    
    public RelatedFieldSetHint(ArrayList rtes, RecordSetType recordSetType, boolean includeAllFields) { 
        super(recordSetType, includeAllFields);
        _rtes = rtes;
    }

    public RelatedFieldSetHint(ArrayList rtes, RecordSetType recordSetType, Field[] fields) { 
        super(recordSetType, fields);
        _rtes = rtes;
    }

    public ArrayList getRelationshipTypeElementsToFollow() {
        return _rtes;
    }
}
