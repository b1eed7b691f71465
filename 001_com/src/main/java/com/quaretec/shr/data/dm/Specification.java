/*
 * Base for data-provider specifications that are bound to a unit of work. getRelatedRecordSet
 * checks that a chain of relationship type elements links end to end, starting from the given
 * record's record set type, and that only the last element can lead one-to-many. It then builds a
 * RelatedRecordSet over the final destination. For a chain of a single reverse element, it also
 * attaches a Relationship taken from or added to the unit of work's record-collection cache.
 * isRelationshipOneToMany reports whether any element in a chain leads one-to-many.
 */
package com.quaretec.shr.data.dm;

import com.quaretec.shr.data.dp.exception.DPException;
import com.quaretec.shr.data.dp.util.DPRecord;
import com.quaretec.shr.data.dp.util.DPRelatedRecordSet;
import com.quaretec.shr.data.dp.util.DPSpecification;
import com.quaretec.shr.data.util.IntegerConstants;
import com.quaretec.shr.metadata.objects.dm.RecordSetType;
import com.quaretec.shr.metadata.objects.dm.RelationshipTypeElement;
import com.quaretec.shr.qa.Assert;

import java.util.ArrayList;

public abstract class Specification implements DPSpecification {
    //---------------------------------------------------------
    protected Specification(UnitOfWorkImpl uow) {
        this._uow = uow;
    }

    //---------------------------------------------------------
    public DPRelatedRecordSet
    getRelatedRecordSet(DPRecord record, ArrayList rtes) throws DPException {
        // At least one element is required; after the loop, rte and destRST hold the last element
        // and its destination.
        Assert.assertCondition(rtes != null && rtes.size() > 0);
        RecordSetType currRST = record.getRecordSetType();
        RecordSetType srcRST = null, destRST = null;
        RelationshipTypeElement rte = null;
        final int size = rtes.size();
        for (int i = 0; i < size; i++) {
            rte = (RelationshipTypeElement)rtes.get(i);
            srcRST = rte.getSourceFieldSet().getRecordSetType();
            destRST = rte.getDestinationFieldSet().getRecordSetType();
            // Each element's source must be the previous element's destination, or the record's
            // own record set type for the first element.
            if (!srcRST.equals(currRST)) {
                throw new DPException("EXP_DP_SPEC_BAD_RELATIONSHIP_ARRAY",
                "Bad relationship array, element {0} src recordset is ''{1}'', while the dest recordset for previous element is ''{2}''",
                new Object[] {
                    IntegerConstants.getInteger(i), srcRST.getName(),
                    currRST.getName()
                });
            }
            // An element that is neither one-to-one nor left to right leads one-to-many, and only
            // the last element may do so. In a chain of three, this at index 1 throws, while at
            // index 2 it is accepted.
            if (i < (size - 1) &&
            !rte.getRelationshipType().isOneOne() && !rte.isLeftToRight()) {
                throw new DPException("EXP_DP_SPEC_MIDDLE_ONE_MANY",
                "Bad relationship array, a middle element is of type one to many Relationship src ''{0}'', dest ''{1}'', role ''{2}'', left to right {3}",
                new Object[] {
                    srcRST.getName(), destRST.getName(),
                    rte.getRelationshipType().getRoleName(),
                    new Boolean(rte.isLeftToRight())
                });
            }
            currRST = destRST;
        }
        Relationship rel = null;
        // Only a chain of one reverse element gets a Relationship; every other chain passes null.
        if (!rte.isLeftToRight() && rtes.size() == 1) {
            RecordKey parentKey =
            RecordKey.createRecordKey(record.getPrimaryKey());
            // The cache lookup and the new Relationship both use a null descriptor, so they refer
            // to the same entry.
            rel = _uow.getFromRecordCollection(rte, parentKey, null);
            if (rel == null) {
                rel =
                new Relationship(_uow, new RelationshipTypeElement[] {rte},
                new RecordKey[] {parentKey}, destRST, 0, null, null);
                _uow.addToRecordCollection(rte, parentKey, null, rel);
            }
        }
        return new RelatedRecordSet(destRST, _uow.getLocalCache(), rel);
    }

    //---------------------------------------------------------
    public boolean isRelationshipOneToMany(ArrayList rtes)
    throws DPException {
        // An empty list passes the assertion and returns false.
        Assert.assertCondition(rtes != null);
        RelationshipTypeElement rte;
        final int size = rtes.size();
        boolean isOneToMany = false;
        for (int i = 0; i < size; i++) {
            rte = (RelationshipTypeElement)rtes.get(i);
            if (!((rte.getRelationshipType().isOneOne()) || rte.isLeftToRight())) {
                isOneToMany = true;
                break;
            }
        }
        return isOneToMany;
    }

    //===========================================================
    protected UnitOfWorkImpl _uow;
}
