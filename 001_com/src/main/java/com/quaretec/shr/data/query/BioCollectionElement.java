/*
 * Represents a query element whose target is a whole bio type, reached through a chain of
 * relationship type elements and tagged with a scope ID. Equality, hashing and cloning all work on
 * these three values, and each of them may be null. appendString writes a fixed marker followed by
 * record set names. transform hands the element to a QueryTransform by calling preTransform, then
 * postTransform, then transform.
 */
package com.quaretec.shr.data.query;

import com.quaretec.shr.data.dp.query.DPFieldElement;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.data.query.transform.QueryTransform;
import com.quaretec.shr.data.query.transform.TransformableQueryElement;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.metadata.objects.dm.Field;
import com.quaretec.shr.metadata.objects.dm.RecordSetType;
import com.quaretec.shr.metadata.objects.dm.RelationshipTypeElement;

import java.util.ArrayList;
import java.util.Iterator;

public class BioCollectionElement extends QueryElement implements DPFieldElement, TransformableQueryElement
{
    private ArrayList    _relationshipTypeElementsToFollow; // see comment in getRelationshipTypeElementsToFollow
    private BioType      _bioType;
    private String       _scopeID;

    public BioCollectionElement(BioType targetBioType, ArrayList relationshipTypeElementsToFollow, String scopeID)
    {
        _relationshipTypeElementsToFollow = relationshipTypeElementsToFollow;
        _bioType = targetBioType;
        _scopeID = scopeID;
    }

    public Object clone()
    {
        // The clone gets the same relationship list object, not a copy, so changes to that list
        // show up in both elements.
        BioCollectionElement bce = new BioCollectionElement(_bioType, _relationshipTypeElementsToFollow, _scopeID);
        return bce;
    }

    public int hashCode()
    {
        // Sums the hashes of the three fields, counting a null field as 0, so elements that equals
        // treats as equal get the same hash.
        return (_bioType != null ? _bioType.hashCode() : 0) +
            (_relationshipTypeElementsToFollow != null ? _relationshipTypeElementsToFollow.hashCode() : 0) +
            (_scopeID != null ? _scopeID.hashCode() : 0);
    }

    public boolean equals(Object o)
    {
        // Demands the exact same class, so an instance of a subclass is never equal to a plain
        // BioCollectionElement.
        if ( o == null || !getClass().equals(o.getClass()) ) return false;
        if ( o == this ) return true;
        BioCollectionElement be = (BioCollectionElement) o;
        boolean result = (_bioType == null ? be._bioType == null : _bioType.equals(be._bioType)) &&
            (_relationshipTypeElementsToFollow == null ? be._relationshipTypeElementsToFollow == null : _relationshipTypeElementsToFollow.equals(be._relationshipTypeElementsToFollow)) &&
            (_scopeID == null ? be._scopeID == null : _scopeID.equals(be._scopeID));
        return result;
    }

    public void appendString(StringBuffer sb)
    {
        // With one relationship whose source record set is named A and a bio type whose primary
        // record set is B, this builds "XX_DP_FIELD_ELEMENT:A:B".
        sb.append("XX_DP_FIELD_ELEMENT");
        if (_relationshipTypeElementsToFollow != null) {
            Iterator i = _relationshipTypeElementsToFollow.iterator();
            while (i.hasNext()) {
                RelationshipTypeElement rte = (RelationshipTypeElement) i.next();
                String recordSetName =
                    rte.getSourceFieldSet().getRecordSetType().getRecordSetName();
                sb.append(":").append(recordSetName);
            }
        }
        if (_bioType != null) {
            String recordSetName =
                _bioType.getPrimaryKeyRecordSetType().getRecordSetName();
            sb.append(":").append(recordSetName);
        }
    }

    /**
     * Get the "chain" of relationships that join the RecordSetType of this
     * element to the "target RecordSetType".
     */
    public ArrayList getRelationshipTypeElementsToFollow()
    {
        return _relationshipTypeElementsToFollow;
    }

    public Field getTargetField()
    {
        // Always null: the element names no single field, only a bio type.
        return null;
    }
    
    public String getScopeID()
    {
        return _scopeID;
    }

    public RecordSetType getTargetRecordSetType()
    {
        // Throws NullPointerException when the element was built with a null bio type.
        return getTargetBioType().getPrimaryKeyRecordSetType();
    }

    public BioType getTargetBioType()
    {
        return _bioType;
    }

    public QueryElement transform(QueryTransform queryTransform)
        throws EpiDataException
    {
        // Both hooks run before transform is called, and the result is the element that transform
        // returns.
        queryTransform.preTransform(this);
        queryTransform.postTransform(this);
        return queryTransform.transform(this);
    }

}
