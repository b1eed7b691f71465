/*
 * Holds a bio descriptor, a relationship type and a parent record key, and bases equality and
 * hashing on all three, so equal references land in the same hash bucket.
 */
package com.quaretec.shr.data.dm;

import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.util.IConstants;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.metadata.objects.dm.RelationshipType;

/**
 * Reference to the collection of bios related to a parent record
 * through a relationship type.
 */


public class BioCollectionRelationshipRef implements IConstants {
	
	protected BioDescriptor _desc;
	protected RelationshipType _relType;
	protected RecordKey _parentKey;
	
	public BioCollectionRelationshipRef(BioDescriptor desc, RelationshipType relType, RecordKey parentKey) {
		_desc = desc;
		_relType = relType;
		_parentKey = parentKey;
	}

	public BioType getBioType() {
		return _desc.getBioType();
	}

	public String getBioRefCollectionString() {
		return null;
	}
	public BioRef createBioCollectionRefFromString(String s) {
		return null;
	}
	
	public boolean equals(Object o) {
		if (o == null || !(o instanceof BioCollectionRelationshipRef))
			return false;
		
		BioCollectionRelationshipRef ref = (BioCollectionRelationshipRef) o;
		return _desc.equals(ref._desc) && _relType.equals(ref._relType) && _parentKey.equals(ref._parentKey);
	}
	
	/**
	 * Combines descriptor, parent key, then relationship type, each step multiplying by 21763 and
	 * reducing modulo 32749; equals compares the same three fields, so equal objects hash alike.
	 */
	public int hashCode() {
		return ((_desc.hashCode() * 21763 + _parentKey.hashCode()) % 32749 * 21763 + _relType.hashCode()) % 32749;
	}
	
}
